/*
 * Runs a client-side control panel for one dummy entity held by DummyMenu, offering a scrollable
 * checklist of its stored animations, play/stop and delete actions, visibility and physics
 * toggles, and a particle colour picker. Each control writes the change to the local dummy first
 * and then sends a matching packet through ModMessages, so the panel reflects the change without
 * waiting for the server. The checklist depends on animKeys and selectedAnimations, which are
 * rebuilt in m_7856_ and kept in step with the dummy's stored animations on every m_181908_ call.
 * While showColorPicker is set, the mouse handlers take every click and scroll for the popup, and
 * m_88315_ draws the popup above all other widgets. The current particle colour lives only as hex
 * text in the off-screen hexInput box, which the picker, the particle preview and the particles
 * button all read back.
 */
package net.lanlevo.entityanimator.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.lanlevo.entityanimator.menu.DummyMenu;
import net.lanlevo.entityanimator.network.ClearDummyAnimationsPacket;
import net.lanlevo.entityanimator.network.ModMessages;
import net.lanlevo.entityanimator.network.PlayAnimationPacket;
import net.lanlevo.entityanimator.network.SyncParticleColorPacket;
import net.lanlevo.entityanimator.network.ToggleDummyPropPacket;

import org.joml.Matrix4f;

/**
 * Screen coordinates are built from the panel origin f_97735_/f_97736_ plus fixed pixel offsets
 * that match the layout of dummy_gui.png, so moving any element means changing both the offsets
 * here and the texture.
 */
public class DummyScreen extends AbstractContainerScreen<DummyMenu> {

    /**
     * All TEXTURE blits in this class pass a 512 by 512 sheet size, so sub-image coordinates above
     * 256 such as 254, 272, 290 or 297 are valid.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("entityanimator", "textures/gui/container/dummy_gui.png");
    private static final ResourceLocation CREATIVE_TABS_TEXTURE = new ResourceLocation("minecraft", "textures/gui/container/creative_inventory/tabs.png");

    private static final int TEX_EYE_CLOSED_X = 254;
    private static final int TEX_EYE_CLOSED_Y = 0;

    /**
     * Holds the checked state of each animation name; m_7856_ and m_181908_ keep one entry for
     * every name in animKeys, which the unboxing get calls in playCombo, m_6375_ and m_88315_
     * depend on.
     */
    private final Map<String, Boolean> selectedAnimations = new HashMap<>();
    /**
     * Row order of the checklist; row i is drawn at listY + i * ITEM_HEIGHT - scrollAmount, and
     * clicks map back to an index in this list.
     */
    private List<String> animKeys = new ArrayList<>();

    private LoopEditBox loopBox;
    private LoopEditBox speedBox;

    private boolean showColorPicker = false;
    /**
     * Hue in the range 0 to 1 that the picker keeps separately from the hex text, because a black
     * or grey colour has no hue of its own and would otherwise reset the strip.
     */
    private float currentHue = 0f;
    private SmallTextEditBox hexInput;

    /**
     * One preview particle, with position in pixels relative to the preview anchor, speed in
     * pixels per frame, and a life counted down once per rendered frame.
     */
    private static class GuiParticle {
        float x, y, speedX, speedY;
        int life, maxLife;
    }
    private final List<GuiParticle> guiParticles = new ArrayList<>();

    /**
     * Pixels scrolled from the top of the list, kept between 0 and animKeys.size() * ITEM_HEIGHT -
     * VISIBLE_HEIGHT by updateScrollPositions.
     */
    private double scrollAmount = 0;
    /**
     * Set only by a click on the scrollbar track and cleared on mouse release, so drags started
     * elsewhere do not move the list.
     */
    private boolean isDragging = false;

    private final int LIST_X_OFFSET = 9;
    private final int LIST_Y_OFFSET = 34;
    private final int VISIBLE_HEIGHT = 45;
    private final int ITEM_HEIGHT = 15;
    private final int LIST_WIDTH = 132;

    /**
     * -1 means no count has been seen yet, which makes the next m_181908_ rebuild the list; the
     * delete button resets it for the same reason.
     */
    private int lastAnimationCount = -1;

