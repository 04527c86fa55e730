// Stands in for net.minecraft.gizmos.Gizmos: debug shapes drawn in the world; lines are recorded where a test can read them.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    private static final List<GizmoProperties> DRAWN = new ArrayList<>();

    private Gizmos() {
    }

    public static GizmoProperties line(Vec3 start, Vec3 end, int color, float width) {
        GizmoProperties line = new GizmoProperties(start, end, color, width);
        DRAWN.add(line);
        return line;
    }

    /** The lines drawn so far, oldest first; clear it to start over. */
    public static List<GizmoProperties> drawn() {
        return DRAWN;
    }
}
