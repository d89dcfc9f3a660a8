// Stand-in for net.minecraft.scoreboard.ScoreboardObjective.
package net.minecraft;

public class class_266 {
}
