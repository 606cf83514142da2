package app.splash;

/**
 * Theme attributes of the splash screen. The two window attributes are the framework's
 * (android.R.attr, API 31+); a theme without them simply does not resolve them. The other two exist
 * only in the app (values/attrs.xml, attr type byte 0x03, entries in name order).
 */
public abstract class AttrIds
{

    public static int windowSplashScreenBackground = android.R.attr.windowSplashScreenBackground;
    public static int windowSplashScreenAnimatedIcon = android.R.attr.windowSplashScreenAnimatedIcon;
    public static int postSplashScreenTheme = 0x7f030000;
    public static int splashScreenIconSize = 0x7f030001;

}
