// Stand-in of Minecraft's AABB (see README).
package net.minecraft.world.phys;

import net.minecraft.core.*;

/**
 * Unlike Minecraft, corners stay unsorted, so mins must not exceed maxes.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public AABB(BlockPos pos) { this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1); }
    public AABB inflate(double d) { return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d); }
    public AABB expandTowards(double x, double y, double z) { return new AABB(Math.min(minX, minX + x), Math.min(minY, minY + y), Math.min(minZ, minZ + z), Math.max(maxX, maxX + x), Math.max(maxY, maxY + y), Math.max(maxZ, maxZ + z)); }
    public boolean contains(Vec3 p) { return p.x() >= minX && p.x() < maxX && p.y() >= minY && p.y() < maxY && p.z() >= minZ && p.z() < maxZ; }
}
