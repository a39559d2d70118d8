/*
 * Sets up the mod when Forge constructs it. The constructor hands the mod event bus to
 * ModRegistries, queues network registration for common setup, supplies the dummy's attributes,
 * and subscribes the instance to the Forge bus for the server-start log. Two nested client-only
 * holders subscribe on their own. ClientModEvents, on the mod bus, binds the dummy menu to its
 * screen and registers layer definitions and renderers. ClientForgeEvents, on the Forge bus, adds
 * stored reference and animation data to item tooltips, reading only item NBT.
 */
package net.lanlevo.entityanimator;

import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.lanlevo.entityanimator.client.model.CustomDummyModel;
import net.lanlevo.entityanimator.client.model.ReferenceItemModel;
import net.lanlevo.entityanimator.client.renderer.AnimationTableRenderer;
import net.lanlevo.entityanimator.client.renderer.DummyRenderer;
import net.lanlevo.entityanimator.client.screen.DummyScreen;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.menu.DummyMenu;
import net.lanlevo.entityanimator.network.ModMessages;
import net.lanlevo.entityanimator.registry.ModRegistries;

import org.slf4j.Logger;

import software.bernie.geckolib.GeckoLib;

@Mod(EntityAnimator.MODID)
public class EntityAnimator
{
    // Define mod id in a common place for everything to reference
    public static final String MODID = "entityanimator";
    // Directly reference a slf4j logger
    private static final Logger LOGGER = LogUtils.getLogger();


    public EntityAnimator(FMLJavaModLoadingContext context)
    {
        IEventBus modEventBus = context.getModEventBus();

        // Hands the mod bus to ModRegistries; the entity, menu and block entity types read with
        // get() in the listeners below all come from it.
        ModRegistries.register(modEventBus);

        // Register the commonSetup method for modloading
        modEventBus.addListener(this::commonSetup);

        // Subscribes this instance to the Forge bus, which is how the non-static onServerStarting
        // handler gets called; mod-bus listeners are added separately through modEventBus.
        MinecraftForge.EVENT_BUS.register(this);

        modEventBus.addListener(this::addCreative);
        // Gives the dummy entity type its attributes. The lambda's parameter type tells
        // addListener which event it wants, and DUMMY_ENTITY is read with get() only when the
        // event fires.
        modEventBus.addListener((EntityAttributeCreationEvent event) -> event.put(ModRegistries.DUMMY_ENTITY.get(), DummyEntity.createAttributes().m_22265_()));

        GeckoLib.initialize();
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Setup listeners may run in parallel with other mods, so packet registration is queued
        // with enqueueWork to run later on the main thread.
        event.enqueueWork(ModMessages::register);
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event)
    {

    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event)
    {
        LOGGER.info("HELLO from server starting");
    }

    // You can use EventBusSubscriber to automatically register all static methods in the class annotated with @SubscribeEvent
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents
    {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event)
        {
            // Screen binding is queued for the same reason as packet registration. The cast relies
            // on DUMMY_MENU creating DummyMenu instances.
            event.enqueueWork(() -> {
                MenuScreens.m_96206_(ModRegistries.DUMMY_MENU.get(), (menu, inventory, title) ->
                        new DummyScreen((DummyMenu) menu, inventory, title)
                );
            });
            LOGGER.info("HELLO FROM CLIENT SETUP");
            LOGGER.info("MINECRAFT NAME >> {}", Minecraft.m_91087_().m_91094_().m_92546_());
        }

        @SubscribeEvent
        public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
            // Each layer location, a constant of DummyRenderer or ReferenceItemModel, is paired
            // with the method that builds its geometry.
            event.registerLayerDefinition(DummyRenderer.DUMMY_LAYER, CustomDummyModel::createBodyLayer);
            event.registerLayerDefinition(ReferenceItemModel.LAYER_LOCATION, ReferenceItemModel::createBodyLayer);
        }

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // The dummy entity and the animation table block entity each get their renderer, with
            // both types taken from ModRegistries.
            event.registerEntityRenderer(ModRegistries.DUMMY_ENTITY.get(), DummyRenderer::new);
            event.registerBlockEntityRenderer(ModRegistries.ANIMATION_TABLE.get(), AnimationTableRenderer::new);
        }
    }

    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientForgeEvents {
        @SubscribeEvent
        public static void onTooltip(ItemTooltipEvent event) {
            // Runs for every item tooltip on the client, and stacks without a tag add nothing.
            // RefPos holds a block position packed into one long; it is decoded and shown as "x,
            // y, z" in dark gray, e.g. "10, 64, -3".
            ItemStack stack = event.getItemStack();
            if (stack.m_41782_()) {
                if (stack.m_41783_().m_128441_("RefPos")) {
                    BlockPos pos = BlockPos.m_122022_(stack.m_41783_().m_128454_("RefPos"));
                    event.getToolTip().add(Component.m_237113_(pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()).m_130940_(ChatFormatting.DARK_GRAY));
                }
                // Every key in StoredAnimations becomes one gray line under a header, in the
                // compound's key order. A reference holding "Mocap" and "Mocap 2" shows "Saved
                // Animations:", "- Mocap" and "- Mocap 2", and an empty compound still shows the
                // header.
                if (stack.m_41783_().m_128441_("StoredAnimations")) {
                    CompoundTag anims = stack.m_41783_().m_128469_("StoredAnimations");
                    event.getToolTip().add(Component.m_237113_("Saved Animations:").m_130940_(ChatFormatting.GRAY));
                    for (String key : anims.m_128431_()) {
                        event.getToolTip().add(Component.m_237113_("- " + key).m_130940_(ChatFormatting.GRAY));
                    }
                }
            }
        }
    }
}
