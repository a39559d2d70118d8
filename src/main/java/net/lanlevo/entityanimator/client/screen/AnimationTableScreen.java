/*
 * Client screen for a table block that has two views sharing one set of state. The input view
 * shows the textured background, the reference coordinates carried by the item in menu slot 0, and
 * a preview dummy you can rotate. The full-screen editor shows a 3D diorama of the captured
 * blocks, a keyframe timeline, and rotation and position fields for one keyframe. When the slot-0
 * item changes, updateStateFromItem rebuilds the block snapshot, the dummy, the skin and the
 * stored animations from its tag; Save then sends currentAction to the server and copies it back
 * into storedAnimations. The mouse and key handlers branch on isAnimationMode first, then route
 * input by screen region through drag flags that the release handler clears together. tickToPixel
 * and pixelToTick, driven by timelineZoom and timelinePanX, are shared by drawing, hit testing and
 * dragging, which keeps those three aligned.
 */
package net.lanlevo.entityanimator.client.screen;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.lanlevo.entityanimator.data.AnimationAction;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.menu.AnimationTableMenu;
import net.lanlevo.entityanimator.network.ModMessages;
import net.lanlevo.entityanimator.network.SaveAnimationPacket;
import net.lanlevo.entityanimator.network.SaveSkinPacket;
import net.lanlevo.entityanimator.registry.ModRegistries;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;

/**
 * Editor state lives in fields rather than in widgets, so when the widget-building method runs
 * again, hasLoaded lets it rebuild the controls without reloading the animation from the item.
 */
public class AnimationTableScreen extends AbstractContainerScreen<AnimationTableMenu> {

    /**
     * Offset of the Animate button from the background's top-left corner. The button is 54 by 8
     * pixels and its label is drawn separately at half scale.
     */
    private static final int ANIMATE_BTN_X = 115;
    private static final int ANIMATE_BTN_Y = 8;
    private static final ResourceLocation TEXTURE = new ResourceLocation("entityanimator", "textures/gui/container/animation_table.png");

    /**
     * True while the full-screen editor is shown. The draw method and every input handler branch
     * on this first.
     */
    private boolean isAnimationMode = false;
    /**
     * Set after the first widget build, so later builds keep the current animation instead of
     * reloading it from the slot-0 item.
     */
    private boolean hasLoaded = false;

    private Button saveButton, closeButton, animateButton, playButton, pathButton, dropdownButton, skinButton;
    private EditBox nameBox, lengthBox;

    private Button rXUp, rXDn, rYUp, rYDn, rZUp, rZDn;
    private Button tXUp, tXDn, tYUp, tYDn, tZUp, tZDn;

    private EditBox rXBox, rYBox, rZBox;
    private EditBox tXBox, tYBox, tZBox;

    /**
     * Diorama camera: pitch and yaw in degrees, scale in pixels per block, and screen-space pan
     * that is applied before scaling.
     */
    private float cameraRotX = 35, cameraRotY = 45, cameraZoom = 25;
    private float panX = 0, panY = 0;
    private boolean isDraggingCamera = false;

    /**
     * Keys of the stored animations found on the last loaded item. Only its emptiness is read, to
     * decide whether the input preview dummy receives them.
     */
    private final List<String> inputAnimNames = new ArrayList<>();

    /**
     * Input-view preview camera, separate from the diorama camera. Scrolling clamps zoom to 5..150
     * and dragging clamps pitch to ±90.
     */
    private float inputDummyZoom = 18f;
    private float inputDummyRotX = 15f;
    private float inputDummyRotY = -45f;
    private boolean isDraggingInputDummy = false;

    /**
     * Horizontal pixel scroll of the reference text inside its narrow box. It stays between 0 and
     * the amount by which the text overflows the box.
     */
    private float textScrollOffset = 0f;
    private boolean isDraggingText = false;

    /**
     * Rewritten from centerPos on every input-view frame. The text drag also reads it to measure
     * overflow.
     */
    private String referenceCoords = "X: 100, Y: 64, Z: -200";

    /**
     * Height of the timeline panel at the bottom of the editor. Dragging the divider keeps it
     * between 40 and the screen height minus 30.
     */
    private int timelineHeight = 110;
    private boolean isDraggingDivider = false;

    /**
     * Copy of the slot-0 item as of the last check. It is compared with the live item every tick
     * to detect changes.
     */
    private ItemStack lastItem = ItemStack.f_41583_;
    /**
     * Block states around centerPos, keyed by offset from it (-3..3 on each axis). The diorama
     * draws them and the path editor receives them.
     */
    private final Map<BlockPos, BlockState> blockSnapshot = new HashMap<>();
    /**
     * Null when the item has no RefPos. In that case the Animate button stays hidden and the input
     * view shows a message instead of the dummy.
     */
    private BlockPos centerPos = null;
    /**
     * Entity used as the model in both previews. It is null when there is no reference position or
     * no world.
     */
    private DummyEntity previewDummy = null;

    /**
     * Replaced as a whole on load or selection. Widget callbacks therefore reach it through this
     * field at event time rather than holding their own reference.
     */
    private AnimationAction currentAction = new AnimationAction();
    private BlockPos tablePos;
    /**
     * Playhead tick. pixelToTick and the playback wrap keep it within 0..currentAction.length.
     */
    private int currentTick = 0;
    private boolean isPlaying = false;

    // Skin Customization State
    private String currentSkinBase64 = "";

    /**
     * Track that the K key adds keyframes to and that Delete removes selectedKeyframe from.
     */
    private AnimationAction.BoneTrack selectedTrack = null;
    /**
     * Keyframe edited by the rotation and position panels. In editor mode the panels are visible
     * only while this is non-null.
     */
    private AnimationAction.Keyframe selectedKeyframe = null;
    /**
     * Keyframe held by a left-button drag. Its tick follows the mouse until the button is
     * released.
     */
    private AnimationAction.Keyframe draggedKeyframe = null;
    private boolean isDraggingPlayhead = false;

    /**
     * Timeline rectangle. X and width are set from the screen width when widgets are built;
     * timelineY is recomputed from timelineHeight.
     */
    private int timelineX, timelineY, timelineWidth;
    /**
     * Drawn height of one track row. Rows are spaced 16 pixels apart, which leaves a 2-pixel gap
     * between them.
     */
    private final int trackHeight = 14;

    // File & CompoundTag tracking
    private List<String> availableAnimations = new ArrayList<>();
    /**
     * Working copy of every named animation from the item, keyed by name. It is renamed and
     * updated locally so the dropdown matches what Save sent.
     */
    private CompoundTag storedAnimations = new CompoundTag();
    private boolean dropdownOpen = false;
    /**
     * Index of the first dropdown entry shown. Six entries are visible at a time.
     */
    private int dropdownScroll = 0;
    /**
     * Key in storedAnimations that the name box refers to, or the <Create New> sentinel for an
     * animation not yet stored.
     */
    private String currentAnimationName = "Anim1";

    // Independent Timeline Zoom & Pan State
    private double timelineZoom = 1.0;
    /**
     * Pixel offset added after tick positions are scaled. Header zooming keeps it between
     * -(width*zoom - width) and 0 and resets it to 0 at zoom 1.
     */
    private double timelinePanX = 0.0;
    private boolean isPanningTimeline = false;

    // Vertical Scrolling State
    private double timelineScrollY = 0;
    /**
     * Set when a left click lands on the 5-pixel scrollbar strip at the timeline's right edge.
     * Dragging then maps mouse Y directly to the vertical scroll.
     */
    private boolean isDraggingTimelineThumb = false;

