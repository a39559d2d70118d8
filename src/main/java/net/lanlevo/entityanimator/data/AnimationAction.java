/*
 * Holds a keyframed animation as one track per bone, keyed by bone id, with an overall length in
 * ticks, and converts it to and from NBT. Each BoneTrack keeps Keyframes with a tick, three
 * rotations and three translations; getInterpolated turns a tick into a pose by blending the two
 * keyframes around it, taking the short way round for angles. toNBT writes Length and a Tracks
 * compound keyed by the map keys, and fromNBT reads them back, using each key as the track name
 * when none was saved.
 */
package net.lanlevo.entityanimator.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AnimationAction {
    public Map<String, BoneTrack> tracks = new HashMap<>();
    /**
     * Kept when a loaded tag has no Length; nothing in this class limits keyframe ticks to it.
     */
    public int length = 100; 

    public static class BoneTrack {
        public String name;
        public List<Keyframe> keyframes = new ArrayList<>();

        public BoneTrack(String name) { this.name = name; }

        public CompoundTag toNBT() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("name", name);
            ListTag list = new ListTag();
            for (Keyframe kf : keyframes) list.add(kf.toNBT());
            t.m_128365_("keyframes", list);
            return t;
        }

        public static BoneTrack fromNBT(CompoundTag t, String id) {
            // A missing name falls back to the key the track was stored under.
            BoneTrack b = new BoneTrack(t.m_128441_("name") ? t.m_128461_("name") : id);
            ListTag list = t.m_128437_("keyframes", 10);
            for (int i = 0; i < list.size(); i++) b.keyframes.add(Keyframe.fromNBT(list.m_128728_(i)));
            return b;
        }

        private float interpolateAngle(float start, float end, float progress) {
            // Java's % keeps the sign of the dividend, so delta lands in (-360, 360) and the two
            // checks fold it into [-180, 180]; from 350 to 10, delta is -340, becomes 20, and
            // halfway gives 360 rather than 180.
            float delta = (end - start) % 360; 
            if (delta > 180) delta -= 360; 
            if (delta < -180) delta += 360; 
            return start + (delta * progress);
        }

        public Keyframe getInterpolated(float currentTick) {
            // An empty track yields a new all-zero pose at tick 0.
            if (keyframes.isEmpty()) return new Keyframe(0, 0, 0, 0, 0, 0, 0);
            
            // Sorts the stored list in place on every call, so the sorted order carries into later
            // toNBT output.
            keyframes.sort(Comparator.comparingInt(k -> k.tick));
            if (keyframes.size() == 1 || currentTick <= keyframes.get(0).tick) {
                // Before the first tick, and for a single keyframe, the stored object itself is
                // returned, not a new one.
                return keyframes.get(0);
            }
            
            Keyframe lastKf = keyframes.get(keyframes.size() - 1);
            if (currentTick >= lastKf.tick) return lastKf;

            Keyframe prev = keyframes.get(0);
            Keyframe next = keyframes.get(1);
            // The early returns put currentTick strictly after the first tick, so the first pair
            // that matches has prev.tick below currentTick and next.tick above prev.tick, which
            // keeps the divisor below nonzero.
            for (int i = 0; i < keyframes.size() - 1; i++) {
                if (currentTick >= keyframes.get(i).tick && currentTick <= keyframes.get(i+1).tick) {
                    prev = keyframes.get(i);
                    next = keyframes.get(i+1);
                    break;
                }
            }

            // Example: prev at tick 0 with tX 0 and next at tick 10 with tX 4; at currentTick 2.5,
            // progress is 0.25 and tX is 1.
            float progress = (currentTick - prev.tick) / (float)(next.tick - prev.tick);
            
            // The cast truncates, so a pose for tick 2.5 reports tick 2; translations blend
            // linearly and rotations go through interpolateAngle.
            return new Keyframe((int)currentTick,
                interpolateAngle(prev.rX, next.rX, progress),
                interpolateAngle(prev.rY, next.rY, progress),
                interpolateAngle(prev.rZ, next.rZ, progress),
                prev.tX + (next.tX - prev.tX) * progress,
                prev.tY + (next.tY - prev.tY) * progress,
                prev.tZ + (next.tZ - prev.tZ) * progress
            );
        }
    }

    public static class Keyframe {
        public int tick;
        public float rX, rY, rZ, tX, tY, tZ;

        public Keyframe(int tick, float rX, float rY, float rZ, float tX, float tY, float tZ) {
            this.tick = tick; this.rX = rX; this.rY = rY; this.rZ = rZ; this.tX = tX; this.tY = tY; this.tZ = tZ;
        }

        public CompoundTag toNBT() {
            CompoundTag t = new CompoundTag();
            // These keys must match the ones read back in fromNBT.
            t.m_128405_("tick", tick);
            t.m_128350_("rX", rX); t.m_128350_("rY", rY); t.m_128350_("rZ", rZ);
            t.m_128350_("tX", tX); t.m_128350_("tY", tY); t.m_128350_("tZ", tZ);
            return t;
        }

        public static Keyframe fromNBT(CompoundTag t) {
            return new Keyframe(t.m_128451_("tick"), t.m_128457_("rX"), t.m_128457_("rY"), t.m_128457_("rZ"), 
                                t.m_128457_("tX"), t.m_128457_("tY"), t.m_128457_("tZ"));
        }
    }

    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Length", length);
        CompoundTag tracksTag = new CompoundTag();
        for (Map.Entry<String, BoneTrack> entry : tracks.entrySet()) {
            tracksTag.m_128365_(entry.getKey(), entry.getValue().toNBT());
        }
        tag.m_128365_("Tracks", tracksTag);
        return tag;
    }

    public static AnimationAction fromNBT(CompoundTag tag) {
        AnimationAction action = new AnimationAction();
        // Without Length the default of 100 stays.
        if (tag.m_128441_("Length")) action.length = tag.m_128451_("Length");
        
        if (tag.m_128441_("Tracks")) {
            CompoundTag tracksTag = tag.m_128469_("Tracks");
            for (String key : tracksTag.m_128431_()) {
                // Each stored key becomes both the map key and the fallback track name.
                action.tracks.put(key, BoneTrack.fromNBT(tracksTag.m_128469_(key), key));
            }
        }
        return action;
    }
}
