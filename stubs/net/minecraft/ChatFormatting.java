// Stand-in for net.minecraft.ChatFormatting: the colours the mod names.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, GREEN, RED, WHITE
}
