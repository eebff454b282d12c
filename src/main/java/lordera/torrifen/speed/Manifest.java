/*
 * Declares the C2D_MESSAGE permission name as a string constant for code to reference.
 */
package lordera.torrifen.speed;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="lordera.torrifen.speed.permission.C2D_MESSAGE";
    }

}
