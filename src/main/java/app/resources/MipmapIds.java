/*
 * Holds the launcher, small launcher, adaptive foreground and notification icon ids, type 0x0a,
 * entries 0 to 3.
 */
package app.resources;

public abstract class MipmapIds
{

    public static int adaptive_logo_fg = 0x7f0a0000;
    public static int ic_launcher = 0x7f0a0001;
    public static int ic_launcher_small = 0x7f0a0002;
    public static int notification_icon = 0x7f0a0003;

}
