// Stand-in for net.minecraft.nbt.StringNbtReader.
package net.minecraft;

public class class_2522 {
    /**
     * Never parses; always null.
     */
    public static class_2487 method_10718(String p0) { return null; }
}
