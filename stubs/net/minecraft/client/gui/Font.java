// Stand-in for Minecraft's Font: every character is 6 px wide and a line 9 px high.
package net.minecraft.client.gui;

public final class Font {
    public static final int LINE_HEIGHT = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
