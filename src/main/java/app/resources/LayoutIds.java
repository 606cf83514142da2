/*
 * Holds integer ids for layout resources, one static field per layout, read by name. Each value
 * uses the Android resource id form 0xPPTTEEEE: package 0x7f, type 0x09, and the entry index in
 * the low 16 bits.
 */
package app.resources;

/**
 * Abstract with only static fields, so it is used through the class name and never instantiated.
 */
public abstract class LayoutIds
{

    /**
     * Account list cells, footers and notices take entries 0x00 to 0x04.
     */
    public static int account_list_cell_new_design = 0x7f090000;
    public static int account_list_footer = 0x7f090001;
    public static int account_list_footer_edit = 0x7f090002;
    public static int account_list_restore_notice = 0x7f090003;
    public static int account_list_unconfirmed_email_notice = 0x7f090004;
    /**
     * Entries from here to 0x2d run without gaps, each id one higher than the field before it.
     */
    public static int actionbar_custom_layout = 0x7f090005;
    public static int activity_access_pass_chooser_new_design = 0x7f090006;
    public static int activity_access_pass_chooser_no_pass_icons = 0x7f090007;
    public static int activity_account_disabled = 0x7f090008;
    public static int activity_account_disabled_cell_new_design = 0x7f090009;
    public static int activity_account_list = 0x7f09000a;
    public static int activity_animated_overlay = 0x7f09000b;
    public static int activity_app_update_msg = 0x7f09000c;
    public static int activity_biometrics = 0x7f09000d;
    /**
     * The "_new_design" suffix is part of the field name only. The id is ordinary, 0x0e, with
     * nothing in the value to mark a design variant.
     */
    public static int activity_create_secsignid_new_design = 0x7f09000e;
    public static int activity_devices_of_id = 0x7f09000f;
    public static int activity_edit_account_new_design = 0x7f090010;
    public static int activity_edit_description = 0x7f090011;
    public static int activity_edit_personal_data = 0x7f090012;
    public static int activity_email_confirm_notice_view = 0x7f090013;
    public static int activity_error_dialog = 0x7f090014;
    public static int activity_explanation_view = 0x7f090015;
    public static int activity_fingerprint = 0x7f090016;
    public static int activity_introduction_tab_new_design = 0x7f090017;
    public static int activity_introduction_video = 0x7f090018;
    public static int activity_introduction_viewflipper = 0x7f090019;
    public static int activity_logview = 0x7f09001a;
    /**
     * activity_main is entry 0x1b, the same form as every other layout here with nothing special
     * in its value.
     */
    public static int activity_main = 0x7f09001b;
    public static int activity_more_about = 0x7f09001c;
    public static int activity_more_help_details = 0x7f09001d;
    public static int activity_more_help_overview = 0x7f09001e;
    public static int activity_more_history = 0x7f09001f;
    public static int activity_more_overview_new_design = 0x7f090020;
    public static int activity_more_viewflipper_new_design = 0x7f090021;
    public static int activity_password_input = 0x7f090022;
    public static int activity_portal = 0x7f090023;
    public static int activity_qr_code = 0x7f090024;
    public static int activity_regenerate_keypair = 0x7f090025;
    public static int activity_restoration_setting_disabled_new_design = 0x7f090026;
    public static int activity_restoration_setting_enabled_new_design = 0x7f090027;
    public static int activity_restore_new_design = 0x7f090028;
    public static int activity_session_accounts = 0x7f090029;
    public static int activity_sessions = 0x7f09002a;
    public static int activity_show_qr_code = 0x7f09002b;
    public static int activity_show_restore_code = 0x7f09002c;
    public static int activity_upcoming_user_authentication_notice = 0x7f09002d;
    /**
     * The four creation wizard pages have consecutive ids 0x2e to 0x31, matching their page
     * numbers 1 to 4.
     */
    public static int create_wizard_view_1_new_design = 0x7f09002e;
    public static int create_wizard_view_2_new_design = 0x7f09002f;
    public static int create_wizard_view_3_new_design = 0x7f090030;
    public static int create_wizard_view_4_new_design = 0x7f090031;
    /**
     * The sequence jumps from 0x31 to 0x33, so an id here cannot be worked out by adding to a
     * neighbour's value. Always refer to the field.
     */
    public static int device_row = 0x7f090033;
    public static int layout_qr_code_scanner = 0x7f090034;
    /**
     * A further jump from 0x34 to 0x3b. The six restoration wizard pages then run consecutively
     * from 0x3b to 0x40.
     */
    public static int restoration_wizard_view_1_new_design = 0x7f09003b;
    public static int restoration_wizard_view_2_new_design = 0x7f09003c;
    public static int restoration_wizard_view_3_new_design = 0x7f09003d;
    public static int restoration_wizard_view_4_new_design = 0x7f09003e;
    public static int restoration_wizard_view_5_new_design = 0x7f09003f;
    public static int restoration_wizard_view_6_new_design = 0x7f090040;
    /**
     * Session list cells are 0x41 and 0x42. tab_indicator then jumps to 0x44, skipping 0x43.
     */
    public static int session_list_cell = 0x7f090041;
    public static int session_list_cell_with_header = 0x7f090042;
    public static int tab_indicator = 0x7f090044;


}
