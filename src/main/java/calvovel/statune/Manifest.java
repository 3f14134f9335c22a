/*
 * Holds the app's custom permission name as a string constant.
 */
package calvovel.statune;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="calvovel.statune.permission.C2D_MESSAGE";
    }
}
