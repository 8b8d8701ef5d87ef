// Stand-in of Minecraft's BlockBehaviour (see README): only the properties the stand-in rules read.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.*;

public abstract class BlockBehaviour {
    public static class Properties {
        public float strength; public SoundType sound = SoundType.STONE; public boolean occludes = true; public Integer beaconColor;
        public static Properties of() { return new Properties(); }
        public Properties strength(float value) { strength = value; return this; }
        public Properties sound(SoundType value) { sound = value; return this; }
        public Properties noOcclusion() { occludes = false; return this; }
        /** Stand-in of stained glass: the colour a beacon beam takes through this block. */
        public Properties beaconColor(int rgb) { beaconColor = rgb; occludes = false; return this; }
    }
}
