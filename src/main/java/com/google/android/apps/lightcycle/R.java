package com.google.android.apps.lightcycle;

/**
 * Wrapper class for all resources
 */
public final class R {

  /**
   * Wrapper class for style resources
   */
  public static final class style {
    public static int main_menu_button_pro = 0x7f090000;
    public static int main_menu_button_text = 0x7f090001;
    public static int notification_text = 0x7f090003;
    public static int notification_title = 0x7f090002;
    public static int notification_progress_bar = 0x7f090004;
    public static int MenuTheme =0x7f090005;
  }

  /**
   * Wrapper class for string resources
   */
  public static final class string {
    public static int app_name = 0x7f070000;

    // String in the option dialog
    public static int options_dialog_title = 0x7f070005;
    public static int stitch_unstitched_sessions = 0x7f070041;

    public static int gallery = 0x7f07001a;
    public static int get_started = 0x7f070014;
    public static int new_panorama = 0x7f070023;
    public static int settings = 0x7f070024;

    // Strings in gallery activity
    public static int title_panoramas = 0x7f070029;
    public static int title_unfinished = 0x7f07002a;

    public static int unable_to_load_photo = 0x7f07000f;
    public static int yes = 0x7f070017;
    public static int no = 0x7f070018;
    public static int too_fast = 0x7f070021;
    public static int authentication_error = 0x7f07002e;
    // Gallery progress message
    public static int progress_authenticating = 0x7f070033;
    public static int progress_creating_album = 0x7f070034;
    public static int progress_finding_album = 0x7f070035;
    public static int progress_uploading_pano = 0x7f070036;
    public static int progress_fetching_pano_url = 0x7f070037;
    public static int progress_shortening_pano_url = 0x7f070038;
    public static int fetching_data_from_picasa = 0x7f07002b;

    public static int select_google_account = 0x7f07002f;
    public static int cancel_button_text = 0x7f07000c;
    public static int stitching_note = 0x7f07000e;
    public static int stitch_button_text = 0x7f07000d;
    public static int deleting_pano = 0x7f07003c;
    public static int collecting_session_data = 0x7f07003e;

    public static int photo_is_not_a_pano = 0x7f070010;
    // String in the application
    public static int ok = 0x7f070011;
    public static int previous = 0x7f070012;
    public static int next = 0x7f070013;
    public static int show_on_startup = 0x7f070015;
    public static int start_stitching = 0x7f070009;
    public static int currently_stitching = 0x7f070008;
    public static int label_options = 0x7f070001;
    public static int label_save = 0x7f070002;
    public static int label_test_stitch = 0x7f070003;
    public static int stitch_background_option = 0x7f07000a;
    public static int message_stitching = 0x7f070004;
    // Messages after stitching
    public static int stitching_notification = 0x7f070007;
    public static int stitching_finished = 0x7f070006;

    public static int panorama_actions = 0x7f070032;
    public static int share_pano_with = 0x7f070031;
    public static int success = 0x7f07002d;
    public static int upload_in_progress = 0x7f07002c;

    public static int panorama_options_text = 0x7f07000b;
    public static int panorama_viewer_title = 0x7f07005b;
    public static int panorama_expanding_short_url= 0x7f07005c;
    public static int panorama_unable_to_load_photo = 0x7f07005d;
    public static int panorama_photo_is_not_a_pano = 0x7f07005e;
    public static int panorama_downloading_panorama = 0x7f07005f;
    public static int panorama_image_doesnt_contain_metadata = 0x7f070061;
    public static int panorama_image_file_could_not_be_read = 0x7f070062;
    public static int panorama_cannot_display_pano = 0x7f070060;
    public static int panorama_cancel_button_text = 0x7f070063;
    public static int photo_sphere_calibration = 0x7f070064;
    public static int photo_sphere_title = 0x7f070065;

