// Stand-in of Minecraft's FormattedCharSequence (see README): one line of styled text.
package net.minecraft.util;

import net.minecraft.network.chat.*;

public record FormattedCharSequence(String text, Style style) {}
