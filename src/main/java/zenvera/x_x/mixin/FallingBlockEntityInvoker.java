/*
 * Declares a static factory that builds a class_1540 from a world, three coordinates and a
 * class_2680 through its constructor.
 */
package zenvera.x_x.mixin;

import java.lang.reflect.Constructor;

import net.minecraft.class_1540;
import net.minecraft.class_1937;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1540.class)
public interface FallingBlockEntityInvoker {
    // Mixin replaces this body in the game; without a Mixin runtime it calls the private constructor itself.
    @Invoker("<init>")
    static class_1540 x_x$create(class_1937 world, double x, double y, double z, class_2680 state) {
        try {
            Constructor<class_1540> constructor = class_1540.class.getDeclaredConstructor(
                    class_1937.class, double.class, double.class, double.class, class_2680.class);
            // getDeclaredConstructor finds the constructor whatever its access, and setAccessible
            // is needed before newInstance can call it.
            constructor.setAccessible(true);
            return constructor.newInstance(world, x, y, z, state);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, including a missing constructor or one that throws, is
            // rethrown as an AssertionError wrapping the cause.
            throw new AssertionError(e);
        }
    }
}