    public static int tap_to_take_photo = 0x7f070066;
    public static int target_distance = 0x7f070069;
    public static int target_distance_description = 0x7f07006a;
    public static int marker_distance = 0x7f070067;
    public static int marker_distance_description = 0x7f070068;
    public static int settings_button_text = 0x7f07006b;
    public static int displayed_fov_label = 0x7f07006c;
    public static int reported_fov_label = 0x7f07006d;

    public static int panorama_wallpaper_title = 0x7f07006e;
    public static int panorama_wallpaper_description = 0x7f07006f;
    public static int select_panorama = 0x7f070070;
    public static int select_panorama_description = 0x7f070071;
    public static int reset_panorama = 0x7f070072;
    public static int reset_panorama_description = 0x7f070073;

    public static int enable_compass_mode = 0x7f070074;
    public static int enable_compass_mode_description = 0x7f070075;
    public static int glass_voice_trigger_panorama = 0x7f070076;
    public static int glass_view_panorama = 0x7f070077;
    public static int glass_delete = 0x7f070078;

    public static int alt_menu = 0x7f070052;
    public static int alt_menu_description = 0x7f070053;
    public static int allow_fast_motion = 0x7f070054;
    public static int allow_fast_motion_description = 0x7f070055;
    public static int enable_location_provider = 0x7f070056;
    public static int enable_location_provider_description = 0x7f070057;
    public static int experimental_settings = 0x7f070058;
    public static int enable_hdr_mode = 0x7f070059;
    public static int enable_hdr_mode_description = 0x7f07005a;

    // Main menu panel
    public static int my_panoramas = 0x7f070027;
    public static int help_n_tips = 0x7f070025;
    public static int feedback = 0x7f070028;
    public static int exit = 0x7f070019;
    // Helps and tips
    public static int help_ampersand_tips = 0x7f070026;
    // Message
    public static int hit_target_to_start = 0x7f070022;
    public static int confidential = 0x7f070016;
    public static int cannot_create_image = 0x7f07001e;
    public static int are_you_sure_you_want_to_delete_pano = 0x7f07003d;
    public static int downloading_panorama = 0x7f07001b;
    public static int expanding_short_url = 0x7f07001c;
    public static int cannot_display_pano = 0x7f07001d;
    public static int image_doesnt_contain_metadata = 0x7f07001f;
    public static int image_file_could_not_be_read = 0x7f070020;
    public static int no_suitable_account_found = 0x7f070039;
    public static int swipe_or_tap_for_next_tip = 0x7f07003a;
    public static int importing_existing_panos = 0x7f07003b;
    public static int cannot_get_authtoken = 0x7f070030;
    public static int no_source_directory = 0x7f070040;
    public static int could_not_stitch_pano = 0x7f07003f;
    public static int you_have_x_unstitched_panos = 0x7f070042;
    public static int cannot_send_to_maps = 0x7f070045;
    public static int successfully_sent_to_maps = 0x7f070046;
    public static int cannot_share_to_maps_360 = 0x7f070047;
    public static int little_planet_stitching_complete = 0x7f070043;
    public static int donating_to_maps = 0x7f070044;
    public static int general_settings = 0x7f070048;
    public static int dogfood_settings = 0x7f070049;
    public static int use_fast_shutter = 0x7f07004a;
    public static int use_fast_shutter_description = 0x7f07004b;
    public static int use_realtime_alignment = 0x7f07004c;
    public static int use_realtime_alignment_description = 0x7f07004d;
    public static int display_live_camera_image = 0x7f07004e;
    public static int display_live_camera_image_description = 0x7f07004f;
    public static int use_gyro = 0x7f070050;
    public static int use_gyro_description = 0x7f070051;
  }

  /**
   * Wrapper class for raw resources
   */
  public static final class raw {
    public static int help_and_tips = 0x7f050000;
    public static int picasa_create_album_request = 0x7f050001;
  }

