/*
 * Holds style and theme ids under resource type 0x0d. Entry numbers are not consecutive: 0x01
 * jumps to 0x09, 0x11 to 0x17 and 0x17 to 0x1b, so use the fields rather than computing ids.
 */
package app.resources;

public abstract class StyleIds
{

    public static int ActionBar = 0x7f0d0000;
    public static int AlertButton = 0x7f0d0001;
    public static int Dialog = 0x7f0d0009;
    public static int Divider = 0x7f0d000a;
    public static int EditButtons = 0x7f0d000b;
    public static int LightTabWidget = 0x7f0d000c;
    public static int MoreButtons = 0x7f0d000d;
    public static int MoreLongLine = 0x7f0d000e;
    public static int MoreShortLine = 0x7f0d000f;
    public static int MoreText = 0x7f0d0010;
    public static int BelvoLixTheme = 0x7f0d0011;
    public static int Theme_App_Starting = 0x7f0d0017;
    public static int WhiteBorderButtonLong = 0x7f0d001b;

}
