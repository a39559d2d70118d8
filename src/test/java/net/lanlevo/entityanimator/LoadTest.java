/*
 * Checks in a single test that starting the mod registered everything it needs. It covers the mod
 * instance, the creative tab's items in a fixed order, the table block, the dummy entity's default
 * attributes and both menu screens. It also covers the two model layers, the dummy and table
 * renderers and the mocap HUD overlay. It uses the world GameTest builds before each test but only
 * reads registries and client lookups.
 */
package net.lanlevo.entityanimator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.lanlevo.entityanimator.block.entity.AnimationTableBlockEntity;
import net.lanlevo.entityanimator.client.model.ReferenceItemModel;
import net.lanlevo.entityanimator.client.renderer.AnimationTableRenderer;
import net.lanlevo.entityanimator.client.renderer.DummyRenderer;
import net.lanlevo.entityanimator.registry.ModRegistries;

import org.junit.jupiter.api.Test;

import standin.GameHost;

class LoadTest extends GameTest {
    @Test
    void j01LoadTheMod() {
        assertInstanceOf(EntityAnimator.class, GameHost.mod);
        // The tab's display items are turned into their Item objects, so the comparison below
        // checks both which items are listed and their order.
        List<Item> tabItems = ModRegistries.ENTITY_ANIMATOR_TAB.get().m_261235_().stream().map(ItemStack::m_41720_).toList();
        assertEquals(List.of(ModRegistries.ANIMATION_CELL.get(), ModRegistries.REFERENCE_ITEM.get(), ModRegistries.ANIMATION_TABLE_BLOCK_ITEM.get(),
                ModRegistries.ENTITY_ROTATOR.get(), ModRegistries.MOTION_CAPTURE.get()), tabItems);
        assertNotNull(ModRegistries.ANIMATION_TABLE_BLOCK.get());
        // The dummy must have a default attribute set registered, or this lookup yields nothing to
        // read; this attribute's base value is expected to be 20.
        assertEquals(20.0, DefaultAttributes.m_22297_(ModRegistries.DUMMY_ENTITY.get()).m_22245_(Attributes.f_22276_));
        assertTrue(MenuScreens.SCREENS.containsKey(ModRegistries.ANIMATION_TABLE_MENU.get()));
        assertTrue(MenuScreens.SCREENS.containsKey(ModRegistries.DUMMY_MENU.get()));

        Minecraft mc = Minecraft.m_91087_();
        assertNotNull(mc.m_167973_().m_171103_(DummyRenderer.DUMMY_LAYER));
        assertNotNull(mc.m_167973_().m_171103_(ReferenceItemModel.LAYER_LOCATION));
        assertInstanceOf(DummyRenderer.class, mc.m_91290_().m_114382_(ModRegistries.DUMMY_ENTITY.get().m_20615_(GameHost.clientLevel)));
        // Builds a table block entity at GROUND from the block's default state without placing it
        // in the world, because the renderer dispatcher only needs an instance to report which
        // renderer it would use.
        AnimationTableBlockEntity table = ModRegistries.ANIMATION_TABLE.get().m_155264_(GROUND, ModRegistries.ANIMATION_TABLE_BLOCK.get().m_49966_());
        assertInstanceOf(AnimationTableRenderer.class, mc.m_167982_().m_112265_(table));
        assertTrue(GameHost.overlays.containsKey("mocap_overlay"));
    }
}
