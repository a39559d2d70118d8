// Stand-in for net.minecraft.client.gui.screens.Screen: widgets, init with the window size, Escape closes.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component f_96539_;
    private final List<GuiEventListener> children = new ArrayList<>();
    protected final List<Renderable> f_169369_ = new ArrayList<>();
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;

    protected Screen(Component title) { this.f_96539_ = title; }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        f_169369_.clear();
        m_7522_(null);
        m_7856_();
    }

    protected void m_7856_() {}

    public List<? extends GuiEventListener> m_6702_() { return children; }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener> T m_7787_(T listener) { children.add(listener); return listener; }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : f_169369_) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * No background is drawn; the game dims the world or draws a backdrop.
     */
    public void m_280273_(GuiGraphics graphics) {}

    public void m_86600_() {}

    public void m_7861_() {}

    public void m_7379_() { f_96541_.m_91152_(null); }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here; the game first checks whether the screen allows it, and moves
        // focus on Tab and arrow keys.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { m_7379_(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
