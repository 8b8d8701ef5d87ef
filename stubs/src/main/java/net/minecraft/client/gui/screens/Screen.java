// Stand-in of Minecraft's Screen (see README): widgets, focus, clicks and scrolling.
package net.minecraft.client.gui.screens;

import java.util.*;
import net.minecraft.client.*;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.components.events.*;
import net.minecraft.network.chat.*;

public abstract class Screen {
    protected final Component title; protected Minecraft minecraft; protected Font font; public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>(); private GuiEventListener focused;
    protected Screen(Component title) { this.title = title; }
    public void init(Minecraft minecraft, int width, int height) { this.minecraft = minecraft; font = minecraft.font; this.width = width; this.height = height; clearWidgets(); init(); }
    protected void init() {}
    protected <T extends AbstractWidget> T addRenderableWidget(T widget) { widgets.add(widget); return widget; }
    protected void clearWidgets() { widgets.clear(); focused = null; }
    public List<AbstractWidget> children() { return List.copyOf(widgets); }
    public GuiEventListener getFocused() { return focused; }
    public void setFocused(GuiEventListener next) { if (focused != null) focused.setFocused(false); focused = next; if (next != null) next.setFocused(true); }
    public void render(GuiGraphics g, int mx, int my, float partial) { for (AbstractWidget w : List.copyOf(widgets)) w.render(g, mx, my, partial); }
    /**
     * The button index is ignored here, so any mouse button clicks a widget; Minecraft's widgets
     * by default react only to the left button.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) if (w.isMouseOver(mx, my)) { setFocused(w); if (w.active) w.onClick(mx, my); return true; }
        return false;
    }
    public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) { return false; }
    public void tick() {}
    public void removed() {}
    public void onClose() { minecraft.setScreen(null); }
    public boolean isPauseScreen() { return true; }
}
