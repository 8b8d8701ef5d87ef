// Stand-in of DataFixerUpper's JsonOps (see README).
package com.mojang.serialization;

import com.google.gson.*;
import java.util.*;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();
    public JsonElement create(Object o) {
        if (o instanceof Map<?, ?> m) { JsonObject out = new JsonObject(); m.forEach((k, v) -> out.add((String) k, create(v))); return out; }
        if (o instanceof List<?> l) { JsonArray out = new JsonArray(); l.forEach(v -> out.add(create(v))); return out; }
        if (o instanceof Number n) return new JsonPrimitive(n);
        if (o instanceof Boolean b) return new JsonPrimitive(b);
        // Anything else must be a String or the cast throws. DataFixerUpper's JsonOps builds
        // values through typed create methods instead of a single create(Object).
        return o == null ? JsonNull.INSTANCE : new JsonPrimitive((String) o);
    }
    public Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) throw new IllegalArgumentException("missing value");
        if (e.isJsonObject()) { Map<String, Object> out = new LinkedHashMap<>(); e.getAsJsonObject().entrySet().forEach(x -> out.put(x.getKey(), plain(x.getValue()))); return out; }
        if (e.isJsonArray()) { List<Object> out = new ArrayList<>(); e.getAsJsonArray().forEach(x -> out.add(plain(x))); return out; }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isNumber() ? p.getAsNumber() : p.isBoolean() ? p.getAsBoolean() : p.getAsString();
    }
}
