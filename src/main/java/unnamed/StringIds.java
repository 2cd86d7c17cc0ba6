/*
 * Lists string resource ids as compile-time constants in the 0x7f06 type range. The lines are
 * sorted by name, but the values do not follow that order: about is 0x1a while app_name is 0x08.
 * There are 79 entries with indices up to 0x4e, and each value must stay unique.
 */
package unnamed;

/**
 * The class is final with constants only, and their values are inlined into the classes that use
 * them.
 */
public final class StringIds {
    public static final int about = 0x7f06001a;
    public static final int action_settings = 0x7f060023;
    public static final int app_name = 0x7f060008;
    public static final int application_requires_version = 0x7f060049;
    public static final int audio_settings = 0x7f060015;
    public static final int camera = 0x7f06000a;
    public static final int camera_settings = 0x7f06000d;
    /**
     * These constants hold only ids, not text. CouponActivationTask reads the matching messages
     * coupon_code_already_use, license_has_expired, try_again_enter_coupon_email and
     * internet_not_available through its own string resources.
     */
    public static final int coupon = 0x7f060042;
    public static final int coupon_code = 0x7f06004c;
    public static final int coupon_code_already_use = 0x7f060045;
    public static final int disable = 0x7f060019;
    public static final int do_not_show_again = 0x7f060048;
    public static final int email = 0x7f06004b;
    public static final int enable = 0x7f060018;
    public static final int enter_coupon_email = 0x7f060043;
    public static final int exit = 0x7f06003b;
    public static final int exit_app = 0x7f06003c;
    public static final int exit_try_text = 0x7f06003f;
    public static final int expiry_date = 0x7f06004d;
    public static final int fail_recording = 0x7f06001f;
    public static final int feedback = 0x7f060036;
    /**
     * feedback and feedback_ are distinct names with distinct ids, because the trailing underscore
     * is part of the name. The same holds for the save prefix and volume_keys pairs below.
     */
    public static final int feedback_ = 0x7f060037;
    public static final int file_share = 0x7f060007;
    public static final int fit_to_video = 0x7f060012;
    public static final int fit_to_window = 0x7f060011;
    public static final int hello_world = 0x7f060024;
    public static final int image = 0x7f060000;
    public static final int image_not_found = 0x7f060005;
    public static final int indefinitely = 0x7f06004e;
    public static final int input_serialkey = 0x7f060040;
    public static final int input_volume_seekbar_title = 0x7f06003d;
    public static final int internal_storage = 0x7f060003;
    public static final int internet_not_available = 0x7f060046;
    public static final int license_has_expired = 0x7f060047;
    public static final int license_infomation = 0x7f06004a;
    public static final int more_camera_settings = 0x7f06001c;
    public static final int new_version_available = 0x7f060026;
    public static final int no_device = 0x7f06000c;
    public static final int not_found_camera = 0x7f060013;
    public static final int not_found_mic = 0x7f060014;
    /**
     * radio0 to radio2 share their names with three view ids in ViewIds. They live in a different
     * type range, so equal names never give equal values.
     */
    public static final int radio0 = 0x7f060028;
    public static final int radio1 = 0x7f060029;
    public static final int radio2 = 0x7f06002a;
    public static final int rate_us = 0x7f060038;
    public static final int recording_started = 0x7f060020;
    public static final int recording_stopped = 0x7f060021;
    public static final int refresh = 0x7f06000b;
    public static final int report_a_bug = 0x7f060039;
    public static final int save_image_prefix = 0x7f06002d;
    public static final int save_image_prefix_ = 0x7f06002e;
    public static final int save_location = 0x7f060002;
    public static final int save_video_prefix = 0x7f06002f;
    public static final int save_video_prefix_ = 0x7f060030;
    public static final int sd_card = 0x7f060004;
    public static final int select = 0x7f060009;
    public static final int select_audio_recording = 0x7f060016;
    public static final int select_audio_sample_rate = 0x7f060017;
    public static final int select_camera = 0x7f06000e;
    public static final int select_email = 0x7f060041;
    public static final int select_save_location = 0x7f060035;
    public static final int select_video_size = 0x7f06000f;
    public static final int select_view_mode = 0x7f060010;
    public static final int send_email = 0x7f06001d;
    public static final int setting_of_the_recording = 0x7f06001e;
    public static final int software_update = 0x7f060025;
    public static final int suggest_a_feature = 0x7f06003a;
    public static final int system_information = 0x7f06001b;
    public static final int title_activity_media_file_list = 0x7f060027;
    public static final int title_activity_more_camera_settings = 0x7f060031;
    public static final int title_activity_system_information = 0x7f060022;
    public static final int try_again_enter_coupon_email = 0x7f060044;
    public static final int usb_audio = 0x7f06003e;
    public static final int video = 0x7f060001;
    public static final int video_not_found = 0x7f060006;
    public static final int volume_keys = 0x7f06002b;
    public static final int volume_keys_ = 0x7f06002c;
    /**
     * volume_keys_0 to volume_keys_2 take the consecutive ids 0x32 to 0x34.
     */
    public static final int volume_keys_0 = 0x7f060032;
    public static final int volume_keys_1 = 0x7f060033;
    public static final int volume_keys_2 = 0x7f060034;
}
