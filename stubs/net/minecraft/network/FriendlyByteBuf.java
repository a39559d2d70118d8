// Stand-in for net.minecraft.network.FriendlyByteBuf: real bytes in a growing array, read back in order.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(written);
    private DataInputStream in;

    private DataInputStream in() {
        // Reads see only the bytes written before the first read, so later writes are never read
        // back, unlike a real buffer.
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(written.toByteArray()));
        return in;
    }

    private interface IO<T> { T run() throws IOException; }

    private static <T> T io(IO<T> op) {
        try { return op.run(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public FriendlyByteBuf writeInt(int v) { io(() -> { out.writeInt(v); return null; }); return this; }
    public int readInt() { return io(() -> in().readInt()); }
    public FriendlyByteBuf writeBoolean(boolean v) { io(() -> { out.writeBoolean(v); return null; }); return this; }
    public boolean readBoolean() { return io(() -> in().readBoolean()); }
    public FriendlyByteBuf writeLong(long v) { io(() -> { out.writeLong(v); return null; }); return this; }
    public long readLong() { return io(() -> in().readLong()); }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }

    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // The length is sent as a fixed four-byte int, while the game writes a VarInt, so the byte
        // layout differs.
        writeInt(bytes.length);
        io(() -> { out.write(bytes); return null; });
        return this;
    }

    public String m_130277_() { return m_130136_(32767); }

    public String m_130136_(int maxLength) {
        int len = readInt();
        if (len > maxLength * 4) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxLength * 4 + ")");
        byte[] bytes = io(() -> in().readNBytes(len));
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeLong(pos.m_121878_()); }
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        io(() -> { out.writeByte(tag == null ? 0 : 10); if (tag != null) tag.m_6434_(out); return null; });
        return this;
    }

    public CompoundTag m_130260_() {
        // There is no 2 MiB NbtAccounter limit here, unlike the game's default readNbt.
        return io(() -> { byte type = in().readByte(); return type == 0 ? null : (CompoundTag) Tag.read(type, in()); });
    }

    public <T> void m_236828_(Collection<T> list, Writer<T> writer) {
        writeInt(list.size());
        for (T t : list) writer.accept(this, t);
    }

    public <T> List<T> m_236845_(Reader<T> reader) {
        int n = readInt();
        List<T> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(reader.apply(this));
        return list;
    }

    @FunctionalInterface
    public interface Reader<T> extends Function<FriendlyByteBuf, T> {}

    @FunctionalInterface
    public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {}
}
