/*
 * A client-side player entity stays pinned to an anchor pose and counts hits instead of taking
 * real damage. method_5643 only records the incoming damage source. applyClientHit consumes that
 * source, plays attack and hurt feedback, then lowers the displayed health, consumes the offhand
 * item checked against class_1802.field_8288, or sets health to zero and hands off to
 * KillEffectsUtil. Every tick runs the base tick and then snaps back to the anchor, so the anchor
 * must be set through setAnchor before ticking begins.
 */
package zenvera.x_x.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_745;

public final class FakePlayerEntity extends class_745 {
	/**
	 * On the fifth counted hit the entity dies, unless the offhand check resets the count.
	 */
	private static final int HITS_TO_DIE = 5;

	/**
	 * The anchor fields are written by setAnchor and reapplied after every tick by snapToAnchor.
	 */
	private double anchorX;
	private double anchorY;
	private double anchorZ;
	private float anchorYaw;
	private float anchorPitch;
	private float pendingDamage;
	/**
	 * Set by method_5643 and cleared by applyClientHit, so each recorded source is used for at
	 * most one hit.
	 */
	private class_1282 pendingDamageSource;
	private boolean spawnedWithTotem;
	/**
	 * Reset to zero by setSpawnedWithTotem and by the offhand reset in applyClientHit.
	 */
	private int hitCount;

	public FakePlayerEntity(class_638 world, GameProfile profile) {
		super(world, profile);
		this.field_5960 = true;
		// Starts at method_6063, which the hit formula below scales down.
		this.method_6033(this.method_6063());
	}

	@Override
	public boolean method_5810() {
		return false;
	}

	@Override
	public boolean method_30948() {
		return false;
	}

	@Override
	protected void method_6087(class_1297 entity) {
	}

	@Override
	public void method_5697(class_1297 entity) {
	}

	public void setAnchor(double x, double y, double z, float yaw, float pitch) {
		this.anchorX = x;
		this.anchorY = y;
		this.anchorZ = z;
		this.anchorYaw = yaw;
		this.anchorPitch = pitch;
		// Snaps at once, so the new pose applies before the next tick.
		this.snapToAnchor();
	}

	// Pins the entity to its anchor: position, rotation, no velocity, no fall distance.
	public void snapToAnchor() {
		this.method_5808(this.anchorX, this.anchorY, this.anchorZ, this.anchorYaw, this.anchorPitch);
		this.method_18799(class_243.field_1353);
		this.field_6037 = false;
		this.field_6017 = 0.0F;
		this.field_6241 = this.anchorYaw;
		this.field_6283 = this.anchorYaw;
	}

	public void setSpawnedWithTotem(boolean spawnedWithTotem) {
		this.spawnedWithTotem = spawnedWithTotem;
		this.hitCount = 0;
		// Resets to a fixed 20 rather than method_6063, and clears earlier hits.
		this.method_6033(20.0F);
	}

	public boolean wasSpawnedWithTotem() {
		return this.spawnedWithTotem;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// Runs after the base tick so any movement it made is undone within the same tick.
		this.snapToAnchor();
	}

	@Override
	public void method_6007() {
		// The base method_6007 is not called; only these two counters tick down, stopping at zero.
		if (this.field_6235 > 0) {
			this.field_6235--;
		}

		if (this.field_6008 > 0) {
			this.field_6008--;
		}
	}

	@Override
	public boolean method_5643(class_1282 source, float amount) {
		// Records nothing when there is no world, when the world's method_8608 check fails, or
		// when the entity is dead.
		if (this.method_37908() == null || !this.method_37908().method_8608() || !this.method_5805()) {
			return false;
		}

		this.pendingDamage = Math.max(0.0F, amount);
		this.pendingDamageSource = source;
		return true;
	}

	public void applyClientHit(class_1657 attacker) {
		if (attacker == null || !this.method_5805()) {
			return;
		}

		this.field_6254 = 10;
		this.field_6235 = 10;
		this.field_6008 = 20;
		// Falls back to a source built from the attacker when applyClientHit runs without a prior
		// method_5643 call.
		class_1282 source = this.pendingDamageSource != null
				? this.pendingDamageSource
				: this.method_48923().method_48802(attacker);
		this.pendingDamage = 0.0F;
		this.pendingDamageSource = null;

		// Counted before the lethal check, so the fifth call makes 5 >= 5 true.
		this.hitCount++;

		this.playClientAttackSound(attacker);
		this.playClientHitParticles(attacker);
		this.playClientHurtSound(source);

		boolean lethal = this.hitCount >= HITS_TO_DIE;
		if (!lethal) {
			// Displayed health drops linearly with the hit count, never below 1.
			float shown = this.method_6063() * (1.0F - this.hitCount / (float) HITS_TO_DIE);
			this.method_6033(Math.max(1.0F, shown));
			return;
		}

		// Reached only on the lethal hit; a matching offhand item is removed and the entity
		// survives at 1 health.
		class_1799 offhand = this.method_6118(class_1304.field_6171);
		if (offhand.method_31574(class_1802.field_8288)) {
			this.method_5673(class_1304.field_6171, class_1799.field_8037);
			// Counting restarts, so another five hits are needed after the reset.
			this.hitCount = 0;
			this.method_6033(1.0F);
			this.field_6213 = 0;
			this.playClientTotemPop();
			return;
		}

		this.method_6033(0.0F);
		this.field_6213 = 1;
		KillEffectsUtil.tryPlayOnClientDeath(this, source);
	}

