// Stand-in of Minecraft's GuiGraphics (see README).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.*;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.*;
import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.util.*;
import net.minecraft.world.item.*;

/**
 * Paints onto an in-memory ARGB image and logs each drawn string, unlike Minecraft, which renders
 * through the GPU.
 */
public class GuiGraphics {
    public final BufferedImage image; private final Graphics2D g; private final PoseStack pose = new PoseStack();
    /** Every text drawn, in order, so that a session can read the screen. */
    public final List<String> texts = new ArrayList<>();
    public GuiGraphics(int width, int height) { image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); g = image.createGraphics(); g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9)); }
    public PoseStack pose() { return pose; }
    private int x(double v) { return (int) Math.round(pose.last().tx() + v * pose.last().sx()); }
    private int y(double v) { return (int) Math.round(pose.last().ty() + v * pose.last().sy()); }
    public void fill(int x1, int y1, int x2, int y2, int color) { g.setColor(new Color(color, true)); g.fillRect(Math.min(x(x1), x(x2)), Math.min(y(y1), y(y2)), Math.abs(x(x2) - x(x1)), Math.abs(y(y2) - y(y1))); }
    /**
     * The shadow flag is ignored and text uses an AWT monospaced font; Minecraft draws a drop
     * shadow when shadow is true.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text); g.setColor(new Color(color | 0xFF000000, true));
        try { g.drawString(text, x(x), y(y + 8)); } catch (RuntimeException | Error noFonts) { fill(x, y, x + font.width(text), y + 7, color); }
        return x + font.width(text);
    }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return drawString(font, text.text(), x, y, color, shadow); }
    public void renderItem(ItemStack stack, int x, int y) { if (!stack.isEmpty()) { fill(x, y, x + 16, y + 16, 0xFFC8C8C8); fill(x + 1, y + 1, x + 15, y + 15, 0xFF8B8B8B); } }
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) { if (stack.getCount() > 1) drawString(font, Integer.toString(stack.getCount()), x + 17 - font.width(Integer.toString(stack.getCount())), y + 9, 0xFFFFFFFF, true); }
    public void renderTooltip(Font font, ItemStack stack, int x, int y) { renderComponentTooltip(font, List.of(stack.getHoverName()), x, y); }
    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        int w = lines.stream().mapToInt(font::width).max().orElse(0); fill(x + 8, y - 12, x + 16 + w, y - 8 + lines.size() * 10, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), x + 12, y - 10 + i * 10, 0xFFFFFFFF, true);
    }
    /**
     * The texture and UV arguments are ignored; only a faint white box is filled.
     */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height, int textureWidth, int textureHeight) { fill(x, y, x + width, y + height, 0x20FFFFFF); }
}
