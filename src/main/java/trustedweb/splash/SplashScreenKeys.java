/*
 * Groups the string names of the splash screen settings as compile-time constants that carry no
 * behaviour of their own.
 */
package trustedweb.splash;

/**
 * Holds only splash screen key names as constants. The private constructor prevents instantiation.
 */
public final class SplashScreenKeys {

    /**
     * Each key is a compile-time constant, so Java copies its value into every class that uses it,
     * and changing any key means recompiling those classes.
     */
    public static final String KEY_SPLASH_SCREEN_VERSION =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_VERSION";

    public static final String KEY_SPLASH_SCREEN_BACKGROUND_COLOR =
            "androidx.browser.trusted.trusted.KEY_SPLASH_SCREEN_BACKGROUND_COLOR";

    public static final String KEY_SPLASH_SCREEN_SCALE_TYPE =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_SCALE_TYPE";

    public static final String KEY_SPLASH_SCREEN_TRANSFORMATION_MATRIX =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_TRANSFORMATION_MATRIX";

    public static final String KEY_SPLASH_SCREEN_FADE_OUT_DURATION =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_FADE_OUT_DURATION";

    private SplashScreenKeys() {}
}
