// Stand-in for net.minecraft.client.gui.GuiGraphics: draws nothing, but keeps every string and every texture it is asked to draw, so a run can read the screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public final List<String> strings = new ArrayList<>();
    public final List<ResourceLocation> textures = new ArrayList<>();

    public PoseStack m_280168_() { return pose; }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { strings.add(text); return x + font.m_92895_(text); }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return m_280056_(font, text.getString(), x, y, color, shadow); }
    public void m_280137_(Font font, String text, int x, int y, int color) { strings.add(text); }
    public void m_280653_(Font font, Component text, int x, int y, int color) { strings.add(text.getString()); }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}
    /**
     * Only the texture is kept; position and region are dropped.
     */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int w, int h) { textures.add(texture); }
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) { textures.add(texture); }
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}
    public void m_280262_() {}
}
