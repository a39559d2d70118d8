/*
 * Tests the dummy entity end to end through GameHost, which keeps a server and a client copy of
 * each entity and drives screens with clicks and key presses. The helpers spawn a dummy from a
 * Reference item that stores the Raise animation, then open its controller screen with an empty
 * hand. The tests click at offsets from LEFT and TOP, and check both the server dummy and its
 * clientCopy once the state has reached it. Each test spawns its own dummy and finds it as the
 * first DummyEntity in the server level.
 */
package net.lanlevo.entityanimator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.lanlevo.entityanimator.client.model.CustomDummyModel;
import net.lanlevo.entityanimator.client.renderer.DummyRenderer;
import net.lanlevo.entityanimator.client.screen.DummyScreen;
import net.lanlevo.entityanimator.data.AnimationAction;
import net.lanlevo.entityanimator.entity.DummyEntity;
import net.lanlevo.entityanimator.menu.DummyMenu;
import net.lanlevo.entityanimator.registry.ModRegistries;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.GameHost;

class DummyTest extends GameTest {
    // DummyScreen sits at left 86, top 37 in the 427x240 window
    private static final int LEFT = 86, TOP = 37;

    static String skin() throws Exception {
        // The texture file is Base64-encoded, the same string form that SaveSkinPacket stores as
        // CustomSkinBase64.
        return Base64.getEncoder().encodeToString(Files.readAllBytes(Path.of("src/main/resources/assets/entityanimator/textures/entity/refitem.png")));
    }

    /** "Raise": the right arm goes from 0 to 90 degrees over 20 ticks. */
    static CompoundTag raise() {
        // Keyframes at ticks 0 and 20 put the right arm at 0 and 90 degrees, so at tick 10
        // j09PlayAnimations expects 45 degrees.
        AnimationAction action = new AnimationAction();
        action.length = 20;
        action.tracks.put("right_arm", new AnimationAction.BoneTrack("Right Arm"));
        action.tracks.get("right_arm").keyframes.add(new AnimationAction.Keyframe(0, 0, 0, 0, 0, 0, 0));
        action.tracks.get("right_arm").keyframes.add(new AnimationAction.Keyframe(20, 90, 0, 0, 0, 0, 0));
        return action.toNBT();
    }

    /** Spawns a dummy with a Reference item that holds "Raise" (and a skin, if given); returns the server dummy. */
    static DummyEntity spawnDummy(String skin) {
        ItemStack reference = hold(ModRegistries.REFERENCE_ITEM.get());
        // StoredAnimations maps each name to its animation tag, the same layout that
        // SaveAnimationPacket writes.
        CompoundTag stored = new CompoundTag();
        stored.m_128365_("Raise", raise());
        reference.m_41784_().m_128365_("StoredAnimations", stored);
        if (skin != null) reference.m_41783_().m_128359_("CustomSkinBase64", skin);
        useOn(GROUND, false);
        // Takes the first DummyEntity found, which is the new one only while each test spawns a
        // single dummy.
        return (DummyEntity) GameHost.serverLevel.entityList().stream().filter(e -> e instanceof DummyEntity).findFirst().orElseThrow();
    }

    static DummyEntity openController(DummyEntity dummy) {
        // An empty hand opens the controller; with the rotator held, the dummy is turned instead,
        // as j08 checks.
        hold(ItemStack.f_41583_.m_41720_());
        dummy.m_6071_(GameHost.serverPlayer, InteractionHand.MAIN_HAND);
        return (DummyEntity) dummy.clientCopy;
    }

    private static void retype(String text) {
        // Five backspaces clear a box of up to five characters before the new text is typed.
        for (int i = 0; i < 5; i++) GameHost.press(GLFW.GLFW_KEY_BACKSPACE);
        GameHost.type(text);
    }

    @Test
    void j03SpawnADummy() throws Exception {
        DummyEntity dummy = spawnDummy(skin());
        // The dummy stands on the block above GROUND.
        assertEquals(GROUND.m_7918_(0, 1, 0).m_123342_(), (int) dummy.m_20186_());
        // Besides the item's Raise, the dummy holds four [P] animations that the item did not
        // carry.
        assertEquals(Set.of("[P]Walk", "[P]Punch", "[P]Sneak", "[P]Sneak Walk", "Raise"), dummy.getStoredAnimations().m_128431_());
        assertEquals(raise(), dummy.getStoredAnimations().m_128469_("Raise"));
        DummyEntity client = (DummyEntity) dummy.clientCopy;
        assertEquals(dummy.getStoredAnimations(), client.getStoredAnimations());
        // The client copy turns the skin string into a texture that the texture manager can
        // return.
        assertNotNull(client.cachedSkinLoc, "the client copy decoded the skin");
        assertNotNull(Minecraft.m_91087_().m_91097_().m_118506_(client.cachedSkinLoc));
    }

