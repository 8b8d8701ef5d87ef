// Stand-in of Mojang's PoseStack (see README): a stack of 2D translations and scales.
package com.mojang.blaze3d.vertex;

import java.util.*;

public class PoseStack {
    public record Pose(double tx, double ty, double sx, double sy) {}
    private final Deque<Pose> stack = new ArrayDeque<>(java.util.List.of(new Pose(0, 0, 1, 1)));
    public Pose last() { return stack.peek(); }
    public void pushPose() { stack.push(last()); }
    public void popPose() { stack.pop(); }
    /**
     * The z offset is ignored here, whereas Mojang's PoseStack applies it to a 3D matrix.
     */
    public void translate(double x, double y, double z) { Pose p = stack.pop(); stack.push(new Pose(p.tx + x * p.sx, p.ty + y * p.sy, p.sx, p.sy)); }
    public void translate(float x, float y, float z) { translate((double) x, y, z); }
    public void scale(float x, float y, float z) { Pose p = stack.pop(); stack.push(new Pose(p.tx, p.ty, p.sx * x, p.sy * y)); }
}
