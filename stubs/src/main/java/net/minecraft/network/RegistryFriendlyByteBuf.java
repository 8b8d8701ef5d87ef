// Stand-in of Minecraft's RegistryFriendlyByteBuf (see README): a growable byte buffer with length-limited UTF strings.
package net.minecraft.network;

import java.io.*;
import java.nio.*;
import java.nio.charset.*;

public final class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream(); private ByteBuffer in;
    public RegistryFriendlyByteBuf writeUtf(String text, int max) {
        if (text.length() > max) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + max + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Length is a 4-byte int here, a VarInt in Minecraft.
        out.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array()); out.writeBytes(bytes); return this;
    }
    public String readUtf(int max) {
        // Reads see only bytes written before the first read.
        if (in == null) in = ByteBuffer.wrap(out.toByteArray());
        int length = in.getInt(); if (length < 0 || length > max * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed");
        byte[] bytes = new byte[length]; in.get(bytes); String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > max) throw new IllegalArgumentException("The received string length is longer than maximum allowed"); return text;
    }
}
