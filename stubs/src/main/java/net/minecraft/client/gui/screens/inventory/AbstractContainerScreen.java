// Stand-in of Minecraft's AbstractContainerScreen (see README).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu; protected final Inventory playerInventory;
    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) { super(title); this.menu = menu; playerInventory = inventory; }
    /**
     * Paints only background, widgets and title; Minecraft also draws slots, their items and the
     * player-inventory label.
     */
    @Override public void render(GuiGraphics g, int mx, int my, float partial) { renderBg(g, partial, mx, my); super.render(g, mx, my, partial); renderLabels(g, mx, my); }
    protected abstract void renderBg(GuiGraphics g, float partial, int mx, int my);
    protected void renderLabels(GuiGraphics g, int mx, int my) { g.drawString(font, title, 8, 6, 0xFF404040, false); }
    protected void containerTick() {}
    @Override public final void tick() { containerTick(); }
    @Override public void onClose() { minecraft.player.closeContainer(); super.onClose(); }
}
