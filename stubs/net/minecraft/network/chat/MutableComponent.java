// Stand-in for net.minecraft.network.chat.MutableComponent: a component whose style can change.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.f_131099_;

    MutableComponent(String text) { this.text = text; }

    /**
     * Every format, bold or reset too, becomes the colour here.
     */
    public MutableComponent m_130940_(ChatFormatting format) { style = style.m_131140_(format); return this; }
    public MutableComponent m_130938_(UnaryOperator<Style> op) { style = op.apply(style); return this; }

    public String getString() { return text; }
    public String toString() { return text; }
}
