/*
 * Holds the intent category string for Trusted Web Activity splash screens, and the private
 * constructor prevents instances.
 */
package trustedweb.splash;

public final class SplashScreenCategory {

    public static final String CATEGORY_SPLASH_SCREENS_V1 =
            "androidx.browser.trusted.category.TrustedWebActivitySplashScreensV1";

    private SplashScreenCategory() {}
}
