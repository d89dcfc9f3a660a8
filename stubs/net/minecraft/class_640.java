// Stand-in for net.minecraft.client.network.PlayerListEntry.
package net.minecraft;

public class class_640 {
    public int method_2959() { return 0; }
}
