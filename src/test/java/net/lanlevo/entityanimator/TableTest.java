/*
 * Plays through the Animation Table by clicking screen coordinates, pressing keys and ticking. It
 * then checks what the table wrote into the Reference item's tag. The tests cover marking the
 * reference position, opening and closing the table, and keyframing bones on the timeline. They
 * also cover saving, renaming and creating animations, editing the root path, uploading a skin,
 * taking in recordings from Animation Cells, tooltips, and rendering the reference item and the
 * table hologram. Most coordinates are fixed positions of buttons, boxes and the timeline in the
 * table's screens. Server-side tag changes are ticked over before the client screen is read.
 */
package net.lanlevo.entityanimator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.lanlevo.entityanimator.block.AnimationTableBlock;
import net.lanlevo.entityanimator.client.screen.AnimationTableScreen;
import net.lanlevo.entityanimator.client.screen.PathEditorScreen;
import net.lanlevo.entityanimator.client.screen.SkinEditorScreen;
import net.lanlevo.entityanimator.data.AnimationAction;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.menu.AnimationTableMenu;
import net.lanlevo.entityanimator.registry.ModRegistries;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.GameHost;

class TableTest extends GameTest {
    private BlockPos table;
    private ItemStack reference;

    /** Marks the spot, places and opens the table, puts the Reference item in its first slot, enters Animate. */
    private void openEditor() {
        reference = hold(ModRegistries.REFERENCE_ITEM.get());
        useOn(GROUND, true);
        table = placeTable();
        rightClickBlock(table);
        GameHost.serverPlayer.f_36096_.m_38853_(0).m_5852_(reference);
        GameHost.tick();
        GameHost.click(240 + 2, 45 + 2); // the Animate button
    }

    /**
     * Each call renders a new frame, so the strings reflect the screen as it is now.
     */
    private static List<String> strings() { return GameHost.frame().strings; }

    /**
     * Twelve backspaces clear a box holding up to 12 characters before the new text is typed; a
     * longer old value would leave a remainder.
     */
    private static void retype(String text) {
        for (int i = 0; i < 12; i++) GameHost.press(GLFW.GLFW_KEY_BACKSPACE);
        GameHost.type(text);
    }

    /** Clicks a bone's row in the timeline at the given tick, which selects the bone and moves the playhead. */
    private static void pickBone(String boneName, int tick, int length) {
        // Keeps only the timeline's row labels, in the order drawn, so a label's index is its row.
        List<String> rows = strings().stream().filter(n -> n.equals("Head") || n.equals("Body") || n.endsWith(" Arm") || n.endsWith(" Leg") || n.startsWith("Root /")).toList();
        int row = rows.indexOf(boneName);
        assertTrue(row >= 0, "timeline rows " + rows);
        // The timeline starts at x 10 and is 407 pixels wide; rows start at y 144 and are 16 high.
        // For example, tick 20 of 40 clicks x = 10 + 203.5 + 0.5 = 214, and row 2 clicks y = 144 +
        // 32 + 7 = 183.
        GameHost.click(10 + tick * 407.0 / length + 0.5, 130 + 14 + row * 16 + 7);
    }

    private CompoundTag savedAnimations() { return reference.m_41783_().m_128469_("StoredAnimations"); }

    @Test
    void j02MarkAReferencePosition() {
        ItemStack stack = hold(ModRegistries.REFERENCE_ITEM.get());
        useOn(GROUND, true);
        // Sneak-using the Reference item stores the clicked block itself, not the one above it,
        // which is where placeTable puts the table.
        assertEquals(GROUND, BlockPos.m_122022_(stack.m_41783_().m_128454_("RefPos")));
        assertEquals("Table Reference Position Set!", GameHost.serverPlayer.messages.get(0).getString());
        assertTrue(stack.m_41651_(GameHost.clientPlayer, TooltipFlag.f_256752_).stream().anyMatch(c -> c.getString().equals("0, 64, 0")));
    }

