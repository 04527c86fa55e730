// Stands in for net.minecraft.gizmos.GizmoProperties: a drawn gizmo (here a line) and its display options.
package net.minecraft.gizmos;

import net.minecraft.world.phys.Vec3;

public final class GizmoProperties {
    public final Vec3 start;
    public final Vec3 end;
    public final int color;
    public final float width;
    public boolean alwaysOnTop;

    GizmoProperties(Vec3 start, Vec3 end, int color, float width) {
        this.start = start;
        this.end = end;
        this.color = color;
        this.width = width;
    }

    public GizmoProperties setAlwaysOnTop() {
        this.alwaysOnTop = true;
        return this;
    }
}
