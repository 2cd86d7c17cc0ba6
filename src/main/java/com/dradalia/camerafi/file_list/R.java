package com.dradalia.camerafi.file_list;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int g_button_sharing_on=0x7f020138;
        public static final int no_thumbnail_image=0x7f02022a;
        public static final int no_thumbnail_video=0x7f02022b;
    }
    public static final class id {
        public static final int RelativeLayoutItem=0x7f0e018f;
        public static final int filelist=0x7f0e01f1;
        public static final int img=0x7f0e0190;
        public static final int mediashare=0x7f0e0191;
        public static final int real_tabcontent=0x7f0e0102;
        public static final int text=0x7f0e0177;
    }
    public static final class layout {
        public static final int activity_media_file_list=0x7f03001f;
        public static final int item_data_image=0x7f030038;
        public static final int item_data_video=0x7f030039;
        public static final int tab_layout=0x7f030068;
    }
    public static final class string {
        public static final int file_share=0x7f0800eb;
        public static final int image=0x7f0800ed;
        public static final int image_not_found=0x7f0800ee;
        public static final int internal_storage=0x7f0800f1;
        public static final int save_location=0x7f0800fa;
        public static final int sd_card=0x7f0800fb;
        public static final int video=0x7f0800ff;
        public static final int video_not_found=0x7f080100;
    }
}
