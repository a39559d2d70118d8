// Stand-in for com.mojang.blaze3d.vertex.PoseStack: a stack of real JOML matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() { Pose p = poses.peek(); poses.push(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); }

    /**
     * Popping the last pose is ignored here; the real PoseStack removes it without a check.
     */
    public void m_85849_() { if (poses.size() > 1) poses.pop(); }

    public Pose m_85850_() { return poses.peek(); }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    public void m_252880_(float x, float y, float z) { poses.peek().pose.translate(x, y, z); }

    /**
     * Scaling leaves the normal matrix unchanged here, unlike the real PoseStack, which also
     * adjusts it.
     */
    public void m_85841_(float x, float y, float z) { poses.peek().pose.scale(x, y, z); }

    public void m_252781_(Quaternionf rotation) { poses.peek().pose.rotate(rotation); poses.peek().normal.rotate(rotation); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        public Matrix4f m_252922_() { return pose; }
        public Matrix3f m_252943_() { return normal; }
    }
}