    @Test
    void j04OpenTheAnimationTable() {
        BlockPos pos = placeTable();
        // IN_USE is true only while a player has the table's menu open; Escape closes both the
        // screen and the server menu and clears it again.
        assertFalse(GameHost.serverLevel.m_8055_(pos).m_61143_(AnimationTableBlock.IN_USE));
        rightClickBlock(pos);
        assertInstanceOf(AnimationTableMenu.class, GameHost.serverPlayer.f_36096_);
        assertInstanceOf(AnimationTableScreen.class, GameHost.screen());
        assertTrue(GameHost.serverLevel.m_8055_(pos).m_61143_(AnimationTableBlock.IN_USE));
        GameHost.press(GLFW.GLFW_KEY_ESCAPE);
        assertNull(GameHost.screen());
        assertNull(GameHost.serverPlayer.f_36096_);
        assertFalse(GameHost.serverLevel.m_8055_(pos).m_61143_(AnimationTableBlock.IN_USE));
    }

    @Test
    void j05EditAndSaveAnimation() {
        openEditor();
        assertTrue(strings().contains("Head"), "animation mode shows the timeline");
        GameHost.click(380, 110); // length box
        retype("40");
        GameHost.click(370, 15); // name box
        retype("Wave");

        pickBone("Right Arm", 0, 40);
        GameHost.press(GLFW.GLFW_KEY_K);
        // Each plus or minus click changes a rotation by 5, so two rX+ clicks give 10 and one rY-
        // click gives -5. A translation button moves by 1, so one tX+ gives 1.
        GameHost.click(90, 50);  // rX +
        GameHost.click(90, 50);  // rX +
        GameHost.click(40, 75);  // rY -
        GameHost.click(60, 100); // rZ box
        retype("12.5");
        GameHost.click(90, 150); // tX +

        // A key added at tick 20 copies the pose at that tick, so its rX is also 10.
        pickBone("Right Arm", 20, 40);
        GameHost.press(GLFW.GLFW_KEY_K);
        pickBone("Left Leg", 10, 40);
        GameHost.press(GLFW.GLFW_KEY_K);
        // Delete removes the keyframe just added at tick 10, so the left leg track ends up empty.
        GameHost.press(GLFW.GLFW_KEY_DELETE);

        GameHost.click(70, 15); // Save
        CompoundTag saved = savedAnimations().m_128469_("Wave");
        AnimationAction action = AnimationAction.fromNBT(saved);
        assertEquals(40, action.length);
        List<AnimationAction.Keyframe> arm = action.tracks.get("right_arm").keyframes;
        assertEquals(2, arm.size());
        AnimationAction.Keyframe first = arm.stream().filter(k -> k.tick == 0).findFirst().orElseThrow();
        assertEquals(10, first.rX);
        assertEquals(-5, first.rY);
        assertEquals(12.5f, first.rZ);
        assertEquals(1, first.tX);
        assertEquals(10, arm.stream().filter(k -> k.tick == 20).findFirst().orElseThrow().rX, "a new key starts from the pose at its tick");
        assertTrue(action.tracks.get("left_leg").keyframes.isEmpty(), "Delete removed the selected keyframe");

        // The tick lets the saved tag reach the client before the dropdown reads the list.
        GameHost.tick();
        GameHost.click(370, 40); // dropdown
        List<String> listed = strings();
        assertTrue(listed.contains("Wave") && listed.contains("<Create New>"), listed.toString());
        // List entries are 15 pixels apart from y 55. With one saved animation, Wave fills 55 to
        // 70 and <Create New> 70 to 85, so the click lands at 75.
        GameHost.click(370, 55 + savedAnimations().m_128431_().size() * 15 + 5); // "<Create New>" comes last
        GameHost.click(70, 15); // Save the new one
        // A new animation saved without typing a name is stored as "NewAnim", and saving it keeps
        // "Wave".
        assertTrue(savedAnimations().m_128441_("NewAnim"));
        assertTrue(savedAnimations().m_128441_("Wave"));
    }

