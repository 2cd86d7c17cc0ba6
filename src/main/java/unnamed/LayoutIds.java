/*
 * Maps each layout resource name to its id as a compile-time constant in the 0x7f03 type range,
 * with entries numbered from zero in alphabetical order of name. The 21 layouts take indices
 * 0x0000 through 0x0014 without gaps.
 */
package unnamed;

/**
 * The class holds only static final constants, so callers get these values inlined at compile time
 * and keep any old value until they are recompiled.
 */
public final class LayoutIds {
    public static final int activity_app_info = 0x7f030000;
    public static final int activity_event = 0x7f030001;
    public static final int activity_intro = 0x7f030002;
    public static final int activity_main = 0x7f030003;
    public static final int activity_media_file_list = 0x7f030004;
    public static final int activity_menu = 0x7f030005;
    public static final int activity_more_camera_settings = 0x7f030006;
    public static final int activity_system_information = 0x7f030007;
    public static final int app_info_1 = 0x7f030008;
    public static final int app_info_2 = 0x7f030009;
    public static final int app_info_3 = 0x7f03000a;
    public static final int custom_toast = 0x7f03000b;
    public static final int dialog_camera = 0x7f03000c;
    public static final int dialog_volume_seekbar = 0x7f03000d;
    public static final int item_data_image = 0x7f03000e;
    public static final int item_data_video = 0x7f03000f;
    public static final int listitem_device = 0x7f030010;
    public static final int save_prefix = 0x7f030011;
    public static final int serial_key = 0x7f030012;
    public static final int tab_layout = 0x7f030013;
    public static final int volume_keys = 0x7f030014;
}
