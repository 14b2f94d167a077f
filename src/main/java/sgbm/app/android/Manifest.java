/*
 * Declares one permission-name string constant in a nested static class.
 */
package sgbm.app.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "sgbm.app.android.permission.JPUSH_MESSAGE";
    }
}
