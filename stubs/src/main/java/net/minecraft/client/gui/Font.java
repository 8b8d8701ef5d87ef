// Stand-in of Minecraft's Font (see README): 6 pixels a character, one more when bold.
package net.minecraft.client.gui;

import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.util.*;

/**
 * Every code point counts as 6 pixels here, whereas Minecraft uses each glyph's own advance, so
 * narrow characters measure wider.
 */
public class Font {
    public final int lineHeight = 9;
    public int width(String text) { return text.codePointCount(0, text.length()) * 6; }
    public int width(Component text) { String s = text.getString(); return width(s) + (text.getStyle().isBold() ? s.codePointCount(0, s.length()) : 0); }
    public int width(FormattedCharSequence text) { return width(text.text()); }
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>(); StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && width(line + " " + word) > maxWidth) { lines.add(new FormattedCharSequence(line.toString(), text.getStyle())); line.setLength(0); }
            line.append(line.isEmpty() ? "" : " ").append(word);
        }
        if (!line.isEmpty()) lines.add(new FormattedCharSequence(line.toString(), text.getStyle()));
        return lines;
    }
}
