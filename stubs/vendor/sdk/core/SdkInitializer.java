/* Stand-in for the vendor start-up library (vendor.sdk.core.SdkInitializer) that the Application
 * starts first: it only records that it was started and in which mode. */
package vendor.sdk.core;

public final class SdkInitializer {
    private static Boolean mode;

    private SdkInitializer() { }

    public static void init(boolean enabled) { mode = enabled; }

    public static boolean isInitialized() { return mode != null; }
}
