// Stand-in of Minecraft's ResourceLocation (see README).
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) implements Comparable<ResourceLocation> {
    public ResourceLocation {
        if (!getNamespace.matches("[a-z0-9_.-]+") || !getPath.matches("[a-z0-9_./-]+")) throw new IllegalArgumentException("Non [a-z0-9_.-] character in location: " + getNamespace + ":" + getPath);
    }
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }
    /**
     * ":stone" throws here for its empty namespace; Minecraft reads it as minecraft:stone.
     */
    public static ResourceLocation parse(String text) { int i = text.indexOf(':'); return i < 0 ? withDefaultNamespace(text) : new ResourceLocation(text.substring(0, i), text.substring(i + 1)); }
    public int compareTo(ResourceLocation o) { return toString().compareTo(o.toString()); }
    @Override public String toString() { return getNamespace + ":" + getPath; }
}