    /**
     * Fixes the background size at 176 by 166, the same region that the background method blits
     * from TEXTURE.
     */
    public AnimationTableScreen(AnimationTableMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    /**
     * Builds every button and edit box and lays them out from the current screen size, so it also
     * runs again on each rebuild. The name box, dropdown and length box sit in a column measured
     * from the right edge.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Identifies this table in the save and skin packets.
        this.tablePos = this.f_97732_.getBlockEntity().m_58899_();
        // The timeline spans the screen width with a 10-pixel margin on each side.
        timelineWidth = this.f_96543_ - 20;
        timelineX = 10;
        int tickBoxX = this.f_96543_ - 60;

        closeButton = this.m_142416_(Button.m_253074_(Component.m_237113_("X Back"), b -> setAnimationMode(false))
                .m_252987_(10, 10, 50, 20).m_253136_());

        // Sends the name box text with a fresh NBT snapshot of currentAction, then writes the same
        // data into storedAnimations so the dropdown lists it without reloading the item. Saving
        // under a name not yet stored adds a new key.
        saveButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> {
            ModMessages.sendToServer(new SaveAnimationPacket(tablePos, nameBox.m_94155_(), currentAction.toNBT()));

            // Client-side sync
            storedAnimations.m_128365_(nameBox.m_94155_(), currentAction.toNBT());
            currentAnimationName = nameBox.m_94155_();
            refreshAvailableAnimations();

            // The status message is shown only while a local player exists.
            if (this.f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5661_(Component.m_237113_("Animation Saved!"), true);
        }).m_252987_(65, 10, 50, 20).m_253136_());

        playButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Play/Pause"), b -> isPlaying = !isPlaying)
                .m_252987_(120, 10, 75, 20).m_253136_());

        pathButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Path Editor"), b -> {
                    // Passes this screen, the live action object, the block snapshot and the skin
                    // as they are at click time.
                    Minecraft.m_91087_().m_91152_(new PathEditorScreen(this, currentAction, blockSnapshot, currentSkinBase64));
                }).m_252987_(200, 10, 75, 20).m_253136_());

        skinButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Skin"), b -> {
            Minecraft.m_91087_().m_91152_(new SkinEditorScreen(this, currentSkinBase64));
                }).m_252987_(280, 10, 45, 20).m_253136_());

        // The y set here is provisional: updateTimelineLayout moves the box to 25 pixels above the
        // timeline on every layout.
        lengthBox = new EditBox(this.f_96547_, tickBoxX, 60, 50, 20, Component.m_237113_("Len"));
        lengthBox.m_94144_(String.valueOf(currentAction.length));
        // Only positive integers change the length. Empty, zero, negative or non-numeric text
        // leaves the old length in effect even though the box shows the new text.
        lengthBox.m_94151_(val -> { try { int parsed = Integer.parseInt(val); if(parsed > 0) currentAction.length = parsed; } catch(Exception ignored) {} });
        this.m_142416_(lengthBox);

        dropdownButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Select Anim ▼"), b -> dropdownOpen = !dropdownOpen)
                .m_252987_(tickBoxX - 80, 35, 130, 20).m_253136_());

        // nameBox is replaced by a new widget on each build, so the typed name is read first and
        // carried across.
        String oldName = (nameBox != null) ? nameBox.m_94155_() : "Anim1";
        nameBox = new EditBox(this.f_96547_, tickBoxX - 80, 10, 130, 20, Component.m_237113_("Name"));
        nameBox.m_94144_(oldName);
        // Renames the current entry as the user types. Each edit that is non-blank, not the
        // sentinel, different from currentAnimationName and not an existing key moves the stored
        // tag to the new name and updates the dropdown. A name that collides with another key is
        // ignored and stays on the old key. While the entry is still <Create New>, typing renames
        // nothing.
        nameBox.m_94151_(val -> {
            if (!val.trim().isEmpty() && !val.equals("<Create New>") && currentAnimationName != null && !currentAnimationName.equals("<Create New>")) {
                if (!val.equals(currentAnimationName) && !storedAnimations.m_128441_(val)) {
                    // If the current name has no stored data yet, only currentAnimationName
                    // changes.
                    if (storedAnimations.m_128441_(currentAnimationName)) {
                        CompoundTag tag = storedAnimations.m_128469_(currentAnimationName).m_6426_();
                        storedAnimations.m_128473_(currentAnimationName);
                        storedAnimations.m_128365_(val, tag);
                    }
                    currentAnimationName = val;
                    refreshAvailableAnimations();
                }
            }
        });
        this.m_142416_(nameBox);

        // The button has an empty label; its text is drawn separately at half scale in the input
        // view.
        animateButton = this.m_142416_(Button.m_253074_(Component.m_237119_(), b -> setAnimationMode(true))
                .m_252987_(this.f_97735_ + ANIMATE_BTN_X, this.f_97736_ + ANIMATE_BTN_Y, 54, 8).m_253136_());

        // Rotation rows start at y 45 and are 25 pixels apart. Each row is a minus button, a
        // 34-pixel box and a plus button. The rotation buttons change the selected keyframe by 5
        // degrees and then refresh the boxes.
        int leftX = 35, controlsY = 45;
        rXDn = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> { if(selectedKeyframe != null) { selectedKeyframe.rX -= 5; updateBoxValues(); } }).m_252987_(leftX, controlsY, 15, 20).m_253136_());
        rXBox = new EditBox(this.f_96547_, leftX + 16, controlsY, 34, 20, Component.m_237119_());
        // Box edits write straight into the keyframe. Text that fails to parse, such as a lone "-"
        // while typing, leaves the previous number in place.
        rXBox.m_94151_(val -> { if(selectedKeyframe != null) { try { selectedKeyframe.rX = Float.parseFloat(val); } catch(Exception ignored){} } });
        this.m_142416_(rXBox);
        rXUp = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> { if(selectedKeyframe != null) { selectedKeyframe.rX += 5; updateBoxValues(); } }).m_252987_(leftX + 51, controlsY, 15, 20).m_253136_());

        rYDn = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> { if(selectedKeyframe != null) { selectedKeyframe.rY -= 5; updateBoxValues(); } }).m_252987_(leftX, controlsY + 25, 15, 20).m_253136_());
        rYBox = new EditBox(this.f_96547_, leftX + 16, controlsY + 25, 34, 20, Component.m_237119_());
        rYBox.m_94151_(val -> { if(selectedKeyframe != null) { try { selectedKeyframe.rY = Float.parseFloat(val); } catch(Exception ignored){} } });
        this.m_142416_(rYBox);
        rYUp = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> { if(selectedKeyframe != null) { selectedKeyframe.rY += 5; updateBoxValues(); } }).m_252987_(leftX + 51, controlsY + 25, 15, 20).m_253136_());

        rZDn = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> { if(selectedKeyframe != null) { selectedKeyframe.rZ -= 5; updateBoxValues(); } }).m_252987_(leftX, controlsY + 50, 15, 20).m_253136_());
        rZBox = new EditBox(this.f_96547_, leftX + 16, controlsY + 50, 34, 20, Component.m_237119_());
        rZBox.m_94151_(val -> { if(selectedKeyframe != null) { try { selectedKeyframe.rZ = Float.parseFloat(val); } catch(Exception ignored){} } });
        this.m_142416_(rZBox);
        rZUp = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> { if(selectedKeyframe != null) { selectedKeyframe.rZ += 5; updateBoxValues(); } }).m_252987_(leftX + 51, controlsY + 50, 15, 20).m_253136_());

        // The position block starts 100 pixels below the rotation rows, and its buttons step by 1.
        int posControlsY = controlsY + 100;
        tXDn = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> { if(selectedKeyframe != null) { selectedKeyframe.tX -= 1; updateBoxValues(); } }).m_252987_(leftX, posControlsY, 15, 20).m_253136_());
        tXBox = new EditBox(this.f_96547_, leftX + 16, posControlsY, 34, 20, Component.m_237119_());
        tXBox.m_94151_(val -> { if(selectedKeyframe != null) { try { selectedKeyframe.tX = Float.parseFloat(val); } catch(Exception ignored){} } });
        this.m_142416_(tXBox);
        tXUp = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> { if(selectedKeyframe != null) { selectedKeyframe.tX += 1; updateBoxValues(); } }).m_252987_(leftX + 51, posControlsY, 15, 20).m_253136_());

        tYDn = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> { if(selectedKeyframe != null) { selectedKeyframe.tY -= 1; updateBoxValues(); } }).m_252987_(leftX, posControlsY + 25, 15, 20).m_253136_());
        tYBox = new EditBox(this.f_96547_, leftX + 16, posControlsY + 25, 34, 20, Component.m_237119_());
        tYBox.m_94151_(val -> { if(selectedKeyframe != null) { try { selectedKeyframe.tY = Float.parseFloat(val); } catch(Exception ignored){} } });
        this.m_142416_(tYBox);
        tYUp = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> { if(selectedKeyframe != null) { selectedKeyframe.tY += 1; updateBoxValues(); } }).m_252987_(leftX + 51, posControlsY + 25, 15, 20).m_253136_());

        tZDn = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> { if(selectedKeyframe != null) { selectedKeyframe.tZ -= 1; updateBoxValues(); } }).m_252987_(leftX, posControlsY + 50, 15, 20).m_253136_());
        tZBox = new EditBox(this.f_96547_, leftX + 16, posControlsY + 50, 34, 20, Component.m_237119_());
        tZBox.m_94151_(val -> { if(selectedKeyframe != null) { try { selectedKeyframe.tZ = Float.parseFloat(val); } catch(Exception ignored){} } });
        this.m_142416_(tZBox);
        tZUp = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> { if(selectedKeyframe != null) { selectedKeyframe.tZ += 1; updateBoxValues(); } }).m_252987_(leftX + 51, posControlsY + 50, 15, 20).m_253136_());

        // Places the length box relative to the timeline, which depends on the current screen
        // height.
        updateTimelineLayout();

        // On the first build the editor is hidden before the item is read, because
        // updateStateFromItem shows the Animate button only outside editor mode. Later builds just
        // reapply the current mode so widget visibility matches, and the current action and
        // selection are kept.
        if (!hasLoaded) {
            setAnimationMode(false);
            updateStateFromItem(this.f_97732_.m_38853_(0).m_7993_());
            hasLoaded = true;
        } else {
            setAnimationMode(isAnimationMode);
        }
    }

    /**
     * Whole-number floats print without a decimal point, so 5.0 becomes "5" and -90.0 becomes
     * "-90". Other values use Java's default float text, so 2.5 stays "2.5".
     */
    private String fmt(float v) { return (v == (long)v) ? String.format("%d", (long)v) : String.format("%s", v); }
    /**
     * Copies the selected keyframe into the six boxes but skips any box for which m_93696_ is
     * true. The key handler uses the same check to detect typing, so a box being edited keeps its
     * text.
     */
    private void updateBoxValues() {
        if(selectedKeyframe != null) {
            if(rXBox != null && !rXBox.m_93696_()) rXBox.m_94144_(fmt(selectedKeyframe.rX));
            if(rYBox != null && !rYBox.m_93696_()) rYBox.m_94144_(fmt(selectedKeyframe.rY));
            if(rZBox != null && !rZBox.m_93696_()) rZBox.m_94144_(fmt(selectedKeyframe.rZ));
            if(tXBox != null && !tXBox.m_93696_()) tXBox.m_94144_(fmt(selectedKeyframe.tX));
            if(tYBox != null && !tYBox.m_93696_()) tYBox.m_94144_(fmt(selectedKeyframe.tY));
            if(tZBox != null && !tZBox.m_93696_()) tZBox.m_94144_(fmt(selectedKeyframe.tZ));
        }
    }

    private void updateTimelineLayout() {
        // Anchors the timeline to the bottom of the screen. With a screen height of 240 and
        // timelineHeight 110, timelineY is 130 and the length box sits at y 105.
        this.timelineY = this.f_96544_ - this.timelineHeight;
        if (lengthBox != null) { lengthBox.m_252865_(this.f_96543_ - 60); lengthBox.m_253211_(timelineY - 25); }
    }

    // --- Helper for updating skin & sending to server ---
    public void updateSkin(String base64) {
        this.currentSkinBase64 = base64;
        if (previewDummy != null) {
            previewDummy.setCustomSkinBase64(this.currentSkinBase64);
        }
        // Also send it to the server
        ModMessages.sendToServer(new SaveSkinPacket(tablePos, base64));
    }

    // --- File Dropdown Logic ---
    private void refreshAvailableAnimations() {
        // Lists the stored keys in the tag's key order, then adds the <Create New> sentinel last
        // so it can always be selected, and resets the list to its top.
        availableAnimations.clear();
        availableAnimations.addAll(storedAnimations.m_128431_());
        availableAnimations.add("<Create New>");
        dropdownScroll = 0;
        dropdownButton.m_93666_(Component.m_237113_("File: " + currentAnimationName + " ▼"));
    }

    /**
     * The sentinel starts a fresh seven-track action and puts NewAnim in the name box. Any other
     * name builds a new AnimationAction from its stored tag, so unsaved edits to the previous
     * action are dropped. The selection is cleared because the old keyframe objects no longer
     * belong to currentAction.
     */
    private void selectAnimation(String selected) {
        // Set before the name box text changes, so the name box responder, if it runs, finds the
        // text equal to currentAnimationName or to the sentinel and renames nothing.
        currentAnimationName = selected;
        dropdownButton.m_93666_(Component.m_237113_("File: " + selected + " ▼"));

        if (selected.equals("<Create New>")) {
            nameBox.m_94144_("NewAnim");
            loadDefaultBones();
        } else {
            nameBox.m_94144_(selected);
            currentAction = AnimationAction.fromNBT(storedAnimations.m_128469_(selected));
            lengthBox.m_94144_(String.valueOf(currentAction.length));
        }
        selectedKeyframe = null;
        selectedTrack = null;
        updateEditorPanelVisibility();
    }

    /**
     * Toggles every editor-only control together. The Animate button shows only outside the
     * editor, and only once a reference position is loaded. Leaving the editor closes the
     * dropdown, and the keyframe panels are recomputed because they also require editor mode.
     */
    private void setAnimationMode(boolean active) {
        this.isAnimationMode = active;
        saveButton.f_93624_ = active; closeButton.f_93624_ = active; playButton.f_93624_ = active;
        pathButton.f_93624_ = active; skinButton.f_93624_ = active; nameBox.f_93624_ = active; lengthBox.f_93624_ = active;
        dropdownButton.f_93624_ = active;
        animateButton.f_93624_ = !active && (centerPos != null);

        if (this.previewDummy != null) this.previewDummy.setCustomSkinBase64(this.currentSkinBase64);

        if (!active) dropdownOpen = false;
        updateEditorPanelVisibility();
        updateTimelineLayout();
    }

    /**
     * Shows the panels only in editor mode with a keyframe selected. The buttons are dereferenced
     * without null checks, so this must run after the widgets are built.
     */
    private void updateEditorPanelVisibility() {
        boolean show = isAnimationMode && selectedKeyframe != null;
        rXUp.f_93624_ = show; rXDn.f_93624_ = show; if(rXBox != null) rXBox.f_93624_ = show;
        rYUp.f_93624_ = show; rYDn.f_93624_ = show; if(rYBox != null) rYBox.f_93624_ = show;
        rZUp.f_93624_ = show; rZDn.f_93624_ = show; if(rZBox != null) rZBox.f_93624_ = show;
        tXUp.f_93624_ = show; tXDn.f_93624_ = show; if(tXBox != null) tXBox.f_93624_ = show;
        tYUp.f_93624_ = show; tYDn.f_93624_ = show; if(tYBox != null) tYBox.f_93624_ = show;
        tZUp.f_93624_ = show; tZDn.f_93624_ = show; if(tZBox != null) tZBox.f_93624_ = show;
        if (show) updateBoxValues();
    }

    /**
     * Runs every client tick: it advances playback and watches menu slot 0. Playback wraps once it
     * passes the length, so with length 20 the ticks run 0..20 and then return to 0.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (isAnimationMode && isPlaying) { currentTick++; if (currentTick > currentAction.length) currentTick = 0; }

        ItemStack currentItem = this.f_97732_.m_38853_(0).m_7993_();

        // When m_150942_ reports a difference, both items are checked. If both have tags that
        // match after CustomSkinBase64 is removed from copies of each, only the skin is refreshed
        // and the editing state survives. Any other change, including gaining or losing a tag,
        // reloads everything and drops unsaved edits.
        if (!ItemStack.m_150942_(lastItem, currentItem)) {
            boolean isOnlySkinChange = false;

            if (lastItem.m_41782_() && currentItem.m_41782_()) {
                CompoundTag lastTag = lastItem.m_41783_().m_6426_();
                CompoundTag currTag = currentItem.m_41783_().m_6426_();

                lastTag.m_128473_("CustomSkinBase64");
                currTag.m_128473_("CustomSkinBase64");

                if (lastTag.equals(currTag)) isOnlySkinChange = true;
            }

            if (isOnlySkinChange) {
                lastItem = currentItem.m_41777_();
                this.currentSkinBase64 = currentItem.m_41783_().m_128461_("CustomSkinBase64");
                if (this.previewDummy != null) this.previewDummy.setCustomSkinBase64(this.currentSkinBase64);
            } else {
                lastItem = currentItem.m_41777_();
                updateStateFromItem(currentItem);
                // A new item with no reference position cannot back the editor, so the screen
                // falls back to the input view.
                if (centerPos == null && isAnimationMode) setAnimationMode(false);
            }
        }
    }

    /**
     * Clears the selection, snapshot, dummy and Animate button before reading anything, so an item
     * without RefPos leaves no reference and only the default bones. After that it reads the skin,
     * then RefPos together with the world snapshot and dummy, then StoredAnimations.
     */
    private void updateStateFromItem(ItemStack refItem) {
        blockSnapshot.clear(); centerPos = null; previewDummy = null; animateButton.f_93624_ = false;
        selectedTrack = null; selectedKeyframe = null; inputAnimNames.clear();
        updateEditorPanelVisibility();

        if (refItem.m_41782_() && refItem.m_41783_().m_128441_("CustomSkinBase64")) {
            this.currentSkinBase64 = refItem.m_41783_().m_128461_("CustomSkinBase64");
        } else {
            this.currentSkinBase64 = "";
        }

        if (refItem.m_41782_() && refItem.m_41783_().m_128441_("RefPos")) {
            centerPos = BlockPos.m_122022_(refItem.m_41783_().m_128454_("RefPos"));
            if (!isAnimationMode) animateButton.f_93624_ = true;

            // The dummy and snapshot need a loaded world. Without one, centerPos is still set but
            // both previews stay empty.
            if (f_96541_ != null && f_96541_.f_91073_ != null) {
                previewDummy = ModRegistries.DUMMY_ENTITY.get().m_20615_(f_96541_.f_91073_);
                previewDummy.isUIPreview = true;

                previewDummy.setCustomSkinBase64(this.currentSkinBase64);

                // Scans the 7x7x7 cube of 343 positions around centerPos. It keeps every state for
                // which m_60795_ is false, keyed by offset so the diorama can draw them around its
                // origin.
                for (int x = -3; x <= 3; x++) for (int y = -3; y <= 3; y++) for (int z = -3; z <= 3; z++) {
                    BlockPos target = centerPos.m_7918_(x, y, z);
                    BlockState state = f_96541_.f_91073_.m_8055_(target);
                    if (!state.m_60795_()) blockSnapshot.put(new BlockPos(x, y, z), state);
                }
            }

            // Grab the saved animations from the ItemStack and store them safely
            if (refItem.m_41783_().m_128441_("StoredAnimations")) {
                storedAnimations = refItem.m_41783_().m_128469_("StoredAnimations").m_6426_();
                if (!storedAnimations.m_128456_()) {
                    // The first key in the tag's iteration order becomes the current animation,
                    // and the name and length boxes are set to match it. currentAnimationName is
                    // set before the name box for the same reason as in selectAnimation.
                    String firstKey = storedAnimations.m_128431_().iterator().next(); // Default to first animation
                    currentAnimationName = firstKey;
                    nameBox.m_94144_(firstKey);
                    currentAction = AnimationAction.fromNBT(storedAnimations.m_128469_(firstKey));
                    if (lengthBox != null) lengthBox.m_94144_(String.valueOf(currentAction.length));

                    for (String key : storedAnimations.m_128431_()) inputAnimNames.add(key);

                    // Apply the NBT to the preview dummy
                    if (previewDummy != null && !inputAnimNames.isEmpty()) {
                        previewDummy.setStoredAnimations(storedAnimations);
                    }

                } else {
                    // An empty StoredAnimations tag starts a new, unstored animation under the
                    // sentinel name.
                    currentAnimationName = "<Create New>";
                    loadDefaultBones();
                }
                refreshAvailableAnimations();
            } else {
                refreshAvailableAnimations();
                loadDefaultBones();
            }

            // Each new reference resets camera pan and zoom and the timeline view. The camera's
            // rotation is kept.
            this.panX = 0; this.panY = 0; this.cameraZoom = 25; this.timelineZoom = 1.0; this.timelinePanX = 0.0;
        } else {
            refreshAvailableAnimations(); loadDefaultBones();
        }
    }

    /**
     * Replaces currentAction with seven empty tracks. The keys are ids that are looked up
     * elsewhere; renderDiorama reads the track under root. The display names label the timeline
     * rows, and "Root / Position" is also what marks the root track as special.
     */
    private void loadDefaultBones() {
        currentAction = new AnimationAction();
        currentAction.tracks.put("head", new AnimationAction.BoneTrack("Head"));
        currentAction.tracks.put("body", new AnimationAction.BoneTrack("Body"));
        currentAction.tracks.put("right_arm", new AnimationAction.BoneTrack("Right Arm"));
        currentAction.tracks.put("left_arm", new AnimationAction.BoneTrack("Left Arm"));
        currentAction.tracks.put("right_leg", new AnimationAction.BoneTrack("Right Leg"));
        currentAction.tracks.put("left_leg", new AnimationAction.BoneTrack("Left Leg"));
        currentAction.tracks.put("root", new AnimationAction.BoneTrack("Root / Position"));
        // Keeps the length box in step with the new action, once the box exists.
        if (lengthBox != null) lengthBox.m_94144_(String.valueOf(currentAction.length));
    }

    /**
     * Editor shortcuts apply only while no edit box reports focus, so Backspace or K typed into a
     * box still edits the text.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        boolean isTyping = false;
        for (GuiEventListener child : this.m_6702_()) {
            if (child instanceof EditBox && ((EditBox) child).m_93696_()) { isTyping = true; break; }
        }

        if (isAnimationMode) {
            // Deletes the selected keyframe from the selected track. With nothing selected, the
            // key passes through to the default handling.
            if (!isTyping && (keyCode == GLFW.GLFW_KEY_BACKSPACE || keyCode == GLFW.GLFW_KEY_DELETE)) {
                if (selectedKeyframe != null && selectedTrack != null) {
                    selectedTrack.keyframes.remove(selectedKeyframe);
                    selectedKeyframe = null;
                    updateEditorPanelVisibility();
                    return true;
                }
            }

            // Keys the selected non-root track at the playhead. The pose is sampled from the
            // track's interpolation before any keyframe already at that tick is removed, so
            // re-keying a tick keeps its values and keying mid-tween freezes the current pose. An
            // empty track gets zeros. The new keyframe is then selected, which opens the panels on
            // it.
            if (!isTyping && keyCode == GLFW.GLFW_KEY_K) {
                if (selectedTrack != null && !selectedTrack.name.equals("Root / Position")) {
                    float baseRx = 0, baseRy = 0, baseRz = 0;
                    float baseTx = 0, baseTy = 0, baseTz = 0;

                    if (!selectedTrack.keyframes.isEmpty()) {
                        AnimationAction.Keyframe baseRot = selectedTrack.getInterpolated(currentTick);
                        baseRx = baseRot.rX; baseRy = baseRot.rY; baseRz = baseRot.rZ;
                        baseTx = baseRot.tX; baseTy = baseRot.tY; baseTz = baseRot.tZ;
                    }

                    selectedTrack.keyframes.removeIf(k -> k.tick == currentTick);

                    AnimationAction.Keyframe newKf = new AnimationAction.Keyframe(currentTick, baseRx, baseRy, baseRz, baseTx, baseTy, baseTz);
                    selectedTrack.keyframes.add(newKf);
                    selectedKeyframe = newKf;
                    updateEditorPanelVisibility();
                    return true;
                }
            }
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Maps mouse Y so the thumb's centre follows the cursor. With 7 tracks (112 pixels of rows)
     * and timelineHeight 110, the visible area is 98, maxScrollY is 14 and thumbH is 85. A cursor
     * 42.5 pixels below the track top gives fraction 0, and 55.5 pixels below gives 1, i.e. scroll
     * 14. Positions beyond either end are clamped.
     */
    private void updateTimelineScrollFromMouse(double mouseY) {
        int maxScrollY = Math.max(0, (currentAction.tracks.size() * 16) - (timelineHeight - 12));
        int trackY = timelineY + 12;
        int trackH = timelineHeight - 12;
        int thumbH = Math.max(10, (int)(((float) trackH / (currentAction.tracks.size() * 16)) * trackH));

        float fraction = (float) (mouseY - trackY - (thumbH / 2.0f)) / (trackH - thumbH);
        fraction = Math.max(0.0f, Math.min(1.0f, fraction));

        timelineScrollY = fraction * maxScrollY;
    }

    /**
     * In editor mode the method paints the whole screen itself and draws each renderable directly.
     * The input view uses the inherited drawing and adds its own overlays on top.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (isAnimationMode) {
            updateTimelineLayout();
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF111111);

            // Diorama viewport: 220 pixels wide, centred, running from y 35 to 10 pixels above the
            // screen bottom, and scissored so the 3D scene stays inside. The timeline drawn
            // afterwards covers its lower part.
            int boxW = 220, boxH = this.f_96544_ - 45, boxX = this.f_96543_ / 2 - boxW / 2, boxY = 35;
            graphics.m_280509_(boxX - 2, boxY - 2, boxX + boxW + 2, boxY + boxH + 2, 0xFF555555);
            graphics.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0xFF1A1A1A);
            graphics.m_280588_(boxX, boxY, boxX + boxW, boxY + boxH);
            renderDiorama(graphics, boxX + boxW / 2.0f, boxY + boxH / 2.0f);
            graphics.m_280618_();

            RenderSystem.clear(256, Minecraft.f_91002_);

            // Divider strip 5 pixels tall above the timeline, with a 40-pixel grip line. The click
            // band for dragging it is wider, from 10 pixels above timelineY to 2 below.
            int dividerY = timelineY - 5;
            graphics.m_280509_(0, dividerY, this.f_96543_, timelineY, 0xFF222222);
            graphics.m_280509_(this.f_96543_ / 2 - 20, dividerY + 2, this.f_96543_ / 2 + 20, dividerY + 3, 0xFF666666);

            renderTimeline(graphics, mouseX, mouseY);

            // The panel frames are pushed to z 400, in front of the diorama's base translation of
            // 300, so they draw over the scene.
            if (selectedKeyframe != null) {
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(0, 0, 400.0f);

                int controlsY = 45;
                graphics.m_280509_(5, controlsY - 15, 120, controlsY + 75, 0xFF000000);
                graphics.m_280509_(6, controlsY - 14, 119, controlsY + 74, 0xFF222222);
                graphics.m_280056_(this.f_96547_, "Rot (°)", 45, controlsY - 10, 0xFFFFFF, false);
                graphics.m_280056_(this.f_96547_, "X", 15, controlsY + 6, 0xFF5555, false);
                graphics.m_280056_(this.f_96547_, "Y", 15, controlsY + 31, 0x55FF55, false);
                graphics.m_280056_(this.f_96547_, "Z", 15, controlsY + 56, 0x5555FF, false);

                int posControlsY = controlsY + 100;
                graphics.m_280509_(5, posControlsY - 15, 120, posControlsY + 75, 0xFF000000);
                graphics.m_280509_(6, posControlsY - 14, 119, posControlsY + 74, 0xFF222222);
                graphics.m_280056_(this.f_96547_, "Pos (B)", 45, posControlsY - 10, 0xFFFFFF, false);
                graphics.m_280056_(this.f_96547_, "X", 15, posControlsY + 6, 0xFF5555, false);
                graphics.m_280056_(this.f_96547_, "Y", 15, posControlsY + 31, 0x55FF55, false);
                graphics.m_280056_(this.f_96547_, "Z", 15, posControlsY + 56, 0x5555FF, false);

                graphics.m_280168_().m_85849_();
            }

            graphics.m_280056_(this.f_96547_, "Len:", this.f_96543_ - 85, timelineY - 19, 0xAAAAAA, false);

            // Keyframe editor widgets get the same z 400 push so they sit on their panels. All
            // other widgets draw at their normal depth.
            for (Renderable widget : this.f_169369_) {
                boolean isKeyframeEditor = widget == rXDn || widget == rXUp || widget == rXBox || widget == rYDn || widget == rYUp || widget == rYBox || widget == rZDn || widget == rZUp || widget == rZBox || widget == tXDn || widget == tXUp || widget == tXBox || widget == tYDn || widget == tYUp || widget == tYBox || widget == tZDn || widget == tZUp || widget == tZBox;

                if (isKeyframeEditor && isAnimationMode && selectedKeyframe != null) {
                    graphics.m_280168_().m_85836_();
                    graphics.m_280168_().m_252880_(0, 0, 400.0f);
                    widget.m_88315_(graphics, mouseX, mouseY, partialTick);
                    graphics.m_280168_().m_85849_();
                    continue;
                }
                widget.m_88315_(graphics, mouseX, mouseY, partialTick);
            }

            // Render Animation Select Dropdown
            if (dropdownOpen) {
                int dropX = this.f_96543_ - 140;
                int dropY = 55;
                int itemHeight = 15;
                int maxVisible = 6;

                graphics.m_280509_(dropX, dropY, dropX + 130, dropY + (maxVisible * itemHeight), 0xEE111111);
                for (int i = 0; i < maxVisible; i++) {
                    int index = dropdownScroll + i;
                    if (index >= availableAnimations.size()) break;

                    int y = dropY + (i * itemHeight);
                    if (mouseX >= dropX && mouseX <= dropX + 130 && mouseY >= y && mouseY <= y + itemHeight) {
                        graphics.m_280509_(dropX, y, dropX + 130, y + itemHeight, 0xFF444444);
                    }
                    graphics.m_280056_(this.f_96547_, availableAnimations.get(index), dropX + 5, y + 4, 0xFFFFFF, false);
                }
            }
        } else {
            this.m_280273_(graphics); super.m_88315_(graphics, mouseX, mouseY, partialTick);

            // The label is centred 26.5 pixels into the 54-pixel button and drawn at half size so
            // it fits the 8-pixel height.
            if (animateButton != null && animateButton.f_93624_) {
                PoseStack btnPose = graphics.m_280168_(); btnPose.m_85836_();
                btnPose.m_252880_(animateButton.m_252754_() + 26.5f, animateButton.m_252907_() + 2.75f, 0);
                btnPose.m_85841_(0.5f, 0.5f, 1.0f);
                graphics.m_280137_(this.f_96547_, "Animate", 0, 0, 0xFFFFFF);
                btnPose.m_85849_();
            }

            if (centerPos != null) referenceCoords = "X:" + centerPos.m_123341_() + " Y:" + centerPos.m_123342_() + " Z:" + centerPos.m_123343_();
            else referenceCoords = "No reference";
            // The reference text is clipped to a 24 by 7 pixel box, drawn at two-thirds scale, and
            // shifted left by textScrollOffset.
            int boxStartX = this.f_97735_ + 7, boxStartY = this.f_97736_ + 36, boxEndX = this.f_97735_ + 31, boxEndY = this.f_97736_ + 43;

            graphics.m_280588_(boxStartX, boxStartY, boxEndX, boxEndY);
            PoseStack pose = graphics.m_280168_(); pose.m_85836_();
            float textScale = 2f / 3f;

            pose.m_252880_(boxStartX + 1 - textScrollOffset, boxStartY + 0.5f, 0);
            pose.m_85841_(textScale, textScale, 1.0f);
            graphics.m_280056_(this.f_96547_, referenceCoords, 0, 0, 0x404040, false);
            pose.m_85849_();
            graphics.m_280618_();

            // Preview area of 134 by 56 pixels. The model's origin sits 8 pixels above the bottom
            // edge.
            int boxX1 = this.f_97735_ + 35, boxY1 = this.f_97736_ + 16, boxX2 = this.f_97735_ + 169, boxY2 = this.f_97736_ + 72;
            int centerX = boxX1 + (boxX2 - boxX1) / 2, bottomY = boxY2 - 8;

            if (this.previewDummy != null) {
                graphics.m_280509_(boxX1, boxY1, boxX2, boxY2, 0xFF151520);
                graphics.m_280262_();
                graphics.m_280588_(boxX1, boxY1, boxX2, boxY2);

                PoseStack modelPose = graphics.m_280168_(); modelPose.m_85836_();
                // Y scale is negated so that model up points up on screen. Pitch is applied, then
                // yaw, from the drag-controlled angles.
                modelPose.m_252880_(centerX, bottomY, 300.0f);
                modelPose.m_85841_(inputDummyZoom, -inputDummyZoom, inputDummyZoom);
                modelPose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(inputDummyRotX)));
                modelPose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(inputDummyRotY)));

                // The grid here also gets white X and Z axes, because the input-screen flag is
                // set.
                renderInfiniteGrid(modelPose, inputDummyZoom, true);

                Lighting.m_166384_(); RenderSystem.enableDepthTest();
                MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
                EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
                // These fields are zeroed every frame and the active animation name is cleared
                // before drawing, so no stored animation is selected for the input preview.
                previewDummy.f_20883_ = 0; previewDummy.f_20885_ = 0; previewDummy.m_146926_(0); previewDummy.f_20884_ = 0; previewDummy.f_20886_ = 0; previewDummy.f_19860_ = 0; previewDummy.f_19797_ = 0;

                previewDummy.setActiveAnimations("");

                dispatcher.m_114468_(false); dispatcher.m_114384_(previewDummy, 0, 0, 0, 0, 1.0f, modelPose, bufferSource, 15728880); dispatcher.m_114468_(true);
                bufferSource.m_109911_(); graphics.m_280262_(); modelPose.m_85849_(); Lighting.m_84931_(); graphics.m_280618_();
            } else {
                Component msg = Component.m_237113_("No reference position set");
                int msgWidth = this.f_96547_.m_92852_(msg);
                // The message is centred both ways in the preview area.
                graphics.m_280614_(this.f_96547_, msg, centerX - msgWidth / 2, boxY1 + (boxY2 - boxY1) / 2 - this.f_96547_.f_92711_ / 2, 0x555555, false);
            }
            this.m_280072_(graphics, mouseX, mouseY);
        }
    }

    /**
     * In editor mode the first matching region wins: the open dropdown, then the timeline (rows
     * scroll vertically, the header zooms), then the diorama box, which zooms the camera.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!isAnimationMode) {
            int boxX1 = this.f_97735_ + 35, boxY1 = this.f_97736_ + 16, boxX2 = this.f_97735_ + 169, boxY2 = this.f_97736_ + 72;
            if (mouseX >= boxX1 && mouseX <= boxX2 && mouseY >= boxY1 && mouseY <= boxY2) {
                // Each unit of scroll changes the zoom by 3, clamped to 5..150.
                inputDummyZoom += (float) delta * 3f; inputDummyZoom = Math.max(5.0f, Math.min(inputDummyZoom, 150.0f));
                return true;
            }
            return super.m_6050_(mouseX, mouseY, delta);
        }

        // Scroll Dropdown menu
        if (dropdownOpen) {
            int dropX = this.f_96543_ - 140;
            int dropY = 55;
            if (mouseX >= dropX && mouseX <= dropX + 130 && mouseY >= dropY && mouseY <= dropY + (6 * 15)) {
                dropdownScroll -= (int)delta;
                // Keeps the six-row window inside the list. With fewer than six entries the upper
                // bound goes negative, and the outer max pins the scroll to 0.
                dropdownScroll = Math.max(0, Math.min(dropdownScroll, availableAnimations.size() - 6));
                return true;
            }
        }

        if (mouseX >= timelineX && mouseX <= timelineX + timelineWidth && mouseY >= timelineY && mouseY <= timelineY + timelineHeight) {
            if (mouseY > timelineY + 12) {
                // 15 pixels per unit of scroll, clamped to how far the rows overflow the panel.
                timelineScrollY -= delta * 15.0;
                double maxScrollY = Math.max(0, (currentAction.tracks.size() * 16) - (timelineHeight - 12));
                timelineScrollY = Math.max(0.0, Math.min(timelineScrollY, maxScrollY));
            } else {
                // Zoom grows by a quarter of itself per unit (1.0 to 1.25) and is clamped to
                // 1..50. Pan is then re-solved so the tick under the cursor stays put. With the
                // cursor 100 pixels into the timeline, pan 0 and zoom going from 1 to 1.25, pan
                // becomes 100 - 100 * 1.25 = -25. It is then clamped so no space shows past the
                // timeline's ends.
                double oldZoom = timelineZoom; timelineZoom += delta * 0.25 * timelineZoom; timelineZoom = Math.max(1.0, Math.min(timelineZoom, 50.0));
                double relativeX = mouseX - timelineX; timelinePanX = relativeX - ((relativeX - timelinePanX) / oldZoom) * timelineZoom;
                if (timelineZoom <= 1.0) timelinePanX = 0.0;
                else { double maxPan = 0.0; double minPan = -(timelineWidth * timelineZoom - timelineWidth); timelinePanX = Math.max(minPan, Math.min(maxPan, timelinePanX)); }
            }
            return true;
        }
        // Camera zoom applies only in the diorama column above the divider.
        int boxW = 220, boxX = this.f_96543_ / 2 - boxW / 2, boxY = 35, boxBottom = timelineY - 5;
        if (mouseX >= boxX && mouseX <= boxX + boxW && mouseY >= boxY && mouseY <= boxBottom) {
            cameraZoom += (float) delta * 3.5f; cameraZoom = Math.max(5.0f, Math.min(cameraZoom, 150.0f)); return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // In the input view, a left click starts a drag in either the preview box or the
        // coordinate text box. Anything else goes to the inherited handling.
        if (!isAnimationMode) {
            int boxX1 = this.f_97735_ + 35, boxY1 = this.f_97736_ + 16, boxX2 = this.f_97735_ + 169, boxY2 = this.f_97736_ + 72;
            if (button == 0 && mouseX >= boxX1 && mouseX <= boxX2 && mouseY >= boxY1 && mouseY <= boxY2) { isDraggingInputDummy = true; return true; }
            if (button == 0 && mouseX >= this.f_97735_ + 7 && mouseX <= this.f_97735_ + 31 && mouseY >= this.f_97736_ + 36 && mouseY <= this.f_97736_ + 43) { isDraggingText = true; return true; }
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Handle Dropdown Selection Click
        if (dropdownOpen) {
            int dropX = this.f_96543_ - 140;
            int dropY = 55;
            int itemHeight = 15;
            int maxVisible = 6;
            if (mouseX >= dropX && mouseX <= dropX + 130 && mouseY >= dropY && mouseY <= dropY + (maxVisible * itemHeight)) {
                // Row index is scroll plus the row offset. For example, mouseY 85 with scroll 2
                // gives 2 + (85 - 55) / 15 = 4.
                int index = dropdownScroll + (int)((mouseY - dropY) / itemHeight);
                if (index >= 0 && index < availableAnimations.size()) {
                    selectAnimation(availableAnimations.get(index));
                }
                dropdownOpen = false;
                return true;
            } else {
                dropdownOpen = false; // Close it if clicked outside
            }
        }

        // Every edit box loses focus first, then the children are offered the click in order. The
        // first child that accepts it becomes focused and starts a drag. The divider, timeline and
        // diorama below see only clicks that no widget took.
        for (GuiEventListener child : this.m_6702_()) if (child instanceof EditBox) ((EditBox) child).m_93692_(false);
        for (GuiEventListener child : this.m_6702_()) { if (child.m_6375_(mouseX, mouseY, button)) { this.m_7522_(child); if (button == 0) this.m_7897_(true); return true; } }
        this.m_7522_(null);

        if (mouseY >= timelineY - 10 && mouseY <= timelineY + 2) { isDraggingDivider = true; return true; }

        // Below the divider, right or middle button pans the timeline. The left button tests, in
        // order, the scrollbar, a keyframe, then the playhead and the track rows.
        if (mouseY > timelineY + 2) {
            if (mouseX >= timelineX && mouseX <= timelineX + timelineWidth && (button == 1 || button == 2)) {
                isPanningTimeline = true;
                return true;
            }

            int maxScrollY = Math.max(0, (currentAction.tracks.size() * 16) - (timelineHeight - 12));
            // The scrollbar strip only responds when the rows overflow the panel.
            if (maxScrollY > 0 && mouseX >= timelineX + timelineWidth - 5 && mouseX <= timelineX + timelineWidth && mouseY > timelineY + 12 && mouseY < timelineY + timelineHeight && button == 0) {
                isDraggingTimelineThumb = true;
                updateTimelineScrollFromMouse(mouseY);
                return true;
            }

            if (button == 0) {
                // Row positions mirror renderTimeline: the first row starts at timelineY + 14
                // minus the scroll, with 16 pixels per track. The root row is skipped but still
                // advances y. Only rows that are at least partly visible are tested, and diamonds
                // are centred 7 pixels into their row.
                int currentY = timelineY + 14 - (int)timelineScrollY;

                for (AnimationAction.BoneTrack track : currentAction.tracks.values()) {
                    if (track.name.equals("Root / Position")) { currentY += 16; continue; }

                    if (currentY + 14 >= timelineY+14 && currentY <= timelineY+timelineHeight) {
                        for (AnimationAction.Keyframe kf : track.keyframes) {
                            if (isHoveringKeyframe((int)mouseX, (int)mouseY, tickToPixel(kf.tick), currentY + 7)) {
                                // A hit selects the keyframe and its track, starts dragging it and
                                // opens the panels, and the click ends here.
                                draggedKeyframe = kf; selectedKeyframe = kf; selectedTrack = track;
                                updateEditorPanelVisibility(); return true;
                            }
                        }
                    }
                    currentY += 16;
                }

                // A left click that misses every keyframe grabs the playhead. It moves to the
                // clicked tick unless the click is within 4 pixels of the playhead below the
                // header, in which case it is grabbed without moving.
                if (mouseX >= timelineX && mouseX <= timelineX + timelineWidth) {
                    int playheadX = tickToPixel(currentTick);
                    if (Math.abs(mouseX - playheadX) <= 4.0 || mouseY <= timelineY + 14) {
                        isDraggingPlayhead = true;
                        if (mouseY <= timelineY + 14) currentTick = pixelToTick((int)mouseX);
                    } else {
                        isDraggingPlayhead = true; currentTick = pixelToTick((int)mouseX);
                    }
                }

                // This second pass runs even after a playhead move. It selects the row under the
                // cursor and clears the keyframe; a miss on every row clears both selections.
                currentY = timelineY + 14 - (int)timelineScrollY;
                boolean hitTrack = false;
                for (AnimationAction.BoneTrack track : currentAction.tracks.values()) {
                    if (track.name.equals("Root / Position")) { currentY += 16; continue; }
                    if (currentY + 14 >= timelineY+14 && currentY <= timelineY+timelineHeight && mouseY >= currentY && mouseY <= currentY + trackHeight) {
                        selectedTrack = track; selectedKeyframe = null; hitTrack = true; break;
                    }
                    currentY += 16;
                }
                if (!hitTrack) { selectedTrack = null; selectedKeyframe = null; }

                updateEditorPanelVisibility();
                return true;
            }
        }

        // Clicks above the timeline that no widget took start a camera drag and clear the
        // selection. Editor mode consumes every click.
        if (button == 0 || button == 1 || button == 2) {
            isDraggingCamera = true; selectedKeyframe = null; selectedTrack = null; updateEditorPanelVisibility();
        }
        return true;
    }

    /**
     * In the editor, drags are resolved in a fixed order: divider, scrollbar, timeline pan,
     * keyframe, playhead, then camera, where left rotates and right or middle pans.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!isAnimationMode) {
            // 1.5 degrees per dragged pixel, with pitch clamped to ±90.
            if (isDraggingInputDummy && button == 0) { inputDummyRotY += (float) dragX * 1.5f; inputDummyRotX += (float) dragY * 1.5f; inputDummyRotX = Math.max(-90f, Math.min(inputDummyRotX, 90f)); return true; }
            if (isDraggingText) {
                // Dragging right scrolls the text left. The limit is the scaled text width minus
                // the 23-pixel visible width; for example, 90-pixel text gives 60 - 23 = 37.
                textScrollOffset -= dragX;
                float textScale = 2f / 3f,visibleWidth = 23,actualTextWidth = this.f_96547_.m_92895_(referenceCoords) * textScale;
                float maxScroll = Math.max(0,actualTextWidth - visibleWidth);
                textScrollOffset = Math.max(0,Math.min(textScrollOffset,maxScroll));
                return true;
            }
            return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        }

        // Height is measured from the screen bottom to the mouse and clamped to at least 40 and at
        // most the screen height minus 30. For example, screen 240 with the mouse at 100 gives
        // 140.
        if (isDraggingDivider) { timelineHeight = Math.max(40, Math.min(this.f_96544_ - (int)mouseY, this.f_96544_ - 30)); updateTimelineLayout(); return true; }
        if (isDraggingTimelineThumb) { updateTimelineScrollFromMouse(mouseY); return true; }
        if (isPanningTimeline) { timelinePanX += dragX; return true; }

        // The tick snaps to the nearest whole tick under the mouse and is clamped to 0..length.
        if (draggedKeyframe != null) { draggedKeyframe.tick = pixelToTick((int)mouseX); return true; }
        if (isDraggingPlayhead) { currentTick = pixelToTick((int)mouseX); return true; }
        if (isDraggingCamera && button == 0) { cameraRotY += (float) dragX * 1.5f; cameraRotX += (float) dragY * 1.5f; cameraRotX = Math.max(-90f, Math.min(cameraRotX, 90f)); return true; }
        if (isDraggingCamera && (button == 1 || button == 2)) { panX += (float) dragX * 1.5f; panY += (float) dragY * 1.5f; return true; }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Any button release clears all editor drag flags together. The release is forwarded to every
     * child so that a widget drag started by the click handler also ends.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (!isAnimationMode) {
            isDraggingInputDummy = false;
            if (isDraggingText){
                isDraggingText = false;
                return true;
            }
            return super.m_6348_(mouseX, mouseY, button);
        }

        draggedKeyframe = null; isDraggingPlayhead = false; isDraggingCamera = false; isDraggingDivider = false; isDraggingTimelineThumb = false; isPanningTimeline = false;
        for (GuiEventListener child : this.m_6702_()) child.m_6348_(mouseX, mouseY, button);
        this.m_7897_(false);
        return true;
    }

    private void renderInfiniteGrid(PoseStack poseStack, float currentZoom, boolean isInputScreen) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferbuilder = tesselator.m_85915_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);

        float maxZDepth = 400.0f;
        float fadeRadius = maxZDepth / Math.max(1.0f, currentZoom);
        int size = (int)(fadeRadius + 2);
        int segments = Math.max(20, size * 2);

        // In this mode each pair of vertices forms one separate line segment.
        bufferbuilder.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        float step = (size * 2.0f) / segments;

        for (int i = -size; i <= size; i++) {
            if (i == 0) continue;
            for (int j = 0; j < 2; j++) {
                boolean isX = (j == 0);
                for (int s = 0; s < segments; s++) {
                    float start = -size + s * step;
                    float end = start + step;

                    float x1 = isX ? i : start;
                    float z1 = isX ? start : i;
                    float x2 = isX ? i : end;
                    float z2 = isX ? end : i;

                    float dist1 = (float) Math.sqrt(x1 * x1 + z1 * z1);
                    float dist2 = (float) Math.sqrt(x2 * x2 + z2 * z2);

                    // Faint grid that fades out with distance from the origin
                    int alpha1 = (int) (Math.max(0, 1.0f - (dist1 / fadeRadius)) * 80f);
                    int alpha2 = (int) (Math.max(0, 1.0f - (dist2 / fadeRadius)) * 80f);

                    if (alpha1 > 0 || alpha2 > 0) {
                        // White lines for visibility against the dark UI
                        bufferbuilder.m_252986_(matrix, x1, 0, z1).m_6122_(255, 255, 255, alpha1).m_5752_();
                        bufferbuilder.m_252986_(matrix, x2, 0, z2).m_6122_(255, 255, 255, alpha2).m_5752_();
                    }
                }
            }
        }
        tesselator.m_85914_();

        // The input preview adds white X and Z bars of half-thickness 0.02 that fade from full
        // alpha at the origin. The editor draws coloured axes in renderAxes instead.
        if (isInputScreen) {
            bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            float t = 0.02f; // Axis line thickness

            for (int s = 0; s < segments; s++) {
                float start = -size + s * step;
                float end = start + step;
                float dist1 = Math.abs(start);
                float dist2 = Math.abs(end);

                // White Axes
                int a1 = (int) (Math.max(0, 1.0f - (dist1 / fadeRadius)) * 255f);
                int a2 = (int) (Math.max(0, 1.0f - (dist2 / fadeRadius)) * 255f);

                if (a1 > 0 || a2 > 0) {
                    drawAxisQuad(bufferbuilder, matrix, start, end, true, false, false, t, 255, 255, 255, a1, a2);  // X Axis
                    drawAxisQuad(bufferbuilder, matrix, start, end, false, false, true, t, 255, 255, 255, a1, a2);  // Z Axis
                }
            }
            tesselator.m_85914_();
        }

        // Cull and blend are restored after both batches. Depth testing is left on.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Emits four quads forming the sides of a square bar of half-thickness t, from start to end
     * along the axis of the first true flag among isX, isY and isZ. Vertices at start take alpha
     * a1 and those at end take a2, so alpha fades along the bar. The ends are open, and with no
     * flag set nothing is emitted.
     */
    private void drawAxisQuad(VertexConsumer consumer, Matrix4f matrix, float start, float end, boolean isX, boolean isY, boolean isZ, float t, int r, int g, int b, int a1, int a2) {
        if (isX) {
            // Front
            consumer.m_252986_(matrix, start, t, t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, end, t, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, end, -t, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, start, -t, t).m_6122_(r, g, b, a1).m_5752_();
            // Back
            consumer.m_252986_(matrix, start, t, -t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, end, t, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, end, -t, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, start, -t, -t).m_6122_(r, g, b, a1).m_5752_();
            // Side 1
            consumer.m_252986_(matrix, start, t, t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, end, t, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, end, t, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, start, t, -t).m_6122_(r, g, b, a1).m_5752_();
            // Side 2
            consumer.m_252986_(matrix, start, -t, t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, end, -t, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, end, -t, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, start, -t, -t).m_6122_(r, g, b, a1).m_5752_();
        } else if (isY) {
            // Front
            consumer.m_252986_(matrix, t, start, t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, t, end, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, end, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, start, t).m_6122_(r, g, b, a1).m_5752_();
            // Back
            consumer.m_252986_(matrix, t, start, -t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, t, end, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, end, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, start, -t).m_6122_(r, g, b, a1).m_5752_();
            // Side 1
            consumer.m_252986_(matrix, t, start, t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, t, end, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, t, end, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, t, start, -t).m_6122_(r, g, b, a1).m_5752_();
            // Side 2
            consumer.m_252986_(matrix, -t, start, t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, -t, end, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, end, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, start, -t).m_6122_(r, g, b, a1).m_5752_();
        } else if (isZ) {
            // Front
            consumer.m_252986_(matrix, t, t, start).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, t, t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, t, start).m_6122_(r, g, b, a1).m_5752_();
            // Back
            consumer.m_252986_(matrix, t, -t, start).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, t, -t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, -t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, -t, start).m_6122_(r, g, b, a1).m_5752_();
            // Side 1
            consumer.m_252986_(matrix, t, t, start).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, t, t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, t, -t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, t, -t, start).m_6122_(r, g, b, a1).m_5752_();
            // Side 2
            consumer.m_252986_(matrix, -t, t, start).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, -t, t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, -t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, -t, start).m_6122_(r, g, b, a1).m_5752_();
        }
    }

    /**
     * Draws X, Y and Z bars through the origin with the same fade extent as the grid. Segments
     * starting at or past zero are full thickness, bright, with alpha up to 255. Negative segments
     * are a quarter as thick, darker, with alpha up to 100. Because segments is even and size is
     * whole, a segment boundary falls on zero (within float rounding), so no segment mixes the two
     * styles.
     */
    private void renderAxes(PoseStack poseStack, float currentZoom) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferbuilder = tesselator.m_85915_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);

        bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        float maxZDepth = 400.0f;
        float fadeRadius = maxZDepth / Math.max(1.0f, currentZoom);
        int size = (int)(fadeRadius + 2);
        int segments = Math.max(40, size * 2);
        float step = (size * 2.0f) / segments;
        // Same thickness as the input screen axes
        float t = 0.02f;

        for (int s = 0; s < segments; s++) {
            float start = -size + s * step;
            float end = start + step;

            float dist1 = Math.abs(start);
            float dist2 = Math.abs(end);

            int a1 = (int) (Math.max(0, 1.0f - (dist1 / fadeRadius)) * 255f);
            int a2 = (int) (Math.max(0, 1.0f - (dist2 / fadeRadius)) * 255f);

            int na1 = (int) (Math.max(0, 1.0f - (dist1 / fadeRadius)) * 100f);
            int na2 = (int) (Math.max(0, 1.0f - (dist2 / fadeRadius)) * 100f);

            if (a1 > 0 || a2 > 0) {
                // X-AXIS
                if (start >= 0) drawAxisQuad(bufferbuilder, matrix, start, end, true, false, false, t, 255, 50, 50, a1, a2); // Positive: Sharp Red
                else drawAxisQuad(bufferbuilder, matrix, start, end, true, false, false, t * 0.25f, 150, 0, 0, na1, na2); // Negative: Very Dark Red

                // Y-AXIS
                if (start >= 0) drawAxisQuad(bufferbuilder, matrix, start, end, false, true, false, t, 50, 255, 50, a1, a2); // Positive: Sharp Green
                else drawAxisQuad(bufferbuilder, matrix, start, end, false, true, false, t * 0.25f, 0, 150, 0, na1, na2); // Negative: Very Dark Green

                // Z-AXIS
                if (start >= 0) drawAxisQuad(bufferbuilder, matrix, start, end, false, false, true, t, 50, 150, 255, a1, a2); // Positive: Sharp Blue
                else drawAxisQuad(bufferbuilder, matrix, start, end, false, false, true, t * 0.25f, 0, 0, 150, na1, na2); // Negative: Very Dark Blue
            }
        }

        tesselator.m_85914_();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
    /**
     * Resets the shader colour to opaque white before blitting, so an earlier tint does not carry
     * into the background.
     */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1,1,1,1);
        graphics.m_280218_(TEXTURE, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
    }

    /**
     * Empty body: this override draws no text.
     */
    @Override
    protected void m_280003_(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY) {}

    /**
     * Draws the header ruler, the scissored track rows with their keyframe diamonds, the playhead
     * over the full height and, when the rows overflow, a scrollbar.
     */
    private void renderTimeline(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280509_(timelineX, timelineY, timelineX + timelineWidth, timelineY + timelineHeight, 0xAA000000);
        int headerHeight = 12;
        graphics.m_280509_(timelineX, timelineY, timelineX + timelineWidth, timelineY + headerHeight, 0xFF1A1A1A);

        // The visible range is read back through pixelToTick, so it already reflects zoom and pan
        // and is clamped to 0..length.
        int startTick = pixelToTick(timelineX);
        int endTick = pixelToTick(timelineX + timelineWidth);
        int visibleRange = Math.max(1, endTick - startTick);
        int[] niceIntervals = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000};
        int chosenInterval = 1;
        // Picks the first interval that gives at most 7 labels. For example, a range of 100 picks
        // 20 (five labels) with marks every 10. If even 5000 is too fine, it falls back to the
        // range divided by 6.
        for (int nice : niceIntervals) { if ((visibleRange / nice) <= 7) { chosenInterval = nice; break; } }
        if ((visibleRange / chosenInterval) > 7) chosenInterval = Math.max(1, visibleRange / 6);

        int markerInterval = Math.max(1, chosenInterval / 2);
        // The first mark is rounded down to a multiple of markerInterval so the marks stay aligned
        // as the view pans.
        int startDraw = (startTick / markerInterval) * markerInterval;

        for (int i = startDraw; i <= endTick; i += markerInterval) {
            int tickX = tickToPixel(i);
            if (tickX >= timelineX && tickX <= timelineX + timelineWidth) {
                graphics.m_280509_(tickX, timelineY, tickX + 1, timelineY + headerHeight, 0xFF555555);
                if (i % chosenInterval == 0) graphics.m_280056_(this.f_96547_, String.valueOf(i), tickX + 2, timelineY + 2, 0xAAAAAA, false);
            }
        }

        // SCISSORING
        int trackStartY = timelineY + headerHeight + 2;
        graphics.m_280588_(timelineX, trackStartY, timelineX + timelineWidth, timelineY + timelineHeight);

        // Rows advance 16 pixels even when culled, so each track keeps the same y as in the click
        // handler's matching walk.
        int currentY = trackStartY - (int)timelineScrollY;

        for (AnimationAction.BoneTrack track : currentAction.tracks.values()) {
            if (currentY + 14 >= trackStartY && currentY <= timelineY + timelineHeight) {
                boolean isRoot = track.name.equals("Root / Position");
                // Root rows are dimmed, labelled for the path editor, and cannot be selected here.
                // The selected track gets a green tint.
                int bgColor = isRoot ? 0x22222222 : (track == selectedTrack ? 0x5500FF00 : 0x33FFFFFF);

                graphics.m_280509_(timelineX, currentY, timelineX + timelineWidth, currentY + 14, bgColor);

                if (isRoot) graphics.m_280056_(this.f_96547_, track.name + " (Edit in Path)", timelineX + 2, currentY + 3, 0x888888, false);
                else graphics.m_280056_(this.f_96547_, track.name, timelineX + 2, currentY + 3, 0xFFFFFF, false);

                for (AnimationAction.Keyframe kf : track.keyframes) {
                    int kfX = tickToPixel(kf.tick);
                    if (kfX >= timelineX && kfX <= timelineX + timelineWidth) {
                        int kfY = currentY + 7;
                        // Colour priority is cyan for selected, then green for dragged, then red.
                        // A dragged keyframe is also selected, so it shows cyan.
                        drawDiamond(graphics, kfX, kfY, 4, kf == selectedKeyframe ? 0xFF00FFFF : (kf == draggedKeyframe ? 0xFF00FF00 : 0xFFFF5555));
                    }
                }
            }
            currentY += 16;
        }

        graphics.m_280618_();

        // Drawn after the scissor is removed, so the playhead also crosses the header.
        int playheadX = tickToPixel(currentTick);
        if (playheadX >= timelineX && playheadX <= timelineX + timelineWidth) {
            graphics.m_280509_(playheadX, timelineY, playheadX + 1, timelineY + timelineHeight, 0xFFFF0000);
        }

        // Mirrors updateTimelineScrollFromMouse: thumb height is the visible share of the rows, at
        // least 10 pixels. Its top moves linearly from the track top at scroll 0 to the track
        // bottom minus the thumb at maxScrollY.
        int maxScrollY = Math.max(0, (currentAction.tracks.size() * 16) - (timelineHeight - headerHeight));
        if (maxScrollY > 0) {
            int trackY = trackStartY - 2;
            int trackH = timelineHeight - headerHeight;
            int thumbH = Math.max(10, (int)(((float) trackH / (currentAction.tracks.size() * 16)) * trackH));
            int thumbY = trackY + (int)((timelineScrollY / maxScrollY) * (trackH - thumbH));

            graphics.m_280509_(timelineX + timelineWidth - 5, trackY, timelineX + timelineWidth, trackY + trackH, 0x88000000);
            graphics.m_280509_(timelineX + timelineWidth - 5, thumbY, timelineX + timelineWidth, thumbY + thumbH, 0xFF888888);
        }
    }

    /**
     * A square of side 2*radius rotated 45 degrees around (x, y), so its corners point up, down,
     * left and right.
     */
    private void drawDiamond(GuiGraphics graphics, int x, int y, int radius, int color) { PoseStack pose = graphics.m_280168_(); pose.m_85836_(); pose.m_252880_(x, y, 0); pose.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(45))); graphics.m_280509_(-radius, -radius, radius, radius, color); pose.m_85849_(); }
    /**
     * The whole length spans timelineWidth at zoom 1, and then zoom and pan apply. With width 300,
     * length 100, zoom 1 and pan 0, tick 50 lands at 10 + 150 = 160. Length is floored at 1 to
     * avoid dividing by zero.
     */
    private int tickToPixel(int tick) { return timelineX + (int)(((float)tick / Math.max(1, currentAction.length)) * timelineWidth * timelineZoom + timelinePanX); }
    /**
     * Inverse of tickToPixel, rounded to the nearest tick and clamped to 0..length. In the example
     * above, x 160 gives tick 50, and any x left of the timeline start gives 0.
     */
    private int pixelToTick(int pixelX) { float rawTick = (float)((pixelX - timelineX - timelinePanX) / (timelineWidth * timelineZoom)) * Math.max(1, currentAction.length); return Math.max(0, Math.min(Math.round(rawTick), currentAction.length)); }
    /**
     * Hit area is an 11 by 11 square around the diamond's centre.
     */
    private boolean isHoveringKeyframe(int mouseX, int mouseY, int kfX, int kfY) { return Math.abs(mouseX - kfX) <= 5 && Math.abs(mouseY - kfY) <= 5; }

    // --- SOLID RED CUBE DRAWING METHOD ---
    private void drawSolidRedCube(PoseStack poseStack) {
        // Emits one opaque cube spanning 5/16 to 11/16 on each axis, centred in the current unit
        // cell, as six quads flushed straight through the tesselator rather than through a buffer
        // source.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferbuilder = tesselator.m_85915_();
        bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // 6x6x6 pixels, centered in the block
        float min = 5.0f / 16.0f;
        float max = 11.0f / 16.0f;
        int r = 255, g = 0, b = 0, a = 255; // Pure Red

        // Draw a solid cube (6 faces)
        bufferbuilder.m_252986_(matrix, min, min, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, min, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, max, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, max, min).m_6122_(r, g, b, a).m_5752_(); // Front
        bufferbuilder.m_252986_(matrix, min, min, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, max, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, max, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, min, max).m_6122_(r, g, b, a).m_5752_(); // Back
        bufferbuilder.m_252986_(matrix, min, max, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, max, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, max, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, max, max).m_6122_(r, g, b, a).m_5752_(); // Top
        bufferbuilder.m_252986_(matrix, min, min, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, min, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, min, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, min, min).m_6122_(r, g, b, a).m_5752_(); // Bottom
        bufferbuilder.m_252986_(matrix, min, min, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, max, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, max, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, min, max).m_6122_(r, g, b, a).m_5752_(); // Left
        bufferbuilder.m_252986_(matrix, max, min, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, min, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, max, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, max, min).m_6122_(r, g, b, a).m_5752_(); // Right

        tesselator.m_85914_();
        RenderSystem.disableBlend();
    }

    /**
     * Outlines a cube from 0.3 to 0.7 with twelve edges (four bottom, four top, four vertical)
     * using the buffer's m_110504_ render type, so it sits just outside the 5/16..11/16 red cube.
     * The caller flushes the buffer.
     */
    private void drawHighlightBox(PoseStack poseStack, MultiBufferSource bufferSource, float r, float g, float b, float a) {
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110504_());
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        float min = 0.3f; float max = 0.7f;
        drawLine(consumer, pose, normal, min, min, min, max, min, min, r, g, b, a); drawLine(consumer, pose, normal, max, min, min, max, min, max, r, g, b, a); drawLine(consumer, pose, normal, max, min, max, min, min, max, r, g, b, a); drawLine(consumer, pose, normal, min, min, max, min, min, min, r, g, b, a);
        drawLine(consumer, pose, normal, min, max, min, max, max, min, r, g, b, a); drawLine(consumer, pose, normal, max, max, min, max, max, max, r, g, b, a); drawLine(consumer, pose, normal, max, max, max, min, max, max, r, g, b, a); drawLine(consumer, pose, normal, min, max, max, min, max, min, r, g, b, a);
        drawLine(consumer, pose, normal, min, min, min, min, max, min, r, g, b, a); drawLine(consumer, pose, normal, max, min, min, max, max, min, r, g, b, a); drawLine(consumer, pose, normal, max, min, max, max, max, max, r, g, b, a); drawLine(consumer, pose, normal, min, min, max, min, max, max, r, g, b, a);
    }

    /**
     * Two vertices per edge, both with the same colour and the constant vector (0,1,0) passed with
     * the normal matrix.
     */
    private void drawLine(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x1, float y1, float z1, float x2, float y2, float z2, float r, float g, float b, float a) { consumer.m_252986_(pose, x1, y1, z1).m_85950_(r,g,b,a).m_252939_(normal, 0,1,0).m_5752_(); consumer.m_252986_(pose, x2, y2, z2).m_85950_(r,g,b,a).m_252939_(normal, 0,1,0).m_5752_(); }

    /**
     * Renders the editor's 3D scene: grid and axes, the snapshot blocks, a red cube per root
     * keyframe, and the dummy playing currentAction at the playhead. Every part shares the pose
     * built here and pushes and pops its own offset.
     */
    private void renderDiorama(GuiGraphics graphics, float viewCenterX, float viewCenterY) {
        graphics.m_280262_(); PoseStack poseStack = graphics.m_280168_(); poseStack.m_85836_();
        // Camera transform: view centre plus pan at z 300, scaled by cameraZoom with Y negated so
        // world up points up on screen, then pitch and yaw.
        poseStack.m_252880_(viewCenterX + panX, viewCenterY + panY, 300.0f);

        poseStack.m_85841_(cameraZoom, -cameraZoom, cameraZoom);
        poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(cameraRotX)));
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(cameraRotY)));

        // Half-block shift so the centre block at offset (0,0,0) is centred in the view instead of
        // at its corner.
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);

        // --- UNCONDITIONAL INFINITE GRID ---
        poseStack.m_85836_();
        // The grid and axes are lifted onto the top face of the centre block, at the same offset
        // used for the dummy.
        poseStack.m_252880_(0.5F, 1.0F, 0.5F); // Y-lift so grid matches the entity
        renderInfiniteGrid(poseStack, cameraZoom, false);
        renderAxes(poseStack, cameraZoom);
        poseStack.m_85849_();

        Lighting.m_166384_();
        RenderSystem.enableDepthTest();
        MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
        BlockRenderDispatcher blockRenderer = Minecraft.m_91087_().m_91289_();

        // Each snapshot block draws at its offset from centerPos, so the captured area is
        // reproduced. The buffer is flushed before the tesselator-drawn cubes.
        for (Map.Entry<BlockPos, BlockState> entry : blockSnapshot.entrySet()) {
            poseStack.m_85836_(); poseStack.m_252880_(entry.getKey().m_123341_(), entry.getKey().m_123342_(), entry.getKey().m_123343_());
            blockRenderer.renderSingleBlock(entry.getValue(), poseStack, bufferSource, 15728880, OverlayTexture.f_118083_, ModelData.EMPTY, null);
            poseStack.m_85849_();
        }
        bufferSource.m_109911_();

        // Each root keyframe gets a red cube at its translation, one block up like the dummy. The
        // selected or dragged keyframe also gets a green outline, flushed straight away because
        // the cube bypasses bufferSource.
        for (AnimationAction.Keyframe kf : currentAction.tracks.get("root").keyframes) {
            poseStack.m_85836_();
            poseStack.m_252880_(kf.tX, kf.tY + 1.0F, kf.tZ);

            // --- DRAW SOLID RED CUBE ---
            drawSolidRedCube(poseStack);
            if (kf == selectedKeyframe || kf == draggedKeyframe) {
                drawHighlightBox(poseStack, bufferSource, 0.0f, 1.0f, 0.0f, 1.0f);
                bufferSource.m_109911_(); // Flush highlight
            }

            poseStack.m_85849_();
        }

        if (previewDummy != null) {
            poseStack.m_85836_();
            poseStack.m_252880_(0.5F, 1.0F, 0.5F);
            // These fields are zeroed every frame, as in the input preview.
            previewDummy.f_20883_ = 0; previewDummy.f_20884_ = 0; previewDummy.f_20885_ = 0; previewDummy.f_20886_ = 0; previewDummy.m_146926_(0);
            previewDummy.f_19860_ = 0; previewDummy.m_146922_(0); previewDummy.f_19859_ = 0;

            // currentAction is wrapped as the sole entry LIVE, rebuilt from fresh NBT every frame
            // so edits show without saving. It is made active, and currentTick is written to
            // f_19797_.
            CompoundTag animMap = new CompoundTag();
            animMap.m_128365_("LIVE", currentAction.toNBT());
            previewDummy.setStoredAnimations(animMap);
            previewDummy.setActiveAnimations("LIVE");
            previewDummy.f_19797_ = currentTick;

            EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_(); dispatcher.m_114468_(false);
            dispatcher.m_114384_(previewDummy, 0, 0, 0, 0, 1.0f, poseStack, bufferSource, 15728880); dispatcher.m_114468_(true);
            poseStack.m_85849_();
        }
        // Final flush, then the camera pose is popped and the lighting restored.
        bufferSource.m_109911_();
        graphics.m_280262_(); poseStack.m_85849_(); Lighting.m_84931_();
    }
}
