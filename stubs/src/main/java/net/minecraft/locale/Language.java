// Stand-in of Minecraft's Language (see README).
package net.minecraft.locale;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.*;
import java.util.*;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> texts = new HashMap<>();
    private Language() {
        for (String ns : new String[]{"minecraft", "elralix"}) try (var in = Language.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
            if (in != null) JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
        } catch (java.io.IOException | RuntimeException ignored) {}
    }
    public static Language getInstance() { return INSTANCE; }
    public boolean has(String key) { return texts.containsKey(key); }
    /**
     * A missing dotted key becomes its last segment in title case, e.g.
     * "item.minecraft.iron_ingot" gives "Iron Ingot"; Minecraft returns the key itself.
     */
    public String getOrDefault(String key) {
        String text = texts.get(key);
        if (text != null) return text;
        if (!key.contains(".")) return key;
        StringBuilder name = new StringBuilder();
        for (String word : key.substring(key.lastIndexOf('.') + 1).split("_")) if (!word.isEmpty()) name.append(name.isEmpty() ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        return name.toString();
    }
}
