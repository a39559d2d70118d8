// Stand-in for net.minecraft.nbt.CompoundTag: named, typed values kept in insertion order.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public Set<String> m_128431_() { return tags.keySet(); }
    public boolean m_128456_() { return tags.isEmpty(); }
    public Tag m_128423_(String key) { return tags.get(key); }
    public void m_128473_(String key) { tags.remove(key); }
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }

    public void m_128359_(String key, String value) { tags.put(key, new ValueTag(value)); }
    public void m_128405_(String key, int value) { tags.put(key, new ValueTag(value)); }
    public void m_128356_(String key, long value) { tags.put(key, new ValueTag(value)); }
    public void m_128350_(String key, float value) { tags.put(key, new ValueTag(value)); }
    public void m_128379_(String key, boolean value) { tags.put(key, new ValueTag((byte) (value ? 1 : 0))); }

    private Object value(String key) { return tags.get(key) instanceof ValueTag v ? v.value() : null; }
    private Number number(String key) { return value(key) instanceof Number n ? n : 0; }

    public String m_128461_(String key) { return value(key) instanceof String s ? s : ""; }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type) ? l : new ListTag();
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public byte m_7060_() { return 10; }

    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(0);
    }

    /**
     * Reads with none of the depth and size limits the game applies through NbtAccounter, so
     * deeply nested or very large input is not refused here.
     */
    void readBody(DataInput in) throws IOException {
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            tags.put(key, Tag.read(type, in));
        }
    }

    public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    public int hashCode() { return tags.hashCode(); }
    /**
     * Prints the map form, such as {Health=20.0}, not the game's SNBT form, such as
     * {Health:20.0f}.
     */
    public String toString() { return tags.toString(); }
}