    @Test
    void j05RenameKeepsTheActionUnderItsNewName() {
        openEditor();
        GameHost.click(370, 15);
        retype("Jump");
        GameHost.click(70, 15);
        GameHost.tick();
        // Typing a new name for the loaded animation already changes its entry in the list, before
        // any save.
        GameHost.click(370, 15); // the loaded animation is renamed
        retype("Leap");
        GameHost.click(370, 40);
        List<String> listed = strings();
        assertTrue(listed.contains("Leap") && !listed.contains("Jump"), listed.toString());

        GameHost.click(370, 55 + 15 + 5); // "<Create New>", saved as "Leaps"
        GameHost.click(370, 15);
        retype("Leaps");
        GameHost.click(70, 15);
        // Backspace turns "Leaps" into "Leap", the other animation's name, and typing "s" restores
        // it. The list must still hold both afterwards.
        GameHost.click(370, 15); // its name passes through "Leap" while typed
        GameHost.press(GLFW.GLFW_KEY_BACKSPACE);
        GameHost.type("s");
        GameHost.click(370, 40);
        listed = strings();
        assertTrue(listed.contains("Leap") && listed.contains("Leaps"), "the other animation stays: " + listed);
    }

    @Test
    void j06EditTheRootPath() {
        openEditor();
        GameHost.click(210, 15); // Path Editor
        assertInstanceOf(PathEditorScreen.class, GameHost.screen());
        GameHost.frame();
        assertTrue(Minecraft.m_91087_().m_91290_().renderShadow, "the preview leaves the world's shadows on");
        GameHost.press(GLFW.GLFW_KEY_K);                 // root key at tick 0
        GameHost.click(90, 70);                // tX +
        GameHost.click(90, 70);
        GameHost.click(60, 95);                // tY box
        retype("3");
        // 4.07 pixels per tick is pickBone's 407 / length for a length of 100. So x = 10 + 203.5 +
        // 0.5 = 214 selects tick 50.
        GameHost.click(10 + 50 * 4.07 + 0.5, 185); // playhead to tick 50
        GameHost.press(GLFW.GLFW_KEY_K);
        GameHost.click(40, 120);               // tZ -
        GameHost.click(10 + 25 * 4.07 + 0.5, 185); // playhead to tick 25
        GameHost.press(GLFW.GLFW_KEY_K);
        // The key made at tick 25 is deleted again, which leaves the keys at ticks 0 and 50 that
        // are checked below.
        GameHost.press(GLFW.GLFW_KEY_DELETE);            // removes the new key again
        GameHost.click(15, 15);                // Apply & Return
        assertInstanceOf(AnimationTableScreen.class, GameHost.screen());
        GameHost.frame();
        assertTrue(Minecraft.m_91087_().m_91290_().renderShadow, "so does the table's");
        GameHost.click(70, 15);                // Save

        // An animation saved without a name here is stored as "Anim1".
        List<AnimationAction.Keyframe> root = AnimationAction.fromNBT(savedAnimations().m_128469_("Anim1")).tracks.get("root").keyframes;
        assertEquals(2, root.size());
        AnimationAction.Keyframe start = root.stream().filter(k -> k.tick == 0).findFirst().orElseThrow();
        assertEquals(2, start.tX);
        assertEquals(3, start.tY);
        assertEquals(-1, root.stream().filter(k -> k.tick == 50).findFirst().orElseThrow().tZ);

        GameHost.tick();
        GameHost.click(210, 15);
        // Clear Path empties the root track, and after Apply and Save the stored track has no
        // keyframes.
        GameHost.click(225, 15); // Clear Path
        GameHost.click(15, 15);
        GameHost.click(70, 15);
        assertTrue(AnimationAction.fromNBT(savedAnimations().m_128469_("Anim1")).tracks.get("root").keyframes.isEmpty());
    }

