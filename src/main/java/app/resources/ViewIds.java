/*
 * Holds 422 named int identifiers as public static fields of an abstract class with no methods, so
 * other code reads each one directly through the class name. The fields are declared in ASCII
 * order of their names, with upper-case letters before the underscore and the underscore before
 * lower-case letters. The values rise strictly with that order, from 2131165184 up to 2131165681,
 * so no two fields share a value. All fields are set together when the class is first initialized,
 * and because none is final, code anywhere can reassign one; every read after that sees the new
 * value.
 */
package app.resources;

/**
 * Being abstract, the class cannot be created with new, but it declares no constructor, so a
 * subclass can still be written. Any subclass would share these same static fields rather than get
 * its own copies, because static fields belong to the declaring class. Code therefore reads them
 * as ViewIds.name, and no instance is needed.
 */
public abstract class ViewIds  
{
	/**
	 * This is the lowest value in the class. None of the fields is final, so none is a
	 * compile-time constant. As a result, none can be used as a case label in a switch, and javac
	 * does not copy the values into the classes that read them; those classes fetch the current
	 * value at run time. The highest value, 2131165681, is 16317966 below Integer.MAX_VALUE, so
	 * adding small offsets to any of these ints does not overflow.
	 */
	public static int LinearWrapper															= 2131165184;
	/**
	 * RelativeLayout1 through RelativeLayout4 take the consecutive values 2131165185 to
	 * 2131165188. They come before every lower-case name because upper-case letters sort first in
	 * ASCII.
	 */
	public static int RelativeLayout1														= 2131165185;
	public static int RelativeLayout2														= 2131165186;
	public static int RelativeLayout3														= 2131165187;
	public static int RelativeLayout4														= 2131165188;
	public static int TextView01																= 2131165189;
	/**
	 * The about_ group continues straight on from TextView01 (2131165189) with no unused value
	 * between them. It runs from 2131165190 to 2131165194.
	 */
	public static int about_arr_textview																= 2131165190;
	public static int about_companyname_textview																= 2131165191;
	public static int about_copyright_textview																= 2131165192;
	public static int about_logo_imageview																= 2131165193;
	public static int about_version_textview																= 2131165194;
	/**
	 * The image and overlay fields alternate for pass numbers 1 to 4. The image for pass N is
	 * 2131165193 + 2N and its overlay is one more; for N = 3 these are 2131165199 and 2131165200.
	 * Reordering these lines without changing the values would break that pairing, though the
	 * values themselves would stay the same.
	 */
	public static int access_pass_1_imageview																= 2131165195;
	public static int access_pass_1_overlay_imageview																= 2131165196;
	public static int access_pass_2_imageview																= 2131165197;
	public static int access_pass_2_overlay_imageview																= 2131165198;
	public static int access_pass_3_imageview																= 2131165199;
	public static int access_pass_3_overlay_imageview																= 2131165200;
	public static int access_pass_4_imageview																= 2131165201;
	public static int access_pass_4_overlay_imageview																= 2131165202;
	/**
	 * access_pass_allow_button sorts after access_pass_4_overlay_imageview because the digit '4'
	 * (code 52) comes before 'a' (code 97). Its value, 2131165203, follows directly on from
	 * 2131165202.
	 */
	public static int access_pass_allow_button																= 2131165203;
	public static int access_pass_bottom_info_textview																= 2131165204;
	public static int access_pass_button_back																= 2131165205;
	public static int access_pass_button_reject																= 2131165206;
	public static int access_pass_clicked_overlay																= 2131165207;
	public static int access_pass_help_imageview																= 2131165208;
	/**
	 * access_pass_number1 to number3 take 2131165209 to 2131165211. The next value, 2131165212,
	 * goes to access_pass_reject_button, because "reject_b" sorts before "reject_t".
	 */
	public static int access_pass_number1																= 2131165209;
	public static int access_pass_number2																= 2131165210;
	public static int access_pass_number3																= 2131165211;
	public static int access_pass_reject_button																= 2131165212;
	/**
	 * For N from 1 to 5, access_pass_reject_textN holds 2131165212 + N. For example, reject_text5
	 * is 2131165217.
	 */
	public static int access_pass_reject_text1																= 2131165213;
	public static int access_pass_reject_text2																= 2131165214;
	public static int access_pass_reject_text3																= 2131165215;
	public static int access_pass_reject_text4																= 2131165216;
	public static int access_pass_reject_text5																= 2131165217;
	public static int access_pass_reject_top_view																= 2131165218;
	public static int access_pass_transaction_meta_info_textview																= 2131165219;
	public static int access_pass_url_bar_textview																= 2131165220;
	/**
	 * access_passes_ names follow every access_pass_ name because '_' (95) sorts before 'e' (101).
	 * These three fields take 2131165221 to 2131165223.
	 */
	public static int access_passes_images_view																= 2131165221;
	public static int access_passes_progress_animation																= 2131165222;
	public static int access_passes_top_view																= 2131165223;
	/**
	 * No field holds any value from 2131165224 through 2131165256. That is 33 values, the widest
	 * run of unused values in the class. account_bottom_line resumes the sequence at 2131165257.
	 */
	public static int account_bottom_line																= 2131165257;
	public static int account_list_footer_trash_button																= 2131165258;
	public static int account_middle_layout																= 2131165259;
	public static int account_right_layout																= 2131165260;
	/**
	 * The values 2131165261 to 2131165264 are not used by any field. The actionbar_custom_title_
	 * group then takes the seven consecutive values 2131165265 to 2131165271.
	 */
	public static int actionbar_custom_title_center																= 2131165265;
	public static int actionbar_custom_title_left																= 2131165266;
	/**
	 * A name that is a prefix of another sorts first, so actionbar_custom_title_left (2131165266)
	 * comes before left_image_l (2131165267) and left_image_r (2131165268).
	 */
	public static int actionbar_custom_title_left_image_l																= 2131165267;
	public static int actionbar_custom_title_left_image_r																= 2131165268;
	public static int actionbar_custom_title_right																= 2131165269;
	public static int actionbar_custom_title_right_image_l																= 2131165270;
	public static int actionbar_custom_title_right_image_r																= 2131165271;
	/**
	 * The five values 2131165272 to 2131165276 are unused, so auto_focus starts again at
	 * 2131165277.
	 */
	public static int auto_focus																= 2131165277;
	public static int bg_container																= 2131165278;
	/**
	 * 2131165279 is skipped, so browser_text is 2131165280 rather than one more than bg_container
	 * (2131165278).
	 */
	public static int browser_text																= 2131165280;
	/**
	 * button and button1 hold different values, 2131165281 and 2131165282. Code that names the
	 * wrong one of the pair compiles without complaint but reads a different identifier.
	 */
	public static int button																		= 2131165281;
	public static int button1																= 2131165282;
	public static int cell_empty_circle_imageview																= 2131165283;
	public static int cell_layout																= 2131165284;
	public static int cell_server_linearlayout																= 2131165285;
	public static int cell_server_logo																= 2131165286;
	public static int cell_server_logo_bg																= 2131165287;
	public static int cell_text_description																= 2131165288;
	public static int cell_text_userid																= 2131165289;
	public static int change_email_button																= 2131165290;
	/**
	 * 2131165291 is unused, so close_email_notice_button is 2131165292 rather than
	 * change_email_button + 1.
	 */
	public static int close_email_notice_button																= 2131165292;
	public static int close_qr_notice_button																= 2131165293;
	public static int close_restore_notice_button																= 2131165294;
	public static int continue_button																= 2131165295;
	public static int copy_restorecode_button																= 2131165296;
	public static int country_text																= 2131165297;
	public static int create_flipper																= 2131165298;
	public static int create_help_button																= 2131165299;
	public static int create_id_password_progress_animation																= 2131165300;
	/**
	 * For N from 1 to 3, create_id_progress_imageN holds 2131165300 + N. The same shape appears at
	 * 2131165547 + N for regenerate_kp_progress_imageN and at 2131165564 + N for
	 * restoration_id_progress_imageN.
	 */
	public static int create_id_progress_image1																= 2131165301;
	public static int create_id_progress_image2																= 2131165302;
	public static int create_id_progress_image3																= 2131165303;
	public static int create_wizard_1																= 2131165304;
	public static int create_wizard_1_header_textview																= 2131165305;
	public static int create_wizard_1_linear_layout																= 2131165306;
	public static int create_wizard_1_progress_text																= 2131165307;
	public static int create_wizard_1_subheader_textview																= 2131165308;
	public static int create_wizard_1_subsubheader_textview																= 2131165309;
	public static int create_wizard_2																= 2131165310;
	public static int create_wizard_2_header_textview																= 2131165311;
	public static int create_wizard_2_subheader_textview																= 2131165312;
	public static int create_wizard_2_subsubheader_textview																= 2131165313;
	public static int create_wizard_3																= 2131165314;
	public static int create_wizard_4																= 2131165315;
	public static int create_wizard_4_linear_layout																= 2131165316;
	public static int create_wizard_help_name																= 2131165317;
	public static int create_wizard_help_password																= 2131165318;
	public static int create_wizard_ldappassword_editview																= 2131165319;
	public static int create_wizard_otherserver_editview																= 2131165320;
	public static int create_wizard_otherserver_textview																= 2131165321;
	/**
	 * password_editview1 and password_editview2 are adjacent values, 2131165322 and 2131165323.
	 * The matching restoration_wizard_password_editview1 and editview2 sit exactly 266 higher, at
	 * 2131165588 and 2131165589.
	 */
	public static int create_wizard_password_editview1																= 2131165322;
	public static int create_wizard_password_editview2																= 2131165323;
	public static int create_wizard_server_description_textview																= 2131165324;
	public static int create_wizard_server_progress																= 2131165325;
	public static int create_wizard_server_result_textview																= 2131165326;
	public static int create_wizard_step1_textview																= 2131165327;
	public static int create_wizard_step2_textview																= 2131165328;
	public static int create_wizard_step3_textview																= 2131165329;
	public static int create_wizard_usershortname_editview																= 2131165330;
	/**
	 * createdText sorts after every create_wizard_ name because '_' (95) comes before 'd' (100).
	 * It takes 2131165331.
	 */
	public static int createdText																= 2131165331;
	/**
	 * 2131165332 is unused. decode (2131165333) and its _failed and _succeeded fields are exactly
	 * 50 below encode_failed and encode_succeeded.
	 */
	public static int decode																= 2131165333;
	public static int decode_failed																= 2131165334;
	public static int decode_succeeded																= 2131165335;
	public static int deleteText																= 2131165336;
	public static int deviceIndexText																= 2131165337;
	public static int deviceNameText																= 2131165338;
	public static int device_layout																= 2131165339;
	public static int devices_progress																= 2131165340;
	public static int devices_progress_text																= 2131165341;
	/**
	 * 2131165342 is unused, so disabled_ids_button_delete starts at 2131165343.
	 */
	public static int disabled_ids_button_delete																= 2131165343;
	public static int disabled_ids_button_delete_on_server																= 2131165344;
	public static int disabled_ids_button_restore																= 2131165345;
	public static int disabled_ids_list																= 2131165346;
	public static int edit_account_change_pass_button																= 2131165347;
	public static int edit_account_change_pass_button_line_above																= 2131165348;
	public static int edit_account_description_editview																= 2131165349;
	public static int edit_account_description_textview																= 2131165350;
	public static int edit_account_description_title																= 2131165351;
	public static int edit_account_devices_of_id_button																= 2131165352;
	public static int edit_account_disable_id_button																= 2131165353;
	/**
	 * The eight edit_account_line_between_ fields take the consecutive values 2131165354 to
	 * 2131165361. Their order comes from the word right after line_between_, so changepass sorts
	 * first and restore sorts last.
	 */
	public static int edit_account_line_between_changepass_and_restore																= 2131165354;
	public static int edit_account_line_between_desc_and_privatekey																= 2131165355;
	public static int edit_account_line_between_device_and_newkeypair																= 2131165356;
	public static int edit_account_line_between_email_and_disable																= 2131165357;
	public static int edit_account_line_between_newkeypair_and_email																= 2131165358;
	public static int edit_account_line_between_password_and_fingerprint																= 2131165359;
	public static int edit_account_line_between_pin_and_password																= 2131165360;
	public static int edit_account_line_between_restore_and_device																= 2131165361;
	public static int edit_account_new_email_button																= 2131165362;
	public static int edit_account_new_key_pair_button																= 2131165363;
	public static int edit_account_private_key_header																= 2131165364;
	/**
	 * edit_account_private_key_saved_in_tee (2131165365) comes just before the same name with
	 * _line_above added (2131165366), because a name that is a prefix of another sorts first.
	 */
	public static int edit_account_private_key_saved_in_tee																= 2131165365;
	public static int edit_account_private_key_saved_in_tee_line_above																= 2131165366;
	public static int edit_account_restoration_settings_button																= 2131165367;
	public static int edit_gear_blue																= 2131165368;
	public static int edit_personal_data_description_textview																= 2131165369;
	public static int edit_personal_data_email_editview																= 2131165370;
	public static int edit_personal_data_email_textview																= 2131165371;
	public static int email_confirm_change_email_button																= 2131165372;
	public static int email_confirm_continue_button																= 2131165373;
	public static int email_confirm_email																= 2131165374;
	public static int email_confirm_text																= 2131165375;
	public static int email_confirm_title																= 2131165376;
	public static int email_notice_textview																= 2131165377;
	public static int email_notice_view																= 2131165378;
	public static int empty_account_create1																= 2131165379;
	public static int empty_account_create2																= 2131165380;
	public static int empty_account_create3																= 2131165381;
	public static int empty_edit_layout																= 2131165382;
	public static int empty_layout																	= 2131165383;
	/**
	 * encode_failed (2131165384) and encode_succeeded (2131165385) are the decode_failed and
	 * decode_succeeded values plus 50. There is no unused value between empty_layout and
	 * encode_failed.
	 */
	public static int encode_failed																	= 2131165384;
	public static int encode_succeeded																= 2131165385;
	public static int error_bg																		= 2131165386;
	public static int error_button1																	= 2131165387;
	public static int error_button2																	= 2131165388;
	public static int error_button3																	= 2131165389;
	public static int error_msg																		= 2131165390;
	public static int error_title																	= 2131165391;
	public static int exclamation_image																= 2131165392;
	public static int explanation_continue_button																= 2131165393;
	public static int explanation_link																= 2131165394;
	public static int explanation_text																= 2131165395;
	public static int explanation_title																= 2131165396;
	public static int fingerprint_bg_view																= 2131165397;
	public static int fingerprint_cancel_button																= 2131165398;
	public static int fingerprint_image_view																= 2131165399;
	public static int fingerprint_msg																= 2131165400;
	public static int fingerprint_title																= 2131165401;
	public static int fingerprint_touch_sensor_status_text																= 2131165402;
	public static int fingerprint_use_password_button																= 2131165403;
	public static int footer_edit_layout																= 2131165404;
	public static int footer_layout																	= 2131165405;
	/**
	 * 2131165406 is unused, so go_to_portal_button is 2131165407, two above footer_layout.
	 */
	public static int go_to_portal_button																= 2131165407;
	/**
	 * headerText comes before header_layout because 'T' (84) sorts before '_' (95). They are
	 * consecutive: 2131165408 and 2131165409.
	 */
	public static int headerText																	= 2131165408;
	public static int header_layout																	= 2131165409;
	public static int header_layout_email															= 2131165410;
	public static int help_content_textview																= 2131165411;
	public static int help_text																		= 2131165412;
	public static int help_text_mail																= 2131165413;
	public static int help_text_name																= 2131165414;
	public static int help_text_passcode															= 2131165415;
	public static int help_text_restoration															= 2131165416;
	public static int help_title_textview															= 2131165417;
	public static int help_topics_container															= 2131165418;
	public static int history_textview																= 2131165419;
	/**
	 * The values 2131165420 to 2131165422 are unused. imageView1 to imageView3 come before
	 * imageview because 'V' (86) sorts before 'v' (118).
	 */
	public static int imageView1																	= 2131165423;
	public static int imageView2																	= 2131165424;
	public static int imageView3																	= 2131165425;
	public static int imageview																		= 2131165426;
	/**
	 * 2131165427 is unused. For N from 0 to 4, introduction_imageviewN is 2131165428 + N, so
	 * imageview4 is 2131165432.
	 */
	public static int introduction_imageview0																= 2131165428;
	public static int introduction_imageview1																= 2131165429;
	public static int introduction_imageview2																= 2131165430;
	public static int introduction_imageview3																= 2131165431;
	public static int introduction_imageview4																= 2131165432;
	/**
	 * For N from 0 to 4, introduction_rlN is 2131165433 + N. This continues straight on from
	 * introduction_imageview4.
	 */
	public static int introduction_rl0																= 2131165433;
	public static int introduction_rl1																= 2131165434;
	public static int introduction_rl2																= 2131165435;
	public static int introduction_rl3																= 2131165436;
	public static int introduction_rl4																= 2131165437;
	public static int introduction_text																= 2131165438;
	public static int introduction_textview0																= 2131165439;
	/**
	 * For N from 1 to 4, introduction_textview_headerN is 2131165439 + N and subheaderN is
	 * 2131165443 + N. introduction_textview0 (2131165439) sorts before them because '0' (48) comes
	 * before '_' (95).
	 */
	public static int introduction_textview_header1																= 2131165440;
	public static int introduction_textview_header2																= 2131165441;
	public static int introduction_textview_header3																= 2131165442;
	public static int introduction_textview_header4																= 2131165443;
	public static int introduction_textview_subheader1																= 2131165444;
	public static int introduction_textview_subheader2																= 2131165445;
	public static int introduction_textview_subheader3																= 2131165446;
	public static int introduction_textview_subheader4																= 2131165447;
	/**
	 * 2131165448 is unused, so last_use_text is 2131165449.
	 */
	public static int last_use_text																	= 2131165449;
	/**
	 * The values 2131165450 to 2131165452 are unused. linearLayout1 restarts the run at
	 * 2131165453.
	 */
	public static int linearLayout1																	= 2131165453;
	public static int log_button_copy																= 2131165454;
	public static int log_button_support															= 2131165455;
	public static int log_scrollview																= 2131165456;
	public static int log_textview																	= 2131165457;
	/**
	 * logo_view sorts after every log_ name because '_' (95) comes before 'o' (111). It takes
	 * 2131165458.
	 */
	public static int logo_view																		= 2131165458;
	public static int mobile_login_url																= 2131165459;
	public static int more_about																	= 2131165460;
	public static int more_about_button																= 2131165461;
	public static int more_advanced																	= 2131165462;
	public static int more_contactus																= 2131165463;
	public static int more_feedback																	= 2131165464;
	public static int more_flipper																	= 2131165465;
	public static int more_flipper_about															= 2131165466;
	public static int more_flipper_help_details														= 2131165467;
	public static int more_flipper_help_overview													= 2131165468;
	public static int more_flipper_history															= 2131165469;
	public static int more_flipper_overview															= 2131165470;
	public static int more_flipper_remote_logout													= 2131165471;
	public static int more_help																		= 2131165472;
	public static int more_history																	= 2131165473;
	public static int more_how_it_works																= 2131165474;
	/**
	 * The fourteen more_line_between_ fields hold the consecutive values 2131165475 to 2131165488
	 * (2131165488 − 2131165475 + 1 = 14), ordered by the word after line_between_.
	 */
	public static int more_line_between_aboout_and_privacy																= 2131165475;
	public static int more_line_between_contactus_and_rateapp																= 2131165476;
	public static int more_line_between_feedback_and_contactus																= 2131165477;
	public static int more_line_between_help_and_feedback																= 2131165478;
	public static int more_line_between_history_and_remotelogout																= 2131165479;
	public static int more_line_between_newidentity_and_restore																= 2131165480;
	public static int more_line_between_privacy_and_terms																= 2131165481;
	public static int more_line_between_qrcode_and_newidentity																= 2131165482;
	public static int more_line_between_rateapp_and_advanced																= 2131165483;
	public static int more_line_between_remotelogout_and_qrcode																= 2131165484;
	public static int more_line_between_restore_and_restoreonother																= 2131165485;
	public static int more_line_between_restoreonother_and_about																= 2131165486;
	public static int more_line_between_tellafriend_and_feedback																= 2131165487;
	public static int more_line_between_video_and_help																= 2131165488;
	public static int more_newidentity_button																= 2131165489;
	public static int more_privacy																	= 2131165490;
	public static int more_qrcode																	= 2131165491;
	public static int more_rateapp																	= 2131165492;
	public static int more_remotelogout																= 2131165493;
	public static int more_restore																	= 2131165494;
	public static int more_restore_on_other															= 2131165495;
	public static int more_sendfeedback																= 2131165496;
	public static int more_tellafriend																= 2131165497;
	public static int more_terms_and_conditions														= 2131165498;
	public static int more_video																	= 2131165499;
	public static int more_videoview																= 2131165500;
	public static int next_Steps																	= 2131165501;
	public static int no_button																		= 2131165502;
	public static int no_entry_logo																	= 2131165503;
	public static int no_sessions_text																= 2131165504;
	/**
	 * The five values 2131165505 to 2131165509 are unused, so ok_button is 2131165510 rather than
	 * no_sessions_text + 1.
	 */
	public static int ok_button																		= 2131165510;
	public static int password_activity_topview														= 2131165511;
	public static int password_input_access_denied													= 2131165512;
	public static int password_input_attempts_remaining_textview																= 2131165513;
	public static int password_input_editview																= 2131165514;
	public static int password_input_pass_invalid																= 2131165515;
	public static int password_input_pass_no_match																= 2131165516;
	public static int password_input_progress_animation																= 2131165517;
	public static int password_input_textview																= 2131165518;
	/**
	 * password_input_verify_layout (2131165519) comes before password_input_verifying_pass
	 * (2131165520) because '_' (95) sorts before 'i' (105).
	 */
	public static int password_input_verify_layout																= 2131165519;
	public static int password_input_verifying_pass																= 2131165520;
	public static int portalImage																	= 2131165521;
	public static int portal_sessions_id															= 2131165522;
	/**
	 * For N from 1 to 3, progressBarN is 2131165522 + N. regenerate_kp_progressBarN is the same
	 * number plus 22, at 2131165544 + N.
	 */
	public static int progressBar1																	= 2131165523;
	public static int progressBar2																	= 2131165524;
	public static int progressBar3																	= 2131165525;
	public static int progress_animation															= 2131165526;
	public static int qr_code_fl_scanner															= 2131165527;
	public static int qr_code_preview_view															= 2131165528;
	public static int qr_code_view_background														= 2131165529;
	public static int qr_code_view_finder															= 2131165530;
	public static int qr_info_button																= 2131165531;
	public static int qr_notice																		= 2131165532;
	public static int qr_notice_textview															= 2131165533;
	public static int qrcode_help_text																= 2131165534;
	public static int qrcode_imageview																= 2131165535;
	public static int qrcode_loading_text															= 2131165536;
	public static int quit																			= 2131165537;
	/**
	 * The three radio_keyprotection_ fields take 2131165538 to 2131165540.
	 * radiogroup_keyprotection comes after them because "radio_" sorts before "radiog".
	 */
	public static int radio_keyprotection_fingerprint																= 2131165538;
	public static int radio_keyprotection_password																= 2131165539;
	public static int radio_keyprotection_pin																= 2131165540;
	public static int radiogroup_keyprotection																= 2131165541;
	public static int refresh_button																= 2131165542;
	public static int reg_wizard_right_side_view																= 2131165543;
	public static int regenerate_kp_network_warning																= 2131165544;
	public static int regenerate_kp_progressBar1																= 2131165545;
	public static int regenerate_kp_progressBar2																= 2131165546;
	public static int regenerate_kp_progressBar3																= 2131165547;
	public static int regenerate_kp_progress_image1																= 2131165548;
	public static int regenerate_kp_progress_image2																= 2131165549;
	public static int regenerate_kp_progress_image3																= 2131165550;
	public static int regenerate_kp_start_button																= 2131165551;
	/**
	 * For N from 1 to 3, regenerate_kp_stepN_textview is 2131165551 + N. The matching
	 * create_wizard_stepN_textview is 2131165326 + N, and restoration_wizard_stepN_textview is
	 * 2131165594 + N.
	 */
	public static int regenerate_kp_step1_textview																= 2131165552;
	public static int regenerate_kp_step2_textview																= 2131165553;
	public static int regenerate_kp_step3_textview																= 2131165554;
	public static int remote_logout_close_session_text																= 2131165555;
	public static int remote_logout_container																= 2131165556;
	public static int remote_logout_progress																= 2131165557;
	public static int remote_logout_progress_close																= 2131165558;
	public static int remote_logout_progress_text																= 2131165559;
	public static int remote_logout_progress_textview																= 2131165560;
	public static int resend_email_button																= 2131165561;
	public static int restart_preview																= 2131165562;
	public static int restoration_code_textview																= 2131165563;
	public static int restoration_enabled_note_textview																= 2131165564;
	public static int restoration_id_progress_image1																= 2131165565;
	public static int restoration_id_progress_image2																= 2131165566;
	public static int restoration_id_progress_image3																= 2131165567;
	public static int restoration_progress																= 2131165568;
	public static int restoration_progress_textview																= 2131165569;
	/**
	 * For N from 1 to 4, restoration_wizard_N is 2131165568 + 2N and its linear_layout is one
	 * higher. For N = 2 these are 2131165572 and 2131165573. Wizards 5 and 6 have no linear_layout
	 * field and take the next two values, 2131165578 and 2131165579.
	 */
	public static int restoration_wizard_1																= 2131165570;
	public static int restoration_wizard_1_linear_layout																= 2131165571;
	public static int restoration_wizard_2																= 2131165572;
	public static int restoration_wizard_2_linear_layout																= 2131165573;
	public static int restoration_wizard_3																= 2131165574;
	public static int restoration_wizard_3_linear_layout																= 2131165575;
	public static int restoration_wizard_4																= 2131165576;
	public static int restoration_wizard_4_linear_layout																= 2131165577;
	public static int restoration_wizard_5																= 2131165578;
	public static int restoration_wizard_6																= 2131165579;
	public static int restoration_wizard_help_mail																= 2131165580;
	public static int restoration_wizard_help_name																= 2131165581;
	public static int restoration_wizard_help_password																= 2131165582;
	public static int restoration_wizard_help_restoration																= 2131165583;
	public static int restoration_wizard_ldappassword_editview																= 2131165584;
	public static int restoration_wizard_link_pdf																= 2131165585;
	public static int restoration_wizard_otherserver_editview																= 2131165586;
	public static int restoration_wizard_otherserver_textview																= 2131165587;
	public static int restoration_wizard_password_editview1																= 2131165588;
	public static int restoration_wizard_password_editview2																= 2131165589;
	public static int restoration_wizard_restoration_editview																= 2131165590;
	public static int restoration_wizard_restoration_mail_editview																= 2131165591;
	public static int restoration_wizard_server_description_textview																= 2131165592;
	public static int restoration_wizard_server_progress																= 2131165593;
	public static int restoration_wizard_server_result_textview																= 2131165594;
	public static int restoration_wizard_step1_textview																= 2131165595;
	public static int restoration_wizard_step2_textview																= 2131165596;
	public static int restoration_wizard_step3_textview																= 2131165597;
	public static int restoration_wizard_usershortname_editview																= 2131165598;
	/**
	 * restore_activate_button (2131165599) comes before restore_activated_title (2131165600)
	 * because '_' (95) sorts before 'd' (100).
	 */
	public static int restore_activate_button																= 2131165599;
	public static int restore_activated_title																= 2131165600;
	public static int restore_back_button																= 2131165601;
	public static int restore_code																	= 2131165602;
	public static int restore_code_description																= 2131165603;
	public static int restore_code_header															= 2131165604;
	public static int restore_code_write_down_question																= 2131165605;
	public static int restore_deactivate_button														= 2131165606;
	public static int restore_deactivate_progress_textview																= 2131165607;
	public static int restore_disabled_note_textview																= 2131165608;
	public static int restore_flipper																= 2131165609;
	public static int restore_help_button															= 2131165610;
	public static int restore_help_button_button																= 2131165611;
	public static int restore_help_text1															= 2131165612;
	public static int restore_help_text2															= 2131165613;
	public static int restore_notice_textview1																= 2131165614;
	public static int restore_notice_textview2																= 2131165615;
	public static int restore_notice_textview3																= 2131165616;
	public static int restore_notice_textview4																= 2131165617;
	public static int restore_notice_textview_empty																= 2131165618;
	public static int restore_notice_view															= 2131165619;
	/**
	 * The header fields for restore_wizard_1 to 3 are four apart: 2131165620, 2131165624 and
	 * 2131165628. No restore_wizard_4 field is declared, so restore_wizard_5_header_textview takes
	 * the next free value, 2131165632.
	 */
	public static int restore_wizard_1_header_textview																= 2131165620;
	public static int restore_wizard_1_progress_text																= 2131165621;
	public static int restore_wizard_1_subheader_textview																= 2131165622;
	public static int restore_wizard_1_subsubheader_textview																= 2131165623;
	public static int restore_wizard_2_header_textview																= 2131165624;
	public static int restore_wizard_2_progress_text																= 2131165625;
	public static int restore_wizard_2_subheader_textview																= 2131165626;
	public static int restore_wizard_2_subsubheader_textview																= 2131165627;
	public static int restore_wizard_3_header_textview																= 2131165628;
	public static int restore_wizard_3_progress_text																= 2131165629;
	public static int restore_wizard_3_subheader_textview																= 2131165630;
	public static int restore_wizard_3_subsubheader_textview																= 2131165631;
	public static int restore_wizard_5_header_textview																= 2131165632;
	public static int restore_wizard_5_subheader_textview																= 2131165633;
	public static int restore_wizard_5_subsubheader_textview																= 2131165634;
	public static int restore_wizard_password_help_button																= 2131165635;
	/**
	 * 2131165636 and 2131165637 are unused. scrollHorizontal, scrollView1 and
	 * scrollview_for_placeholder follow in that order because 'H' (72) sorts before 'V' (86),
	 * which sorts before 'v' (118).
	 */
	public static int scrollHorizontal																= 2131165638;
	public static int scrollView1																	= 2131165639;
	public static int scrollview_for_placeholder																= 2131165640;
	public static int service_text																	= 2131165641;
	public static int shadow_image																	= 2131165642;
	public static int show_device_list_button																= 2131165643;
	public static int show_qr_code_button															= 2131165644;
	public static int signin_button																	= 2131165645;
	public static int signup_button																	= 2131165646;
	public static int space_on_footer_top															= 2131165647;
	/**
	 * 2131165648 and 2131165649 are unused, so status_text is 2131165650.
	 */
	public static int status_text																	= 2131165650;
	public static int swipeContainer																= 2131165651;
	public static int tab_icon																		= 2131165652;
	public static int tab_relative_layout															= 2131165653;
	public static int tab_title																		= 2131165654;
	public static int tableRow1																		= 2131165655;
	/**
	 * The eight values 2131165656 to 2131165663 are unused. This is the widest run of unused
	 * values after the one at 2131165224 to 2131165256.
	 */
	public static int text																			= 2131165664;
	/**
	 * 2131165665 to 2131165667 are unused. trash_button resumes at 2131165668.
	 */
	public static int trash_button																	= 2131165668;
	/**
	 * For N from 1 to 3, tutorial_image_stepN is 2131165668 + N and tutorial_text_stepN is
	 * 2131165672 + N. tutorial_steps_view (2131165672) lies between the two sets because "ste"
	 * sorts before "tex".
	 */
	public static int tutorial_image_step1															= 2131165669;
	public static int tutorial_image_step2															= 2131165670;
	public static int tutorial_image_step3															= 2131165671;
	public static int tutorial_steps_view															= 2131165672;
	public static int tutorial_text_step1															= 2131165673;
	public static int tutorial_text_step2															= 2131165674;
	public static int tutorial_text_step3															= 2131165675;
	public static int typeText																		= 2131165676;
	public static int video_progress_animation														= 2131165677;
	public static int viedoview_layout																= 2131165678;
	public static int webview																		= 2131165679;
	/**
	 * 2131165680 is unused, and this is the highest value in the class. The range from 2131165184
	 * to 2131165681 covers 498 values. The 422 fields use 422 of them, which leaves 76 unused
	 * values spread across the gaps.
	 */
	public static int yes_button																	= 2131165681;
}