    public DummyScreen(DummyMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Panel size 254 by 166, which m_88315_ also uses as the size of the background blit.
        this.f_97726_ = 254;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Selection starts empty on every call, so all animations begin unchecked whenever the
        // widgets are rebuilt.
        selectedAnimations.clear();
        CompoundTag anims = this.f_97732_.dummy.getStoredAnimations();
        this.animKeys = new ArrayList<>(anims.m_128431_());

        for (String key : this.animKeys) {
            selectedAnimations.put(key, false);
        }

        // Every button and packet below addresses the dummy by this id, captured once, so the
        // lambdas use the same value.
        int entityId = this.f_97732_.dummy.m_19879_();

        // The eye buttons hold no state of their own; each reads and flips the dummy's toggle for
        // the given key.
        this.m_142416_(new EyeButton(this.f_97735_ + 235, this.f_97736_ + 69, entityId, "VIS_MAIN"));
        this.m_142416_(new EyeButton(this.f_97735_ + 194, this.f_97736_ + 69, entityId, "VIS_OFF")); // Offhand
        this.m_142416_(new EyeButton(this.f_97735_ + 235, this.f_97736_ + 89, entityId, "VIS_HEAD"));
        this.m_142416_(new EyeButton(this.f_97735_ + 235, this.f_97736_ + 107, entityId, "VIS_CHEST"));
        this.m_142416_(new EyeButton(this.f_97735_ + 235, this.f_97736_ + 125, entityId, "VIS_LEGS"));
        this.m_142416_(new EyeButton(this.f_97735_ + 235, this.f_97736_ + 143, entityId, "VIS_FEET"));

        this.m_142416_(new PhysicsButton(this.f_97735_ + 154, this.f_97736_ + 8, entityId, "NO_KB", 254, 6, 254, 42));
        this.m_142416_(new PhysicsButton(this.f_97735_ + 175, this.f_97736_ + 8, entityId, "NO_HURT", 254, 24, 254, 60));

        // The particles button starts out matching the dummy's stored flag, yet the picker always
        // starts hidden, even when particles are already on.
        boolean isParticlesOn = this.f_97732_.dummy.getToggleState("PARTICLES");
        this.showColorPicker = false;

        // Turning particles on also opens the colour picker, and turning them off closes it; each
        // direction updates the dummy locally and then sends the new flag to the server.
        this.m_142416_(new LocalToggleButton("PARTICLES", this.f_97735_ + 196, this.f_97736_ + 8, 18, 18, 254, 114, 254, 132, isParticlesOn,
                () -> {
                    this.f_97732_.dummy.setToggleState("PARTICLES", true);
                    ModMessages.sendToServer(new ToggleDummyPropPacket(entityId, "PARTICLES", true));
                    this.showColorPicker = true;
                },
                () -> {
                    this.f_97732_.dummy.setToggleState("PARTICLES", false);
                    ModMessages.sendToServer(new ToggleDummyPropPacket(entityId, "PARTICLES", false));
                    this.showColorPicker = false;
                }
        ));

        // Hidden off-screen; only holds the current particle color
        this.hexInput = new SmallTextEditBox(this.f_96547_, -1000, -1000, 10, 10, Component.m_237113_("Hex"));
        // The stored hex string seeds both the hidden text box and the hue strip below.
        String initialHex = this.f_97732_.dummy.getParticleHex();
        this.hexInput.m_94144_(initialHex);
        this.m_7787_(this.hexInput);

        // Recovers the hue from the stored colour, so the picker opens on the right strip
        // position; for example FF0000 gives hue 0 and 00FF00 gives about 0.333. Any parse failure
        // falls back to hue 0.
        try {
            int parsedColor = Integer.parseInt(initialHex.replace("#", ""), 16);
            Color c = new Color(parsedColor);
            float[] hsv = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
            this.currentHue = hsv[0];
        } catch (Exception e) { this.currentHue = 0f; }

        // Playback speed text; playCombo adds it to every selected animation and treats an empty
        // box as 1.0.
        this.speedBox = new LoopEditBox(this.f_96547_, this.f_97735_ + 177, this.f_97736_ + 36, 14, 14, Component.m_237113_("Speed"));
        this.speedBox.m_94144_("1.0");
        this.m_142416_(this.speedBox);

        // Loop count text, where "i" or "infinite" mean endless playback and an integer gives a
        // fixed count.
        this.loopBox = new LoopEditBox(this.f_96547_, this.f_97735_ + 198, this.f_97736_ + 36, 14, 14, Component.m_237113_("Loops"));
        this.loopBox.m_94144_("i");
        this.m_142416_(this.loopBox);

        // PLAY is a toggle: switching on starts the selected combo and switching off stops it;
        // this button's own state is not reset when stopCombo is called by other code.
        this.m_142416_(new LocalToggleButton("PLAY", this.f_97735_ + 218, this.f_97736_ + 34, 18, 18,
                254, 150, 254, 168, false, this::playCombo, this::stopCombo));

        // Both toggle directions run the same action through Util.m_137581_(), so each click
        // performs it once no matter the button state.
        this.m_142416_(new LocalToggleButton("INFO", this.f_97735_ + 241, this.f_97736_ + 6, 7, 7, 290, 0, 290, 7, false,
                () -> Util.m_137581_().m_137646_("https://community.example/invite"),
                () -> Util.m_137581_().m_137646_("https://community.example/invite")
        ));

        // Deletes every checked animation from the dummy: playback is stopped first, the matching
        // keys are removed from the stored compound and written back, and one packet lists all
        // removed names.
        this.m_142416_(Button.m_253074_(Component.m_237113_("T"), b -> {
            stopCombo();

            // Names are collected first and removed afterwards, so the list is never changed while
            // it is being read.
            List<String> toRemove = new ArrayList<>();
            for (String key : this.animKeys) {
                if (this.selectedAnimations.getOrDefault(key, false)) {
                    toRemove.add(key);
                }
            }

            if (!toRemove.isEmpty()) {
                CompoundTag dummyAnims = this.f_97732_.dummy.getStoredAnimations();
                for (String anim : toRemove) {
                    dummyAnims.m_128473_(anim);
                }
                this.f_97732_.dummy.setStoredAnimations(dummyAnims);
                ModMessages.sendToServer(new ClearDummyAnimationsPacket(entityId, toRemove));
            }

            // Forces the next m_181908_ to rebuild animKeys and the selection even when no key was
            // removed.
            this.lastAnimationCount = -1;

        }).m_252987_(this.f_97735_ + 128, this.f_97736_ + 18, 14, 14).m_253136_());

        // Clamps any earlier scroll value to the new list length.
        updateScrollPositions();
    }

