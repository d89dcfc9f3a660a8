// Stand-in for net.minecraft.component.DataComponentTypes.
package net.minecraft;

public class class_9334 {
    /**
     * Plain named keys here, with no codec and no registry entry, unlike the game's registered
     * component types.
     */
    public static final class_9331<class_9279> field_49628 = new class_9331<>("custom_data");
    public static final class_9331<class_9304> field_49633 = new class_9331<>("enchantments");
    public static final class_9331<class_8053> field_49607 = new class_9331<>("trim");
    public static final class_9331<class_9282> field_49644 = new class_9331<>("dyed_color");
    public static final class_9331<class_9296> field_49617 = new class_9331<>("profile");
    public static final class_9331<class_9285> field_49636 = new class_9331<>("attribute_modifiers");
    public static final class_9331<class_9280> field_49637 = new class_9331<>("custom_model_data");
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
}
