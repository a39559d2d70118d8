// Stand-in for net.minecraft.client.Minecraft: the client's player, level, screen, hit result, font, textures, model set and render dispatchers. Work handed to execute from another thread waits for the next tick.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    public static final boolean f_91002_ = false;
    /**
     * Fixed sizes passed to each screen's init; the game uses its window's scaled size.
     */
    public static final int WIDTH = 427, HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Font f_91062_ = new Font();
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /**
     * A fixed name; the game takes it from the login session.
     */
    private final User user = new User("Dev");
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static Minecraft m_91087_() { return INSTANCE; }

    /**
     * Only swaps and inits; the game also turns a null screen into the title or death screen and
     * grabs or frees the mouse.
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null) old.m_7861_();
        if (screen != null) screen.m_6575_(this, WIDTH, HEIGHT);
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** Runs the work other threads handed in, as the client does each tick. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public boolean m_91104_() { return false; }
    public User m_91094_() { return user; }
    public TextureManager m_91097_() { return textureManager; }
    public EntityModelSet m_167973_() { return entityModels; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; }
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
    public RenderBuffers m_91269_() { return renderBuffers; }
}
