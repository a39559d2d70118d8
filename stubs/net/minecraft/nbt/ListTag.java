// Stand-in for net.minecraft.nbt.ListTag: an ordered list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    /**
     * An index out of range throws here, while the game returns an empty CompoundTag.
     */
    public CompoundTag m_128728_(int index) { return get(index) instanceof CompoundTag c ? c : new CompoundTag(); }

    public int m_7264_() { return isEmpty() ? 0 : get(0).m_7060_(); }

    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }

    public byte m_7060_() { return 9; }

    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(m_7264_());
        out.writeInt(size());
        for (Tag t : this) t.m_6434_(out);
    }

    void readBody(DataInput in) throws IOException {
        byte type = in.readByte();
        int n = in.readInt();
        for (int i = 0; i < n; i++) add(Tag.read(type, in));
    }
}
