/*
 * A stationary-style mob that holds named keyframe animations, an optional skin image given as
 * Base64 text, a seven-slot item store and a set of boolean switches, with most of that state in
 * synced entity data reached through the accessors declared first. startAnimation parses a
 * comma-separated "name:speed" list into per-name speed and length maps plus one combined
 * duration. getInterpolatedRootData reads the same list and maps back to sum each animation's
 * "root" track at the current tick, and the tick method uses that sum to place coloured dust.
 * processSkin turns the Base64 text into a registered texture on the game thread and caches its
 * location, and save and load copy every synced value to and from named tags.
 */
package net.lanlevo.entityanimator.entity;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;
import net.lanlevo.entityanimator.data.AnimationAction;
import net.lanlevo.entityanimator.data.AnimationPresets;
import net.lanlevo.entityanimator.item.EntityRotatorItem;
import net.lanlevo.entityanimator.menu.DummyMenu;

import org.joml.Vector3f;

/**
 * Inventory slots 0 to 5 back head, chest, legs, feet, main hand and off hand in m_6844_, and each
 * is shown only while its matching VIS toggle is true.
 */
public class DummyEntity extends PathfinderMob {
    /**
     * Comma-separated entries of the form "name" or "name:speed". An empty string means no
     * animation is active.
     */
    private static final EntityDataAccessor<String> ACTIVE_ANIMS = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Each key is an animation name, and its compound value is read back through
     * AnimationAction.fromNBT.
     */
    private static final EntityDataAccessor<CompoundTag> STORED_ANIMS = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135042_);
    /**
     * Base64-encoded image bytes. An empty string clears cachedSkinLoc in processSkin.
     */
    private static final EntityDataAccessor<String> CUSTOM_SKIN_BASE64 = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135030_);

    /**
     * These booleans are read and written only through the string keys handled by getToggleState
     * and setToggleState.
     */
    private static final EntityDataAccessor<Boolean> NO_HURT = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> NO_KB = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> VIS_HEAD = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> VIS_CHEST = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> VIS_LEGS = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> VIS_FEET = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> VIS_MAIN = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> VIS_OFF = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> PARTICLES = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Six hex digits parsed in base 16 by the tick method. Text that fails to parse simply spawns
     * no particle that tick.
     */
    private static final EntityDataAccessor<String> PARTICLE_HEX = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> SHOW_INDICATOR = SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135035_);

    public final ItemStackHandler inventory = new ItemStackHandler(7);
    /**
     * Value of f_19797_ when startAnimation ran, used as the origin for elapsed time.
     */
    public int startTick = 0;
    /**
     * Keyed by the trimmed animation name. Like the maps and fields below, these are plain fields,
     * filled only by startAnimation and not written by save or load.
     */
    public Map<String, Float> animSpeeds = new HashMap<>();
    public Map<String, Float> animMaxDurations = new HashMap<>();
    /**
     * Largest length/speed ratio among the animations started together, which sets how long one
     * loop of the whole set takes.
     */
    public float globalMaxDuration = 0;
    /**
     * -1 means loop forever; any other value is the number of loops of globalMaxDuration before
     * playback holds still.
     */
    public int targetLoops = -1;
    public boolean isPlaying = false;

    /**
     * When true, the partial tick is ignored, idle animations cycle on f_19797_, and
     * setCustomSkinBase64 decodes the skin immediately.
     */
    public boolean isUIPreview = false;
    public ResourceLocation cachedSkinLoc = null;
    /**
     * Last Base64 string handed to the texture task, so an unchanged value is not decoded twice.
     */
    private String lastProcessedBase64 = "";

    public DummyEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_().m_22268_(Attributes.f_22276_, 20.0D).m_22268_(Attributes.f_22279_, 0.0D).m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8097_() {
        // Default colour "FF0000" parses to r=1, g=0, b=0. Stored animations start from the
        // presets, and every VIS toggle starts visible.
        super.m_8097_();
        this.f_19804_.m_135372_(SHOW_INDICATOR, false);
        this.f_19804_.m_135372_(ACTIVE_ANIMS, "");
        this.f_19804_.m_135372_(STORED_ANIMS, AnimationPresets.getDefaultAnimations());
        this.f_19804_.m_135372_(CUSTOM_SKIN_BASE64, "");
        this.f_19804_.m_135372_(NO_HURT, false);
        this.f_19804_.m_135372_(NO_KB, false);
        this.f_19804_.m_135372_(VIS_HEAD, true);
        this.f_19804_.m_135372_(VIS_CHEST, true);
        this.f_19804_.m_135372_(VIS_LEGS, true);
        this.f_19804_.m_135372_(VIS_FEET, true);
        this.f_19804_.m_135372_(VIS_MAIN, true);
        this.f_19804_.m_135372_(VIS_OFF, true);
        this.f_19804_.m_135372_(PARTICLES, false);
        this.f_19804_.m_135372_(PARTICLE_HEX, "FF0000");
    }

    @Override
    public AABB m_6921_() {
        return super.m_6921_().m_82400_(128.0D);
    }

    /**
     * Returns {rX, rY, rZ, tX, tY, tZ} summed over every active animation that has a "root" track,
     * or all zeros when the active list is empty.
     */
    public float[] getInterpolatedRootData(float partialTick) {
        float[] data = new float[6];
        String activeAnimsStr = getActiveAnimations();
        if (activeAnimsStr == null || activeAnimsStr.isEmpty()) return data;

        CompoundTag animData = getStoredAnimations();
        // Dropping the partial tick keeps a preview on whole ticks.
        float pTick = isUIPreview ? 0.0F : partialTick;
        float elapsedTicks = (this.f_19797_ + pTick) - this.startTick;

        for (String entry : activeAnimsStr.split(",")) {
            if (entry.trim().isEmpty()) continue;
            String cleanName = entry.split(":")[0].trim();
            // Names missing from the stored animations are skipped, so they add nothing to the
            // sum.
            if (!animData.m_128441_(cleanName)) continue;

            float speed = animSpeeds.getOrDefault(cleanName, 1.0f);
            // The 100 fallback applies when a name is active but absent from the maps, for example
            // after a load restores ACTIVE_ANIMS without running startAnimation.
            float maxDur = animMaxDurations.getOrDefault(cleanName, 100.0f);
            float exactTick = 0;

            if (isPlaying) {
                // Clamp example: with globalMaxDuration 40 and targetLoops 2, elapsed time stops
                // at 80. The clamped value carries over to the later entries of the loop.
                if (targetLoops != -1 && elapsedTicks >= globalMaxDuration * targetLoops) {
                    elapsedTicks = globalMaxDuration * targetLoops;
                }
                float totalProgress = elapsedTicks * speed;
                // Worked case: speed 2, maxDur 40 and elapsed 80 give progress 160, and 160 % 40 =
                // 0, which the next check turns into 40 so the last frame is held.
                exactTick = totalProgress % maxDur;
                // Once all loops have finished, hold the final frame instead of wrapping to 0
                if (targetLoops != -1 && elapsedTicks >= globalMaxDuration * targetLoops && exactTick == 0 && totalProgress > 0) {
                    exactTick = maxDur;
                }
            } else if (isUIPreview) {
                // A preview that is not playing cycles at speed 1 on the raw tick count. When
                // neither flag is set, exactTick stays 0 and the first frame is used.
                exactTick = this.f_19797_ % maxDur;
            }

            // The action is rebuilt from NBT on every call for every active entry.
            AnimationAction action = AnimationAction.fromNBT(animData.m_128469_(cleanName));
            if (action.tracks.containsKey("root")) {
                AnimationAction.Keyframe kf = action.tracks.get("root").getInterpolated(exactTick);
                data[0] += kf.rX;
                data[1] += kf.rY;
                data[2] += kf.rZ;
                data[3] += kf.tX;
                data[4] += kf.tY;
                data[5] += kf.tZ;
            }
        }
        return data;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs only on the side where f_46443_ is set, the same flag that gates skin processing.
        if (this.m_9236_().f_46443_ && getToggleState("PARTICLES")) {
            try {
                String hex = getParticleHex();
                int color = Integer.parseInt(hex, 16);
                // Example: "FF8000" becomes 0xFF8000, giving r=1.0, g=128/255≈0.502 and b=0.
                float r = ((color >> 16) & 0xFF) / 255.0f;
                float g = ((color >> 8) & 0xFF) / 255.0f;
                float b = (color & 0xFF) / 255.0f;

                float localTweakX = 0; float localTweakY = 0; float localTweakZ = 0;
                // Sampling at partial tick 1.0 uses the end of the current tick.
                float[] rootData = getInterpolatedRootData(1.0F);
                // The root translation is scaled by 0.9375, with X and Z sign-flipped before
                // rotation.
                float animX = -rootData[3] * 0.9375f;
                float animY = rootData[4] * 0.9375f;
                float animZ = -rootData[5] * 0.9375f;

                Vector3f offset = new Vector3f(animX - localTweakX, animY + localTweakY, animZ - localTweakZ);
                // Rotating about Y by (180 − f_20883_) degrees turns the local offset into world
                // space before it is added to the position.
                offset.rotateY((float) Math.toRadians(180.0F - this.f_20883_));
                // Each spawn is jittered with three random draws: two horizontal ones centred by
                // −0.5 and scaled by 0.6, and one vertical one scaled by 2.
                this.m_9236_().m_7106_(new DustParticleOptions(new Vector3f(r, g, b), 1.2f), this.m_20185_() + offset.x() + (this.f_19796_.m_188500_() - 0.5) * 0.6, this.m_20186_() + offset.y() + (this.f_19796_.m_188500_() * 2), this.m_20189_() + offset.z() + (this.f_19796_.m_188500_() - 0.5) * 0.6, 0.0D, 0.0D, 0.0D);
            } catch (NumberFormatException ignored) {}
        }
    }

    @Override public boolean m_6097_() { return !getToggleState("NO_HURT"); }

    /**
     * With NO_HURT set, damage is refused before the superclass sees it.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (getToggleState("NO_HURT")) return false;
        return super.m_6469_(source, amount);
    }

    @Override public boolean m_6094_() { return !getToggleState("NO_KB"); }

    /**
     * With NO_KB set, the superclass handling of the touching entity is skipped.
     */
    @Override
    protected void m_7324_(Entity entity) {
        if (!getToggleState("NO_KB")) super.m_7324_(entity);
    }

    /**
     * Keys not listed here are ignored without error.
     */
    public void setToggleState(String key, boolean state) {
        switch (key) {
            case "NO_HURT" -> this.f_19804_.m_135381_(NO_HURT, state);
            case "NO_KB" -> this.f_19804_.m_135381_(NO_KB, state);
            case "VIS_HEAD" -> this.f_19804_.m_135381_(VIS_HEAD, state);
            case "VIS_CHEST" -> this.f_19804_.m_135381_(VIS_CHEST, state);
            case "VIS_LEGS" -> this.f_19804_.m_135381_(VIS_LEGS, state);
            case "VIS_FEET" -> this.f_19804_.m_135381_(VIS_FEET, state);
            case "VIS_MAIN" -> this.f_19804_.m_135381_(VIS_MAIN, state);
            case "VIS_OFF" -> this.f_19804_.m_135381_(VIS_OFF, state);
            case "PARTICLES" -> this.f_19804_.m_135381_(PARTICLES, state);
            case "SHOW_INDICATOR" -> this.f_19804_.m_135381_(SHOW_INDICATOR, state);
        }
    }

    /**
     * Unknown keys, including typos, read as false.
     */
    public boolean getToggleState(String key) {
        return switch (key) {
            case "SHOW_INDICATOR" -> this.f_19804_.m_135370_(SHOW_INDICATOR);
            case "NO_HURT" -> this.f_19804_.m_135370_(NO_HURT);
            case "NO_KB" -> this.f_19804_.m_135370_(NO_KB);
            case "VIS_HEAD" -> this.f_19804_.m_135370_(VIS_HEAD);
            case "VIS_CHEST" -> this.f_19804_.m_135370_(VIS_CHEST);
            case "VIS_LEGS" -> this.f_19804_.m_135370_(VIS_LEGS);
            case "VIS_FEET" -> this.f_19804_.m_135370_(VIS_FEET);
            case "VIS_MAIN" -> this.f_19804_.m_135370_(VIS_MAIN);
            case "VIS_OFF" -> this.f_19804_.m_135370_(VIS_OFF);
            case "PARTICLES" -> this.f_19804_.m_135370_(PARTICLES);
            default -> false;
        };
    }

    public String getParticleHex() { return this.f_19804_.m_135370_(PARTICLE_HEX); }
    public void setParticleHex(String hex) { this.f_19804_.m_135381_(PARTICLE_HEX, hex); }

    /**
     * Returned in feet, legs, chest, head order, with an empty stack for any piece whose VIS
     * toggle is off. The item itself stays in the inventory.
     */
    @Override public Iterable<ItemStack> m_6168_() {
        List<ItemStack> list = new ArrayList<>();
        list.add(this.f_19804_.m_135370_(VIS_FEET) ? inventory.getStackInSlot(3) : ItemStack.f_41583_);
        list.add(this.f_19804_.m_135370_(VIS_LEGS) ? inventory.getStackInSlot(2) : ItemStack.f_41583_);
        list.add(this.f_19804_.m_135370_(VIS_CHEST) ? inventory.getStackInSlot(1) : ItemStack.f_41583_);
        list.add(this.f_19804_.m_135370_(VIS_HEAD) ? inventory.getStackInSlot(0) : ItemStack.f_41583_);
        return list;
    }

    /**
     * Hiding a slot only changes what is reported here and never removes the item.
     */
    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> this.f_19804_.m_135370_(VIS_HEAD) ? inventory.getStackInSlot(0) : ItemStack.f_41583_;
            case CHEST -> this.f_19804_.m_135370_(VIS_CHEST) ? inventory.getStackInSlot(1) : ItemStack.f_41583_;
            case LEGS -> this.f_19804_.m_135370_(VIS_LEGS) ? inventory.getStackInSlot(2) : ItemStack.f_41583_;
            case FEET -> this.f_19804_.m_135370_(VIS_FEET) ? inventory.getStackInSlot(3) : ItemStack.f_41583_;
            case MAINHAND -> this.f_19804_.m_135370_(VIS_MAIN) ? inventory.getStackInSlot(4) : ItemStack.f_41583_;
            case OFFHAND -> this.f_19804_.m_135370_(VIS_OFF) ? inventory.getStackInSlot(5) : ItemStack.f_41583_;
        };
    }

    @Override public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // When the skin value changes on the side where f_46443_ is set, the texture is rebuilt
        // from the new text.
        if (CUSTOM_SKIN_BASE64.equals(key) && this.m_9236_().f_46443_) {
            processSkin(this.f_19804_.m_135370_(CUSTOM_SKIN_BASE64));
        }
    }

    public void setCustomSkinBase64(String base64) {
        this.f_19804_.m_135381_(CUSTOM_SKIN_BASE64, base64);
        // The immediate call covers previews. On the f_46443_ side, the lastProcessedBase64 check
        // stops the change callback from decoding the same text again.
        if (this.isUIPreview || this.m_9236_().f_46443_) {
            processSkin(base64);
        }
    }

    private void processSkin(String base64) {
        // Empty or null input drops the cached location and resets the guard, so the same skin set
        // again later is decoded afresh.
        if (base64 == null || base64.isEmpty()) { cachedSkinLoc = null; lastProcessedBase64 = ""; return; }
        if (base64.equals(lastProcessedBase64)) return;
        // The guard is updated before the task is queued, so repeat calls made while it waits are
        // skipped.
        lastProcessedBase64 = base64;

        // Texture work is queued onto the Minecraft executor instead of running in the caller.
        Minecraft.m_91087_().execute(() -> {
            try {
                // The old location is passed to m_118513_ first. Any failure, such as bad Base64
                // or unreadable image data, leaves cachedSkinLoc null.
                if (cachedSkinLoc != null) Minecraft.m_91087_().m_91097_().m_118513_(cachedSkinLoc);
                byte[] bytes = Base64.getDecoder().decode(base64);
                NativeImage image = NativeImage.m_85058_(new ByteArrayInputStream(bytes));
                DynamicTexture texture = new DynamicTexture(image);
                // A random 8-character suffix gives every decoded skin its own location.
                cachedSkinLoc = new ResourceLocation("entityanimator", "dynamic_skin_" + UUID.randomUUID().toString().substring(0, 8));
                Minecraft.m_91087_().m_91097_().m_118495_(cachedSkinLoc, texture);
            } catch (Exception e) { cachedSkinLoc = null; }
        });
    }

    /**
     * Example: "wave:2,idle" with stored lengths 40 and 30 gives speeds 2 and 1, scaled durations
     * 20 and 30, and globalMaxDuration 30. A non-numeric speed throws NumberFormatException from
     * Float.parseFloat.
     */
    public void startAnimation(String formattedAnims, int loops) {
        this.setActiveAnimations(formattedAnims);
        animSpeeds.clear(); animMaxDurations.clear();
        targetLoops = loops; isPlaying = true; startTick = this.f_19797_;
        globalMaxDuration = 0;
        CompoundTag data = getStoredAnimations();
        for (String entry : formattedAnims.split(",")) {
            if (entry.trim().isEmpty()) continue;
            String[] parts = entry.split(":");
            String name = parts[0].trim();
            float speed = parts.length > 1 ? Float.parseFloat(parts[1]) : 1.0f;
            // Names absent from the stored animations get length 1, and shorter stored lengths are
            // raised to 1.
            float maxDur = 1.0f;
            if (data.m_128441_(name)) {
                AnimationAction action = AnimationAction.fromNBT(data.m_128469_(name));
                maxDur = Math.max(1.0f, action.length);
            }
            animSpeeds.put(name, speed);
            animMaxDurations.put(name, maxDur);
            float scaledDuration = maxDur / speed;
            if (scaledDuration > globalMaxDuration) globalMaxDuration = scaledDuration;
        }
    }

    /**
     * Only the active list and the flag are reset. The speed maps and startTick stay as they were
     * until the next start.
     */
    public void stopAnimation() { this.setActiveAnimations(""); isPlaying = false; }

    @Override public boolean m_6162_() { return false; }

    /**
     * Holding an EntityRotatorItem defers to the superclass. The main hand opens the controller
     * menu, and the off hand passes.
     */
    @Override public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41720_() instanceof EntityRotatorItem) return super.m_6071_(player, hand);
        if (hand == InteractionHand.MAIN_HAND) {
            if (!this.m_9236_().m_5776_() && player instanceof ServerPlayer serverPlayer) {
                // The entity id is written into the buffer so the receiving side can locate this
                // dummy for DummyMenu.
                NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider((id, inv, p) -> new DummyMenu(id, inv, this), Component.m_237113_("Dummy Controller")), buf -> buf.writeInt(this.m_19879_()));
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        return InteractionResult.PASS;
    }

    public String getActiveAnimations() { return this.f_19804_.m_135370_(ACTIVE_ANIMS); }
    public void setActiveAnimations(String val) { this.f_19804_.m_135381_(ACTIVE_ANIMS, val); }
    public CompoundTag getStoredAnimations() { return this.f_19804_.m_135370_(STORED_ANIMS); }
    public void setStoredAnimations(CompoundTag tag) { this.f_19804_.m_135381_(STORED_ANIMS, tag); }

    /**
     * The speed maps, startTick, loop count and isPlaying are not written, so playback timing is
     * not saved.
     */
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("StoredAnimations", getStoredAnimations());
        tag.m_128359_("ActiveAnims", getActiveAnimations());
        tag.m_128359_("CustomSkinBase64", this.f_19804_.m_135370_(CUSTOM_SKIN_BASE64));
        tag.m_128365_("DummyInventory", inventory.serializeNBT());
        tag.m_128379_("NoHurt", getToggleState("NO_HURT"));
        tag.m_128379_("NoKB", getToggleState("NO_KB"));
        tag.m_128379_("VisHead", getToggleState("VIS_HEAD"));
        tag.m_128379_("VisChest", getToggleState("VIS_CHEST"));
        tag.m_128379_("VisLegs", getToggleState("VIS_LEGS"));
        tag.m_128379_("VisFeet", getToggleState("VIS_FEET"));
        tag.m_128379_("VisMain", getToggleState("VIS_MAIN"));
        tag.m_128379_("VisOff", getToggleState("VIS_OFF"));
        tag.m_128379_("Particles", getToggleState("PARTICLES"));
        tag.m_128359_("ParticleHex", getParticleHex());
        tag.m_128379_("ShowIndicator", getToggleState("SHOW_INDICATOR"));
    }

    /**
     * Every key is optional. The skin goes through setCustomSkinBase64 so it is decoded where that
     * method allows.
     */
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("ShowIndicator")) setToggleState("SHOW_INDICATOR", tag.m_128471_("ShowIndicator"));
        if (tag.m_128441_("StoredAnimations")) setStoredAnimations(tag.m_128469_("StoredAnimations"));
        if (tag.m_128441_("ActiveAnims")) setActiveAnimations(tag.m_128461_("ActiveAnims"));
        if (tag.m_128441_("CustomSkinBase64")) setCustomSkinBase64(tag.m_128461_("CustomSkinBase64"));
        if (tag.m_128441_("DummyInventory")) inventory.deserializeNBT(tag.m_128469_("DummyInventory"));
        if (tag.m_128441_("NoHurt")) setToggleState("NO_HURT", tag.m_128471_("NoHurt"));
        if (tag.m_128441_("NoKB")) setToggleState("NO_KB", tag.m_128471_("NoKB"));
        if (tag.m_128441_("VisHead")) setToggleState("VIS_HEAD", tag.m_128471_("VisHead"));
        if (tag.m_128441_("VisChest")) setToggleState("VIS_CHEST", tag.m_128471_("VisChest"));
        if (tag.m_128441_("VisLegs")) setToggleState("VIS_LEGS", tag.m_128471_("VisLegs"));
        if (tag.m_128441_("VisFeet")) setToggleState("VIS_FEET", tag.m_128471_("VisFeet"));
        if (tag.m_128441_("VisMain")) setToggleState("VIS_MAIN", tag.m_128471_("VisMain"));
        if (tag.m_128441_("VisOff")) setToggleState("VIS_OFF", tag.m_128471_("VisOff"));
        if (tag.m_128441_("Particles")) setToggleState("PARTICLES", tag.m_128471_("Particles"));
        if (tag.m_128441_("ParticleHex")) setParticleHex(tag.m_128461_("ParticleHex"));
    }

    @Override public void m_6667_(DamageSource cause) {
        super.m_6667_(cause);
        // Only on the side where f_46443_ is false, each non-empty slot, including slot 6, is
        // passed to m_19983_.
        if (!this.m_9236_().f_46443_) {
            for (int i = 0; i < inventory.getSlots(); i++) {
                ItemStack stack = inventory.getStackInSlot(i);
                if (!stack.m_41619_()) this.m_19983_(stack);
            }
        }
    }
}
