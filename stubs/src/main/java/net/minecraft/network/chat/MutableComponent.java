// Stand-in of Minecraft's MutableComponent (see README).
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.*;
import net.minecraft.locale.*;

public final class MutableComponent implements Component {
    private final String text, key; private final Object[] args;
    private Style style = Style.EMPTY; private final List<Component> siblings = new ArrayList<>();
    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }
    public String getKey() { return key; }
    public Style getStyle() { return style; }
    public List<Component> getSiblings() { return siblings; }
    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent withStyle(UnaryOperator<Style> change) { style = change.apply(style); return this; }
    public MutableComponent copy() { MutableComponent c = new MutableComponent(text, key, args); c.style = style; c.siblings.addAll(siblings); return c; }
    public String getString() {
        StringBuilder b = new StringBuilder();
        if (key == null) b.append(text);
        else {
            String format = Language.getInstance().getOrDefault(key);
            Object[] values = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
            // Java's String.format also accepts specifiers such as %d; Minecraft's translation
            // parser takes only %s, %n$s and %%.
            try { b.append(String.format(format, values)); } catch (RuntimeException bad) { b.append(format); }
        }
        siblings.forEach(s -> b.append(s.getString()));
        return b.toString();
    }
    @Override public boolean equals(Object o) { return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key) && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings); }
    @Override public int hashCode() { return Objects.hash(text, key, siblings); }
    @Override public String toString() { return getString(); }
}
