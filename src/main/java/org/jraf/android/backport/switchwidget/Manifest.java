/*
 * Exposes one permission name as a compile-time constant string.
 */
package org.jraf.android.backport.switchwidget;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="calvovel.statune.permission.C2D_MESSAGE";
    }
}
