/*
 * Maps drawable names to integer IDs held in public static int fields, whose values all share the
 * 0x7f06 high half and rise strictly from top to bottom. The fields are not final, so they are not
 * compile-time constants: every read fetches the current value at runtime, they cannot serve as
 * switch case labels, and an assignment to one changes it for all readers.
 */
package app.resources;

/**
 * Abstract and declares only fields, so it cannot be created with new; its members are reached
 * statically, as in DrawableIds.bg_image.
 */
public abstract class DrawableIds
{
    /**
     * The low half runs without gaps from 0x0000 to 0x0009; the field after button_red_checkmark
     * jumps to 0x001f, so no field here holds the 21 values 0x000a to 0x001e.
     */
    public static int access_pass_help_bg_image     = 0x7f060000;
    public static int accesspass                    = 0x7f060001;
    public static int accesspass_selected           = 0x7f060002;
    public static int actionbar_shadow_below        = 0x7f060003;
    public static int alert_button_background       = 0x7f060004;
    public static int arrow_left                    = 0x7f060005;
    public static int arrow_right                   = 0x7f060006;
    public static int bg_image                      = 0x7f060007;
    public static int button_empty_circle           = 0x7f060008;
    public static int button_red_checkmark          = 0x7f060009;
    public static int create_id_logo                = 0x7f06001f;
    public static int dark_blob                     = 0x7f060020;
    public static int delete_button                 = 0x7f060021;
    public static int deny                          = 0x7f060022;
    public static int edittext_new_design           = 0x7f060023;
    public static int exclamation_mark              = 0x7f060024;
    public static int fingerprint_bg_error          = 0x7f060025;
    public static int fingerprint_bg_normal         = 0x7f060026;
    public static int gear_blue                     = 0x7f060027;
    /**
     * 0x0028 and 0x0029 are skipped between gear_blue and green_ok_mark.
     */
    public static int green_ok_mark                 = 0x7f06002a;
    /**
     * The twelve header_ fields take consecutive values from 0x002b up to header_restoration at
     * 0x0036.
     */
    public static int header_about                  = 0x7f06002b;
    public static int header_advanced               = 0x7f06002c;
    public static int header_change_password        = 0x7f06002d;
    public static int header_devices                = 0x7f06002e;
    public static int header_disableid              = 0x7f06002f;
    public static int header_edit_desc              = 0x7f060030;
    public static int header_email                 = 0x7f060031;
    public static int header_feedback               = 0x7f060032;
    public static int header_howitworks             = 0x7f060033;
    public static int header_new_keypair            = 0x7f060034;
    public static int header_private_key            = 0x7f060035;
    public static int header_restoration            = 0x7f060036;
    public static int ic_done_white                 = 0x7f060037;
    public static int ic_fingerprint_white          = 0x7f060038;
    public static int ic_priority_high_white        = 0x7f060039;
    /**
     * 0x003a is skipped, so info_button is two above ic_priority_high_white.
     */
    public static int info_button                   = 0x7f06003b;
    public static int list_divider_shadow           = 0x7f06003c;
    /**
     * logo_progress_1 to logo_progress_4 are consecutive, so frame n is logo_progress_1 + (n - 1);
     * for n = 3 that is 0x7f06003d + 2 = 0x7f06003f, the value of logo_progress_3.
     */
    public static int logo_progress_1               = 0x7f06003d;
    public static int logo_progress_2               = 0x7f06003e;
    public static int logo_progress_3               = 0x7f06003f;
    public static int logo_progress_4               = 0x7f060040;
    public static int logo_belvolix                  = 0x7f060041;
    /**
     * The ten more_ fields run from 0x0042 to 0x004b with no gap.
     */
    public static int more_about_item               = 0x7f060042;
    public static int more_help_item                = 0x7f060043;
    public static int more_history_item             = 0x7f060044;
    public static int more_newidentity_item         = 0x7f060045;
    public static int more_remote_logout_item       = 0x7f060046;
    public static int more_restore_identity         = 0x7f060047;
    public static int more_restore_identity_on_other_server = 0x7f060048;
    public static int more_sendfeedback_item        = 0x7f060049;
    public static int more_tellafriend_item         = 0x7f06004a;
    public static int more_video_item               = 0x7f06004b;
    public static int no_entry_button               = 0x7f06004c;
    public static int notice_bg                     = 0x7f06004d;
    public static int notice_close_button           = 0x7f06004e;
    /**
     * The widest gap: after notice_close_button at 0x004e the values resume at 0x005b, so the
     * twelve values 0x004f to 0x005a have no field; from here no value is skipped through the end
     * of the list.
     */
    public static int number1blue                   = 0x7f06005b;
    public static int number2blue                   = 0x7f06005c;
    public static int number3blue                   = 0x7f06005d;
    public static int password_attempts_remaining_background = 0x7f06005e;
    public static int progress_animation            = 0x7f06005f;
    public static int rate_app                      = 0x7f060060;
    public static int restoration_ok                = 0x7f060061;
    public static int right_arrow                   = 0x7f060062;
    public static int rounded_bg                    = 0x7f060063;
    public static int sec_tab_arrow_left            = 0x7f060064;
    public static int sec_tab_arrow_right           = 0x7f060065;
    /**
     * The three sec_wp_tab_cloud_portal fields are consecutive, 0x0066 to 0x0068.
     */
    public static int sec_wp_tab_cloud_portal1      = 0x7f060066;
    public static int sec_wp_tab_cloud_portal2      = 0x7f060067;
    public static int sec_wp_tab_cloud_portal3      = 0x7f060068;
    public static int welroren_server_logo       = 0x7f060069;
    /**
     * signin0 to signin4 are consecutive from 0x006a, so signinK equals 0x7f06006a + K, e.g.
     * signin4 is 0x7f06006e; signup0 to signup3 follow at once from 0x006f.
     */
    public static int signin0                       = 0x7f06006a;
    public static int signin1                       = 0x7f06006b;
    public static int signin2                       = 0x7f06006c;
    public static int signin3                       = 0x7f06006d;
    public static int signin4                       = 0x7f06006e;
    public static int signup0                       = 0x7f06006f;
    public static int signup1                       = 0x7f060070;
    public static int signup2                       = 0x7f060071;
    public static int signup3                       = 0x7f060072;
    /**
     * step_mark1 to step_mark3 take 0x0073 to 0x0075, and step_mark_done comes right after at
     * 0x0076.
     */
    public static int step_mark1                    = 0x7f060073;
    public static int step_mark2                    = 0x7f060074;
    public static int step_mark3                    = 0x7f060075;
    public static int step_mark_done                = 0x7f060076;
    public static int success                       = 0x7f060077;
    public static int tab_bg                        = 0x7f060078;
    public static int tab_bg_left                   = 0x7f060079;
    public static int tab_bg_right                  = 0x7f06007a;
    public static int tab_indicator_selector        = 0x7f06007b;
    /**
     * The tab icons come in triples of base, _dark and _light at consecutive values, each base
     * three above the previous: introduction at 0x007c, more at 0x007f, portal at 0x0082 and one
     * more triple at 0x0085.
     */
    public static int tab_introduction              = 0x7f06007c;
    public static int tab_introduction_dark         = 0x7f06007d;
    public static int tab_introduction_light        = 0x7f06007e;
    public static int tab_more                      = 0x7f06007f;
    public static int tab_more_dark                 = 0x7f060080;
    public static int tab_more_light                = 0x7f060081;
    public static int tab_portal                    = 0x7f060082;
    public static int tab_portal_dark               = 0x7f060083;
    public static int tab_portal_light              = 0x7f060084;
    public static int tab_belvolix                   = 0x7f060085;
    public static int tab_belvolix_dark              = 0x7f060086;
    public static int tab_belvolix_light             = 0x7f060087;
    /**
     * tab_selected and tab_unselected follow the last triple directly, and white_line at 0x008c is
     * the highest drawable value in the list.
     */
    public static int tab_selected                  = 0x7f060088;
    public static int tab_unselected                = 0x7f060089;
    public static int unknown_server_logo           = 0x7f06008a;
    public static int white_border_button_round     = 0x7f06008b;
    public static int white_line                    = 0x7f06008c;
}
