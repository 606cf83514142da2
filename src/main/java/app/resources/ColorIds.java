/*
 * Maps color names to integer IDs through public static int fields; the abstract class declares
 * nothing else.
 */
package app.resources;

public abstract class ColorIds
{
    /**
     * The values share the 0x7f04 high half, which the animation, drawable and misc holders do not
     * use, so a color ID cannot equal one of theirs.
     */
    public static int action_bar_color               = 0x7f040000;
    public static int adaptive_icon_bg               = 0x7f040001;
    public static int bottom_slider_color            = 0x7f040002;
    /**
     * The low half skips 0x0003 to 0x000d before dark_blue and 0x0018 to 0x001b before
     * tab_background; within each run the values are consecutive.
     */
    public static int dark_blue                      = 0x7f04000e;
    public static int grey                           = 0x7f04000f;
    public static int light_blue                     = 0x7f040010;
    public static int new_design_account_list_bg_circle = 0x7f040011;
    public static int new_design_account_list_line   = 0x7f040012;
    public static int new_design_edit_long_line      = 0x7f040013;
    public static int new_design_edit_short_line     = 0x7f040014;
    public static int new_design_edittext_underline  = 0x7f040015;
    public static int new_design_more_long_line      = 0x7f040016;
    public static int new_design_more_short_line     = 0x7f040017;
    public static int tab_background                 = 0x7f04001c;
    public static int tab_indicator_text             = 0x7f04001d;
    public static int text_color                     = 0x7f04001e;
    public static int text_color_secondary           = 0x7f04001f;
    public static int text_tab_selected              = 0x7f040020;
    public static int text_tab_unselected            = 0x7f040021;
}
