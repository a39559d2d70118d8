// Stand-in for net.minecraft.nbt.Tag: a typed NBT value that can copy and write itself.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    Tag m_6426_();

    byte m_7060_();

    void m_6434_(DataOutput out) throws IOException;

    static Tag read(byte type, DataInput in) throws IOException {
        switch (type) {
            case 10: { CompoundTag tag = new CompoundTag(); tag.readBody(in); return tag; }
            case 9: { ListTag list = new ListTag(); list.readBody(in); return list; }
            default: return ValueTag.readValue(type, in);
        }
    }

    /** A primitive value: byte (also boolean), int, long, float or string. */
    record ValueTag(Object value) implements Tag {
        public Tag m_6426_() { return this; }

        public byte m_7060_() {
            if (value instanceof Byte) return 1;
            if (value instanceof Integer) return 3;
            if (value instanceof Long) return 4;
            if (value instanceof Float) return 5;
            return 8;
        }

        public void m_6434_(DataOutput out) throws IOException {
            switch (m_7060_()) {
                case 1 -> out.writeByte((Byte) value);
                case 3 -> out.writeInt((Integer) value);
                case 4 -> out.writeLong((Long) value);
                case 5 -> out.writeFloat((Float) value);
                default -> out.writeUTF((String) value);
            }
        }

        /**
         * Only byte, int, long, float and string are known, so short, double and array tag ids,
         * which the game reads, throw IOException here.
         */
        static ValueTag readValue(byte type, DataInput in) throws IOException {
            return new ValueTag(switch (type) {
                case 1 -> in.readByte();
                case 3 -> in.readInt();
                case 4 -> in.readLong();
                case 5 -> in.readFloat();
                case 8 -> in.readUTF();
                default -> throw new IOException("Unknown tag type " + type);
            });
        }

        public String toString() { return String.valueOf(value); }
    }
}
