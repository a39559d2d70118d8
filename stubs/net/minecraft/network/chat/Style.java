// Stand-in for net.minecraft.network.chat.Style: colour, italic and underline.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean italic, Boolean underlined) {
    public static final Style f_131099_ = new Style(null, null, null);

    /**
     * Any format becomes the colour here, unlike Minecraft.
     */
    public Style m_131140_(ChatFormatting c) { return new Style(c, italic, underlined); }
    public Style m_131155_(boolean i) { return new Style(color, i, underlined); }
    public Style m_178522_(boolean u) { return new Style(color, italic, u); }
}
