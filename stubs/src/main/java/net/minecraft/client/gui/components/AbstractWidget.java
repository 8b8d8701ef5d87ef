// Stand-in of Minecraft's AbstractWidget (see README).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.events.*;
import net.minecraft.network.chat.*;

public abstract class AbstractWidget implements GuiEventListener {
    private int x, y; protected int width, height; private Component message; public boolean active = true, visible = true; protected boolean isHovered; private boolean focused; private Tooltip tooltip;
    protected AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    /**
     * The tooltip is stored but never drawn, whereas Minecraft shows it while the widget is
     * hovered.
     */
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }
    public boolean isHoveredOrFocused() { return isHovered || focused; }
    @Override public boolean isFocused() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }
    @Override public boolean isMouseOver(double mx, double my) { return visible && mx >= x && my >= y && mx < x + width && my < y + height; }
    public void render(GuiGraphics g, int mx, int my, float partial) { if (!visible) return; isHovered = isMouseOver(mx, my); renderWidget(g, mx, my, partial); }
    protected abstract void renderWidget(GuiGraphics g, int mx, int my, float partial);
    public void onClick(double mx, double my) {}
}
