// Stand-in of FML's ModList (see README): the host chooses which mods are loaded.
package net.neoforged.fml;

import java.util.*;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>(Set.of("minecraft", "neoforge", "elralix"));
    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    public void setLoaded(String modId, boolean present) { if (present) loaded.add(modId); else loaded.remove(modId); }
}
