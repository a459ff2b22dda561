/*
 * Holds the custom cloud-to-device messaging permission name as a constant.
 */
package in.tml.and.greetzap;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="in.tml.and.greetzap.permission.C2D_MESSAGE";
    }
}
