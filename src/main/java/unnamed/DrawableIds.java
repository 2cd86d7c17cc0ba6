/*
 * Lists drawable resource ids as static final int constants. Each value follows Android's resource
 * id layout: the top byte 0x7f marks the app package, the next byte 0x02 the drawable type, and
 * the low half the entry index. Entries run from 0x0000 to 0x0054 without gaps, in alphabetical
 * order of name, so the table mirrors the generated resource table rather than any order of use.
 */
package unnamed;

/**
 * The class is final and holds only static constants, so it has no state and cannot be subclassed.
 */
public final class DrawableIds {
    /**
     * Because these are compile-time constants, javac copies each value into every class that uses
     * it, so a changed value reaches only classes that are recompiled.
     */
    public static final int btn_land_open = 0x7f020000;
    public static final int btn_land_open_sel = 0x7f020001;
    public static final int btn_list = 0x7f020002;
    public static final int btn_list_on = 0x7f020003;
    public static final int button_rotation = 0x7f020004;
    public static final int button_rotation_on = 0x7f020005;
    /**
     * c_btn_list sorts after btn_list because ordering is by whole name, and the prefix c_ places
     * it after every name starting with b.
     */
    public static final int c_btn_list = 0x7f020006;
    public static final int c_camerafi_info_3_1 = 0x7f020007;
    public static final int c_camerafi_info_3_2 = 0x7f020008;
    public static final int c_camerafi_info_3_3 = 0x7f020009;
    public static final int c_camerafi_info_3_4 = 0x7f02000a;
    public static final int c_menu = 0x7f02000b;
    public static final int c_mode_camera = 0x7f02000c;
    public static final int c_mode_video = 0x7f02000d;
    public static final int c_record = 0x7f02000e;
    public static final int c_recording = 0x7f02000f;
    public static final int c_rotation = 0x7f020010;
    public static final int c_rotation1 = 0x7f020011;
    public static final int c_rotation2 = 0x7f020012;
    public static final int c_rotation3 = 0x7f020013;
    public static final int c_rotation4 = 0x7f020014;
    public static final int c_rotation5 = 0x7f020015;
    public static final int c_select_camera = 0x7f020016;
    public static final int c_shot = 0x7f020017;
    /**
     * Names starting with camera come after those starting with c_ because the underscore
     * character sorts before lowercase letters.
     */
    public static final int camera_hdr_normal = 0x7f020018;
    public static final int camera_normal = 0x7f020019;
    public static final int camera_over = 0x7f02001a;
    public static final int camera_shot_zsl5 = 0x7f02001b;
    public static final int camera_toolbar_shot_default = 0x7f02001c;
    public static final int camerafi_info_1 = 0x7f02001d;
    public static final int camerafi_info_2 = 0x7f02001e;
    public static final int camerafi_info_3 = 0x7f02001f;
    public static final int camerafi_info_3_1 = 0x7f020020;
    public static final int camerafi_info_3_1_on = 0x7f020021;
    public static final int camerafi_info_3_2 = 0x7f020022;
    public static final int camerafi_info_3_2_on = 0x7f020023;
    public static final int camerafi_info_3_3 = 0x7f020024;
    public static final int camerafi_info_3_3_on = 0x7f020025;
    public static final int camerafi_info_3_4 = 0x7f020026;
    public static final int camerafi_info_3_4_on = 0x7f020027;
    public static final int check = 0x7f020028;
    /**
     * class_09h follows check because the second letter h sorts before l.
     */
    public static final int class_09h = 0x7f020029;
    public static final int class_09h_x = 0x7f02002a;
    public static final int class_efh_x = 0x7f02002b;
    public static final int custom_toast_border = 0x7f02002c;
    public static final int exit = 0x7f02002d;
    public static final int g_button_sharing_on = 0x7f02002e;
    public static final int ic_action_volume_on = 0x7f02002f;
    public static final int ic_launcher = 0x7f020030;
    public static final int intro_bg = 0x7f020031;
    public static final int intro_progress = 0x7f020032;
    public static final int line = 0x7f020033;
    public static final int menu_normal = 0x7f020034;
    public static final int menu_over = 0x7f020035;
    public static final int mic = 0x7f020036;
    public static final int mode_camcorder = 0x7f020037;
    public static final int mode_camera = 0x7f020038;
    public static final int mode_camera_on = 0x7f020039;
    public static final int mode_video = 0x7f02003a;
    public static final int mode_video_on = 0x7f02003b;
    public static final int no_thumbnail_image = 0x7f02003c;
    public static final int no_thumbnail_video = 0x7f02003d;
    public static final int ratation_background1 = 0x7f02003e;
    public static final int ratation_background2 = 0x7f02003f;
    public static final int ratation_button_h2 = 0x7f020040;
    public static final int ratation_button_h2_on = 0x7f020041;
    public static final int ratation_button_l2 = 0x7f020042;
    public static final int ratation_button_l2_on = 0x7f020043;
    public static final int ratation_button_r2 = 0x7f020044;
    public static final int ratation_button_r2_on = 0x7f020045;
    public static final int ratation_button_t2 = 0x7f020046;
    public static final int ratation_button_t2_on = 0x7f020047;
    public static final int ratation_button_v2 = 0x7f020048;
    public static final int ratation_button_v2_on = 0x7f020049;
    public static final int record = 0x7f02004a;
    public static final int record_on = 0x7f02004b;
    public static final int recording = 0x7f02004c;
    public static final int recording_on = 0x7f02004d;
    public static final int select_camera_normal = 0x7f02004e;
    public static final int select_camera_over = 0x7f02004f;
    public static final int status1 = 0x7f020050;
    public static final int status2 = 0x7f020051;
    public static final int status3 = 0x7f020052;
    public static final int status4 = 0x7f020053;
    /**
     * Index 0x54 is the last one, so the table holds 85 drawables. Each value must stay unique,
     * since two names sharing one id would resolve to the same image.
     */
    public static final int watermark = 0x7f020054;
}
