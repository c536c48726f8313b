// Stand-in for the game's chat colours; the stand-in chat shows no colour.
package net.minecraft;

public enum EnumChatFormatting {
    DARK_GREEN,
    DARK_PURPLE
}