    private void updateScrollPositions() {
        // Keeps scrollAmount within the list; with 5 animations maxScroll is 5 * 15 - 45 = 30, and
        // with 3 or fewer it is 0, so the list cannot scroll.
        int maxScroll = Math.max(0, animKeys.size() * ITEM_HEIGHT - VISIBLE_HEIGHT);
        scrollAmount = Math.max(0, Math.min(scrollAmount, maxScroll));
    }

    /**
     * Maps a mouse y on the scrollbar track to a scroll position, centring the 15 pixel thumb on
     * the cursor within the 46 pixel track, which leaves 31 pixels of travel.
     */
    private void updateScrollFromMouse(double mouseY) {
        int maxScroll = Math.max(0, animKeys.size() * ITEM_HEIGHT - VISIBLE_HEIGHT);
        int trackY = this.f_97736_ + 34;
        int trackHeight = 46;
        int thumbHeight = 15;

        // Example: with mouseY 23 pixels below trackY, fraction is (23 - 7.5) / 31 = 0.5, so a 30
        // pixel maxScroll gives scrollAmount 15. Values above the track clamp to 0 and values
        // below it clamp to 1.
        float fraction = (float) (mouseY - trackY - thumbHeight / 2f) / (trackHeight - thumbHeight);
        fraction = Math.max(0f, Math.min(1f, fraction));

        scrollAmount = fraction * maxScroll;
        updateScrollPositions();
    }

    /**
     * Builds a comma-separated "name:speed" list from the checked animations in list order, for
     * example "walk:1.0,wave:1.0", starts it on the local dummy and sends the same combo and loop
     * count to the server.
     */
    private void playCombo() {
        List<String> activeList = new ArrayList<>();

        String globalSpeed = speedBox.m_94155_().trim();
        if (globalSpeed.isEmpty()) globalSpeed = "1.0";

        for (String key : this.animKeys) {
            if (this.selectedAnimations.get(key)) {
                activeList.add(key + ":" + globalSpeed);
            }
        }

        String combo = String.join(",", activeList);
        // With nothing checked, pressing play acts as a stop.
        if (!combo.isEmpty()) {
            int loops = 1;
            String lText = loopBox.m_94155_().trim().toLowerCase();
            // Any text that is neither an infinite keyword nor an integer leaves the loop count at
            // 1, so "abc" plays once.
            if (lText.equals("i") || lText.equals("infinite")) loops = -1;
            else { try { loops = Integer.parseInt(lText); } catch(Exception e){} }

            this.f_97732_.dummy.startAnimation(combo, loops);
            ModMessages.sendToServer(new PlayAnimationPacket(this.f_97732_.dummy.m_19879_(), combo, loops));
        } else {
            stopCombo();
        }
    }