    @Test
    void j08OpenTheDummyController() {
        DummyEntity dummy = spawnDummy(null);
        hold(ModRegistries.ENTITY_ROTATOR.get());
        dummy.m_6071_(GameHost.serverPlayer, InteractionHand.MAIN_HAND);
        assertEquals(null, GameHost.screen(), "the rotator rotates instead");

        DummyEntity client = openController(dummy);
        DummyMenu menu = (DummyMenu) GameHost.serverPlayer.f_36096_;
        assertSame(dummy, menu.dummy);
        assertSame(client, ((DummyMenu) GameHost.clientPlayer.f_36096_).dummy);
        assertInstanceOf(DummyScreen.class, GameHost.screen());

        ItemStack helmet = new ItemStack(ModRegistries.ANIMATION_CELL.get());
        GameHost.serverPlayer.m_150109_().f_35974_.set(0, helmet);
        // 33 is the hotbar's first slot (6 dummy slots plus 27 main inventory slots), so the cell
        // lands in the first dummy slot, the head.
        menu.m_7648_(GameHost.serverPlayer, 6 + 27); // shift-click the hotbar's first slot
        ItemStack rotator = new ItemStack(ModRegistries.ENTITY_ROTATOR.get());
        menu.m_38853_(4).m_5852_(rotator);
        assertTrue(GameHost.serverPlayer.m_150109_().f_35974_.get(0).m_41619_());
        assertSame(ModRegistries.ANIMATION_CELL.get(), dummy.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertSame(rotator, dummy.m_6844_(EquipmentSlot.MAINHAND));
        // The tick lets the change reach the client copy before it is checked.
        GameHost.tick();
        assertSame(ModRegistries.ANIMATION_CELL.get(), client.m_6844_(EquipmentSlot.HEAD).m_41720_(), "the client dummy wears it too");
        assertSame(rotator.m_41720_(), client.m_6844_(EquipmentSlot.MAINHAND).m_41720_());
        // Shift-clicking dummy slot 0 sends the cell back to the player.
        menu.m_7648_(GameHost.serverPlayer, 0);
        assertTrue(dummy.m_6844_(EquipmentSlot.HEAD).m_41619_(), "shift-click takes it back");
    }

    @Test
    void j09PlayAnimations() {
        DummyEntity dummy = spawnDummy(null);
        DummyEntity client = openController(dummy);
        // A scroll of -2 moves the list by 30 pixels, so Raise, the fifth row at 15 pixels per
        // row, sits at 34 + 60 - 30.
        GameHost.screen().m_6050_(LEFT + 20, TOP + 40, -2); // scroll the list down
        GameHost.click(LEFT + 14, TOP + 34 + 4 * 15 - 30 + 5); // tick "Raise"
        GameHost.click(LEFT + 198 + 5, TOP + 36 + 5); // loops box
        retype("1");
        GameHost.click(LEFT + 218 + 5, TOP + 34 + 5); // Play
        for (DummyEntity d : List.of(dummy, client)) {
            // The active combo is the name plus :1.0, and the typed 1 becomes targetLoops on both
            // copies.
            assertEquals("Raise:1.0", d.getActiveAnimations());
            assertTrue(d.isPlaying);
            assertEquals(1, d.targetLoops);
        }

        CustomDummyModel<?> model = ((DummyRenderer) Minecraft.m_91087_().m_91290_().m_114382_(client)).m_7200_();
        GameHost.tick(9);
        GameHost.frame();
        // elapsed adds 1 to the ticks since startTick; if it is 10, the expected angle is 45
        // degrees, about 0.785 radians.
        float elapsed = client.f_19797_ + 1 - client.startTick;
        assertEquals(Math.toRadians(90 * elapsed / 20), model.f_102811_.f_104203_, 1e-4, "the right arm follows the keyframes");
        GameHost.tick(21);
        GameHost.frame();
        // After 30 more ticks, a single 20-tick loop has ended and the arm stays at its last
        // keyframe.
        assertEquals(Math.toRadians(90), model.f_102811_.f_104203_, 1e-4, "one loop ends on the last frame");

        // The same button now sends an empty combo, which PlayAnimationPacket turns into
        // stopAnimation.
        GameHost.click(LEFT + 218 + 5, TOP + 34 + 5); // Play again stops
        assertFalse(dummy.isPlaying);
        assertEquals("", dummy.getActiveAnimations());
    }

    @Test
    void j10ToggleVisibilityAndPhysics() {
        DummyEntity dummy = spawnDummy(null);
        DummyEntity client = openController(dummy);
        ItemStack helmet = new ItemStack(ModRegistries.ANIMATION_CELL.get());
        // Sets the head slot straight through the menu, without a shift-click.
        GameHost.serverPlayer.f_36096_.m_38853_(0).m_5852_(helmet);
        // Hiding the head sets VIS_HEAD false and empties the head slot on both copies.
        GameHost.click(LEFT + 235 + 2, TOP + 89 + 2); // head eye
        GameHost.tick();
        assertFalse(dummy.getToggleState("VIS_HEAD"));
        assertTrue(dummy.m_6844_(EquipmentSlot.HEAD).m_41619_());
        assertTrue(client.m_6844_(EquipmentSlot.HEAD).m_41619_(), "hidden equipment is not shown");

        GameHost.click(LEFT + 175 + 5, TOP + 8 + 5); // No hurt
        GameHost.click(LEFT + 154 + 5, TOP + 8 + 5); // No knockback
        assertTrue(dummy.getToggleState("NO_HURT") && dummy.getToggleState("NO_KB"));
        float health = dummy.m_21223_();
        // With NO_HURT on, the damage call returns false and health is unchanged; with NO_KB on,
        // m_6094_ is false.
        assertFalse(dummy.m_6469_(dummy.m_9236_().m_269111_().m_269264_(), 5));
        assertEquals(health, dummy.m_21223_());
        assertFalse(dummy.m_6094_());

        // Clicking No hurt again turns it off, so 5 damage now lands.
        GameHost.click(LEFT + 175 + 5, TOP + 8 + 5);
        assertTrue(dummy.m_6469_(dummy.m_9236_().m_269111_().m_269264_(), 5));
        assertEquals(health - 5, dummy.m_21223_());
    }

    @Test
    void j11ParticlesAndTheirColour() {
        DummyEntity dummy = spawnDummy(null);
        DummyEntity client = openController(dummy);
        GameHost.click(LEFT + 196 + 5, TOP + 8 + 5); // particles: on, and the colour picker opens
        assertTrue(dummy.getToggleState("PARTICLES"));
        // The hue strip sits 66 pixels in from the left edge of a 100 by 70 picker centred in the
        // window; two thirds down gives hue 40/60.
        GameHost.click((Minecraft.WIDTH - 100) / 2 + 5 + 66 + 3, (Minecraft.HEIGHT - 70) / 2 + 5 + 40); // hue strip, two thirds down
        // Hue 2/3 at full saturation and brightness is pure blue, so hex is 0000FF.
        String hex = String.format("%06X", 0xFFFFFF & Color.HSBtoRGB(40 / 60f, 1f, 1f));
        assertEquals(hex, dummy.getParticleHex());
        assertEquals(hex, client.getParticleHex());

        GameHost.clientLevel.particles.clear();
        GameHost.tick();
        DustParticleOptions dust = (DustParticleOptions) GameHost.clientLevel.particles.get(0);
        int rgb = Integer.parseInt(hex, 16);
        // The dust colour is the hex split into 0 to 1 channels: red 0 and blue 1 for 0000FF.
        assertEquals((rgb >> 16 & 0xFF) / 255f, dust.m_252837_().x(), 1e-6);
        assertEquals((rgb & 0xFF) / 255f, dust.m_252837_().z(), 1e-6);
        assertTrue(GameHost.serverLevel.particles.isEmpty(), "only the client adds particles");
    }

    @Test
    void j12DeleteAnimations() {
        DummyEntity dummy = spawnDummy(null);
        DummyEntity client = openController(dummy);
        // Rows are 15 pixels apart from TOP + 34, with [P]Walk in row 0 and [P]Punch in row 1;
        // ticking Walk twice leaves only Punch ticked for T to delete.
        GameHost.click(LEFT + 14, TOP + 34 + 15 + 5); // tick "[P]Punch"
        GameHost.click(LEFT + 14, TOP + 34 + 5);      // tick "[P]Walk"
        GameHost.click(LEFT + 14, TOP + 34 + 5);      // untick it
        GameHost.click(LEFT + 128 + 5, TOP + 18 + 5); // T
        assertEquals(Set.of("[P]Walk", "[P]Sneak", "[P]Sneak Walk", "Raise"), dummy.getStoredAnimations().m_128431_());
        assertEquals(dummy.getStoredAnimations().m_128431_(), client.getStoredAnimations().m_128431_());
        GameHost.tick();
        List<String> shown = GameHost.frame().strings;
        assertTrue(shown.contains("[P]Walk") && !shown.contains("[P]Punch"), shown.toString());
    }

    @Test
    void j13CommunityLink() {
        openController(spawnDummy(null));
        Util.m_137581_().opened.clear();
        // Clicking the icon must open exactly one address, recorded in the opened list of
        // Util.m_137581_().
        GameHost.click(LEFT + 241 + 2, TOP + 6 + 2);
        assertEquals(List.of("https://community.example/invite"), Util.m_137581_().opened);
    }

    @Test
    void j14RotateAnEntity() {
        DummyEntity dummy = spawnDummy(null);
        ItemStack rotator = hold(ModRegistries.ENTITY_ROTATOR.get());
        float yaw = dummy.m_146908_();
        // With the flag set by m_20260_ false, the rotator turns the dummy by 10 degrees, and with
        // it true by 1 degree; the two other rotation fields follow the yaw.
        GameHost.serverPlayer.m_20260_(false);
        rotator.m_41647_(GameHost.serverPlayer, dummy, InteractionHand.MAIN_HAND);
        assertEquals(yaw + 10, dummy.m_146908_());
        assertEquals(10, dummy.f_20883_);
        assertEquals(10, dummy.f_20885_);
        GameHost.serverPlayer.m_20260_(true);
        rotator.m_41647_(GameHost.serverPlayer, dummy, InteractionHand.MAIN_HAND);
        assertEquals(yaw + 11, dummy.m_146908_());
        assertEquals(11, dummy.f_20883_);
        // The second message ends with the 1-degree step.
        assertTrue(GameHost.serverPlayer.messages.get(1).getString().endsWith("by 1.0°"));
        GameHost.tick();
        assertEquals(11, ((DummyEntity) dummy.clientCopy).f_20883_, "the client copy turns too");
    }

    @Test
    void j19KeepADummy() throws Exception {
        DummyEntity dummy = spawnDummy(skin());
        dummy.startAnimation("Raise:2.0", 3);
        dummy.setToggleState("NO_KB", true);
        dummy.setToggleState("VIS_FEET", false);
        dummy.setToggleState("SHOW_INDICATOR", true);
        dummy.setParticleHex("00FF00");
        dummy.inventory.setStackInSlot(5, new ItemStack(ModRegistries.ANIMATION_CELL.get()));

        CompoundTag saved = dummy.m_20240_(new CompoundTag());
        DummyEntity loaded = ModRegistries.DUMMY_ENTITY.get().m_20615_(GameHost.clientLevel);
        // Saves the dummy to a tag and loads it into a fresh dummy of the client level.
        loaded.m_20258_(saved);
        assertEquals(dummy.getStoredAnimations(), loaded.getStoredAnimations());
        assertEquals("Raise:2.0", loaded.getActiveAnimations());
        assertTrue(loaded.getToggleState("NO_KB") && loaded.getToggleState("SHOW_INDICATOR"));
        assertFalse(loaded.getToggleState("VIS_FEET"));
        // VIS_HEAD was never set, so it keeps its default of true after loading.
        assertTrue(loaded.getToggleState("VIS_HEAD"));
        assertEquals("00FF00", loaded.getParticleHex());
        assertSame(ModRegistries.ANIMATION_CELL.get(), loaded.inventory.getStackInSlot(5).m_41720_());
        // Loading alone brings back the decoded skin.
        assertNotNull(loaded.cachedSkinLoc, "the skin comes back");
    }

    @Test
    void j20ADummyDies() {
        DummyEntity dummy = spawnDummy(null);
        dummy.inventory.setStackInSlot(0, new ItemStack(ModRegistries.ANIMATION_CELL.get()));
        dummy.inventory.setStackInSlot(4, new ItemStack(ModRegistries.ENTITY_ROTATOR.get()));
        // 100 damage kills the dummy, and the drops come in slot order: head slot 0 before main
        // hand slot 4.
        dummy.m_6469_(dummy.m_9236_().m_269111_().m_269264_(), 100);
        assertFalse(dummy.m_6084_());
        List<Object> drops = GameHost.serverLevel.entityList().stream().filter(e -> e instanceof ItemEntity).map(e -> (Object) ((ItemEntity) e).m_32055_().m_41720_()).toList();
        assertEquals(List.of(ModRegistries.ANIMATION_CELL.get(), ModRegistries.ENTITY_ROTATOR.get()), drops);
    }

    @Test
    void j22RenderTheDummy() throws Exception {
        DummyEntity dummy = spawnDummy(null);
        var buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        buffers.requested.clear();
        GameHost.frame();
        // Without a skin, the first render uses the white concrete texture in translucent mode as
        // a blank outline.
        assertEquals("textures/block/white_concrete.png", buffers.requested.get(0).texture().m_135815_(), "the blank outline");
        assertEquals("entity_translucent", buffers.requested.get(0).name());

        dummy.setCustomSkinBase64(skin());
        buffers.requested.clear();
        GameHost.frame();
        // Once a skin is set, the first render uses the client copy's decoded skin instead.
        assertEquals(((DummyEntity) dummy.clientCopy).cachedSkinLoc, buffers.requested.get(0).texture(), "its skin");
    }
}
