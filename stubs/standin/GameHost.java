// Stand-in host: loads the mod as Forge would and runs an integrated world (server level and player, client level and player), ticks it and renders frames into a GuiGraphics that keeps what was drawn. It draws nothing.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class GameHost {
    public static Object mod;
    public static String modId;
    public static final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    public static final Map<Item, IClientItemExtensions> clientItems = new LinkedHashMap<>();
    public static ServerLevel serverLevel;
    public static ClientLevel clientLevel;
    public static ServerPlayer serverPlayer;
    public static LocalPlayer clientPlayer;

    private GameHost() {}

    /** Loads the mod once, then starts a new integrated world. */
    public static void start() throws Exception {
        if (mod == null) load();
        startWorld();
    }

    private static void load() throws Exception {
        List<Class<?>> classes = compiledClasses();
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class"));
        modId = modClass.getAnnotation(Mod.class).value();
        String toml = resource("META-INF/mods.toml");
        Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!m.find() || !m.group(1).equals(modId)) throw new IllegalStateException("mods.toml does not declare mod " + modId);

        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        IEventBus modBus = context.getModEventBus();
        mod = modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !List.of(sub.value()).contains(Dist.CLIENT)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }

        // A RegisterEvent goes out only for these six registries, while Forge fires one for every
        // registry. So entries a mod adds to any other registry, such as sounds, mob effects or
        // recipe serializers, are never registered here.
        for (var key : List.of(ForgeRegistries.BLOCKS.getRegistryKey(), ForgeRegistries.ITEMS.getRegistryKey(), ForgeRegistries.BLOCK_ENTITY_TYPES.getRegistryKey(),
                ForgeRegistries.MENU_TYPES.getRegistryKey(), ForgeRegistries.ENTITY_TYPES.getRegistryKey(), Registries.f_279569_)) {
            modBus.post(new RegisterEvent(key));
        }
        // Players get a single attribute here, while the game gives them many more, such as
        // movement speed and attack damage.
        AttributeSupplier playerAttributes = new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0D).m_22265_();
        DefaultAttributes.SUPPLIERS.put(ServerPlayer.TYPE, playerAttributes);
        DefaultAttributes.SUPPLIERS.put(LocalPlayer.TYPE, playerAttributes);
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91290_().bake(mc.m_167973_());
        mc.m_167982_().bake(mc.m_167973_());
        modBus.post(new RegisterGuiOverlaysEvent(overlays));
        for (Item item : ForgeRegistries.ITEMS.getValues()) item.initializeClient(ext -> clientItems.put(item, ext));
        modBus.post(new BuildCreativeModeTabContentsEvent());
        // Each tab's contents are built once, at load. The game rebuilds them when the creative
        // screen needs them again, for example after the enabled feature flags change.
        for (CreativeModeTab tab : ForgeRegistry.of(Registries.f_279569_).getValues()) tab.m_269498_(new CreativeModeTab.ItemDisplayParameters());
    }

    private static void startWorld() {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        serverLevel = new ServerLevel();
        clientLevel = new ClientLevel(serverLevel);
        serverLevel.clientLevel = clientLevel;
        serverPlayer = new ServerPlayer(serverLevel);
        serverLevel.addEntity(serverPlayer);
        clientPlayer = new LocalPlayer(clientLevel, serverPlayer);
        clientLevel.addEntity(clientPlayer);
        mc.f_91074_ = clientPlayer;
        mc.f_91073_ = clientLevel;
        mc.f_91077_ = null;
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    /** One game tick: server entities, client copies, both players' inventory items, the open menu and screen. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        mc.runTasks();
        serverLevel.tickTime();
        clientLevel.tickTime();
        for (Entity e : serverLevel.entityList()) e.m_8119_();
        // Only position, yaw, pitch and body and head rotation reach the client copy each tick. In
        // the game the server also sends synced entity data, such as health and flags, which here
        // stays whatever the client copy set itself.
        for (Entity e : serverLevel.entityList()) {
            Entity copy = e.clientCopy;
            if (copy == null) continue;
            copy.m_6034_(e.m_20185_(), e.m_20186_(), e.m_20189_());
            copy.m_146922_(e.m_146908_());
            copy.m_146926_(e.m_146909_());
            if (e instanceof LivingEntity le && copy instanceof LivingEntity lc) { lc.f_20883_ = le.f_20883_; lc.f_20885_ = le.f_20885_; }
        }
        for (Entity e : clientLevel.entityList()) e.m_8119_();
        for (int i = 0; i < serverPlayer.m_150109_().m_6643_(); i++) {
            boolean selected = i == serverPlayer.m_150109_().f_35977_;
            serverPlayer.m_150109_().m_8020_(i).m_41666_(serverLevel, serverPlayer, i, selected);
            clientPlayer.m_150109_().m_8020_(i).m_41666_(clientLevel, clientPlayer, i, selected);
        }
        if (serverPlayer.f_36096_ != null && clientPlayer.f_36096_ != null) serverPlayer.f_36096_.broadcastTo(clientPlayer.f_36096_);
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
    }

    public static void tick(int n) { for (int i = 0; i < n; i++) tick(); }

    /** Renders the client entities, block entities, held item, HUD overlays and open screen. */
    public static GuiGraphics frame() {
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics graphics = new GuiGraphics();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        for (Entity e : clientLevel.entityList()) {
            if (e != clientPlayer) mc.m_91290_().m_114384_(e, e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), 1.0F, graphics.m_280168_(), buffers, 15728880);
        }
        for (BlockEntity be : clientLevel.blockEntityList()) mc.m_167982_().m_112267_(be, 1.0F, graphics.m_280168_(), buffers);
        ItemStack held = clientPlayer.m_21205_();
        IClientItemExtensions ext = clientItems.get(held.m_41720_());
        BlockEntityWithoutLevelRenderer itemRenderer = ext == null ? null : ext.getCustomRenderer();
        // The held item is drawn only when it has a custom renderer, and always as right-hand
        // first person at a fixed light value, whichever arm is the main one; other items are
        // skipped, where the game would draw their baked model.
        if (itemRenderer != null) itemRenderer.m_108829_(held, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, graphics.m_280168_(), buffers, 15728880, OverlayTexture.f_118083_);
        for (IGuiOverlay overlay : overlays.values()) overlay.render(new ForgeGui(), graphics, 1.0F, Minecraft.WIDTH, Minecraft.HEIGHT);
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(graphics, 0, 0, 1.0F);
        return graphics;
    }

    public static Screen screen() { return Minecraft.m_91087_().f_91080_; }

    /** A left click (press and release) on the open screen. */
    public static void click(double x, double y) {
        screen().m_6375_(x, y, 0);
        screen().m_6348_(x, y, 0);
    }

    public static void type(String text) { for (char c : text.toCharArray()) screen().m_5534_(c, 0); }

    public static void press(int keyCode) { screen().m_7933_(keyCode, 0, 0); }

    private static String resource(String path) throws IOException {
        try (InputStream in = GameHost.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing " + path);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<Class<?>> compiledClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = new File(GameHost.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                classes.add(Class.forName(name, false, GameHost.class.getClassLoader()));
            }
        }
        return classes;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Mod: " + modId + " (" + mod.getClass().getName() + ")");
        System.out.println("Items: " + keys(ForgeRegistries.ITEMS));
        System.out.println("Blocks: " + keys(ForgeRegistries.BLOCKS));
        System.out.println("Block entities: " + keys(ForgeRegistries.BLOCK_ENTITY_TYPES));
        System.out.println("Entities: " + keys(ForgeRegistries.ENTITY_TYPES));
        System.out.println("Menus: " + keys(ForgeRegistries.MENU_TYPES));
        for (CreativeModeTab tab : ForgeRegistry.of(Registries.f_279569_).getValues()) {
            System.out.println("Creative tab " + tab.m_40786_().getString() + ": " + tab.m_261235_().stream().map(s -> String.valueOf(ForgeRegistries.ITEMS.getKey(s.m_41720_()))).toList());
        }
        tick(20);
        System.out.println("Ran 20 ticks; game time " + serverLevel.m_46467_());
    }

    private static <V> List<String> keys(IForgeRegistry<V> registry) {
        return registry.getValues().stream().map(v -> String.valueOf(registry.getKey(v))).toList();
    }
}
