// Stand-in for Minecraft 1.20.1: net.minecraft.network.FriendlyByteBuf, with only the members the mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Reads and writes the game's values over a netty buffer. */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public ByteBuf unwrap() {
        return source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public int readerIndex() {
        return source.readerIndex();
    }

    public FriendlyByteBuf readerIndex(int index) {
        source.readerIndex(index);
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    /** writeVarInt: seven bits a byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) != 0);
        return value;
    }

    public FriendlyByteBuf m_130070_(String value) {
        // There is no length limit here, while the game throws when a string passes 32767
        // characters, in writing and in reading.
        byte[] bytes = value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        byte[] bytes = new byte[m_130242_()];
        source.readBytes(bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** writeNbt: the stand-in tag holds bytes and ints. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        // The game writes NBT binary, with null as a lone end tag; this format, a presence flag
        // then typed entries, is only the stub's.
        writeBoolean(tag != null);
        if (tag != null) {
            m_130130_(tag.entries().size());
            tag.entries().forEach((key, value) -> {
                m_130070_(key);
                if (value instanceof Byte b) {
                    writeByte(1).writeByte(b);
                } else {
                    writeByte(3).writeInt((Integer) value);
                }
            });
        }
        return this;
    }

    public CompoundTag m_130260_() {
        if (!readBoolean()) {
            return null;
        }
        CompoundTag tag = new CompoundTag();
        int size = m_130242_();
        for (int i = 0; i < size; i++) {
            String key = m_130277_();
            if (readByte() == 1) {
                tag.entries().put(key, readByte());
            } else {
                tag.m_128405_(key, readInt());
            }
        }
        return tag;
    }

    /** writeItem: presence, item id, count, tag. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            writeBoolean(false);
            return this;
        }
        writeBoolean(true);
        // The game writes the item's numeric id as a VarInt and sends the tag only for damageable
        // items or those that ask to share it; this sends the name and always the tag.
        m_130070_(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
        writeByte(stack.m_41613_());
        m_130079_(stack.m_41783_());
        return this;
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) {
            return ItemStack.f_41583_;
        }
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(m_130277_()));
        ItemStack stack = new ItemStack(item, readByte());
        stack.m_41751_(m_130260_());
        return stack;
    }
}