  /**
   * Wrapper class for color resources
   */
  public static final class color {
    public static int transparentBlack = 0x7f060000;
  }

  /**
   * Wrapper class for xml resources
   */
  public static final class xml {
    public static int preferences = 0x7f040002;
    public static int calibration_preferences = 0x7f040000;
    public static int voice_trigger = 0x7f040003;
    public static int panorama_wallpaper = 0x7f040001;
    public static int wallpaper_preferences = 0x7f040004;
  }

  /**
   * Wrapper class for id resources
   */
  public static final class id {
    public static int VIEW_ID = 0x7f0a0000;
    public static int FILENAME = 0x7f0a0001;

    // View ids in camera activity
    public static int preview_overlay = 0x7f0a0005;

    // View ids in main menu activity
    public static int stitching_progress = 0x7f0a0023;
    public static int stitching_icon = 0x7f0a0021;
    public static int stitching_title = 0x7f0a0022;
    public static int take_pano = 0x7f0a001e;

    public static int help_n_tips = 0x7f0a001b;
    public static int my_gallery = 0x7f0a001a;
    public static int feedback = 0x7f0a001c;
    public static int exit = 0x7f0a001f;

    // Views in gallery app
    public static int options = 0x7f0a0028;
    public static int gallery_action_stitch_the_unstitched = 0x7f0a0027;

    public static int thumbnail1 = 0x7f0a0012;
    public static int thumbnail2 = 0x7f0a0013;
    public static int thumbnail3 = 0x7f0a0014;

    public static int progress_slider = 0x7f0a000d;
    public static int settings = 0x7f0a001d;

    public static int glass_delete = 0x7f0a002b;
    public static int glass_view_panorama = 0x7f0a002a;

    public static int action = 0x7f0a000b;
    public static int camera_preview = 0x7f0a0004;
    public static int content = 0x7f0a0010;
    public static int dismiss = 0x7f0a0018;
    public static int gallery = 0x7f0a000e;
    public static int illustration = 0x7f0a0015;
    public static int new_panorama = 0x7f0a0019;
    public static int next = 0x7f0a0017;
    public static int notificationLayout_imageView = 0x7f0a0024;
    public static int notificationLayout_text = 0x7f0a0026;
    public static int notificationLayout_title = 0x7f0a0025;
    public static int pano_list = 0x7f0a000f;
    public static int pano_name = 0x7f0a0011;
    public static int photo_surface = 0x7f0a0002;
    public static int photosphere_resolution = 0x7f0a0009;
    public static int previous = 0x7f0a0016;
    public static int resolution_selector = 0x7f0a000a;
    public static int seekBar = 0x7f0a0003;
    public static int selected_item_title = 0x7f0a0020;
    public static int settings_button = 0x7f0a0006;
    public static int tap_to_take_photo = 0x7f0a0008;
    public static int test_stitch = 0x7f0a0029;
    public static int text_layout = 0x7f0a0007;
    public static int value = 0x7f0a000c;
  }

  /**
   * Wrapper class for layout resources
   */
  public static final class layout {
    public static int stitching_complete_notification = 0x7f03000d;
    public static int progress_notification = 0x7f03000c;
    public static int main_menu = 0x7f030009;
    public static int gallery_pano_list = 0x7f030005;
    public static int gallery_unstitched_session_content = 0x7f030007;
    public static int gallery_activity = 0x7f030003;
    public static int gallery_fragment = 0x7f030004;

    public static int gallery_pano_row = 0x7f030006;
    public static int helps_and_tips = 0x7f030008;
    public static int full_screen_progress = 0x7f030002;
    public static int calibration_determine_fov = 0x7f030000;
    public static int calibration_photo_capture = 0x7f030001;
    public static int main_menu_glass = 0x7f03000a;
    public static int main_menu_pro = 0x7f03000b;
  }

  /**
   * Wrapper class for array resources
   */
  public static final class array {
    public static int gallery_item_actions_unstitched = 0x7f080001;

