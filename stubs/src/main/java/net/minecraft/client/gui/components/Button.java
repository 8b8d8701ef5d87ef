// Stand-in of Minecraft's Button (see README).
package net.minecraft.client.gui.components;

import java.util.function.*;
import net.minecraft.client.*;
import net.minecraft.client.gui.*;
import net.minecraft.network.chat.*;

public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }
    private final OnPress onPress;
    protected Button(Builder builder) { super(builder.x, builder.y, builder.width, builder.height, builder.message); onPress = builder.onPress; }
    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }
    public void onPress() { onPress.onPress(this); }
    @Override public void onClick(double mx, double my) { onPress(); }
    /**
     * Draws the label left-aligned four pixels in; Minecraft centres button text and scrolls it
     * when it is too wide.
     */
    @Override protected void renderWidget(GuiGraphics g, int mx, int my, float partial) {
        g.fill(getX(), getY(), getX() + width, getY() + height, active ? 0xFF6F6F6F : 0xFF303030);
        g.drawString(Minecraft.getInstance().font, getMessage(), getX() + 4, getY() + (height - 8) / 2, 0xFFFFFFFF, true);
    }
    public static class Builder {
        private final Component message; private final OnPress onPress; private int x, y, width = 150, height = 20;
        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder bounds(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; return this; }
        public Button build() { return new Button(this); }
        public <T extends Button> T build(Function<Builder, T> factory) { return factory.apply(this); }
    }
}
