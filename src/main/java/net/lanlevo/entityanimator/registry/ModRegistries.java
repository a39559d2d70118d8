/*
 * Declares the mod's items, blocks, block entity type, menu types, entity type and creative tab
 * through Forge deferred registers. Each entry is a supplier that Forge calls during its registry
 * events. Entries that depend on other entries fetch them with get() inside their own supplier.
 * register must be called with the mod event bus before those events fire; otherwise none of the
 * entries exist and get() on them fails.
 */
package net.lanlevo.entityanimator.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.lanlevo.entityanimator.block.AnimationTableBlock;
import net.lanlevo.entityanimator.block.entity.AnimationTableBlockEntity;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.item.AnimationCellItem;
import net.lanlevo.entityanimator.item.EntityRotatorItem;
import net.lanlevo.entityanimator.item.MotionCaptureItem;
import net.lanlevo.entityanimator.item.ReferenceItem;
import net.lanlevo.entityanimator.menu.AnimationTableMenu;
import net.lanlevo.entityanimator.menu.DummyMenu;

public class ModRegistries {
    /**
     * All six registers share the entityanimator namespace, so each name below becomes
     * entityanimator:<name>. A name may repeat across registers but not within one.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "entityanimator");
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "entityanimator");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "entityanimator");
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "entityanimator");
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "entityanimator");
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "entityanimator");

    //Item
    public static final RegistryObject<Item> REFERENCE_ITEM = ITEMS.register("reference_item", () -> new ReferenceItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Block> ANIMATION_TABLE_BLOCK = BLOCKS.register("animation_table",
            () -> new AnimationTableBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_)
                    .m_60978_(2.5F).m_60999_().m_60955_()));
    /**
     * The block item and the block share the name animation_table in different registries.
     * ANIMATION_TABLE_BLOCK.get() runs only when the item supplier runs, and Forge schedules that
     * after blocks are registered.
     */
    public static final RegistryObject<Item> ANIMATION_TABLE_BLOCK_ITEM = ITEMS.register("animation_table",
            () -> new BlockItem(ModRegistries.ANIMATION_TABLE_BLOCK.get(),new Item.Properties()));

    /**
     * The block entity type is tied to the table block, so it is valid only on that block. The
     * block must already be registered when this supplier runs.
     */
    public static final RegistryObject<BlockEntityType<AnimationTableBlockEntity>> ANIMATION_TABLE = BLOCK_ENTITIES.register("animation_table",
            () -> BlockEntityType.Builder.m_155273_(AnimationTableBlockEntity::new, ANIMATION_TABLE_BLOCK.get()).m_58966_(null));

    /**
     * IForgeMenuType.create lets the menu constructor receive extra buffer data sent when the menu
     * is opened, not only the window id and the inventory.
     */
    public static final RegistryObject<MenuType<AnimationTableMenu>> ANIMATION_TABLE_MENU = MENUS.register("animation_table_menu",
            () -> IForgeMenuType.create(AnimationTableMenu::new));

    public static final RegistryObject<MenuType<DummyMenu>> DUMMY_MENU = MENUS.register("dummy_menu",
            () -> IForgeMenuType.create(DummyMenu::new));

    //Motion Capture
    public static final RegistryObject<Item> MOTION_CAPTURE = ITEMS.register("motion_capture",
            () -> new MotionCaptureItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> ANIMATION_CELL = ITEMS.register("animation_cell",
            () -> new AnimationCellItem(new Item.Properties()));

    /**
     * DummyEntity::new is the factory the game calls to create instances of this type.
     * MobCategory.MISC keeps the type out of natural mob spawning.
     */
    public static final RegistryObject<EntityType<DummyEntity>> DUMMY_ENTITY = ENTITIES.register("dummy_entity",
            () -> EntityType.Builder.<DummyEntity>m_20704_(DummyEntity::new, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20702_(8).m_20712_("dummy_entity"));

    public static final RegistryObject<Item> ENTITY_ROTATOR = ITEMS.register("entity_rotator",
            () -> new EntityRotatorItem(new Item.Properties().m_41487_(1)));

    /**
     * The tab is built inside a supplier, so its item lookups run only after the items are
     * registered. The lambda passes the five items to output in the order listed.
     */
    public static final RegistryObject<CreativeModeTab> ENTITY_ANIMATOR_TAB = CREATIVE_MODE_TABS.register("entity_animator_tab", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("tabs.entityanimator.entity_animator_tab"))
            .m_257737_(() -> new ItemStack(ModRegistries.ANIMATION_CELL.get()))
            .m_257501_((parameters, output) -> {
                output.m_246326_(ModRegistries.ANIMATION_CELL.get());
                output.m_246326_(ModRegistries.REFERENCE_ITEM.get());
                output.m_246326_(ModRegistries.ANIMATION_TABLE_BLOCK_ITEM.get());
                output.m_246326_(ModRegistries.ENTITY_ROTATOR.get());
                output.m_246326_(ModRegistries.MOTION_CAPTURE.get());
            }).m_257652_()
    );

    /**
     * Attaches each deferred register to the bus so Forge creates its entries during the matching
     * registry event. An entry whose register is never attached stays empty, and its get() throws.
     */
    public static void register(IEventBus eventBus){
        ITEMS.register(eventBus);
        BLOCKS.register(eventBus);
        BLOCK_ENTITIES.register(eventBus);
        MENUS.register(eventBus);
        ENTITIES.register(eventBus);
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