    public static int gallery_item_actions_stitched = 0x7f080000;
  }

  /**
   * Wrapper class for menu resources
   */
  public static final class menu {
    public static int options_menu = 0x7f0b0001;
    public static int gallery_options = 0x7f0b0000;
    public static int timeline_options = 0x7f0b0002;
  }

  public static final class drawable {
    public static int donebuttonglow = 0x7f02000f;
    public static int donebuttonglowselect = 0x7f020010;
    public static int undobuttonglow = 0x7f02003d;
    public static int undobuttonglowselect = 0x7f02003e;
    public static int viewfindercross = 0x7f020040;
    public static int main_menu_button_selected_state = 0x7f02002f;
    public static int main_menu_button = 0x7f02002e;

    public static int alignmentlost = 0x7f020000;
    public static int arrow_left = 0x7f020001;
    public static int arrow_right = 0x7f020002;
    public static int barbluelit = 0x7f020003;
    public static int bargrayunlit = 0x7f020004;
    public static int button_blue = 0x7f020005;
    public static int button_orange = 0x7f020006;
    public static int button_selector_pro = 0x7f020007;
    public static int camera = 0x7f020008;
    public static int camera_white = 0x7f020009;
    public static int confidential = 0x7f02000a;
    public static int confidential_no_logo = 0x7f02000b;
    public static int cubemap = 0x7f02000c;
    public static int devicerotate_ccw = 0x7f02000d;
    public static int devicerotate_cw = 0x7f02000e;
    public static int email = 0x7f020011;
    public static int exit_white = 0x7f020012;
    public static int gallery = 0x7f020013;
    public static int gallery_white = 0x7f020014;
    public static int glow8blue = 0x7f020015;
    public static int glow8blue32 = 0x7f020016;
    public static int glow8blue64 = 0x7f020017;
    public static int glow8blue80 = 0x7f020018;
    public static int glow8green80_loading = 0x7f020019;
    public static int glow8orange2 = 0x7f02001a;
    public static int glow8orange32 = 0x7f02001b;
    public static int glow8orange64 = 0x7f02001c;
    public static int glow8orange80 = 0x7f02001d;
    public static int glow8red80warning = 0x7f02001e;
    public static int glow8upload80 = 0x7f02001f;
    public static int help = 0x7f020020;
    public static int help_1 = 0x7f020021;
    public static int help_2 = 0x7f020022;
    public static int help_3 = 0x7f020023;
    public static int help_4 = 0x7f020024;
    public static int help_5 = 0x7f020025;
    public static int help_6 = 0x7f020026;
    public static int help_7 = 0x7f020027;
    public static int help_8 = 0x7f020028;
    public static int hittostart = 0x7f020029;
    public static int ic_notification = 0x7f02002a;
    public static int ic_pano_rotate_error_ccw = 0x7f02002b;
    public static int ic_pano_rotate_error_cw = 0x7f02002c;
    public static int image_border = 0x7f02002d;
    public static int lineSeparator = 0x7f020041;
    public static int pano_alignhint_down = 0x7f020030;
    public static int pano_alignhint_up = 0x7f020031;
    public static int pano_reticule_activated = 0x7f020032;
    public static int pano_reticule_default = 0x7f020033;
    public static int pano_startanim_activated = 0x7f020034;
    public static int pano_startanim_default = 0x7f020035;
    public static int pano_target_activated = 0x7f020036;
    public static int pano_target_default = 0x7f020037;
    public static int panorama_cubemap = 0x7f020038;
    public static int pleaseholdstill = 0x7f020039;
    public static int settings = 0x7f02003a;
    public static int taptostart = 0x7f02003b;
    public static int trackinglost = 0x7f02003c;
    public static int viewfinder = 0x7f02003f;
  }

  /**
   * Wrapper class for attr resources
   */
  public static final class attr {
  }

}
