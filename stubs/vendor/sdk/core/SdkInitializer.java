/* Stand-in for the vendor start-up library (vendor.sdk.core.SdkInitializer) that the Application
 * starts first: there is nothing to start here. */
package vendor.sdk.core;

public final class SdkInitializer {
    private SdkInitializer() { }

    public static void init(boolean enabled) { }
}
