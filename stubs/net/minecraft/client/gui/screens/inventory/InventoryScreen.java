// Stand-in for net.minecraft.client.gui.screens.inventory.InventoryScreen: renders an entity in a GUI box.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        Minecraft mc = Minecraft.m_91087_();
        // Ignores position, scale and mouse, which the game uses to place and turn the entity.
        mc.m_91290_().m_114384_(entity, 0, 0, 0, 0, 1.0F, graphics.m_280168_(), mc.m_91269_().m_110104_(), 15728880);
    }
}
