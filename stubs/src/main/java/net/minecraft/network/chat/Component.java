// Stand-in of Minecraft's Component (see README).
package net.minecraft.network.chat;

import java.util.*;

public interface Component {
    String getString();
    MutableComponent copy();
    Style getStyle();
    List<Component> getSiblings();
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent empty() { return literal(""); }
}