	private void playClientAttackSound(class_1657 attacker) {
		if (!(this.method_37908() instanceof class_638 world)) {
			return;
		}

		// The attack kind is read from FakePlayerAttackContext; the switch maps each of its five
		// kinds to a sound.
		FakePlayerAttackContext.AttackSound kind = FakePlayerAttackContext.getAttackSound();
		class_3414 sound = switch (kind) {
			case CRIT -> class_3417.field_15016;
			case SWEEP -> class_3417.field_14706;
			case KNOCKBACK_STRONG -> class_3417.field_14999;
			case STRONG -> class_3417.field_14840;
			case WEAK -> class_3417.field_14625;
		};

		// KNOCKBACK_STRONG plays field_14999 here and then field_14840 below, so two sounds are
		// heard.
		if (kind == FakePlayerAttackContext.AttackSound.KNOCKBACK_STRONG) {
			world.method_43128(attacker, attacker.method_23317(), attacker.method_23318(), attacker.method_23321(),
					class_3417.field_14999, attacker.method_5634(), 1.0F, 1.0F);
			sound = class_3417.field_14840;
		}

		world.method_43128(attacker, attacker.method_23317(), attacker.method_23318(), attacker.method_23321(), sound,
				attacker.method_5634(), 1.0F, 1.0F);
	}

	private void playClientTotemPop() {
		class_310 client = class_310.method_1551();
		if (client.field_1713 != null) {
			// Emits 30 particles on the entity, only if the client's particle manager exists.
			client.field_1713.method_3051(this, class_2398.field_11220, 30);
		}

		if (this.method_37908() instanceof class_638 world) {
			world.method_8486(this.method_23317(), this.method_23323(0.5), this.method_23321(),
					class_3417.field_14931, this.method_5634(), 1.0F, 1.0F, false);
		}
	}

	private void playClientHitParticles(class_1657 attacker) {
		FakePlayerAttackContext.AttackSound kind = FakePlayerAttackContext.getAttackSound();
		class_310 client = class_310.method_1551();
		// Only CRIT and SWEEP produce particles; the other kinds show none.
		if (kind == FakePlayerAttackContext.AttackSound.CRIT && client.field_1713 != null) {
			client.field_1713.method_3061(this, class_2398.field_11205);
		} else if (kind == FakePlayerAttackContext.AttackSound.SWEEP && this.method_37908() instanceof class_638 world) {
			// Degrees are converted to radians so the sweep particle lands half a block from the
			// entity along the attacker's yaw, at half height.
			float yaw = attacker.method_36454() * 0.017453292F;
			double x = this.method_23317() - class_3532.method_15374(yaw) * 0.5;
			double z = this.method_23321() + class_3532.method_15362(yaw) * 0.5;
			world.method_8406(class_2398.field_11227, x, this.method_23323(0.5), z, 0.0, 0.0, 0.0);
		}
	}

	private void playClientHurtSound(class_1282 source) {
		if (!(this.method_37908() instanceof class_638 world)) {
			return;
		}

		class_3414 hurtSound = this.method_6011(source);
		// A null hurt sound means the hit stays silent.
		if (hurtSound == null) {
			return;
		}

		// The difference of two random floats, times 0.2, plus 1 gives a pitch between 0.8 and
		// 1.2; for example 0.7 and 0.2 give 0.5 * 0.2 + 1 = 1.1.
		float pitch = (world.method_8409().method_43057() - world.method_8409().method_43057()) * 0.2F + 1.0F;
		world.method_8486(this.method_23317(), this.method_23323(0.5), this.method_23321(), hurtSound,
				this.method_5634(), this.method_6107(), pitch, false);
	}

	/**
	 * Always true.
	 */
	public boolean isFakePlayerEntity() {
		return true;
	}
}
