// Stand-in for net.minecraft.client.gui.Font: every character is 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92711_ = 9;

    public int m_92895_(String text) { return text == null ? 0 : text.length() * CHAR_WIDTH; }
    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }
    /**
     * Width 20 keeps 3 characters.
     */
    public String m_92834_(String text, int width) { return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_WIDTH))); }
}