    /**
     * Stopping is sent as an empty combo with a loop count of 1, which the same packet type used
     * for playing carries.
     */
    private void stopCombo() {
        this.f_97732_.dummy.stopAnimation();
        ModMessages.sendToServer(new PlayAnimationPacket(this.f_97732_.dummy.m_19879_(), "", 1));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (showColorPicker) return true;

        int listX = this.f_97735_ + LIST_X_OFFSET;
        int listY = this.f_97736_ + LIST_Y_OFFSET;
        if (mouseX >= listX && mouseX <= listX + LIST_WIDTH && mouseY >= listY && mouseY <= listY + VISIBLE_HEIGHT) {
            scrollAmount -= delta * ITEM_HEIGHT;
            updateScrollPositions();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (showColorPicker) {
            // Centres the 100 by 70 popup in the full window, not in the panel, so the same
            // arithmetic appears in m_7979_ and m_88315_.
            int popupX = (this.f_96543_ - 100) / 2;
            int popupY = (this.f_96544_ - 70) / 2;

            int sqX = popupX + 5;
            int sqY = popupY + 5;
            int hueX = sqX + 66;

            // Clicking the 7 pixel hue strip sets the hue from the vertical offset, for example 30
            // pixels down gives 0.5, then keeps the current saturation and brightness of the hex
            // colour and sends the new hex.
            if (mouseX >= hueX && mouseX <= hueX + 7 && mouseY >= sqY && mouseY <= sqY + 60) {
                currentHue = (float)(mouseY - sqY) / 60f;
                currentHue = Math.max(0f, Math.min(1f, currentHue));
                try {
                    int oldColor = Integer.parseInt(hexInput.m_94155_().replace("#", ""), 16);
                    Color c = new Color(oldColor);
                    float[] hsv = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
                    int newRGB = Color.HSBtoRGB(currentHue, hsv[1], hsv[2]);
                    // Masks off the alpha byte that HSBtoRGB sets, leaving six hex digits with no
                    // leading #.
                    String hex = String.format("%06X", (0xFFFFFF & newRGB));
                    hexInput.m_94144_(hex);
                    ModMessages.sendToServer(new SyncParticleColorPacket(this.f_97732_.dummy.m_19879_(), hex));
                } catch (Exception ignored) {}
                return true;
            }
            // Clicking the 60 by 60 square picks saturation from x and brightness from y; for
            // example 45 pixels right and 15 pixels down gives s = 0.75 and v = 0.75. Unlike a hue
            // click, this also closes the picker.
            if (mouseX >= sqX && mouseX <= sqX + 60 && mouseY >= sqY && mouseY <= sqY + 60) {
                float s = (float)(mouseX - sqX) / 60f;
                float v = 1f - ((float)(mouseY - sqY) / 60f);
                int colorRGB = Color.HSBtoRGB(currentHue, s, v);
                String hex = String.format("%06X", (0xFFFFFF & colorRGB));
                hexInput.m_94144_(hex);
                ModMessages.sendToServer(new SyncParticleColorPacket(this.f_97732_.dummy.m_19879_(), hex));
                showColorPicker = false;
                return true;
            }
            // A click on the particles button area, which the overlay redraws, finds that button
            // and toggles it, so its off action clears showColorPicker and turns particles off.
            if (mouseX >= this.f_97735_ + 194 && mouseX <= this.f_97735_ + 194+22 && mouseY >= this.f_97736_ + 6 && mouseY <= this.f_97736_ + 6+22) {
                for (GuiEventListener w : this.m_6702_()) {
                    if (w instanceof LocalToggleButton btn && "PARTICLES".equals(btn.id)) {
                        btn.m_5691_();
                        break;
                    }
                }
                return true;
            }
            return true;
        }

        int listX = this.f_97735_ + LIST_X_OFFSET;
        int listY = this.f_97736_ + LIST_Y_OFFSET;

        int trackX = this.f_97735_ + LIST_X_OFFSET + LIST_WIDTH + 8;
        int trackY = this.f_97736_ + LIST_Y_OFFSET;

        // The scrollbar hit box is 12 pixels wide and one pixel taller than the list, starting 8
        // pixels to the right of the list.
        if (mouseX >= trackX && mouseX <= trackX + 11 && mouseY >= trackY && mouseY <= trackY + VISIBLE_HEIGHT + 1) {
            isDragging = true;
            updateScrollFromMouse(mouseY);
            return true;
        }

        if (mouseX >= listX && mouseX <= listX + LIST_WIDTH && mouseY >= listY && mouseY <= listY + VISIBLE_HEIGHT) {
            // Turns the click into a row index with the scroll offset included; for example 20
            // pixels below listY with scrollAmount 15 gives 35 / 15 = row 2.
            int relativeY = (int)mouseY - listY + (int)scrollAmount;
            int index = relativeY / ITEM_HEIGHT;
            if (index >= 0 && index < animKeys.size()) {
                String name = animKeys.get(index);
                selectedAnimations.put(name, !selectedAnimations.get(name));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dragging in the picker updates the colour live without closing it; a drag that began on
        // the scrollbar is excluded by the isDragging check.
        if (showColorPicker && button == 0 && !isDragging) {
            int popupX = (this.f_96543_ - 100) / 2;
            int popupY = (this.f_96544_ - 70) / 2;

            int sqX = popupX + 5;
            int sqY = popupY + 5;
            int hueX = sqX + 66;

            // The hue hit box is two pixels wider on each side than the strip, and y is clamped to
            // 0..60 before dividing, so the hue stays in 0..1.
            if (mouseX >= hueX - 2 && mouseX <= hueX + 9 && mouseY >= sqY && mouseY <= sqY + 60) {
                float rawY = (float)(mouseY - sqY);
                currentHue = Math.max(0f, Math.min(60f, rawY)) / 60f;
                try {
                    int oldColor = Integer.parseInt(hexInput.m_94155_().replace("#", ""), 16);
                    Color c = new Color(oldColor);
                    float[] hsv = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
                    int newRGB = Color.HSBtoRGB(currentHue, hsv[1], hsv[2]);
                    String hex = String.format("%06X", (0xFFFFFF & newRGB));
                    hexInput.m_94144_(hex);
                    ModMessages.sendToServer(new SyncParticleColorPacket(this.f_97732_.dummy.m_19879_(), hex));
                } catch (Exception ignored) {}
                return true;
            }

            if (mouseY >= sqY && mouseY <= sqY + 60 && mouseX >= sqX && mouseX <= sqX + 60) {
                // These clamps keep s and v within 0..1, even though the bounds check just above
                // already limits the point to the square.
                int boundedX = (int)Math.max(sqX, Math.min(mouseX, sqX + 60));
                int boundedY = (int)Math.max(sqY, Math.min(mouseY, sqY + 60));

                float s = (boundedX - sqX) / 60f;
                float v = 1f - ((boundedY - sqY) / 60f);

                int colorRGB = Color.HSBtoRGB(currentHue, s, v);
                String hex = String.format("%06X", (0xFFFFFF & colorRGB));
                hexInput.m_94144_(hex);
                ModMessages.sendToServer(new SyncParticleColorPacket(this.f_97732_.dummy.m_19879_(), hex));
                return true;
            }
            return true;
        }

        // Scrollbar dragging follows the cursor's y only, using the same mapping as the first
        // click on the track.
        if (isDragging) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Releases are swallowed while the picker is open, so a drag state set before it opened
        // stays set until the picker closes.
        if (showColorPicker) return true;

        if (isDragging) {
            isDragging = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {}

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws in layers: background and panel, title, scrollbar, clipped list, particle preview
        // and entity, then the inherited widgets, and last the picker overlay or the tooltip.
        this.m_280273_(graphics);
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        graphics.m_280163_(TEXTURE, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_, 512, 512);

        String titleText = this.f_97732_.dummy.m_8077_() ? this.f_97732_.dummy.m_7770_().getString() : "Dummy Controller";

        // Titles wider than 122 pixels are cut so that the text plus "..." fits within 122 pixels.
        if (this.f_96547_.m_92895_(titleText) > 122) {
            titleText = this.f_96547_.m_92834_(titleText, 122 - this.f_96547_.m_92895_("...")) + "...";
        }

        graphics.m_280056_(this.f_96547_, titleText, this.f_97735_ + 8, this.f_97736_ + 7, 0, false);

        int listX = this.f_97735_ + LIST_X_OFFSET;
        int listY = this.f_97736_ + LIST_Y_OFFSET;
        int maxScroll = Math.max(0, animKeys.size() * ITEM_HEIGHT - VISIBLE_HEIGHT);

        int trackX = this.f_97735_ + LIST_X_OFFSET + LIST_WIDTH + 8;
        int trackY = this.f_97736_ + LIST_Y_OFFSET;

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        if (maxScroll > 0) {
            // The thumb moves over 31 pixels of track; scrollAmount 15 of maxScroll 30 puts it 15
            // pixels down. When the list cannot scroll, a different thumb image is drawn at the
            // top.
            int thumbY = trackY + (int) (scrollAmount / maxScroll * 31);
            graphics.m_280218_(CREATIVE_TABS_TEXTURE, trackX, thumbY, 232, 0, 12, 15);
        } else {
            graphics.m_280218_(CREATIVE_TABS_TEXTURE, trackX, trackY, 244, 0, 12, 15);
        }
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // Rows are clipped to the list rectangle until the matching m_280618_ call, so partly
        // scrolled rows are cut at the edges.
        graphics.m_280588_(listX, listY, listX + LIST_WIDTH, listY + VISIBLE_HEIGHT);
        for (int i = 0; i < animKeys.size(); i++) {
            int y = listY + i * ITEM_HEIGHT - (int)scrollAmount;
            // Skips rows wholly outside the visible band; rows that overlap it are drawn and then
            // clipped.
            if (y + ITEM_HEIGHT >= listY && y <= listY + VISIBLE_HEIGHT) {
                String name = animKeys.get(i);
                boolean checked = selectedAnimations.get(name);

                // The checkbox image is chosen by the row's selection, at y 30 for checked and 15
                // for unchecked.
                graphics.m_280163_(TEXTURE, listX, y, 297, checked ? 30 : 15, 15, 15, 512, 512);
                graphics.m_280163_(TEXTURE, listX + 15, y, 312, 15, 117, 15, 512, 512);

                String displayName = name;
                if (this.f_96547_.m_92895_(displayName) > 105) {
                    displayName = this.f_96547_.m_92834_(displayName, 105 - this.f_96547_.m_92895_("...")) + "...";
                }
                graphics.m_280056_(this.f_96547_, displayName, listX + 19, y + 4, 0, false);
            }
        }
        graphics.m_280618_();

        int previewX = this.f_97735_ + 191;
        int previewY = this.f_97736_ + 151;

        // Particles and the entity are clipped to the preview window, which spans 36 by 76 pixels
        // around the anchor previewX, previewY.
        graphics.m_280588_(this.f_97735_ + 173, this.f_97736_ + 83, this.f_97735_ + 209, this.f_97736_ + 159);
        // While particles are on, each rendered frame has a one in four chance to add a particle
        // 10 to 40 pixels above the anchor, drifting upward for 20 to 39 frames.
        if (this.f_97732_.dummy.getToggleState("PARTICLES") && Math.random() < 0.25) {
            GuiParticle p = new GuiParticle();
            p.x = (float)(Math.random() * 20 - 10); p.y = (float)(Math.random() * -30 - 10);
            p.speedX = (float)(Math.random() * 0.5 - 0.25); p.speedY = (float)(Math.random() * -1.0 - 0.5);
            p.maxLife = 20 + (int)(Math.random() * 20); p.life = p.maxLife;
            guiParticles.add(p);
        }

        // The whole particle update sits in the try, so if the hex text does not parse, existing
        // particles neither move nor age that frame.
        try {
            int color = Integer.parseInt(hexInput.m_94155_().replace("#", ""), 16);
            // Walks backward, so removing an expired particle does not shift the ones still to be
            // visited.
            for (int i = guiParticles.size()-1; i>=0; i--) {
                GuiParticle p = guiParticles.get(i);
                p.x+=p.speedX; p.y+=p.speedY; p.life--;
                if (p.life<=0) guiParticles.remove(i);
                else {
                    int px = previewX + (int)p.x; int py = previewY + (int)p.y;
                    // Forces full alpha onto the six-digit colour before drawing each 2 by 2
                    // particle.
                    graphics.m_280509_(px, py, px+2, py+2, 0xFF000000 | color);
                }
            }
        } catch (Exception ignored) {}

        InventoryScreen.m_274545_(
                graphics,
                previewX,
                previewY,
                28,
                (float)(previewX - mouseX),
                (float)(previewY - 50 - mouseY),
                this.f_97732_.dummy
        );
        graphics.m_280618_();

        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        if (showColorPicker) {
            // The overlay is pushed 400 units forward, so it draws over the widgets rendered by
            // the super call, and the pose is popped at the end of this block.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);

            // Dims the whole window behind the popup.
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xAA000000);

            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
            // Redraws the particles button image above the dim layer, because LocalToggleButton
            // skips drawing it while the picker is open.
            graphics.m_280163_(TEXTURE, this.f_97735_ + 194, this.f_97736_ + 6, 272, 69, 22, 22, 512, 512);

            int popupX = (this.f_96543_ - 100) / 2;
            int popupY = (this.f_96544_ - 70) / 2;
            graphics.m_280163_(TEXTURE, popupX, popupY, 272, 91, 100, 70, 512, 512);

            int sqX = popupX + 5;
            int sqY = popupY + 5;
            int hueX = sqX + 66;

            // Depth testing is off and blending on while the two gradient quads are drawn, so the
            // second quad's alpha can darken the first.
            RenderSystem.disableDepthTest();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            RenderSystem.setShader(GameRenderer::m_172811_);
            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder bufferbuilder = tesselator.m_85915_();
            Matrix4f matrix4f = graphics.m_280168_().m_85850_().m_252922_();

            // Saturation gradient: white on the left, full hue on the right
            bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

            // The right edge of the saturation quad uses the pure hue at full saturation and
            // brightness, split into 8-bit channels for the vertex colours.
            int activeHueColor = Color.HSBtoRGB(currentHue, 1.0f, 1.0f);
            int hR = (activeHueColor >> 16) & 0xFF;
            int hG = (activeHueColor >> 8) & 0xFF;
            int hB = activeHueColor & 0xFF;

            bufferbuilder.m_252986_(matrix4f, sqX, sqY, 0).m_6122_(255, 255, 255, 255).m_5752_();
            bufferbuilder.m_252986_(matrix4f, sqX, sqY + 60, 0).m_6122_(255, 255, 255, 255).m_5752_();
            bufferbuilder.m_252986_(matrix4f, sqX + 60, sqY + 60, 0).m_6122_(hR, hG, hB, 255).m_5752_();
            bufferbuilder.m_252986_(matrix4f, sqX + 60, sqY, 0).m_6122_(hR, hG, hB, 255).m_5752_();
            tesselator.m_85914_();

            // Brightness gradient: transparent at the top, black at the bottom
            bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            // Alpha runs from 0 at the top to 255 at the bottom, so along with the first quad the
            // square covers every saturation and brightness for the current hue.
            bufferbuilder.m_252986_(matrix4f, sqX, sqY, 0).m_6122_(0, 0, 0, 0).m_5752_();
            bufferbuilder.m_252986_(matrix4f, sqX, sqY + 60, 0).m_6122_(0, 0, 0, 255).m_5752_();
            bufferbuilder.m_252986_(matrix4f, sqX + 60, sqY + 60, 0).m_6122_(0, 0, 0, 255).m_5752_();
            bufferbuilder.m_252986_(matrix4f, sqX + 60, sqY, 0).m_6122_(0, 0, 0, 0).m_5752_();
            tesselator.m_85914_();

            RenderSystem.disableBlend();
            RenderSystem.enableDepthTest();

            // Draws the hue strip as 60 one-pixel rows, with row i at hue i / 60, matching the
            // mapping the click and drag handlers use.
            for (int i = 0; i < 60; i++) {
                int stripColor = Color.HSBtoRGB(i / 60f, 1.0f, 1.0f);
                graphics.m_280509_(hueX, sqY + i, hueX + 7, sqY + i + 1, stripColor);
            }

            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
            // The 3 pixel thumb marks the current hue and is clamped so it never leaves the 60
            // pixel strip.
            int thumbY = sqY + (int)(currentHue * 60) - 1;
            thumbY = Math.max(sqY, Math.min(sqY + 60 - 3, thumbY));
            graphics.m_280163_(TEXTURE, hueX - 3, thumbY, 272, 161, 13, 3, 512, 512);

            try {
                // Shows the current colour as a 10 by 10 swatch inside a black frame and places a
                // hollow 5 by 5 marker at its saturation and brightness on the square; unparseable
                // text skips both.
                int parsedColor = Integer.parseInt(hexInput.m_94155_().replace("#", ""), 16);
                graphics.m_280509_(popupX + 83, popupY + 5, popupX + 95, popupY + 17, 0xFF000000);
                graphics.m_280509_(popupX + 84, popupY + 6, popupX + 94, popupY + 16, 0xFF000000 | parsedColor);

                Color c = new Color(parsedColor);
                float[] hsv = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
                int cx = sqX + (int)(hsv[1] * 60);
                int cy = sqY + (int)((1.0f - hsv[2]) * 60);

                cx = Math.max(sqX, Math.min(sqX + 60, cx));
                cy = Math.max(sqY, Math.min(sqY + 60, cy));

                graphics.m_280509_(cx - 2, cy - 2, cx + 3, cy - 1, 0xFFFFFFFF);
                graphics.m_280509_(cx - 2, cy + 2, cx + 3, cy + 3, 0xFFFFFFFF);
                graphics.m_280509_(cx - 2, cy - 1, cx - 1, cy + 2, 0xFFFFFFFF);
                graphics.m_280509_(cx + 2, cy - 1, cx + 3, cy + 2, 0xFFFFFFFF);

            } catch (NumberFormatException ignored) {}
            graphics.m_280168_().m_85849_();
        }

        // Tooltips are drawn only when the picker is closed, so they never show over the popup.
        if (!showColorPicker) {
            this.m_280072_(graphics, mouseX, mouseY);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {}

    /**
     * Button that keeps its own on/off state and runs a callback on each change; hX/hY select the
     * hover image and oX/oY the "on" image in TEXTURE.
     */
    private class LocalToggleButton extends AbstractButton {
        private final String id;
        private boolean isToggled;
        /**
         * Set when the button is switched off and cleared once the cursor leaves, so the hover
         * image does not show right after switching off.
         */
        private boolean suppressHover = false;
        private final int hX, hY, oX, oY;
        private final Runnable onToggleOn;
        private final Runnable onToggleOff;

        public LocalToggleButton(String id, int x, int y, int width, int height, int hX, int hY, int oX, int oY, boolean initialState, Runnable onToggleOn, Runnable onToggleOff) {
            super(x, y, width, height, Component.m_237119_());
            this.id = id; this.hX = hX; this.hY = hY; this.oX = oX; this.oY = oY;
            this.isToggled = initialState;
            this.onToggleOn = onToggleOn;
            this.onToggleOff = onToggleOff;
        }

        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean isHovered = this.m_198029_();
            if (!isHovered) suppressHover = false;

            // The particles button is not drawn while the picker is open, because the overlay
            // draws its image instead.
            if ("PARTICLES".equals(this.id) && showColorPicker) return;

            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);

            if (isToggled) {
                graphics.m_280163_(TEXTURE, this.m_252754_(), this.m_252907_(), oX, oY, this.f_93618_, this.f_93619_, 512, 512);
                // While on and hovered, the particles button is filled with the current particle
                // colour, as a preview.
                if ("PARTICLES".equals(this.id) && isHovered) {
                    try {
                        int parsedColor = Integer.parseInt(hexInput.m_94155_().replace("#", ""), 16);
                        graphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, 0xFF000000 | parsedColor);
                    } catch (NumberFormatException ignored) {}
                }
            } else if (isHovered && !suppressHover) {
                graphics.m_280163_(TEXTURE, this.m_252754_(), this.m_252907_(), hX, hY, this.f_93618_, this.f_93619_, 512, 512);
            }
        }

        @Override
        public void m_5691_() {
            // The state is flipped before the callback runs, so callbacks such as the particles
            // actions see the new state.
            isToggled = !isToggled;
            if (isToggled) {
                if (this.onToggleOn != null) this.onToggleOn.run();
            } else {
                suppressHover = true;
                if (this.onToggleOff != null) this.onToggleOff.run();
            }
        }
        @Override
        protected void m_168797_(NarrationElementOutput pNarrationElementOutput) {}
    }

    /**
     * Hidden text box for the particle colour; it draws at half scale by doubling its size and
     * mapping mouse coordinates around its own top-left corner.
     */
    private class SmallTextEditBox extends EditBox {
        /**
         * -1 means no vertical click limit; once setScissorBounds is called, clicks outside
         * minY..maxY are rejected before any other check.
         */
        private int scissorMinY = -1;
        private int scissorMaxY = -1;

        public SmallTextEditBox(Font font, int x, int y, int width, int height, Component msg) {
            super(font, x, y, width, height, msg);
        }

        public void setScissorBounds(int minY, int maxY) {
            this.scissorMinY = minY;
            this.scissorMaxY = maxY;
        }

        // Renders at half scale, so size and mouse coordinates are doubled for the base widget
        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(this.m_252754_(), this.m_252907_(), 0.0F);
            graphics.m_280168_().m_85841_(0.5f, 0.5f, 1.0f);
            graphics.m_280168_().m_252880_(-this.m_252754_(), -this.m_252907_(), 0.0F);

            // The size is doubled only for the super call and halved straight after, so layout and
            // hit tests keep the original size.
            this.f_93618_ *= 2;
            this.f_93619_ *= 2;

            // Maps a screen point into the half-scale space; for a box at x 10, mouse x 13 becomes
            // (13 - 10) * 2 + 10 = 16.
            int scaledMouseX = (mouseX - this.m_252754_()) * 2 + this.m_252754_();
            int scaledMouseY = (mouseY - this.m_252907_()) * 2 + this.m_252907_();

            super.m_87963_(graphics, scaledMouseX, scaledMouseY, partialTick);

            this.f_93618_ /= 2;
            this.f_93619_ /= 2;

            graphics.m_280168_().m_85849_();
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            if (this.scissorMinY != -1 && (mouseY < this.scissorMinY || mouseY > this.scissorMaxY)) {
                return false;
            }

            this.f_93618_ *= 2;
            this.f_93619_ *= 2;
            double scaledMouseX = (mouseX - this.m_252754_()) * 2.0 + this.m_252754_();
            double scaledMouseY = (mouseY - this.m_252907_()) * 2.0 + this.m_252907_();
            boolean result = super.m_6375_(scaledMouseX, scaledMouseY, button);
            this.f_93618_ /= 2;
            this.f_93619_ /= 2;

            return result;
        }
    }

    /**
     * Text box that draws its own grey frame and black fill, then renders the base widget's text
     * at half scale, shifted by 4 and 10 units in the scaled space.
     */
    private class LoopEditBox extends EditBox {
        public LoopEditBox(Font font, int x, int y, int width, int height, Component msg) {
            super(font, x, y, width, height, msg);
            this.m_94182_(false);
        }

        // Draws its own frame, then the text at half scale with a small inset
        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            graphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, -6250336);
            graphics.m_280509_(this.m_252754_() + 1, this.m_252907_() + 1, this.m_252754_() + this.f_93618_ - 1, this.m_252907_() + this.f_93619_ - 1, 0xFF000000);

            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(this.m_252754_(), this.m_252907_(), 0.0F);
            graphics.m_280168_().m_85841_(0.5f, 0.5f, 1.0f);
            graphics.m_280168_().m_252880_(-this.m_252754_(), -this.m_252907_(), 0.0F);

            graphics.m_280168_().m_252880_(4.0F, 10.0F, 0.0F);

            int originalWidth = this.f_93618_;
            int originalHeight = this.f_93619_;
            // The width the base widget sees is doubled and shortened by the 8 units of inset, so
            // a 14 pixel box acts as 20 units wide at half scale.
            this.f_93618_ = originalWidth * 2 - 8;
            this.f_93619_ = originalHeight * 2;

            // Undoes both the half scale and the 4/10 shift; for a box at x 177, mouse x 180
            // becomes 3 * 2 + 177 - 4 = 179.
            int scaledMouseX = (mouseX - this.m_252754_()) * 2 + this.m_252754_() - 4;
            int scaledMouseY = (mouseY - this.m_252907_()) * 2 + this.m_252907_() - 10;

            super.m_87963_(graphics, scaledMouseX, scaledMouseY, partialTick);

            this.f_93618_ = originalWidth;
            this.f_93619_ = originalHeight;

            graphics.m_280168_().m_85849_();
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Applies the same size and coordinate mapping as rendering, so clicks line up with
            // the text drawn at half scale, and restores the real size before returning.
            int originalWidth = this.f_93618_;
            int originalHeight = this.f_93619_;

            this.f_93618_ = originalWidth * 2 - 8;
            this.f_93619_ = originalHeight * 2;

            double scaledMouseX = (mouseX - this.m_252754_()) * 2.0 + this.m_252754_() - 4.0;
            double scaledMouseY = (mouseY - this.m_252907_()) * 2.0 + this.m_252907_() - 10.0;

            boolean result = super.m_6375_(scaledMouseX, scaledMouseY, button);

            this.f_93618_ = originalWidth;
            this.f_93619_ = originalHeight;

            return result;
        }
    }

    /**
     * Small button for one visibility flag; it draws only the closed-eye image when the flag is
     * off and nothing when it is on, leaving the panel texture to show.
     */
    private class EyeButton extends AbstractButton {
        private final String propKey;
        private final int entityId;

        public EyeButton(int x, int y, int entityId, String propKey) {
            super(x, y, 11, 6, Component.m_237119_());
            this.entityId = entityId;
            this.propKey = propKey;
        }

        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean isVisible = DummyScreen.this.f_97732_.dummy.getToggleState(this.propKey);
            if (!isVisible) {
                RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
                graphics.m_280163_(TEXTURE, this.m_252754_(), this.m_252907_(), TEX_EYE_CLOSED_X, TEX_EYE_CLOSED_Y, 11, 6, 512, 512);
            }
        }

        @Override
        public void m_5691_() {
            // The new state comes from the dummy each time, so this button cannot drift from state
            // changed by other code.
            boolean newState = !DummyScreen.this.f_97732_.dummy.getToggleState(this.propKey);
            DummyScreen.this.f_97732_.dummy.setToggleState(this.propKey, newState);
            ModMessages.sendToServer(new ToggleDummyPropPacket(this.entityId, this.propKey, newState));
        }
        @Override
        protected void m_168797_(NarrationElementOutput pNarrationElementOutput) {}
    }

    /**
     * Toggle for one physics flag on the dummy; it works like LocalToggleButton, but reads its on
     * state from the dummy instead of storing it.
     */
    private class PhysicsButton extends AbstractButton {
        private final String propKey;
        private final int entityId;
        private final int hX, hY, oX, oY;
        private boolean suppressHover = false;

        public PhysicsButton(int x, int y, int entityId, String propKey, int hX, int hY, int oX, int oY) {
            super(x, y, 18, 18, Component.m_237119_());
            this.entityId = entityId;
            this.propKey = propKey;
            this.hX = hX; this.hY = hY; this.oX = oX; this.oY = oY;
        }

        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean isToggled = DummyScreen.this.f_97732_.dummy.getToggleState(this.propKey);
            boolean isHovered = this.m_198029_();

            if (!isHovered) suppressHover = false;

            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);

            if (isToggled) {
                graphics.m_280163_(TEXTURE, this.m_252754_(), this.m_252907_(), oX, oY, 18, 18, 512, 512);
            } else if (isHovered && !suppressHover) {
                graphics.m_280163_(TEXTURE, this.m_252754_(), this.m_252907_(), hX, hY, 18, 18, 512, 512);
            }
        }

        @Override
        public void m_5691_() {
            boolean newState = !DummyScreen.this.f_97732_.dummy.getToggleState(this.propKey);
            DummyScreen.this.f_97732_.dummy.setToggleState(this.propKey, newState);
            ModMessages.sendToServer(new ToggleDummyPropPacket(this.entityId, this.propKey, newState));

            // Only switching off hides the hover image, until the cursor leaves the button.
            if (!newState) {
                suppressHover = true;
            }
        }

        @Override
        protected void m_168797_(NarrationElementOutput pNarrationElementOutput) {}
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        int currentCount = this.f_97732_.dummy.getStoredAnimations().m_128431_().size();

        if (this.lastAnimationCount != currentCount || !this.f_97732_.dummy.getStoredAnimations().m_128431_().containsAll(this.animKeys)) {
            this.lastAnimationCount = currentCount;

            CompoundTag anims = this.f_97732_.dummy.getStoredAnimations();
            List<String> newKeys = new ArrayList<>(anims.m_128431_());

            for (String key : newKeys) {
                // Names that already exist keep their check, and new names start unchecked.
                this.selectedAnimations.putIfAbsent(key, false);
            }
            // Drops selections for deleted animations, so selectedAnimations and animKeys hold the
            // same names again.
            this.selectedAnimations.keySet().retainAll(newKeys);

            this.animKeys = newKeys;
            // Clamps the scroll in case the list got shorter.
            updateScrollPositions();
        }
    }
}
