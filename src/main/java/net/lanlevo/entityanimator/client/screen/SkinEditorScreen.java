/*
 * Lets the player pick a PNG from disk, shows it as a preview texture, and hands it back to the
 * parent screen as a Base64 string. currentBase64Skin holds the skin: the constructor seeds it, a
 * successful upload replaces it, and loadTextureFromBase64 rebuilds displayTexture from it each
 * time. The file dialog runs on a background task, and its result is applied through
 * Minecraft.execute rather than on that task. The save button passes the string to
 * parent.updateSkin and then shows parent again.
 */
package net.lanlevo.entityanimator.client.screen;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.BufferUtils;
import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

public class SkinEditorScreen extends Screen {
    private final AnimationTableScreen parent;
    /**
     * The constructor turns null into "", so the rest of the class can test isEmpty without a null
     * check; an empty value means no skin.
     */
    private String currentBase64Skin;
    /**
     * Null when there is no skin or the last decode failed; render checks for null to choose
     * between the preview and the placeholder text.
     */
    private ResourceLocation displayTexture;

    public SkinEditorScreen(AnimationTableScreen parent, String currentBase64Skin) {
        super(Component.m_237113_("Skin Editor"));
        this.parent = parent;
        this.currentBase64Skin = currentBase64Skin != null ? currentBase64Skin : "";
    }

    @Override
    protected void m_7856_() {
        // Load the initial texture if we were passed one
        loadTextureFromBase64();

        // Both buttons are 120 wide and shifted 60 left of f_96543_ / 2; they sit 60 and 35 above
        // f_96544_.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Upload PNG Skin"), b -> openSkinUploader())
                .m_252987_(this.f_96543_ / 2 - 60, this.f_96544_ - 60, 120, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Save & Return"), b -> {
            // Hands back the current string, which is "" if nothing was ever loaded.
            parent.updateSkin(currentBase64Skin);
            Minecraft.m_91087_().m_91152_(parent);
        }).m_252987_(this.f_96543_ / 2 - 60, this.f_96544_ - 35, 120, 20).m_253136_());
    }

    private void loadTextureFromBase64() {
        // Each load makes a new random location, so the old one is handed to m_118513_ before it
        // is replaced.
        if (this.displayTexture != null) Minecraft.m_91087_().m_91097_().m_118513_(this.displayTexture);
        if (currentBase64Skin.isEmpty()) {
            this.displayTexture = null;
            return;
        }

        try {
            // A malformed Base64 string and bytes that m_85058_ can't read both reach the catch
            // below, which leaves displayTexture null so the placeholder shows.
            byte[] bytes = Base64.getDecoder().decode(currentBase64Skin);
            NativeImage image = NativeImage.m_85058_(new ByteArrayInputStream(bytes));
            DynamicTexture texture = new DynamicTexture(image);
            
            // Register under a new random location for each loaded texture
            this.displayTexture = new ResourceLocation("entityanimator", "preview_skin_" + UUID.randomUUID().toString().substring(0, 8));
            Minecraft.m_91087_().m_91097_().m_118495_(this.displayTexture, texture);
        } catch (Exception e) {
            e.printStackTrace();
            this.displayTexture = null;
        }
    }

    private void openSkinUploader() {
        // The native file dialog blocks until the user answers, so it runs on a background task
        // instead of the calling thread.
        CompletableFuture.runAsync(() -> {
            PointerBuffer filters = BufferUtils.createPointerBuffer(1);
            // memUTF8 allocates off-heap memory that the filter buffer only points at, so it is
            // freed by hand once the dialog returns.
            ByteBuffer pngFilter = MemoryUtil.memUTF8("*.png");
            filters.put(pngFilter);
            // flip sets the limit to the one pattern written, so the dialog sees exactly one
            // filter.
            filters.flip();

            String path = TinyFileDialogs.tinyfd_openFileDialog("Select Custom Skin (64x64 PNG)", "", filters, "PNG Images", false);
            MemoryUtil.memFree(pngFilter);

            // A null path means the dialog was closed without a choice, and nothing changes.
            if (path != null) {
                Minecraft.m_91087_().execute(() -> {
                    try {
                        byte[] fileBytes = Files.readAllBytes(new File(path).toPath());
                        // Decoding before the assignment means a file that is not an image leaves
                        // currentBase64Skin as it was.
                        NativeImage.m_85058_(new ByteArrayInputStream(fileBytes)).close(); // throws unless it is an image
                        this.currentBase64Skin = Base64.getEncoder().encodeToString(fileBytes);
                        loadTextureFromBase64(); // Refresh preview
                    } catch (Exception e) {
                        e.printStackTrace();
                        // f_91074_ can be null, so the message is only sent when it is set.
                        if (f_96541_.f_91074_ != null) {
                            f_96541_.f_91074_.m_5661_(Component.m_237113_("§cFailed to load PNG. Ensure it is a valid 64x64 file."), false);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        
        graphics.m_280137_(this.f_96547_, "Current 2D Skin Preview", this.f_96543_ / 2, 20, 0xFFBA00);

        // The preview is a fixed 128 square, centred on x and lifted 20 above centre on y; with
        // f_96543_ 400 and f_96544_ 300, x = 136 and y = 66.
        int size = 128;
        int x = (this.f_96543_ - size) / 2;
        int y = (this.f_96544_ - size) / 2 - 20;

        // Draw border
        graphics.m_280509_(x - 2, y - 2, x + size + 2, y + size + 2, 0xFF555555);
        graphics.m_280509_(x, y, x + size, y + size, 0xFF222222);

        if (displayTexture != null) {
            // Draw the whole skin texture scaled into the preview box
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            // texture, x, y, uOffset, vOffset, uWidth, vHeight, textureWidth, textureHeight
            graphics.m_280163_(displayTexture, x, y, 0, 0, size, size, size, size);
        } else {
            // The two lines sit 6 above and 6 below the box's middle row.
            graphics.m_280137_(this.f_96547_, "No skin currently set.", this.f_96543_ / 2, y + (size / 2) - 6, 0xFFFFAA00);
            graphics.m_280137_(this.f_96547_, "Please add a skin.", this.f_96543_ / 2, y + (size / 2) + 6, 0xFFFFAA00);
        }

        // Called last, so whatever the superclass draws is drawn after the preview.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
