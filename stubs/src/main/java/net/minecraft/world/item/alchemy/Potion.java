// Stand-in of Minecraft's Potion (see README).
package net.minecraft.world.item.alchemy;

import java.util.*;
import net.minecraft.world.effect.*;

public record Potion(String name, List<MobEffectInstance> getEffects) {}
