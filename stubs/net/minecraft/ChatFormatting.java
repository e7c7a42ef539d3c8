// Stand-in for Minecraft's ChatFormatting: the styles the mod sets; plain text ignores them.
package net.minecraft;

public enum ChatFormatting {
    GOLD, WHITE, RED, YELLOW, ITALIC
}
