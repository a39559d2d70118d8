// Stand-in for net.minecraft.network.syncher.EntityDataSerializers: the value kinds the mod syncs.
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;

public class EntityDataSerializers {
    public static final EntityDataSerializer<String> f_135030_ = v -> v;
    public static final EntityDataSerializer<Boolean> f_135035_ = v -> v;
    public static final EntityDataSerializer<CompoundTag> f_135042_ = CompoundTag::m_6426_;
}
