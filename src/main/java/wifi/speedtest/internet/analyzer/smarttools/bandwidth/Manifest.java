/*
 * Holds the custom cloud-to-device message permission name as a compile-time string constant.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="wifi.speedtest.internet.analyzer.smarttools.permission.C2D_MESSAGE";
    }
}
