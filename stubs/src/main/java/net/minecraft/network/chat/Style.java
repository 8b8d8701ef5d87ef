// Stand-in of Minecraft's text Style (see README): only boldness is kept.
package net.minecraft.network.chat;

public record Style(boolean isBold) {
    public static final Style EMPTY = new Style(false);
    public Style withBold(Boolean bold) { return new Style(bold != null && bold); }
}
