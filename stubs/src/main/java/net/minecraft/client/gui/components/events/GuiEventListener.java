// Stand-in of Minecraft's GuiEventListener (see README).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean isMouseOver(double x, double y) { return false; }
    default void setFocused(boolean focused) {}
    default boolean isFocused() { return false; }
}
