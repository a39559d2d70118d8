/*
 * Edits the "root" movement track of an AnimationAction, which is shared with the parent screen,
 * in a 3D viewport above a tick timeline. Each frame the viewport draws a fading grid and axes,
 * the captured blocks, a red cube per keyframe and a preview DummyEntity replaying the action at
 * the playhead. The timeline draws a tick ruler and a diamond per keyframe. selectedKeyframe is
 * the shared state that decides whether the X/Y/Z editor widgets show and what they edit. Mouse
 * presses set one drag mode, drags act on it and release clears it. tickToPixel and pixelToTick
 * convert between ticks and timeline pixels using the current zoom and pan.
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

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.lanlevo.entityanimator.data.AnimationAction;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.registry.ModRegistries;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;

public class PathEditorScreen extends Screen {
    /**
     * Target of the Apply & Return button. Edits are never copied to it; they land in the shared
     * action object directly.
     */
    private final AnimationTableScreen parent;
    private final AnimationAction action;
    /**
     * Blocks are drawn at their own coordinates inside the viewport, so the keys act as offsets
     * from the viewport origin.
     */
    private final Map<BlockPos, BlockState> blockSnapshot;
    /**
     * Stays null when the widget-building method finds no client or no level; rendering then skips
     * the preview.
     */
    private DummyEntity previewDummy;
    private final String skinBase64;

    /**
     * Rotations are in degrees. cameraZoom is the pose scale, so one block spans that many pixels.
     * Scrolling keeps cameraZoom within 5 to 150, and dragging keeps cameraRotX within -90 to 90.
     * panX and panY are pixel offsets of the viewport centre.
     */
    private float cameraRotX = 35f, cameraRotY = 45f, cameraZoom = 30f, panX = 0f, panY = 0f;
    private boolean isDraggingCamera = false;

    /**
     * currentTick stays within 0 to action.length: playback wraps it and pixelToTick clamps it.
     */
    private int timelineHeight = 60, currentTick = 0;
    private boolean isPlaying = false;

    /**
     * draggedKeyframe is set only by a left press on a timeline diamond and is cleared on release.
     * selectedKeyframe is the keyframe the number widgets edit.
     */
    private AnimationAction.Keyframe draggedKeyframe = null, selectedKeyframe = null;
    private Button tXUp, tXDn, tYUp, tYDn, tZUp, tZDn;
    private EditBox tXBox, tYBox, tZBox;

    /**
     * Set in the widget-building override from the screen width, so they are valid only after that
     * has run.
     */
    private int timelineX, timelineWidth;
    /**
     * timelineZoom multiplies the timeline's pixel width and is kept between 1 and 50 by
     * scrolling. timelinePanX is an unbounded pixel shift.
     */
    private double timelineZoom = 1.0, timelinePanX = 0.0;
    private boolean isPanningTimeline = false, isDraggingPlayhead = false;

    public PathEditorScreen(AnimationTableScreen parent, AnimationAction action, Map<BlockPos, BlockState> blockSnapshot, String skinBase64) {
        super(Component.m_237113_("Path Editor"));
        this.parent = parent;
        this.action = action;
        this.blockSnapshot = blockSnapshot;
        this.skinBase64 = skinBase64;
        // Guarantees the root track, because every later tracks.get("root") call dereferences the
        // result without a null check.
        if (!this.action.tracks.containsKey("root")) {
            this.action.tracks.put("root", new AnimationAction.BoneTrack("Root / Position"));
        }
    }

    @Override
    protected void m_7856_() {
        // Leaves a 10 px margin on each side of the timeline.
        timelineWidth = this.f_96543_ - 20;
        timelineX = 10;

        // Only switches back to the parent screen. The keyframe edits have already been made on
        // the shared action.
        this.m_142416_(Button.m_253074_(Component.m_237113_("✓ Apply & Return"), b -> Minecraft.m_91087_().m_91152_(parent)).m_252987_(10, 10, 110, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Play/Pause"), b -> isPlaying = !isPlaying).m_252987_(130, 10, 80, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Clear Path"), b -> {
            // Clears only the root track's keyframes. Other tracks and the action length are
            // untouched.
            action.tracks.get("root").keyframes.clear();
            this.selectedKeyframe = null;
            updateEditorVisibility();
        }).m_252987_(220, 10, 80, 20).m_253136_());

        // Must match popupX/popupY in the render method, which draws the panel and axis labels
        // behind these widgets.
        int popupX = 10;
        int popupY = 45;
        int leftX = popupX + 25;

        // Each axis row is a 15 px minus button, a 34 px text box and a 15 px plus button. The
        // buttons step the value by one block and then rewrite the boxes.
        this.tXDn = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> { if (selectedKeyframe != null) { selectedKeyframe.tX -= 1f; updateBoxValues(); }}).m_252987_(leftX, popupY + 20, 15, 20).m_253136_());
        this.tXBox = new EditBox(this.f_96547_, leftX + 16, popupY + 20, 34, 20, Component.m_237119_());
        // Text that does not parse, such as "" or "-" while typing, throws and is ignored, so the
        // keyframe keeps its last valid value.
        this.tXBox.m_94151_(val -> { if (selectedKeyframe != null) { try { selectedKeyframe.tX = Float.parseFloat(val); } catch (Exception ignored) {} }});
        this.m_142416_(this.tXBox);
        this.tXUp = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> { if (selectedKeyframe != null) { selectedKeyframe.tX += 1f; updateBoxValues(); }}).m_252987_(leftX + 51, popupY + 20, 15, 20).m_253136_());

        this.tYDn = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> { if (selectedKeyframe != null) { selectedKeyframe.tY -= 1f; updateBoxValues(); }}).m_252987_(leftX, popupY + 45, 15, 20).m_253136_());
        this.tYBox = new EditBox(this.f_96547_, leftX + 16, popupY + 45, 34, 20, Component.m_237119_());
        this.tYBox.m_94151_(val -> { if (selectedKeyframe != null) { try { selectedKeyframe.tY = Float.parseFloat(val); } catch (Exception ignored) {} }});
        this.m_142416_(this.tYBox);
        this.tYUp = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> { if (selectedKeyframe != null) { selectedKeyframe.tY += 1f; updateBoxValues(); }}).m_252987_(leftX + 51, popupY + 45, 15, 20).m_253136_());

        this.tZDn = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> { if (selectedKeyframe != null) { selectedKeyframe.tZ -= 1f; updateBoxValues(); }}).m_252987_(leftX, popupY + 70, 15, 20).m_253136_());
        this.tZBox = new EditBox(this.f_96547_, leftX + 16, popupY + 70, 34, 20, Component.m_237119_());
        this.tZBox.m_94151_(val -> { if (selectedKeyframe != null) { try { selectedKeyframe.tZ = Float.parseFloat(val); } catch (Exception ignored) {} }});
        this.m_142416_(this.tZBox);
        this.tZUp = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> { if (selectedKeyframe != null) { selectedKeyframe.tZ += 1f; updateBoxValues(); }}).m_252987_(leftX + 51, popupY + 70, 15, 20).m_253136_());

        // Must run after all nine widgets exist, because it dereferences the six buttons without
        // null checks. With nothing selected yet, it hides them.
        updateEditorVisibility();
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            // The preview entity is created in the client's current level and marked as a UI
            // preview that uses the given skin.
            this.previewDummy = ModRegistries.DUMMY_ENTITY.get().m_20615_(this.f_96541_.f_91073_);
            this.previewDummy.isUIPreview = true;
            this.previewDummy.setCustomSkinBase64(this.skinBase64);
        }
    }

    /**
     * Whole values print without a decimal part: 3.0f gives "3" and 2.5f gives "2.5".
     */
    private String fmt(float v) { return v == (long) v ? String.format("%d", (long) v) : String.format("%s", v); }
    /**
     * Skips any box for which m_93696_ is true, the same test the key handler treats as typing, so
     * text being typed is not overwritten by a button step.
     */
    private void updateBoxValues() { if (selectedKeyframe != null) { if (this.tXBox != null && !this.tXBox.m_93696_()) this.tXBox.m_94144_(fmt(selectedKeyframe.tX)); if (this.tYBox != null && !this.tYBox.m_93696_()) this.tYBox.m_94144_(fmt(selectedKeyframe.tY)); if (this.tZBox != null && !this.tZBox.m_93696_()) this.tZBox.m_94144_(fmt(selectedKeyframe.tZ)); }}
    /**
     * Each widget is visible exactly when a keyframe is selected. The boxes are filled from it
     * whenever the editor is shown.
     */
    private void updateEditorVisibility() { boolean show = selectedKeyframe != null; this.tXUp.f_93624_ = show; this.tXDn.f_93624_ = show; if(tXBox != null) tXBox.f_93624_ = show; this.tYUp.f_93624_ = show; this.tYDn.f_93624_ = show; if(tYBox != null) tYBox.f_93624_ = show; this.tZUp.f_93624_ = show; this.tZDn.f_93624_ = show; if(tZBox != null) tZBox.f_93624_ = show; if(show) updateBoxValues(); }

    /**
     * Advances the playhead one tick per call while playing. After action.length it wraps to 0, so
     * a length of 20 cycles through 21 positions, 0 to 20.
     */
    @Override public void m_86600_() { if (isPlaying) { currentTick++; if (currentTick > action.length) currentTick = 0; } }

    /**
     * Rotates a square 45 degrees about (x, y). With radius 4 the square's corners reach about 5.7
     * px from the centre.
     */
    private void drawDiamond(GuiGraphics graphics, int x, int y, int radius, int color) {
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0);
        pose.m_252781_(new Quaternionf().rotationZ((float)Math.toRadians(45)));
        graphics.m_280509_(-radius, -radius, radius, radius, color);
        pose.m_85849_();
    }

    /**
     * Example: length 100, width 400, zoom 1, pan 0 maps tick 50 to 10 + 200 = 210. Math.max(1,
     * length) prevents division by zero when the length is 0.
     */
    private int tickToPixel(int tick) { return timelineX + (int)(((float)tick / Math.max(1, action.length)) * timelineWidth * timelineZoom + timelinePanX); }
    /**
     * Inverse of tickToPixel, rounded and clamped to 0..length. With the same numbers, pixel 210
     * gives tick 50, and any pixel left of the strip gives 0.
     */
    private int pixelToTick(int pixelX) { float rawTick = (float)((pixelX - timelineX - timelinePanX) / (timelineWidth * timelineZoom)) * Math.max(1, action.length); return Math.max(0, Math.min(Math.round(rawTick), action.length)); }

    /**
     * Outlines a cube from 0.3 to 0.7, slightly larger than the 0.3125 to 0.6875 red keyframe
     * cube, so the outline surrounds it. The twelve edges are the four bottom edges, the four top
     * edges and the four verticals.
     */
    private void drawHighlightBox(PoseStack poseStack, MultiBufferSource bufferSource, float r, float g, float b, float a) {
        RenderType lineType = RenderType.m_110504_();
        VertexConsumer consumer = bufferSource.m_6299_(lineType);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        float min = 0.3f, max = 0.7f;

        drawLine(consumer, pose, normal, min, min, min, max, min, min, r, g, b, a); drawLine(consumer, pose, normal, max, min, min, max, min, max, r, g, b, a);
        drawLine(consumer, pose, normal, max, min, max, min, min, max, r, g, b, a); drawLine(consumer, pose, normal, min, min, max, min, min, min, r, g, b, a);
        drawLine(consumer, pose, normal, min, max, min, max, max, min, r, g, b, a); drawLine(consumer, pose, normal, max, max, min, max, max, max, r, g, b, a);
        drawLine(consumer, pose, normal, max, max, max, min, max, max, r, g, b, a); drawLine(consumer, pose, normal, min, max, max, min, max, min, r, g, b, a);
        drawLine(consumer, pose, normal, min, min, min, min, max, min, r, g, b, a); drawLine(consumer, pose, normal, max, min, min, max, max, min, r, g, b, a);
        drawLine(consumer, pose, normal, max, min, max, max, max, max, r, g, b, a); drawLine(consumer, pose, normal, min, min, max, min, max, max, r, g, b, a);
    }

    private void drawLine(VertexConsumer c, Matrix4f p, Matrix3f n, float x1, float y1, float z1, float x2, float y2, float z2, float r, float g, float b, float a) {
        // Writes each edge as a vertex pair, with the same fixed up normal at both ends.
        c.m_252986_(p, x1, y1, z1).m_85950_(r, g, b, a).m_252939_(n, 0, 1, 0).m_5752_(); c.m_252986_(p, x2, y2, z2).m_85950_(r, g, b, a).m_252939_(n, 0, 1, 0).m_5752_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        boolean isTyping = false;
        // Shortcuts are suppressed while a box is in typing state. Otherwise Backspace in a box
        // would also delete the selected keyframe.
        for (GuiEventListener child : this.m_6702_()) { if (child instanceof EditBox && ((EditBox) child).m_93696_()) { isTyping = true; break; } }
        if (!isTyping) {
            if (keyCode == GLFW.GLFW_KEY_K) { // 'K' key to add keyframe
                AnimationAction.BoneTrack rootTrack = action.tracks.get("root");
                // Only one keyframe per tick: pressing K replaces any keyframe already at the
                // playhead.
                rootTrack.keyframes.removeIf(k -> k.tick == currentTick);
                // The new keyframe has all six float values at zero. It is placed at currentTick
                // and becomes the selection at once.
                AnimationAction.Keyframe newKf = new AnimationAction.Keyframe(currentTick, 0f, 0f, 0f, 0f, 0f, 0f);
                rootTrack.keyframes.add(newKf); selectedKeyframe = newKf; updateEditorVisibility(); return true;
            } else if ((keyCode == GLFW.GLFW_KEY_BACKSPACE || keyCode == GLFW.GLFW_KEY_DELETE) && selectedKeyframe != null) {
                // Removes the selected keyframe from the root track and clears the selection,
                // which hides the editor.
                action.tracks.get("root").keyframes.remove(selectedKeyframe); selectedKeyframe = null; updateEditorVisibility(); return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Draws a grid on the ground plane, with lines at each whole coordinate from -size to size.
     * Example: zoom 30 gives fadeRadius 400/30 ≈ 13.3, size 15, segments max(40, 30) = 40 and step
     * 30/40 = 0.75. Each line is cut into segments so alpha can fade per vertex, from 80 at the
     * origin to 0 at fadeRadius.
     */
    private void renderInfiniteGrid(PoseStack poseStack, float currentZoom) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferbuilder = tesselator.m_85915_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);

        float maxZDepth = 400.0f;
        // Zooming in shrinks the visible area, so the grid radius shrinks with it. Math.max(1,
        // zoom) caps the radius at 400.
        float fadeRadius = maxZDepth / Math.max(1.0f, currentZoom);

        int size = (int)(fadeRadius + 2);
        int segments = Math.max(40, size * 2);
        float step = (size * 2.0f) / segments;

        // DEBUG_LINES turns each pair of position-colour vertices into one line.
        bufferbuilder.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        for (int i = -size; i <= size; i++) {
            // The zero lines are skipped because the axes are drawn there instead.
            if (i == 0) continue;
            for (int j = 0; j < 2; j++) {
                boolean isX = j == 0;
                for (int s = 0; s < segments; s++) {
                    // For j == 0 the line runs along Z at x = i; for j == 1 it runs along X at z =
                    // i.
                    float start = -size + (s * step);
                    float end = start + step;
                    float x1 = isX ? i : start; float z1 = isX ? start : i;
                    float x2 = isX ? i : end; float z2 = isX ? end : i;

                    float dist1 = (float) Math.sqrt(x1*x1 + z1*z1);
                    float dist2 = (float) Math.sqrt(x2*x2 + z2*z2);
                    int alpha1 = (int)(Math.max(0, 1.0f - (dist1 / fadeRadius)) * 80);
                    int alpha2 = (int)(Math.max(0, 1.0f - (dist2 / fadeRadius)) * 80);

                    // Segments faded out at both ends are not emitted.
                    if (alpha1 > 0 || alpha2 > 0) {
                        bufferbuilder.m_252986_(matrix, x1, 0, z1).m_6122_(255, 255, 255, alpha1).m_5752_();
                        bufferbuilder.m_252986_(matrix, x2, 0, z2).m_6122_(255, 255, 255, alpha2).m_5752_();
                    }
                }
            }
        }
        // Draws the batch, then restores culling and blending. Depth testing is left enabled for
        // the geometry that follows.
        tesselator.m_85914_();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Builds a square tube of half-width t along one axis, from start to end, as four quads. Alpha
     * blends from a1 at start to a2 at end. Only the first true flag is used.
     */
    private void drawAxisQuad(VertexConsumer consumer, Matrix4f matrix, float start, float end, boolean isX, boolean isY, boolean isZ, float t, int r, int g, int b, int a1, int a2) {
        if (isX) {
            consumer.m_252986_(matrix, start, t, t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, end, t, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, end, -t, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, start, -t, t).m_6122_(r, g, b, a1).m_5752_();
            consumer.m_252986_(matrix, start, t, -t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, end, t, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, end, -t, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, start, -t, -t).m_6122_(r, g, b, a1).m_5752_();
            consumer.m_252986_(matrix, start, t, t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, end, t, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, end, t, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, start, t, -t).m_6122_(r, g, b, a1).m_5752_();
            consumer.m_252986_(matrix, start, -t, t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, end, -t, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, end, -t, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, start, -t, -t).m_6122_(r, g, b, a1).m_5752_();
        } else if (isY) {
            consumer.m_252986_(matrix, t, start, t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, t, end, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, end, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, start, t).m_6122_(r, g, b, a1).m_5752_();
            consumer.m_252986_(matrix, t, start, -t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, t, end, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, end, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, start, -t).m_6122_(r, g, b, a1).m_5752_();
            consumer.m_252986_(matrix, t, start, t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, t, end, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, t, end, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, t, start, -t).m_6122_(r, g, b, a1).m_5752_();
            consumer.m_252986_(matrix, -t, start, t).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, -t, end, t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, end, -t).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, start, -t).m_6122_(r, g, b, a1).m_5752_();
        } else if (isZ) {
            consumer.m_252986_(matrix, t, t, start).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, t, t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, t, start).m_6122_(r, g, b, a1).m_5752_();
            consumer.m_252986_(matrix, t, -t, start).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, t, -t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, -t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, -t, start).m_6122_(r, g, b, a1).m_5752_();
            consumer.m_252986_(matrix, t, t, start).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, t, t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, t, -t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, t, -t, start).m_6122_(r, g, b, a1).m_5752_();
            consumer.m_252986_(matrix, -t, t, start).m_6122_(r, g, b, a1).m_5752_(); consumer.m_252986_(matrix, -t, t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, -t, end).m_6122_(r, g, b, a2).m_5752_(); consumer.m_252986_(matrix, -t, -t, start).m_6122_(r, g, b, a1).m_5752_();
        }
    }

    /**
     * Uses the same fadeRadius, size and segment split as the grid, so the axes fade out where the
     * grid does, but with full alpha 255.
     */
    private void renderAxes(PoseStack poseStack, float currentZoom) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferbuilder = tesselator.m_85915_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull(); // thin quads must be visible from both sides
        RenderSystem.enableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);

        bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        float maxZDepth = 400.0f;
        float fadeRadius = maxZDepth / Math.max(1.0f, currentZoom);
        int size = (int)(fadeRadius + 2);
        int segments = Math.max(40, size * 2);
        float step = (size * 2.0f) / segments;
        float t = 0.02f;

        for (int s = 0; s < segments; s++) {
            float start = -size + (s * step); float end = start + step;
            float dist1 = Math.abs(start); float dist2 = Math.abs(end);
            // Example: with fadeRadius 13.3, a segment starting 6.65 from the origin gets alpha (1
            // - 0.5) * 255 = 127.
            int a1 = (int)(Math.max(0, 1.0f - (dist1 / fadeRadius)) * 255);
            int a2 = (int)(Math.max(0, 1.0f - (dist2 / fadeRadius)) * 255);

            // Dimmer alpha for the negative half of each axis
            int na1 = (int)(Math.max(0, 1.0f - (dist1 / fadeRadius)) * 100);
            int na2 = (int)(Math.max(0, 1.0f - (dist2 / fadeRadius)) * 100);

            if (a1 > 0 || a2 > 0) {
                // A segment is treated as positive only if it starts at or after zero. The
                // positive side is red for X, green for Y and blue-ish for Z, at thickness 0.02.
                if (start >= 0) {
                    drawAxisQuad(bufferbuilder, matrix, start, end, true, false, false, t, 255, 50, 50, a1, a2);
                    drawAxisQuad(bufferbuilder, matrix, start, end, false, true, false, t, 50, 255, 50, a1, a2);
                    drawAxisQuad(bufferbuilder, matrix, start, end, false, false, true, t, 50, 150, 255, a1, a2);
                } else {
                    // Negative axes are thinner and darker
                    drawAxisQuad(bufferbuilder, matrix, start, end, true, false, false, 0.005f, 150, 0, 0, na1, na2);
                    drawAxisQuad(bufferbuilder, matrix, start, end, false, true, false, 0.005f, 0, 150, 0, na1, na2);
                    drawAxisQuad(bufferbuilder, matrix, start, end, false, false, true, 0.005f, 0, 0, 150, na1, na2);
                }
            }
        }
        tesselator.m_85914_();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Fills the whole screen. The viewport is 220 px wide and centred, running from y 35 to 10
        // px above the bottom.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF111111);
        int timelineY = this.f_96544_ - timelineHeight;

        int boxW = 220; int boxH = this.f_96544_ - 45;
        int boxX = (this.f_96543_ / 2) - (boxW / 2); int boxY = 35;

        graphics.m_280509_(boxX - 2, boxY - 2, boxX + boxW + 2, boxY + boxH + 2, 0xFF555555);
        graphics.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0xFF1A1A1A);
        graphics.m_280262_();
        // Paired with the matching call after the 3D pass, around the viewport rectangle.
        graphics.m_280588_(boxX, boxY, boxX + boxW, boxY + boxH);

        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();
        float viewCenterX = boxX + (boxW / 2f); float viewCenterY = boxY + (boxH / 2f);
        // Centres the scene in the viewport plus pan, 300 units forward. The negative Y scale
        // flips GUI y, which grows downward, so world up points up on screen.
        poseStack.m_252880_(viewCenterX + panX, viewCenterY + panY, 300.0f);
        poseStack.m_85841_(cameraZoom, -cameraZoom, cameraZoom);
        poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(cameraRotX)));
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(cameraRotY)));
        // Shifts by half a block so the camera rotates about the centre of the block at the origin
        // rather than its corner.
        poseStack.m_252880_(-0.5f, -0.5f, -0.5f);

        poseStack.m_85836_();
        // Grid and axes sit at the top-face centre of the origin block (0.5, 1, 0.5). The push/pop
        // keeps this offset away from the blocks drawn next.
        poseStack.m_252880_(0.5f, 1.0f, 0.5f);

        renderInfiniteGrid(poseStack, cameraZoom);
        renderAxes(poseStack, cameraZoom);

        poseStack.m_85849_();

        Lighting.m_166384_();
        RenderSystem.enableDepthTest();
        MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
        BlockRenderDispatcher blockRenderer = Minecraft.m_91087_().m_91289_();

        // Each block is pushed to its own position and rendered at full brightness with no overlay
        // and empty model data.
        for (Map.Entry<BlockPos, BlockState> entry : blockSnapshot.entrySet()) {
            poseStack.m_85836_();
            poseStack.m_252880_(entry.getKey().m_123341_(), entry.getKey().m_123342_(), entry.getKey().m_123343_());
            blockRenderer.renderSingleBlock(entry.getValue(), poseStack, bufferSource, 15728880, OverlayTexture.f_118083_, ModelData.EMPTY, null);
            poseStack.m_85849_();
        }
        // Sends the batched block geometry before the keyframe cubes, which draw immediately
        // through the tesselator.
        bufferSource.m_109911_();

        AnimationAction.BoneTrack root = action.tracks.get("root");

        for (AnimationAction.Keyframe kf : root.keyframes) {
            poseStack.m_85836_();
            // The +1 on Y matches the grid and dummy offset, so tY 0 sits on the ground plane.
            poseStack.m_252880_(kf.tX, kf.tY + 1.0f, kf.tZ);
            drawSolidRedCube(poseStack);

            // The outline is flushed right away for each highlighted keyframe so it draws in that
            // keyframe's pose.
            if (kf == selectedKeyframe || kf == draggedKeyframe) {
                drawHighlightBox(poseStack, bufferSource, 0.0F, 1.0F, 0.0F, 1.0F);
                bufferSource.m_109911_();
            }
            poseStack.m_85849_();
        }

        if (this.previewDummy != null) {
            poseStack.m_85836_();
            poseStack.m_252880_(0.5f, 1.0f, 0.5f);

            // Zeroing every rotation field, current and previous, each frame keeps the preview
            // facing one fixed direction with no interpolation.
            this.previewDummy.f_20883_ = 0f;
            this.previewDummy.f_20884_ = 0f;
            this.previewDummy.f_20885_ = 0f;
            this.previewDummy.f_20886_ = 0f;
            this.previewDummy.m_146926_(0f);
            this.previewDummy.f_19860_ = 0f;
            this.previewDummy.m_146922_(0f);
            this.previewDummy.f_19859_ = 0f;

            // The whole action is serialised every frame and stored under "LIVE". This lets the
            // preview show edits immediately, with its tick counter following the playhead.
            CompoundTag animMap = new CompoundTag();
            animMap.m_128365_("LIVE", action.toNBT());
            this.previewDummy.setStoredAnimations(animMap);
            this.previewDummy.setActiveAnimations("LIVE");
            this.previewDummy.f_19797_ = currentTick;

            EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
            // The dispatcher flag is switched off only for this render and switched back on
            // afterwards.
            dispatcher.m_114468_(false);
            dispatcher.m_114384_(this.previewDummy, 0.0D, 0.0D, 0.0D, 0.0f, 1.0F, poseStack, bufferSource, 15728880);
            dispatcher.m_114468_(true);
            poseStack.m_85849_();
        }
        bufferSource.m_109911_();
        graphics.m_280262_();
        // Pops the camera transform pushed at the start of the 3D pass.
        poseStack.m_85849_();

        graphics.m_280618_();
        RenderSystem.clear(256, Minecraft.f_91002_);
        Lighting.m_84931_();

        // --- 2D FLAT UI ---
        graphics.m_280168_().m_85836_();
        // Lifts the flat UI to z 300 so it draws over the 3D scene.
        graphics.m_280168_().m_252880_(0, 0, 300.0F);

        if (selectedKeyframe != null) {
            int popupX = 10; int popupY = 45;
            // Panel behind the editor widgets, sized to cover the three rows built at the same
            // popupX/popupY.
            graphics.m_280509_(popupX, popupY - 15, popupX + 115, popupY + 100, 0xFF000000);
            graphics.m_280509_(popupX + 1, popupY - 14, popupX + 114, popupY + 99, 0xFF222222);

            graphics.m_280056_(this.f_96547_, "Pos (B)", popupX + 35, popupY - 10, 0xFFFFFF, false);
            graphics.m_280056_(this.f_96547_, "X", popupX + 10, popupY + 26, 0xFF5555, false);
            graphics.m_280056_(this.f_96547_, "Y", popupX + 10, popupY + 51, 0x55FF55, false);
            graphics.m_280056_(this.f_96547_, "Z", popupX + 10, popupY + 76, 0x5555FF, false);
        }

        graphics.m_280509_(timelineX, timelineY, timelineX + timelineWidth, this.f_96544_, 0xAA000000);
        // Tick ruler bar at the top of the timeline
        graphics.m_280509_(timelineX, timelineY, timelineX + timelineWidth, timelineY + 12, 0xFF1A1A1A);

        // The tick range visible in the strip follows zoom and pan.
        int startTick = pixelToTick(timelineX);
        int endTick = pixelToTick(timelineX + timelineWidth);
        int visibleRange = Math.max(1, endTick - startTick);

        int[] niceIntervals = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000};
        int chosenInterval = 1;
        // Picks the first interval that gives at most 7 labels. Example: a range of 100 rejects 10
        // (10 labels) and picks 20 (5 labels). Markers then go every 10 and labels every 20.
        for (int nice : niceIntervals) {
            if (visibleRange / nice <= 7) { chosenInterval = nice; break; }
        }
        // Fallback when even 5000 gives too many labels, meaning a visible range above 35000
        // ticks.
        if (visibleRange / chosenInterval > 7) chosenInterval = Math.max(1, visibleRange / 6);

        int markerInterval = Math.max(1, chosenInterval / 2);
        // Rounds down to a marker multiple so marks stay on fixed ticks while panning.
        int startDraw = (startTick / markerInterval) * markerInterval;

        for (int i = startDraw; i <= endTick; i += markerInterval) {
            int tickX = tickToPixel(i);
            // Marks that fall outside the strip are skipped.
            if (tickX < timelineX || tickX > timelineX + timelineWidth) continue;

            graphics.m_280509_(tickX, timelineY, tickX + 1, timelineY + 12, 0xFF555555);
            if (i % chosenInterval == 0) {
                graphics.m_280056_(this.f_96547_, String.valueOf(i), tickX + 2, timelineY + 2, 0xAAAAAA, false);
            }
        }

        int trackY = timelineY + 14;
        // Paired with the call after the diamonds, around the track row below the ruler.
        graphics.m_280588_(timelineX, trackY, timelineX + timelineWidth, this.f_96544_);
        graphics.m_280509_(timelineX, trackY, timelineX + timelineWidth, trackY + 14, 0x33FFFFFF);
        graphics.m_280056_(this.f_96547_, "Root / Movement", timelineX + 2, trackY + 3, 0xFFFFFF, false);

        AnimationAction.BoneTrack rootTrack = action.tracks.get("root");
        for (AnimationAction.Keyframe kf : rootTrack.keyframes) {
            int kfX = tickToPixel(kf.tick);
            if (kfX < timelineX || kfX > timelineX + timelineWidth) continue;

            // Green marks the selected or dragged keyframe; the others are blue.
            int color = (kf == selectedKeyframe || kf == draggedKeyframe) ? 0xFF00FF00 : 0xFF00AAFF;
            drawDiamond(graphics, kfX, trackY + 7, 4, color);
        }
        graphics.m_280618_();

        // Scrubber Playhead
        int playheadX = tickToPixel(currentTick);
        if (playheadX >= timelineX && playheadX <= timelineX + timelineWidth) {
            graphics.m_280509_(playheadX, timelineY, playheadX + 1, this.f_96544_, 0xFFFF0000);
        }

        // Draw the keyframe editor widgets above everything else
        for (Renderable widget : this.f_169369_) {
            // The editor widgets are drawn at z 400 so they sit above the popup panel drawn at z
            // 300. Every other widget is drawn normally.
            boolean isKeyframeEditor = widget == tXDn || widget == tXUp || widget == tXBox ||
                    widget == tYDn || widget == tYUp || widget == tYBox ||
                    widget == tZDn || widget == tZUp || widget == tZBox;

            if (isKeyframeEditor && selectedKeyframe != null) {
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(0, 0, 400.0F);
                widget.m_88315_(graphics, mouseX, mouseY, partialTick);
                graphics.m_280168_().m_85849_();
            } else {
                widget.m_88315_(graphics, mouseX, mouseY, partialTick);
            }
        }

        graphics.m_280168_().m_85849_();
    }

    /**
     * Draws six opaque red faces, 0.3125 to 0.6875, straight through the tesselator. It must be
     * called after batched buffers are flushed so draw order stays right.
     */
    private void drawSolidRedCube(PoseStack poseStack) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tesselator = Tesselator.m_85913_(); BufferBuilder bufferbuilder = tesselator.m_85915_();
        bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        float min = 0.3125f; float max = 0.6875f; int r = 255, g = 0, b = 0, a = 255;
        bufferbuilder.m_252986_(matrix, min, min, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, min, min).m_6122_(r, g, b, a).m_5752_();
        bufferbuilder.m_252986_(matrix, max, max, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, max, min).m_6122_(r, g, b, a).m_5752_();
        bufferbuilder.m_252986_(matrix, min, min, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, max, max).m_6122_(r, g, b, a).m_5752_();
        bufferbuilder.m_252986_(matrix, max, max, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, min, max).m_6122_(r, g, b, a).m_5752_();
        bufferbuilder.m_252986_(matrix, min, max, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, max, min).m_6122_(r, g, b, a).m_5752_();
        bufferbuilder.m_252986_(matrix, max, max, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, max, max).m_6122_(r, g, b, a).m_5752_();
        bufferbuilder.m_252986_(matrix, min, min, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, min, max).m_6122_(r, g, b, a).m_5752_();
        bufferbuilder.m_252986_(matrix, max, min, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, min, min).m_6122_(r, g, b, a).m_5752_();
        bufferbuilder.m_252986_(matrix, min, min, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, max, min).m_6122_(r, g, b, a).m_5752_();
        bufferbuilder.m_252986_(matrix, min, max, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, min, min, max).m_6122_(r, g, b, a).m_5752_();
        bufferbuilder.m_252986_(matrix, max, min, min).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, min, max).m_6122_(r, g, b, a).m_5752_();
        bufferbuilder.m_252986_(matrix, max, max, max).m_6122_(r, g, b, a).m_5752_(); bufferbuilder.m_252986_(matrix, max, max, min).m_6122_(r, g, b, a).m_5752_();
        tesselator.m_85914_(); RenderSystem.disableBlend();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the click first. Only after that does every EditBox get m_93692_(false), so
        // clicking a box keeps it in its typing state.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        for (GuiEventListener child : this.m_6702_()) { if (child instanceof EditBox) ((EditBox) child).m_93692_(false); }
        int timelineY = this.f_96544_ - timelineHeight;

        if (mouseY > timelineY && mouseX >= timelineX && mouseX <= timelineX + timelineWidth) {
            // Right or middle press on the timeline starts panning it.
            if (button == 1 || button == 2) {
                isPanningTimeline = true;
                return true;
            } else if (button == 0) {
                // A left press in the 12 px ruler moves the playhead and starts scrubbing.
                if (mouseY <= timelineY + 12) { // Playhead bar up top
                    currentTick = pixelToTick((int)mouseX);
                    isDraggingPlayhead = true;
                    return true;
                }

                AnimationAction.BoneTrack root = action.tracks.get("root");
                // The selection is cleared before the hit test, so a left click on an empty part
                // of the track deselects.
                selectedKeyframe = null;

                for (AnimationAction.Keyframe kf : root.keyframes) {
                    int kfX = tickToPixel(kf.tick);
                    // Hit test is horizontal only, within 6 px. The first keyframe in list order
                    // wins when diamonds overlap.
                    if (Math.abs(mouseX - kfX) < 6) {
                        draggedKeyframe = kf; selectedKeyframe = kf; updateEditorVisibility(); return true;
                    }
                }
                if (mouseX >= timelineX && mouseX <= timelineX + timelineWidth) {
                    isDraggingPlayhead = true;
                    currentTick = pixelToTick((int)mouseX);
                }
            }
        } else if (button == 0 || button == 1 || button == 2) {
            int boxW = 220; int boxH = this.f_96544_ - 45;
            int boxX = (this.f_96543_ / 2) - (boxW / 2); int boxY = 35;
            if (mouseX >= boxX && mouseX <= boxX + boxW && mouseY >= boxY && mouseY <= boxY + boxH) {
                // Any click in the viewport starts a camera drag and clears the selection.
                isDraggingCamera = true; selectedKeyframe = null; updateEditorVisibility(); return true;
            }
        }

        // Clicks anywhere else are also consumed, after the widget visibility is refreshed.
        updateEditorVisibility(); return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Checked in this order: timeline pan, playhead scrub, keyframe drag, then camera. A
        // single press sets at most one of these.
        if (isPanningTimeline) { timelinePanX += dragX; return true; }
        if (isDraggingPlayhead) { currentTick = pixelToTick((int)mouseX); return true; }
        // Dragging changes only the keyframe's tick, clamped to 0..length by pixelToTick.
        if (draggedKeyframe != null) { draggedKeyframe.tick = pixelToTick((int)mouseX); return true; }
        // Left drag orbits at 1.5 degrees per pixel. Pitch is clamped to ±90 so the view cannot
        // flip.
        if (isDraggingCamera && button == 0) { cameraRotY += (float) dragX * 1.5f; cameraRotX += (float) dragY * 1.5f; cameraRotX = Math.max(-90, Math.min(cameraRotX, 90)); return true; }
        // Right or middle drag pans the viewport at 1.5 px per pixel.
        if (isDraggingCamera && (button == 1 || button == 2)) { panX += (float) dragX * 1.5f; panY += (float) dragY * 1.5f; return true; }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Every drag mode ends on any button release.
        draggedKeyframe = null; isDraggingCamera = false; isPanningTimeline = false; isDraggingPlayhead = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int timelineY = this.f_96544_ - this.timelineHeight;
        if (mouseY >= timelineY && mouseX >= timelineX && mouseX <= timelineX + timelineWidth) {
            // Keeps the tick under the cursor fixed while zooming. Example: width 400, zoom 1, pan
            // 0 and mouse at 210 give ratio 0.5. A delta of 1 raises zoom to 1.2, so pan becomes
            // 200 - 0.5 * 480 = -40, and that tick maps to 10 + 240 - 40 = 210 again.
            double mouseRatio = (mouseX - timelineX - timelinePanX) / (timelineWidth * timelineZoom);
            timelineZoom += delta * 0.2f * timelineZoom; timelineZoom = Math.max(1.0, Math.min(timelineZoom, 50.0));
            timelinePanX = mouseX - timelineX - (mouseRatio * (timelineWidth * timelineZoom));
            return true;
        } else {
            // Scrolling outside the timeline zooms the camera by 2.5 per unit, clamped to 5..150.
            cameraZoom += (float) delta * 2.5f; cameraZoom = Math.max(5f, Math.min(cameraZoom, 150f)); return true;
        }
    }
}
