/*
 * Binds a long list of names to fixed int values, one public static final int field per name, with
 * no methods and no state that changes at run time. Each field is a constant variable initialised
 * by a literal, so javac copies the number into any class that reads it; a value changed here
 * reaches such a class only after that class is recompiled too. Being compile-time constants, the
 * fields can also serve as case labels in a switch. Fields are listed by name, but their numbers
 * follow a separate sequence in which related names usually sit in short runs of consecutive
 * values.
 */
package com.torlara.truth315;

/**
 * Declared final, so no class can extend it. It declares no constructor, so Java supplies an
 * implicit public no-argument one, but an instance would hold no instance fields; every field is
 * static and is reached through the class name.
 */
public final class R$id {
    /**
     * The nine above_listview fields take the gap-free run 2131231335 to 2131231343, but not in
     * name order: webview is first at 2131231335 and delete is last at 2131231343. Two names next
     * to each other in the listing need not have neighbouring values.
     */
    public static final int above_listview_check = 2131231341;
    public static final int above_listview_delete = 2131231343;
    public static final int above_listview_main = 2131231336;
    public static final int above_listview_main_bg = 2131231337;
    public static final int above_listview_more = 2131231342;
    public static final int above_listview_name = 2131231338;
    public static final int above_listview_progress = 2131231339;
    public static final int above_listview_switch = 2131231340;
    public static final int above_listview_webview = 2131231335;
    /**
     * The album_file fields run from title at 2131230744 through files, files_desc, cancel and
     * count up to upload at 2131230749. The album_folder fields continue at 2131230750 to
     * 2131230752, and album_photo_view goes on from parent at 2131230753 to upload at 2131230758,
     * making one unbroken run from 744 to 758.
     */
    public static final int album_file_cancel = 2131230747;
    public static final int album_file_count = 2131230748;
    public static final int album_file_files = 2131230745;
    public static final int album_file_files_desc = 2131230746;
    public static final int album_file_title = 2131230744;
    public static final int album_file_upload = 2131230749;
    public static final int album_folder_folders = 2131230751;
    public static final int album_folder_folders_desc = 2131230752;
    public static final int album_folder_title = 2131230750;
    public static final int album_photo_view_back = 2131230756;
    public static final int album_photo_view_gallery = 2131230754;
    public static final int album_photo_view_parent = 2131230753;
    public static final int album_photo_view_title = 2131230757;
    public static final int album_photo_view_top = 2131230755;
    public static final int album_photo_view_upload = 2131230758;
    /**
     * Unlike the album groups above, the album_view fields do not follow album_photo_view_upload.
     * They start at parent, 2131230774, right after the video view run that ends at 2131230773,
     * and then go gallery, title, bottom, upload up to 2131230778.
     */
    public static final int album_view_bottom = 2131230777;
    public static final int album_view_gallery = 2131230775;
    public static final int album_view_parent = 2131230774;
    public static final int album_view_title = 2131230776;
    public static final int album_view_upload = 2131230778;
    /**
     * all, at 2131230732, belongs to a block of short generic names with low values: margin is
     * 2131230730, none 2131230731, bottom 2131230733, and clickRemove, flingRemove, onDown,
     * onLongPress and onMove take 2131230734 to 2131230738. In the listing these names are spread
     * far apart.
     */
    public static final int all = 2131230732;
    public static final int alphabet = 2131231240;
    /**
     * auto_login_checkBox, at 2131231101, opens a run that system_parent at 2131231100 precedes.
     * Each checkbox is followed by its tv label, such as net_wifi_checkBox 2131231103 then
     * tv_net_setting 2131231104. The run reaches through the load-number, clear-cache, screenshot,
     * call-record and gesture-lock entries to switch_user 2131231120 and logout 2131231121.
     */
    public static final int auto_login_checkBox = 2131231101;
    /**
     * The three batch action values do not follow name order: batch_delete is 2131230783,
     * batch_upload 2131230784 and batch_cancel 2131230785. They sit just after
     * lv_batch_handle_list at 2131230781 and local_batch_list_hint at 2131230782.
     */
    public static final int batch_cancel = 2131230785;
    public static final int batch_delete = 2131230783;
    /**
     * Five of the batch_file fields form a run from checked at 2131231423 to size at 2131231428,
     * in the order checked, thumbnail, mark_imageview, name, time, size. batch_file_mark_textview
     * is not part of it; its value, 2131231453, lies thirty entries further on.
     */
    public static final int batch_file_checked = 2131231423;
    public static final int batch_file_mark_imageview = 2131231425;
    public static final int batch_file_mark_textview = 2131231453;
    public static final int batch_file_name = 2131231426;
    public static final int batch_file_size = 2131231428;
    public static final int batch_file_thumbnail = 2131231424;
    public static final int batch_file_time = 2131231427;
    public static final int batch_handle_listView = 2131231170;
    public static final int batch_upload = 2131230784;
    public static final int bottom = 2131230733;
    public static final int bottom_layout = 2131231166;
    public static final int bottom_only_start_desc = 2131231345;
    public static final int bottom_only_start_start = 2131231344;
    public static final int bottom_panel = 2131231346;
    /**
     * btn_attention_blog, 2131230742, sits in the block from tv_current_version at 2131230739 to
     * btn_update_version at 2131230743, with btn_product_presentation at 740 and
     * btn_instructions_for_use at 741 between them.
     */
    public static final int btn_attention_blog = 2131230742;
    /**
     * In the upload-deletion entries the ok id comes before the cancel id.
     * tv_batch_delete_uploading_file is 2131231220, its ok 2131231221 and cancel 2131231222, and
     * the single-file set repeats this at 2131231223 to 2131231225. The same ok-then-cancel order
     * holds for the change-nickname, date-of-birth, location, delete and forget button pairs
     * below.
     */
    public static final int btn_batch_delete_uploading_cancel = 2131231222;
    public static final int btn_batch_delete_uploading_ok = 2131231221;
    public static final int btn_batch_handle = 2131231571;
    /**
     * The bind-email entries form the run 2131230786 to 2131230792. et_bind_email_content is 786,
     * the clear icon 787, btn_bind_email_next 788, tv_tips 789 and tv_email_content 790, and the
     * back and ok buttons end it at 791 and 792.
     */
    public static final int btn_bind_email_next = 2131230788;
    public static final int btn_bind_email_next_back = 2131230791;
    public static final int btn_bind_email_next_ok = 2131230792;
    /**
     * The change-bind-email entries run from rl_bind_email at 2131230797 to
     * btn_change_bind_email_next_ok at 2131230807. Each edit field is followed by its clear icon:
     * the new-email field is 802 and its clear icon 803; the password field is 804 and its clear
     * icon 805.
     */
    public static final int btn_change_bind_email = 2131230800;
    public static final int btn_change_bind_email_next_back = 2131230806;
    public static final int btn_change_bind_email_next_ok = 2131230807;
    /**
     * The change-nickname entries follow giv_photo at 2131231484: et_change_nickname is
     * 2131231485, the delete icon 2131231486, then ok at 2131231487 and cancel at 2131231488.
     */
    public static final int btn_change_nickname_cancel = 2131231488;
    public static final int btn_change_nickname_ok = 2131231487;
    /**
     * The date-of-birth entries fill 2131231489 to 2131231498. ll_choose_date_of_birth_first is
     * 1489, followed by a button-then-text pair for year, 1490 and 1491, month, 1492 and 1493, and
     * day, 1494 and 1495. Then come ll_choose_date_of_birth_sencond at 1496, ok at 1497 and cancel
     * at 1498.
     */
    public static final int btn_choose_date_of_birth_cancel = 2131231498;
    public static final int btn_choose_date_of_birth_day = 2131231494;
    public static final int btn_choose_date_of_birth_month = 2131231492;
    public static final int btn_choose_date_of_birth_ok = 2131231497;
    public static final int btn_choose_date_of_birth_year = 2131231490;
    /**
     * The six job buttons take consecutive values, so btn_choose_job_n equals 2131231499 plus n.
     * For example, btn_choose_job_3 is 2131231499 + 3 = 2131231502, and btn_choose_job_5 is
     * 2131231504.
     */
    public static final int btn_choose_job_0 = 2131231499;
    public static final int btn_choose_job_1 = 2131231500;
    public static final int btn_choose_job_2 = 2131231501;
    public static final int btn_choose_job_3 = 2131231502;
    public static final int btn_choose_job_4 = 2131231503;
    public static final int btn_choose_job_5 = 2131231504;
    /**
     * The location entries repeat the date-of-birth layout one run later. ll_choose_location_first
     * is 2131231505, followed by button and text pairs for province, 1506 and 1507, city, 1508 and
     * 1509, and county, 1510 and 1511. Then come ll_choose_location_sencond at 1512, ok at 1513
     * and cancel at 1514.
     */
    public static final int btn_choose_location_cancel = 2131231514;
    public static final int btn_choose_location_city = 2131231508;
    public static final int btn_choose_location_county = 2131231510;
    public static final int btn_choose_location_ok = 2131231513;
    public static final int btn_choose_location_province = 2131231506;
    /**
     * Here female, 2131231516, precedes male, 2131231515, in the listing because of name order,
     * though its value is one higher. The delete pairs that follow, ok 2131231520 and cancel
     * 2131231521, and batch ok 2131231522 and cancel 2131231523, continue the run.
     */
    public static final int btn_choose_sex_female = 2131231516;
    public static final int btn_choose_sex_male = 2131231515;
    /**
     * btn_clip_pic, at 2131230820, ends a three-entry run that starts with ll_pic_editting_parent
     * at 2131230818 and cl_clipImage at 2131230819.
     */
    public static final int btn_clip_pic = 2131230820;
    /**
     * The load-number controls take three consecutive values with the edit field in the middle:
     * btn_decrease_load_number is 2131230874, et_load_number 2131230875 and
     * btn_increase_load_number 2131230876. Their order in the listing, decrease then increase with
     * et far below, does not show this.
     */
    public static final int btn_decrease_load_number = 2131230874;
    public static final int btn_delete_batch_cancel = 2131231523;
    public static final int btn_delete_batch_ok = 2131231522;
    public static final int btn_delete_cancel = 2131231521;
    public static final int btn_delete_ok = 2131231520;
    public static final int btn_delete_uploading_cancel = 2131231225;
    public static final int btn_delete_uploading_ok = 2131231224;
    public static final int btn_download = 2131231159;
    public static final int btn_emai_send_success_ok = 2131231227;
    /**
     * btn_file_edit_cancel, 2131230834, closes the file-edit run that starts at
     * sv_cloud_file_edit_parent, 2131230821. In between, in value order, are file_icon,
     * et_file_name, v_file_name_line, the type, size, source, create-time and dir texts,
     * rl_file_tag, tv_file_tag, et_file_remark and btn_file_edit_ok at 2131230833.
     */
    public static final int btn_file_edit_cancel = 2131230834;
    public static final int btn_file_edit_ok = 2131230833;
    public static final int btn_forget_cancel = 2131231527;
    public static final int btn_forget_ok = 2131231526;
    public static final int btn_increase_load_number = 2131230876;
    public static final int btn_instructions_for_use = 2131230741;
    /**
     * btn_pause_all is 2131231570, one above btn_start_all at 2131231569, so start precedes pause
     * by value although the listing puts pause first. btn_batch_handle at 2131231571 follows them,
     * and rl_cloud_batch, rl_cloud_sort and rl_cloud_search continue at 2131231572 to 2131231574.
     */
    public static final int btn_pause_all = 2131231570;
    /**
     * The photo-browse entries run from gv_photo_browse_grid at 2131231003 to
     * photo_browse_progress_hint at 2131231013. btn_photo_browse_cancel at 1006 and
     * btn_photo_browse_upload at 1008 have tv_photo_browse_number at 1007 between them, and the
     * four photo_browse_groups fields take 1009 to 1012.
     */
    public static final int btn_photo_browse_cancel = 2131231006;
    public static final int btn_photo_browse_upload = 2131231008;
    public static final int btn_photo_cancel = 2131231269;
    public static final int btn_product_presentation = 2131230740;
    /**
     * btn_shutter and btn_switch, 2131231347 and 2131231349, bracket top_panel at 2131231348.
     * bottom_panel at 2131231346 and the two bottom_only_start fields at 2131231344 and 2131231345
     * come just before, so 1344 to 1349 is one unbroken block.
     */
    public static final int btn_shutter = 2131231347;
    public static final int btn_start_all = 2131231569;
    /**
     * The suggestion-feedback entries run from sv_suggest_feedback_parent at 2131231095 through
     * the title and content entries to send at 2131231098 and cancel at 2131231099. Here send
     * comes first and cancel second, the reverse of the listing.
     */
    public static final int btn_suggestion_feedback_cancel = 2131231099;
    public static final int btn_suggestion_feedback_send = 2131231098;
    public static final int btn_switch = 2131231349;
    /**
     * The tag-edit entries repeat a five-value pattern per tag: the tv label, the toggle icon, the
     * delete icon, the et field and the v line. Tag n starts at 2131231126 + 5 × (n − 1), so
     * tag3's et field is 2131231136 + 3 = 2131231139. The ok and cancel buttons end the run at
     * 2131231141 and 2131231142.
     */
    public static final int btn_tag_edit_cancel = 2131231142;
    public static final int btn_tag_edit_ok = 2131231141;
    public static final int btn_update_version = 2131230743;
    /**
     * btn_upload, 2131231162, sits in a run that starts at transmission_title, 2131231157.
     * rl_download, btn_download and v_download_dot take 1158 to 1160, and the upload trio mirrors
     * them at 1161 to 1163. vp_content, rl_transmit_batch_parent, bottom_layout, delete, start and
     * pause then reach batch_handle_listView at 2131231170.
     */
    public static final int btn_upload = 2131231162;
    public static final int btn_user_center_buy = 2131231298;
    public static final int call_auto_record_checkBox = 2131231115;
    /**
     * camera_surfaceview, 2131230794, lies between face_title at 2131230793 and face_view at
     * 2131230795, with iv_face at 2131230796 right after.
     */
    public static final int camera_surfaceview = 2131230794;
    public static final int cancel = 2131231081;
    public static final int cb_photo_browse_selected_mark = 2131231326;
    public static final int cb_show_password = 2131230816;
    public static final int change_bind_email_text = 2131230798;
    /**
     * The change-password entries interleave each field with its clear icon: old is 2131230809
     * with its clear icon at 810, new is 811 with 812, and new_again is 813 with 814. ll_old_pwd
     * at 808 opens the run, and ll_check, cb_show_password and change_pwd_ok close it at 815 to
     * 817.
     */
    public static final int change_pwd_clear_new_pwd = 2131230812;
    public static final int change_pwd_clear_new_pwd_again = 2131230814;
    public static final int change_pwd_clear_old_pwd = 2131230810;
    public static final int change_pwd_new_pwd = 2131230811;
    public static final int change_pwd_new_pwd_again = 2131230813;
    public static final int change_pwd_ok = 2131230817;
    public static final int change_pwd_old_pwd = 2131230809;
    public static final int chatList = 2131231094;
    public static final int checkBox = 2131231405;
    public static final int cl_clipImage = 2131230819;
    public static final int clickRemove = 2131230734;
    /**
     * cloud_content, 2131230848, belongs to a run that starts with file_upload_title at
     * 2131230840. The five file_upload fields, title, search, content, extra and bottom, take 840
     * to 844, then file_shadow, parent and file_search come at 845 to 847. cloud_extra,
     * cloud_panel and file_cloud_shadow end it at 849 to 851.
     */
    public static final int cloud_content = 2131230848;
    public static final int cloud_extra = 2131230849;
    /**
     * The three camel-case cloud fields, cloud_fileName at 2131231394, cloud_file_creatTime at
     * 1395 and cloud_fileSize at 1396, fall inside the screenshot-item run rather than near the
     * other cloud_file fields. That run starts at screenshot_item, 2131231390, and ends at
     * screenshot_rl_download, 2131231404.
     */
    public static final int cloud_fileName = 2131231394;
    public static final int cloud_fileSize = 2131231396;
    /**
     * Fifteen cloud_file fields take the gap-free run from cloud_file_main at 2131231429 to
     * cloud_file_download at 2131231443. cloud_file_main_bg is not in it; its value, 2131231391,
     * lies near the screenshot entries.
     */
    public static final int cloud_file_cerify = 2131231441;
    public static final int cloud_file_checked = 2131231436;
    public static final int cloud_file_complete = 2131231431;
    public static final int cloud_file_created_time = 2131231433;
    public static final int cloud_file_creatTime = 2131231395;
    public static final int cloud_file_delete = 2131231439;
    public static final int cloud_file_download = 2131231443;
    public static final int cloud_file_edit = 2131231440;
    public static final int cloud_file_main = 2131231429;
    public static final int cloud_file_main_bg = 2131231391;
    public static final int cloud_file_more = 2131231438;
    public static final int cloud_file_name = 2131231432;
    public static final int cloud_file_progress = 2131231437;
    public static final int cloud_file_share = 2131231442;
    public static final int cloud_file_size = 2131231434;
    public static final int cloud_file_switch = 2131231435;
    public static final int cloud_file_thumbnail = 2131231430;
    public static final int cloud_panel = 2131230850;
    public static final int contactName = 2131231481;
    public static final int content_cloud_hint = 2131231351;
    public static final int content_cloud_list = 2131231350;
    public static final int content_local_hint = 2131230835;
    public static final int content_local_list = 2131231363;
    /**
     * The decode entries belong to the lowest block of values: selected_view is 2131230720, decode
     * 721, decode_failed 722 and decode_succeeded 723. quit, restart_preview and
     * return_scan_result then take 724 to 726.
     */
    public static final int decode = 2131230721;
    public static final int decode_failed = 2131230722;
    public static final int decode_succeeded = 2131230723;
    public static final int delete = 2131231167;
    public static final int dialog_no_prompt_check = 2131231229;
    public static final int dialog_no_prompt_content = 2131231228;
    public static final int dialog_no_prompt_ok = 2131231230;
    /**
     * elv_download, 2131231260, sits right after main at 2131231259, while elv_upload, at
     * 2131231292, lies in the transmission block after fl_transmission_container at 2131231291.
     * The two list fields that pair by name are thirty-two values apart.
     */
    public static final int elv_download = 2131231260;
    public static final int elv_upload = 2131231292;
    public static final int et_bind_email_content = 2131230786;
    public static final int et_change_bind_email_next_new_email = 2131230802;
    public static final int et_change_bind_email_next_pwd = 2131230804;
    public static final int et_change_nickname = 2131231485;
    public static final int et_file_name = 2131230823;
    public static final int et_file_remark = 2131230832;
    public static final int et_findback_binded_phone_number = 2131230853;
    public static final int et_load_number = 2131230875;
    public static final int et_photo_content = 2131231267;
    public static final int et_suggestion_feedback_content = 2131231097;
    public static final int et_tag_edit_tag1_content = 2131231129;
    public static final int et_tag_edit_tag2_content = 2131231134;
    public static final int et_tag_edit_tag3_content = 2131231139;
    /**
     * The evidence_sort trio back, default and list takes 2131230836 to 2131230838. main_sort
     * repeats the same three suffixes in the same order at 2131230929 to 2131230931, so a member
     * of one set is 93 above or below its partner in the other.
     */
    public static final int evidence_sort_back = 2131230836;
    public static final int evidence_sort_default = 2131230837;
    public static final int evidence_sort_list = 2131230838;
    /**
     * The not-only-search extras run batch 2131231356, sort 1357, search 1358, and
     * extra_only_search_search follows at 1359. Before them come content_cloud_list and hint at
     * 1350 and 1351, then search_content, delete, cancel and ok at 1352 to 1355.
     */
    public static final int extra_not_only_search_batch = 2131231356;
    public static final int extra_not_only_search_search = 2131231358;
    public static final int extra_not_only_search_sort = 2131231357;
    public static final int extra_only_search_search = 2131231359;
    public static final int face_title = 2131230793;
    public static final int face_view = 2131230795;
    public static final int file_cloud_shadow = 2131230851;
    public static final int file_icon = 2131230822;
    public static final int file_search = 2131230847;
    public static final int file_shadow = 2131230845;
    public static final int file_upload_bottom = 2131230844;
    public static final int file_upload_content = 2131230842;
    public static final int file_upload_extra = 2131230843;
    public static final int file_upload_search = 2131230841;
    public static final int file_upload_title = 2131230840;
    /**
     * The findback entries run from findback_title at 2131230852 to findback_clear_mailbox_num at
     * 2131230861. The phone field at 853 and its clear icon at 854 come first, then
     * get_verify_code, verify_code_desc, verify_code and clear_verify_code at 855 to 858, ok at
     * 859, and the mailbox pair last.
     */
    public static final int findback_clear_mailbox_num = 2131230861;
    public static final int findback_clear_verify_code = 2131230858;
    public static final int findback_get_verify_code = 2131230855;
    public static final int findback_mailbox_num = 2131230860;
    public static final int findback_ok = 2131230859;
    public static final int findback_title = 2131230852;
    public static final int findback_verify_code = 2131230857;
    public static final int findback_verify_code_desc = 2131230856;
    public static final int fl_call_record_container = 2131231151;
    public static final int fl_evidence_management_orign = 2131231263;
    public static final int fl_gesture_container = 2131230870;
    public static final int fl_parent = 2131231286;
    public static final int fl_photo_search = 2131231266;
    public static final int fl_portrait = 2131230893;
    public static final int fl_transmission_container = 2131231291;
    public static final int fl_user_center_orign = 2131231306;
    public static final int flingRemove = 2131230735;
    public static final int fullscreen = 2131230729;
    /**
     * The three galleryitem fields take 2131231317 to 2131231319, with progress at 1318 between
     * photo and desc. The griditem album fields follow at once: file thumbnail, check and name at
     * 1320 to 1322, then folder thumbnail and name at 1323 and 1324.
     */
    public static final int galleryitem_album_photo_view_photo = 2131231317;
    public static final int galleryitem_album_photo_view_photo_desc = 2131231319;
    public static final int galleryitem_album_photo_view_photo_progress = 2131231318;
    public static final int giv_photo = 2131231484;
    /**
     * The gps fields take consecutive values after map at 2131230958: gps_radio_group is 959,
     * locate 960, follow 961 and rotate 962. So locate comes before follow by value, the reverse
     * of the listing.
     */
    public static final int gps_follow_button = 2131230961;
    public static final int gps_locate_button = 2131230960;
    public static final int gps_radio_group = 2131230959;
    public static final int gps_rotate_button = 2131230962;
    public static final int griditem_album_file_check = 2131231321;
    public static final int griditem_album_file_file_name = 2131231322;
    public static final int griditem_album_file_thumbnail = 2131231320;
    public static final int griditem_album_folder_folder_name = 2131231324;
    public static final int griditem_album_folder_thumbnail = 2131231323;
    public static final int gv_photo_browse_grid = 2131231003;
    public static final int head_contentLayout = 2131231330;
    public static final int holder = 2131231562;
    public static final int include_layout = 2131230780;
    public static final int include_view = 2131231085;
    public static final int input = 2131231082;
    public static final int iv_arrow_clear_cache = 2131231110;
    public static final int iv_arrow_number = 2131231106;
    /**
     * The iv_call keypad entries follow keypad order rather than name order. back is 2131231245
     * and digit d from one to nine is 2131231245 + d, so seven is 2131231252. asterisk is 1255,
     * zero 1256, well 1257 and call 1258, with tv_call_number just before at 1244.
     */
    public static final int iv_call_asterisk = 2131231255;
    public static final int iv_call_back = 2131231245;
    public static final int iv_call_call = 2131231258;
    public static final int iv_call_eight = 2131231253;
    public static final int iv_call_five = 2131231250;
    public static final int iv_call_four = 2131231249;
    public static final int iv_call_nine = 2131231254;
    public static final int iv_call_one = 2131231246;
    public static final int iv_call_seven = 2131231252;
    public static final int iv_call_six = 2131231251;
    public static final int iv_call_three = 2131231248;
    public static final int iv_call_two = 2131231247;
    public static final int iv_call_well = 2131231257;
    public static final int iv_call_zero = 2131231256;
    public static final int iv_change_bind_email_next_clear_new_email = 2131230803;
    public static final int iv_change_bind_email_next_clear_pwd = 2131230805;
    public static final int iv_change_nickname_delete = 2131231486;
    public static final int iv_clear_bind_email_content = 2131230787;
    public static final int iv_cloud = 2131230897;
    public static final int iv_contacts_call = 2131231447;
    public static final int iv_contacts_default = 2131231445;
    public static final int iv_download_delete = 2131231385;
    /**
     * The upload row fields mirror the download row fields, but download has an extra llayout at
     * 2131231380. Up to the progress text, upload is 34 higher, for example icon 1376 against
     * 1410; after that it is 33 higher, for example name 1381 against 1414 and options 1388
     * against 1421.
     */
    public static final int iv_download_down_arrow = 2131231378;
    public static final int iv_download_icon = 2131231376;
    public static final int iv_download_open = 2131231386;
    public static final int iv_download_options = 2131231388;
    public static final int iv_download_start = 2131231377;
    public static final int iv_evidence_manage_drawable = 2131231449;
    public static final int iv_evidence_manage_helper = 2131231261;
    public static final int iv_face = 2131230796;
    public static final int iv_findback_clear_binded_phone_number = 2131230854;
    public static final int iv_gesture_lock = 2131231118;
    public static final int iv_icon = 2131231406;
    public static final int iv_location_icon = 2131230899;
    public static final int iv_login_password_delete = 2131230882;
    public static final int iv_login_username_delete = 2131230880;
    public static final int iv_message_center_icon = 2131231472;
    /**
     * Each my_data row uses four consecutive values in the order rl, tv, hint, iv. username is
     * 2131230967 to 970, nickname 971 to 974, sex 975 to 978, date of birth 979 to 982 and job 983
     * to 986. location breaks the pattern: rl 987, tv 988, then province, city and county at 989
     * to 991 and iv at 992.
     */
    public static final int iv_my_data_date_of_birth = 2131230982;
    public static final int iv_my_data_job = 2131230986;
    public static final int iv_my_data_location = 2131230992;
    public static final int iv_my_data_nickname = 2131230974;
    public static final int iv_my_data_sex = 2131230978;
    public static final int iv_my_data_username = 2131230970;
    /**
     * The photo_and_video entries run parent 2131230993, title 994, tab 995, then ll, iv and tv
     * for photo at 996 to 998 and the same three for video at 999 to 1001, with the pager at 1002.
     */
    public static final int iv_photo_and_video_photo = 2131230997;
    public static final int iv_photo_and_video_video = 2131231000;
    public static final int iv_photo_browse_thumbnail = 2131231325;
    public static final int iv_photo_delete = 2131231268;
    public static final int iv_photo_search_batch = 2131231273;
    public static final int iv_photo_search_search = 2131231275;
    public static final int iv_photo_search_sort = 2131231274;
    public static final int iv_portrait = 2131230894;
    public static final int iv_recently_call = 2131231475;
    /**
     * The record-view entries run from ll_record_view_parent at 2131231036 to next at 1047. The
     * recording fields, title, graph, amplitude and tv_recording_time, then take 1048 to 1051, and
     * iv_stop_record ends at 1052. Unlike the video view, there is no rewind or forward entry
     * between previous at 1045 and next at 1047.
     */
    public static final int iv_record_view_back = 2131231037;
    public static final int iv_record_view_delete = 2131231039;
    public static final int iv_record_view_left_circle = 2131231040;
    public static final int iv_record_view_next = 2131231047;
    public static final int iv_record_view_play = 2131231046;
    public static final int iv_record_view_previous = 2131231045;
    public static final int iv_record_view_right_circle = 2131231041;
    public static final int iv_reset_gesture_lock = 2131230867;
    public static final int iv_screenshot_complete_image = 2131231393;
    public static final int iv_screenshot_image = 2131231392;
    public static final int iv_sdcard_file_complete_image = 2131231558;
    public static final int iv_sdcard_file_current_image = 2131231556;
    public static final int iv_sdcard_file_image = 2131231554;
    public static final int iv_stop_record = 2131231052;
    public static final int iv_tag_edit_file_icon = 2131231123;
    public static final int iv_tag_edit_tag1_delete = 2131231128;
    public static final int iv_tag_edit_tag1_toggle = 2131231127;
    public static final int iv_tag_edit_tag2_delete = 2131231133;
    public static final int iv_tag_edit_tag2_toggle = 2131231132;
    public static final int iv_tag_edit_tag3_delete = 2131231138;
    public static final int iv_tag_edit_tag3_toggle = 2131231137;
    public static final int iv_title_back = 2131230955;
    public static final int iv_title_detail = 2131230957;
    public static final int iv_transmit = 2131230904;
    public static final int iv_upload_delete = 2131231418;
    public static final int iv_upload_down_arrow = 2131231412;
    public static final int iv_upload_icon = 2131231410;
    public static final int iv_upload_open = 2131231419;
    public static final int iv_upload_options = 2131231421;
    public static final int iv_upload_start = 2131231411;
    public static final int iv_user_center = 2131230896;
    public static final int iv_user_center_portrait = 2131231293;
    /**
     * The user_manage rows use four consecutive values each, in the order rl, tv, hint, iv. Row k,
     * counting from zero in the order my_data, change_password, recharge, buy_space, buy_combo,
     * consumer_details, recharge_details, bind_mobile, bind_email, starts at 2131231174 + 4k. So
     * bind_email, k = 8, starts at 1174 + 32 = 1206 and its iv is 1209.
     */
    public static final int iv_user_manage_bind_email = 2131231209;
    public static final int iv_user_manage_bind_mobile = 2131231205;
    public static final int iv_user_manage_buy_combo = 2131231193;
    public static final int iv_user_manage_buy_space = 2131231189;
    public static final int iv_user_manage_change_password = 2131231181;
    public static final int iv_user_manage_consumer_details = 2131231197;
    public static final int iv_user_manage_my_data = 2131231177;
    public static final int iv_user_manage_portrait = 2131231172;
    public static final int iv_user_manage_recharge = 2131231185;
    public static final int iv_user_manage_recharge_details = 2131231201;
    /**
     * The video view entries run ll_video_view_parent 2131230759 to next 2131230773. The controls
     * go previous 769, rewind 770, play 771, forward 772, next 773, so play is the centre value of
     * the five.
     */
    public static final int iv_video_view_back = 2131230761;
    public static final int iv_video_view_delete = 2131230763;
    public static final int iv_video_view_forward = 2131230772;
    public static final int iv_video_view_next = 2131230773;
    public static final int iv_video_view_play = 2131230771;
    public static final int iv_video_view_previous = 2131230769;
    public static final int iv_video_view_rewind = 2131230770;
    public static final int left = 2131230727;
    public static final int list_contacts = 2131231241;
    public static final int list_overlay = 2131231084;
    public static final int ll_check = 2131230815;
    public static final int ll_choose_date_of_birth_first = 2131231489;
    public static final int ll_choose_date_of_birth_sencond = 2131231496;
    public static final int ll_choose_location_first = 2131231505;
    public static final int ll_choose_location_sencond = 2131231512;
    public static final int ll_first_use_3_use = 2131231264;
    public static final int ll_location = 2131230898;
    public static final int ll_location_address = 2131230900;
    public static final int ll_lock_indicator = 2131231069;
    public static final int ll_main_parent = 2131230892;
    public static final int ll_my_data_parent = 2131230963;
    public static final int ll_old_pwd = 2131230808;
    public static final int ll_parent = 2131230779;
    public static final int ll_photo_and_video_photo = 2131230996;
    public static final int ll_photo_and_video_video = 2131230999;
    public static final int ll_pic_editting_parent = 2131230818;
    public static final int ll_portrait_album_parent = 2131231021;
    public static final int ll_progress = 2131231243;
    public static final int ll_record_view_parent = 2131231036;
    public static final int ll_user_center_about = 2131231302;
    public static final int ll_user_center_account = 2131231299;
    public static final int ll_user_center_log = 2131231300;
    public static final int ll_user_center_recharge = 2131231301;
    public static final int ll_user_management_parent = 2131231171;
    public static final int ll_video_view_controller = 2131230765;
    public static final int ll_video_view_parent = 2131230759;
    public static final int ll_video_view_title = 2131230760;
    public static final int llayout = 2131231380;
    public static final int local_batch_file_cancel = 2131231362;
    public static final int local_batch_file_delete = 2131231360;
    public static final int local_batch_file_upload = 2131231361;
    public static final int local_batch_list_hint = 2131230782;
    /**
     * Sixteen local_file fields take the gap-free run from local_file_main at 2131231454 to
     * local_file_upload at 2131231469. Both mark fields are inside it, mark_imageview at 1457 and
     * mark_textview at 1461, unlike batch_file, whose mark_textview lies outside its run.
     */
    public static final int local_file_checked = 2131231464;
    public static final int local_file_delete = 2131231467;
    public static final int local_file_edit = 2131231468;
    public static final int local_file_main = 2131231454;
    public static final int local_file_main_bg = 2131231455;
    public static final int local_file_mark_imageview = 2131231457;
    public static final int local_file_mark_textview = 2131231461;
    public static final int local_file_more = 2131231466;
    public static final int local_file_name = 2131231459;
    public static final int local_file_new_file = 2131231458;
    public static final int local_file_progress = 2131231465;
    public static final int local_file_size = 2131231462;
    public static final int local_file_switch = 2131231463;
    public static final int local_file_thumbnail = 2131231456;
    public static final int local_file_time = 2131231460;
    public static final int local_file_upload = 2131231469;
    public static final int local_search_cancel = 2131231366;
    public static final int local_search_content = 2131231364;
    public static final int local_search_delete = 2131231365;
    public static final int lock_indicator = 2131231070;
    /**
     * The login entries run from login_top at 2131230878 to login_portrait at 891. Each input is
     * followed by its delete icon: username 879 with 880, password 881 with 882. Each remember and
     * auto pair puts the linearlayout before the imageview: 884 before 885 and 886 before 887.
     */
    public static final int login_auto_imageview = 2131230887;
    public static final int login_auto_linearlayout = 2131230886;
    public static final int login_bottom = 2131230888;
    public static final int login_forgot = 2131230889;
    public static final int login_login = 2131230883;
    public static final int login_password = 2131230881;
    public static final int login_portrait = 2131230891;
    public static final int login_register = 2131230890;
    public static final int login_remember_imageview = 2131230885;
    public static final int login_remember_linearlayout = 2131230884;
    public static final int login_top = 2131230878;
    public static final int login_username = 2131230879;
    public static final int logout = 2131231121;
    /**
     * The list header fields take 2131231331 to 2131231334 after head_contentLayout at 1330, in
     * value order arrow, progress bar, tips, last-updated. This differs from the alphabetical
     * listing, where LastUpdated comes second.
     */
    public static final int lvHeaderArrowIv = 2131231331;
    public static final int lvHeaderLastUpdatedTv = 2131231334;
    public static final int lvHeaderProgressBar = 2131231332;
    public static final int lvHeaderTipsTv = 2131231333;
    public static final int lv_batch_handle_list = 2131230781;
    public static final int lv_city = 2131231517;
    public static final int lv_county = 2131231518;
    public static final int lv_day = 2131231519;
    public static final int lv_evidence_manage_folders = 2131231262;
    /**
     * The three lastest_tags lists each take a list value then a hint value: tags1 is 2131231528
     * and 1529, tags2 1530 and 1531, tags3 1532 and 1533. So the list for tag n is 2131231528 + 2
     * × (n − 1).
     */
    public static final int lv_lastest_tags1_list = 2131231528;
    public static final int lv_lastest_tags2_list = 2131231530;
    public static final int lv_lastest_tags3_list = 2131231532;
    public static final int lv_list = 2131231285;
    public static final int lv_month = 2131231535;
    public static final int lv_photo_local_list = 2131231270;
    public static final int lv_province = 2131231544;
    public static final int lv_screenshot_cloud_list = 2131231083;
    public static final int lv_tag = 2131231550;
    public static final int lv_year = 2131231552;
    public static final int main = 2131231259;
    /**
     * The eight main items use three consecutive values each, in the order item, icon, text.
     * main_itemN is 2131230905 + 3N, so main_item7 is 905 + 21 = 2131230926, with its icon at 927
     * and text at 928.
     */
    public static final int main_item0 = 2131230905;
    public static final int main_item0_icon = 2131230906;
    public static final int main_item0_text = 2131230907;
    public static final int main_item1 = 2131230908;
    public static final int main_item1_icon = 2131230909;
    public static final int main_item1_text = 2131230910;
    public static final int main_item2 = 2131230911;
    public static final int main_item2_icon = 2131230912;
    public static final int main_item2_text = 2131230913;
    public static final int main_item3 = 2131230914;
    public static final int main_item3_icon = 2131230915;
    public static final int main_item3_text = 2131230916;
    public static final int main_item4 = 2131230917;
    public static final int main_item4_icon = 2131230918;
    public static final int main_item4_text = 2131230919;
    public static final int main_item5 = 2131230920;
    public static final int main_item5_icon = 2131230921;
    public static final int main_item5_text = 2131230922;
    public static final int main_item6 = 2131230923;
    public static final int main_item6_icon = 2131230924;
    public static final int main_item6_text = 2131230925;
    public static final int main_item7 = 2131230926;
    public static final int main_item7_icon = 2131230927;
    public static final int main_item7_text = 2131230928;
    public static final int main_sort_back = 2131230929;
    public static final int main_sort_default = 2131230930;
    public static final int main_sort_list = 2131230931;
    public static final int map = 2131230958;
    public static final int margin = 2131230730;
    /**
     * The message entries do not follow name order: message_top is 2131230932, message_center_top
     * 933, message_center_desc 934 and tv_msg_open 935.
     */
    public static final int message_center_desc = 2131230934;
    public static final int message_center_top = 2131230933;
    public static final int message_top = 2131230932;
    /**
     * The three mobile_bind steps take one run from bind1_title at 2131230936 to bind3_ok at 953.
     * Step one has three fields, 936 to 938; step two has seven, 939 to 945; and step three has
     * eight, 946 to 953, where the mobile number and its clear icon come before get_verify_code.
     */
    public static final int mobile_bind1_bind_info = 2131230937;
    public static final int mobile_bind1_bind_mobile = 2131230938;
    public static final int mobile_bind1_title = 2131230936;
    public static final int mobile_bind2_bind_info = 2131230940;
    public static final int mobile_bind2_clear_verify_code = 2131230944;
    public static final int mobile_bind2_code_desc = 2131230942;
    public static final int mobile_bind2_get_verify_code = 2131230941;
    public static final int mobile_bind2_next = 2131230945;
    public static final int mobile_bind2_title = 2131230939;
    public static final int mobile_bind2_verify_code = 2131230943;
    public static final int mobile_bind3_clear_mobile_number = 2131230948;
    public static final int mobile_bind3_clear_verify_code = 2131230952;
    public static final int mobile_bind3_get_verify_code = 2131230949;
    public static final int mobile_bind3_mobile_number = 2131230947;
    public static final int mobile_bind3_ok = 2131230953;
    public static final int mobile_bind3_title = 2131230946;
    public static final int mobile_bind3_verify_code = 2131230951;
    public static final int mobile_bind3_verify_code_desc = 2131230950;
    public static final int msgCount = 2131231478;
    public static final int my_data_back = 2131230964;
    public static final int my_data_save = 2131230966;
    public static final int my_data_title = 2131230965;
    public static final int net_wifi_checkBox = 2131231103;
    public static final int none = 2131230731;
    public static final int onDown = 2131230736;
    public static final int onLongPress = 2131230737;
    public static final int onMove = 2131230738;
    public static final int open_gesture_lock_checkBox = 2131230864;
    public static final int parent = 2131230846;
    public static final int pause = 2131231169;
    public static final int phoneNumber = 2131231482;
    public static final int photo_and_video_pager = 2131231002;
    public static final int photo_and_video_parent = 2131230993;
    public static final int photo_and_video_tab = 2131230995;
    public static final int photo_and_video_title = 2131230994;
    /**
     * The photo_batch fields take 2131231280 to 2131231283 in the order panel, delete, upload,
     * cancel, and photo_shadow at 1284 ends the photo block that starts at photo_parent,
     * 2131231265.
     */
    public static final int photo_batch_cancel = 2131231283;
    public static final int photo_batch_delete = 2131231281;
    public static final int photo_batch_panel = 2131231280;
    public static final int photo_batch_upload = 2131231282;
    public static final int photo_bottom = 2131231276;
    public static final int photo_browse = 2131231279;
    public static final int photo_browse_folders_desc = 2131231329;
    public static final int photo_browse_folders_thumbnail = 2131231328;
    public static final int photo_browse_groups_hint = 2131231011;
    public static final int photo_browse_groups_photos = 2131231010;
    public static final int photo_browse_groups_progress = 2131231012;
    public static final int photo_browse_groups_title = 2131231009;
    public static final int photo_browse_progress = 2131231005;
    public static final int photo_browse_progress_hint = 2131231013;
    public static final int photo_desc = 2131231278;
    public static final int photo_extra = 2131231272;
    public static final int photo_parent = 2131231265;
    public static final int photo_shadow = 2131231284;
    public static final int photo_start = 2131231277;
    public static final int photo_upload = 2131231542;
    public static final int photo_view_bottom = 2131231017;
    public static final int photo_view_delete = 2131231018;
    public static final int photo_view_save = 2131231020;
    public static final int photo_view_title = 2131231016;
    public static final int photo_view_upload = 2131231019;
    public static final int popup_findback_password_by_email = 2131231525;
    public static final int popup_findback_password_by_mobile = 2131231524;
    /**
     * The popup_others entries interleave with text fields: screen is 2131231536, sms 1537, tv_sms
     * 1538, tel 1539, tv_tel 1540 and video 1541. photo_upload and video_upload continue at 1542
     * and 1543.
     */
    public static final int popup_others__sms = 2131231537;
    public static final int popup_others__tel = 2131231539;
    public static final int popup_others_screen = 2131231536;
    public static final int popup_others_video = 2131231541;
    public static final int popup_search_search_by_label = 2131231546;
    public static final int popup_search_search_by_name = 2131231545;
    public static final int popup_sort_sort_by_name = 2131231549;
    public static final int popup_sort_sort_by_size = 2131231547;
    public static final int popup_sort_sort_by_time = 2131231548;
    /**
     * The portrait album entries run from ll_portrait_album_parent at 2131231021 through title,
     * photos, hint and progress to portrait_progress_hint at 1026. They follow directly after the
     * photo_view fields, which run rl_photo_view_parent 1014 to photo_view_save 1020.
     */
    public static final int portrait_hint = 2131231024;
    public static final int portrait_photos = 2131231023;
    public static final int portrait_progress = 2131231025;
    public static final int portrait_progress_hint = 2131231026;
    public static final int portrait_title = 2131231022;
    public static final int progressbar = 2131231398;
    public static final int quit = 2131230724;
    public static final int rb_transmission_download = 2131231289;
    public static final int rb_transmission_upload = 2131231290;
    public static final int record_bottom = 2131231033;
    public static final int record_content = 2131231031;
    public static final int record_extra = 2131231032;
    public static final int record_panel = 2131231034;
    public static final int record_parent = 2131231028;
    public static final int record_search = 2131231030;
    public static final int record_shadow = 2131231035;
    public static final int record_title = 2131231029;
    public static final int recording_amplitude = 2131231050;
    public static final int recording_graph = 2131231049;
    public static final int recording_title = 2131231048;
    /**
     * register1 runs from title at 2131231053 to ok at 1060, with each input followed by its clear
     * icon. register2 continues at 1061 to 1068 in the same input-then-clear style for username,
     * password and confirm password. lock_indicator and its ll wrapper follow at 1069 and 1070.
     */
    public static final int register1_clear_mobile_number = 2131231055;
    public static final int register1_clear_verify_code = 2131231059;
    public static final int register1_get_verify_code = 2131231056;
    public static final int register1_mobile_number = 2131231054;
    public static final int register1_ok = 2131231060;
    public static final int register1_title = 2131231053;
    public static final int register1_verify_code = 2131231058;
    public static final int register1_verify_code_desc = 2131231057;
    public static final int register2_clear_confirm_password = 2131231067;
    public static final int register2_clear_password = 2131231065;
    public static final int register2_clear_username = 2131231063;
    public static final int register2_confirm_password = 2131231066;
    public static final int register2_ok = 2131231068;
    public static final int register2_password = 2131231064;
    public static final int register2_title = 2131231061;
    public static final int register2_username = 2131231062;
    public static final int restart_preview = 2131230725;
    public static final int return_scan_result = 2131230726;
    public static final int rg_transmission = 2131231288;
    public static final int right = 2131230728;
    public static final int rl_bind_email = 2131230797;
    public static final int rl_clear_cache = 2131231109;
    public static final int rl_cloud_batch = 2131231572;
    public static final int rl_cloud_search = 2131231574;
    public static final int rl_cloud_sort = 2131231573;
    public static final int rl_download = 2131231158;
    public static final int rl_download_delete = 2131231384;
    public static final int rl_file_tag = 2131230830;
    public static final int rl_gesture_lock = 2131231117;
    public static final int rl_load_number = 2131231105;
    public static final int rl_my_data_date_of_birth = 2131230979;
    public static final int rl_my_data_job = 2131230983;
    public static final int rl_my_data_location = 2131230987;
    public static final int rl_my_data_nickname = 2131230971;
    public static final int rl_my_data_sex = 2131230975;
    public static final int rl_my_data_username = 2131230967;
    public static final int rl_new_bind_email = 2131230801;
    public static final int rl_photo_view_parent = 2131231014;
    public static final int rl_reset_gesture_lock = 2131230866;
    public static final int rl_sdcard_file_header = 2131231553;
    public static final int rl_set_gesture_lock = 2131230863;
    public static final int rl_sms_check = 2131231477;
    public static final int rl_suggestion_feedback_title = 2131231096;
    public static final int rl_title = 2131230954;
    public static final int rl_transmit_batch_parent = 2131231165;
    public static final int rl_upload = 2131231161;
    public static final int rl_upload_delete = 2131231417;
    public static final int rl_user_center_feedback = 2131231303;
    public static final int rl_user_center_message = 2131231304;
    public static final int rl_user_center_settings = 2131231305;
    public static final int rl_user_manage_bind_email = 2131231206;
    public static final int rl_user_manage_bind_mobile = 2131231202;
    public static final int rl_user_manage_buy_combo = 2131231190;
    public static final int rl_user_manage_buy_space = 2131231186;
    public static final int rl_user_manage_change_password = 2131231178;
    public static final int rl_user_manage_consumer_details = 2131231194;
    public static final int rl_user_manage_my_data = 2131231174;
    public static final int rl_user_manage_recharge = 2131231182;
    public static final int rl_user_manage_recharge_details = 2131231198;
    public static final int rlayout = 2131231080;
    public static final int rlayout1 = 2131231480;
    public static final int sb_record_view_progress = 2131231042;
    public static final int sb_video_view_progress = 2131230766;
    /**
     * Four screen groups share an eight-value layout: parent, title, search, content, extra,
     * bottom, panel, shadow. screen_shot starts at 2131231072, record at 2131231028, tel at
     * 2131231143 and web_screen_shot at 2131231212. In each, shadow is parent + 7:
     * screen_shot_shadow is 1072 + 7 = 2131231079.
     */
    public static final int screen_shot_bottom = 2131231077;
    public static final int screen_shot_content = 2131231075;
    public static final int screen_shot_extra = 2131231076;
    public static final int screen_shot_panel = 2131231078;
    public static final int screen_shot_parent = 2131231072;
    public static final int screen_shot_search = 2131231074;
    public static final int screen_shot_shadow = 2131231079;
    public static final int screen_shot_title = 2131231073;
    public static final int screenshot_drop_menu = 2131231399;
    public static final int screenshot_item = 2131231390;
    public static final int screenshot_notification_bar_checkBox = 2131231113;
    public static final int screenshot_rl_application_evidence = 2131231402;
    public static final int screenshot_rl_delete = 2131231400;
    public static final int screenshot_rl_download = 2131231404;
    public static final int screenshot_rl_editor = 2131231401;
    public static final int screenshot_rl_share = 2131231403;
    public static final int screenshot_show_dropdown_menu = 2131231397;
    public static final int searchListView = 2131231090;
    public static final int search_cancel = 2131231354;
    public static final int search_content = 2131231352;
    public static final int search_delete = 2131231353;
    public static final int search_ok = 2131231355;
    public static final int search_with_filename = 2131231559;
    public static final int search_with_label = 2131231560;
    public static final int selected_view = 2131230720;
    public static final int slidingmenumain = 2131231563;
    public static final int sms_shadow = 2131231093;
    public static final int sms_upload_bottom = 2131231092;
    public static final int sms_upload_content = 2131231088;
    public static final int sms_upload_extra = 2131231091;
    public static final int sms_upload_jump_to_detail = 2131231479;
    public static final int sms_upload_search = 2131231087;
    public static final int sms_upload_title = 2131231086;
    public static final int sort_by_file_create_time = 2131231565;
    public static final int sort_by_file_name = 2131231566;
    public static final int sort_by_file_size = 2131231564;
    public static final int start = 2131231168;
    public static final int sv_cloud_file_edit_parent = 2131230821;
    public static final int sv_local_file_edit_parent = 2131230839;
    public static final int sv_parent = 2131230877;
    public static final int sv_suggest_feedback_parent = 2131231095;
    public static final int sv_tag_edit_parent = 2131231122;
    public static final int swipe = 2131231567;
    public static final int switch_user = 2131231120;
    public static final int system_parent = 2131231100;
    /**
     * After tel_shadow at 2131231150 the tel group continues with fl_call_record_container at
     * 1151, then the manage entries dial, contacts, recently, tel_file and file_hint at 1152 to
     * 1156, so the tel values span 1143 to 1156.
     */
    public static final int tel_bottom = 2131231148;
    public static final int tel_content = 2131231146;
    public static final int tel_extra = 2131231147;
    public static final int tel_file_list = 2131231287;
    public static final int tel_manage_contacts = 2131231153;
    public static final int tel_manage_dial = 2131231152;
    public static final int tel_manage_file_hint = 2131231156;
    public static final int tel_manage_recently = 2131231154;
    public static final int tel_manage_tel_file = 2131231155;
    public static final int tel_panel = 2131231149;
    public static final int tel_parent = 2131231143;
    public static final int tel_search = 2131231145;
    public static final int tel_shadow = 2131231150;
    public static final int tel_title = 2131231144;
    public static final int threadListView = 2131231089;
    public static final int title_no_help_back = 2131231367;
    public static final int title_no_help_title = 2131231368;
    public static final int title_with_all_check = 2131231372;
    public static final int title_with_all_check2 = 2131231373;
    public static final int title_with_help_back = 2131231369;
    public static final int title_with_help_help = 2131231371;
    public static final int title_with_help_title = 2131231370;
    public static final int toast_content = 2131231568;
    public static final int top_layout = 2131231374;
    public static final int top_main_bg = 2131231375;
    public static final int top_panel = 2131231348;
    public static final int transmission_title = 2131231157;
    public static final int tv_auto_login = 2131231102;
    public static final int tv_batch_delete_uploading_file = 2131231220;
    public static final int tv_call_auto_record = 2131231116;
    public static final int tv_call_number = 2131231244;
    public static final int tv_change_bind_email_content = 2131230799;
    public static final int tv_city = 2131231509;
    public static final int tv_clear_cache = 2131231112;
    public static final int tv_clear_text = 2131231111;
    public static final int tv_close = 2131231551;
    public static final int tv_contacts_hint = 2131231242;
    public static final int tv_content = 2131231483;
    public static final int tv_county = 2131231511;
    public static final int tv_current_version = 2131230739;
    public static final int tv_date = 2131231448;
    public static final int tv_day = 2131231495;
    public static final int tv_delete_uploading_file = 2131231223;
    public static final int tv_detail_location = 2131231534;
    public static final int tv_download_amount = 2131231387;
    public static final int tv_download_name = 2131231381;
    public static final int tv_download_progress = 2131231379;
    public static final int tv_download_size = 2131231382;
    public static final int tv_download_total_size = 2131231383;
    public static final int tv_draw_gesture_password = 2131230869;
    public static final int tv_emai_send_success = 2131231226;
    public static final int tv_email_content = 2131230790;
    public static final int tv_evidence_item = 2131231451;
    public static final int tv_evidence_manage_name = 2131231450;
    public static final int tv_file_create_time = 2131230828;
    public static final int tv_file_dir = 2131230829;
    public static final int tv_file_size = 2131230826;
    public static final int tv_file_source = 2131230827;
    public static final int tv_file_tag = 2131230831;
    public static final int tv_file_type = 2131230825;
    public static final int tv_forget_gesture_password = 2131230871;
    public static final int tv_gesture_lock = 2131231119;
    public static final int tv_group = 2131231444;
    public static final int tv_hint = 2131231027;
    public static final int tv_lastest_tag_item_content = 2131231452;
    public static final int tv_lastest_tags1_hint = 2131231529;
    public static final int tv_lastest_tags2_hint = 2131231531;
    public static final int tv_lastest_tags3_hint = 2131231533;
    public static final int tv_load_number = 2131231108;
    public static final int tv_load_text = 2131231107;
    public static final int tv_location = 2131231470;
    public static final int tv_location_district = 2131230901;
    public static final int tv_location_road = 2131230902;
    public static final int tv_main_item = 2131231471;
    public static final int tv_message_center_content = 2131231473;
    public static final int tv_month = 2131231493;
    public static final int tv_msg_open = 2131230935;
    public static final int tv_my_data_city = 2131230990;
    public static final int tv_my_data_county = 2131230991;
    public static final int tv_my_data_date_of_birth = 2131230980;
    public static final int tv_my_data_date_of_birth_hint = 2131230981;
    public static final int tv_my_data_job = 2131230984;
    public static final int tv_my_data_job_hint = 2131230985;
    public static final int tv_my_data_location = 2131230988;
    public static final int tv_my_data_nickname = 2131230972;
    public static final int tv_my_data_nickname_hint = 2131230973;
    public static final int tv_my_data_province = 2131230989;
    public static final int tv_my_data_sex = 2131230976;
    public static final int tv_my_data_sex_hint = 2131230977;
    public static final int tv_my_data_username = 2131230968;
    public static final int tv_my_data_username_hint = 2131230969;
    public static final int tv_name = 2131231407;
    public static final int tv_net_setting = 2131231104;
    public static final int tv_no_location = 2131230903;
    public static final int tv_number = 2131231446;
    public static final int tv_open_gesture_lock = 2131230865;
    public static final int tv_photo_and_video_photo = 2131230998;
    public static final int tv_photo_and_video_video = 2131231001;
    public static final int tv_photo_browse_hint = 2131231004;
    public static final int tv_photo_browse_name = 2131231327;
    public static final int tv_photo_browse_number = 2131231007;
    public static final int tv_photo_local_hint = 2131231271;
    public static final int tv_progress = 2131231408;
    public static final int tv_province = 2131231507;
    public static final int tv_record_view_name = 2131231038;
    public static final int tv_record_view_played_time = 2131231043;
    public static final int tv_record_view_total_time = 2131231044;
    public static final int tv_recording_time = 2131231051;
    public static final int tv_reset_gesture_lock = 2131230868;
    public static final int tv_reset_gesture_pwd = 2131231071;
    public static final int tv_screenshot_notification_bar = 2131231114;
    public static final int tv_sdcard_file_current_name = 2131231557;
    public static final int tv_sdcard_file_name = 2131231555;
    public static final int tv_size = 2131231409;
    public static final int tv_sms = 2131231538;
    public static final int tv_tag = 2131231476;
    public static final int tv_tag_edit_describe = 2131231125;
    public static final int tv_tag_edit_file_name = 2131231124;
    public static final int tv_tag_edit_tag1 = 2131231126;
    public static final int tv_tag_edit_tag2 = 2131231131;
    public static final int tv_tag_edit_tag3 = 2131231136;
    public static final int tv_tel = 2131231540;
    public static final int tv_time = 2131231474;
    public static final int tv_tips = 2131230789;
    public static final int tv_title_text = 2131230956;
    public static final int tv_upload_amount = 2131231420;
    public static final int tv_upload_name = 2131231414;
    public static final int tv_upload_progress = 2131231413;
    public static final int tv_upload_size = 2131231415;
    /**
     * The user-center texts name, coin, size and time take 2131231294 to 1297, after
     * iv_user_center_portrait at 1293. btn_user_center_buy at 1298 and the ll account, log,
     * recharge and about entries at 1299 to 1302 follow. The rl feedback, message and settings
     * entries end the run at 1303 to 1305.
     */
    public static final int tv_upload_total_size = 2131231416;
    public static final int tv_user_center_coin = 2131231295;
    public static final int tv_user_center_name = 2131231294;
    public static final int tv_user_center_size = 2131231296;
    public static final int tv_user_center_time = 2131231297;
    public static final int tv_user_manage_bind_email = 2131231207;
    public static final int tv_user_manage_bind_email_hint = 2131231208;
    public static final int tv_user_manage_bind_mobile = 2131231203;
    public static final int tv_user_manage_bind_mobile_hint = 2131231204;
    public static final int tv_user_manage_buy_combo = 2131231191;
    public static final int tv_user_manage_buy_combo_hint = 2131231192;
    public static final int tv_user_manage_buy_space = 2131231187;
    public static final int tv_user_manage_buy_space_hint = 2131231188;
    public static final int tv_user_manage_change_password = 2131231179;
    public static final int tv_user_manage_change_password_hint = 2131231180;
    public static final int tv_user_manage_consumer_details = 2131231195;
    public static final int tv_user_manage_consumer_details_hint = 2131231196;
    public static final int tv_user_manage_my_data = 2131231175;
    public static final int tv_user_manage_my_data_hint = 2131231176;
    public static final int tv_user_manage_recharge = 2131231183;
    public static final int tv_user_manage_recharge_details = 2131231199;
    public static final int tv_user_manage_recharge_details_hint = 2131231200;
    public static final int tv_user_manage_recharge_hint = 2131231184;
    public static final int tv_user_manage_username = 2131231173;
    public static final int tv_username = 2131230895;
    public static final int tv_video_view_name = 2131230762;
    public static final int tv_video_view_played_time = 2131230767;
    public static final int tv_video_view_total_time = 2131230768;
    public static final int tv_year = 2131231491;
    public static final int v_download_divider = 2131231389;
    public static final int v_download_dot = 2131231160;
    public static final int v_file_name_line = 2131230824;
    public static final int v_tag_edit_tag1_line = 2131231130;
    public static final int v_tag_edit_tag2_line = 2131231135;
    public static final int v_tag_edit_tag3_line = 2131231140;
    public static final int v_upload_divider = 2131231422;
    public static final int v_upload_dot = 2131231163;
    /**
     * The video group does not use the eight-value screen layout. It goes parent 2131231307,
     * search 1308, content 1309, extra 1310, bottom 1311, start 1312, desc 1313, browse 1314,
     * panel 1315, shadow 1316, with no title entry.
     */
    public static final int video_bottom = 2131231311;
    public static final int video_browse = 2131231314;
    public static final int video_content = 2131231309;
    public static final int video_desc = 2131231313;
    public static final int video_extra = 2131231310;
    public static final int video_panel = 2131231315;
    public static final int video_parent = 2131231307;
    public static final int video_search = 2131231308;
    public static final int video_shadow = 2131231316;
    public static final int video_start = 2131231312;
    public static final int video_upload = 2131231543;
    /**
     * The videocapture entries fall into two apart runs. videocapture_videocaptureview_vcv and
     * videocapture_time_tv are 2131231210 and 2131231211, while container, preview_sv, preview_iv,
     * recordbtn, acceptbtn and declinebtn take 2131231575 to 2131231580.
     */
    public static final int videocapture_acceptbtn_iv = 2131231579;
    public static final int videocapture_container_rl = 2131231575;
    public static final int videocapture_declinebtn_iv = 2131231580;
    public static final int videocapture_preview_iv = 2131231577;
    public static final int videocapture_preview_sv = 2131231576;
    public static final int videocapture_recordbtn_iv = 2131231578;
    public static final int videocapture_time_tv = 2131231211;
    public static final int videocapture_videocaptureview_vcv = 2131231210;
    public static final int view_content = 2131231561;
    public static final int vp_content = 2131231164;
    public static final int vp_first_use_pager = 2131230862;
    public static final int vp_photos = 2131231015;
    public static final int vv_video_view_video = 2131230764;
    /**
     * The web_capture entries run from link at 2131231231 through url, url_delete, progress and
     * browser to capture at 1236, then previous_page 1237, next_page 1238 and cancel 1239.
     */
    public static final int web_capture_browser = 2131231235;
    public static final int web_capture_cancel = 2131231239;
    public static final int web_capture_capture = 2131231236;
    public static final int web_capture_link = 2131231231;
    public static final int web_capture_next_page = 2131231238;
    public static final int web_capture_previous_page = 2131231237;
    public static final int web_capture_progress = 2131231234;
    public static final int web_capture_url = 2131231232;
    public static final int web_capture_url_delete = 2131231233;
    public static final int web_screen_shot_bottom = 2131231217;
    public static final int web_screen_shot_content = 2131231215;
    public static final int web_screen_shot_extra = 2131231216;
    public static final int web_screen_shot_panel = 2131231218;
    public static final int web_screen_shot_parent = 2131231212;
    public static final int web_screen_shot_search = 2131231214;
    public static final int web_screen_shot_shadow = 2131231219;
    public static final int web_screen_shot_title = 2131231213;
    /**
     * The two web view fields, help at 2131230872 and introduction at 2131230873, follow
     * tv_forget_gesture_password at 871 and end the gesture block that starts at
     * rl_set_gesture_lock, 2131230863.
     */
    public static final int wv_help_web = 2131230872;
    public static final int wv_introduction_web = 2131230873;
}
