// Stand-in for net.minecraft.network.syncher.SynchedEntityData: a changed value runs onSyncedDataUpdated, and on a server entity goes on (copied) to its integrated client copy.
package net.minecraft.network.syncher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static int nextId = 0;
    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /**
     * Ids come from one global counter here, where Minecraft counts them per entity class.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { values.put(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown data item " + key.m_135015_());
        return (T) values.get(key);
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (Objects.equals(m_135370_(key), value)) return;
        values.put(key, value);
        entity.m_7350_(key);
        Entity copy = entity.clientCopy;
        if (copy != null) copy.m_20088_().m_135381_(key, key.m_135016_().m_7020_(value));
    }

    /** Hands every value, copied, to a new client copy of the entity, as the spawn packet does. */
    public void sendAllTo(Entity copy) {
        values.forEach((key, value) -> copyTo(copy, key, value));
    }

    @SuppressWarnings("unchecked")
    private static <T> void copyTo(Entity copy, EntityDataAccessor<T> key, Object value) {
        copy.m_20088_().m_135381_(key, key.m_135016_().m_7020_((T) value));
    }
}