    private static void upload(Path file) throws Exception {
        // The file dialog is answered by writing the chosen path to this file. The loop waits up
        // to 200 × 25 ms for the file to disappear, which means the answer was taken.
        Path answer = Path.of("target", "dialog-answer");
        Files.writeString(answer, file.toAbsolutePath().toString());
        GameHost.click(160, 185); // Upload PNG Skin
        for (int i = 0; i < 200 && Files.exists(answer); i++) Thread.sleep(25);
        Thread.sleep(300); // the dialog answers on another thread, which hands the file to the next tick
        GameHost.tick();
    }

    @Test
    void j07GiveASkin() throws Exception {
        openEditor();
        GameHost.click(290, 15); // Skin
        assertInstanceOf(SkinEditorScreen.class, GameHost.screen());
        assertTrue(strings().contains("No skin currently set."));

        // The file has a .png name but no PNG content, so it must be refused.
        Path notPng = Files.writeString(Files.createTempFile("skin", ".png"), "not an image");
        upload(notPng);
        assertTrue(strings().contains("No skin currently set."), "a file that is no PNG gives no preview");
        assertTrue(GameHost.clientPlayer.messages.stream().anyMatch(m -> m.getString().contains("Failed to load PNG")), "it is refused");
        GameHost.click(160, 210); // Save & Return
        // Saving after the refused upload leaves the stored skin an empty string.
        assertEquals("", reference.m_41783_().m_128461_("CustomSkinBase64"), "and not saved");
        GameHost.click(290, 15);

        Path png = Path.of("src/main/resources/assets/entityanimator/textures/entity/refitem.png");
        upload(png);
        // Ticks up to 100 times, 50 ms apart, until the uploaded PNG shows a preview.
        for (int i = 0; i < 100 && strings().contains("No skin currently set."); i++) { Thread.sleep(50); GameHost.tick(); }
        List<String> shown = strings();
        assertFalse(shown.contains("No skin currently set."));
        // The preview is a texture whose path starts with preview_skin_ and which the texture
        // manager holds.
        assertTrue(GameHost.frame().textures.stream().anyMatch(t -> t.m_135815_().startsWith("preview_skin_")
                && Minecraft.m_91087_().m_91097_().m_118506_(t) != null));

        GameHost.click(160, 210); // Save & Return
        assertInstanceOf(AnimationTableScreen.class, GameHost.screen());
        // The saved skin is the PNG file's bytes, Base64-encoded.
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(png)), reference.m_41783_().m_128461_("CustomSkinBase64"));
    }

    @Test
    void j18UseARecording() {
        openEditor();
        AnimationAction recorded = new AnimationAction();
        recorded.tracks.put("root", new AnimationAction.BoneTrack("Root / Position"));
        recorded.tracks.get("root").keyframes.add(new AnimationAction.Keyframe(3, 0, 0, 0, 1, 0, 2));
        CompoundTag recording = recorded.toNBT();
        for (int i = 0; i < 2; i++) {
            ItemStack cell = new ItemStack(ModRegistries.ANIMATION_CELL.get());
            cell.m_41784_().m_128365_("RecordedAnim", recording);
            // Placing a cell that holds a recording into slot 1 moves the recording into the
            // reference's saved animations and removes it from the cell. The first is named
            // "Mocap" and the second, with the same name taken, "Mocap 2".
            GameHost.serverPlayer.f_36096_.m_38853_(1).m_5852_(cell);
            assertFalse(cell.m_41783_().m_128441_("RecordedAnim"), "the recording left the cell");
        }
        assertEquals(recording, savedAnimations().m_128469_("Mocap"));
        assertEquals(recording, savedAnimations().m_128469_("Mocap 2"));

        GameHost.tick();
        GameHost.click(370, 40);
        assertTrue(strings().contains("Mocap 2"), "the editor lists the recording");
        GameHost.press(GLFW.GLFW_KEY_ESCAPE);
        GameHost.serverPlayer.m_150109_().f_35974_.set(0, reference);
        // With the reference back in hand, a use on GROUND without sneaking puts a dummy into the
        // level. The dummy is expected second in the entity list and to carry the saved
        // animations.
        useOn(GROUND, false);
        DummyEntity dummy = (DummyEntity) GameHost.serverLevel.entityList().get(1);
        assertTrue(dummy.getStoredAnimations().m_128441_("Mocap"));
    }

    @Test
    void j21Tooltips() {
        ItemStack cell = new ItemStack(ModRegistries.ANIMATION_CELL.get());
        assertEquals("Empty Cell", cell.m_41651_(null, TooltipFlag.f_256752_).get(1).getString());
        cell.m_41784_().m_128365_("RecordedAnim", new CompoundTag());
        assertEquals("Stored Animation: Ready", cell.m_41651_(null, TooltipFlag.f_256752_).get(1).getString());

        ItemStack stack = hold(ModRegistries.REFERENCE_ITEM.get());
        // The marked position appears in the tooltip as "x, y, z", here "-3, 70, 12".
        useOn(new BlockPos(-3, 70, 12), true);
        stack.m_41783_().m_128365_("StoredAnimations", new CompoundTag());
        stack.m_41783_().m_128469_("StoredAnimations").m_128365_("Wave", new CompoundTag());
        List<String> lines = stack.m_41651_(GameHost.clientPlayer, TooltipFlag.f_256752_).stream().map(Component::getString).toList();
        assertTrue(lines.containsAll(List.of("-3, 70, 12", "Saved Animations:", "- Wave")), lines.toString());
    }

    @Test
    void j22RenderTheReferenceItem() throws Exception {
        ItemStack stack = hold(ModRegistries.REFERENCE_ITEM.get());
        var buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        // The recorded render types are cleared so that only those requested by this frame are
        // checked.
        buffers.requested.clear();
        GameHost.frame();
        // With no custom skin, the reference item renders as a ghost with the white concrete
        // texture.
        assertTrue(buffers.requested.stream().anyMatch(t -> t.texture() != null && t.texture().m_135815_().equals("textures/block/white_concrete.png")), "the ghost");

        String skin = Base64.getEncoder().encodeToString(Files.readAllBytes(Path.of("src/main/resources/assets/entityanimator/textures/entity/refitem.png")));
        stack.m_41784_().m_128359_("CustomSkinBase64", skin);
        buffers.requested.clear();
        GameHost.frame();
        // With a Base64 skin in the tag, rendering registers a texture whose path starts with
        // custom_skin_ and uses it.
        var skinned = buffers.requested.stream().filter(t -> t.texture() != null && t.texture().m_135815_().startsWith("custom_skin_")).findFirst();
        assertTrue(skinned.isPresent(), buffers.requested.toString());
        assertNotNull(Minecraft.m_91087_().m_91097_().m_118506_(skinned.get().texture()));
    }

    @Test
    void j22TableHologramAfterUse() {
        BlockPos ground = new BlockPos(40, 64, 40); // the hologram of another test's table may still linger at GROUND
        GameHost.serverLevel.m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
        hold(ModRegistries.ANIMATION_TABLE_BLOCK_ITEM.get());
        useOn(ground, false);
        BlockPos pos = ground.m_7918_(0, 1, 0);
        var buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        buffers.requested.clear();
        GameHost.frame();
        // An unused table requests no render types at all in a frame.
        assertTrue(buffers.requested.isEmpty(), "an unused table shows no hologram");
        rightClickBlock(pos);
        GameHost.frame();
        assertTrue(buffers.requested.stream().anyMatch(t -> t.name().equals("entity_translucent")), "the hologram shows while in use");
        GameHost.press(GLFW.GLFW_KEY_ESCAPE);
        buffers.requested.clear();
        GameHost.frame();
        // After Escape closes the table, the translucent hologram is still drawn in the next
        // frame.
        assertTrue(buffers.requested.stream().anyMatch(t -> t.name().equals("entity_translucent")), "the hologram lingers after use");
    }
}
