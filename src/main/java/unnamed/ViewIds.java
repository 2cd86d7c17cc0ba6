/*
 * Lists view ids as compile-time constants in the 0x7f0a type range. The lines are in alphabetical
 * order of name, with uppercase names first, but the values follow a different order, so
 * neighbouring lines rarely hold neighbouring ids. The 92 names cover indices 0x0000 (pager) to
 * 0x005b (listViewVolumeKeys).
 */
package unnamed;

/**
 * The class is final with static constants only, so it holds no state, and callers compile these
 * values in.
 */
public final class ViewIds {
    /**
     * Names starting with an uppercase letter come first because capitals sort before lowercase
     * letters in character order.
     */
    public static final int LinearLayout1 = 0x7f0a0039;
    public static final int RelativeLayoutItem = 0x7f0a004c;
    public static final int UVCCameraTextureView1 = 0x7f0a0005;
    public static final int buttonAuthenticate = 0x7f0a0059;
    public static final int buttonCancel = 0x7f0a0058;
    public static final int buttonResetLog = 0x7f0a0012;
    public static final int buttonSendEmail = 0x7f0a0041;
    public static final int buttonViewLog = 0x7f0a0011;
    public static final int checkBoxAgain = 0x7f0a0002;
    public static final int container = 0x7f0a0004;
    public static final int editText1 = 0x7f0a0040;
    public static final int editTextLicenseInfomation = 0x7f0a0054;
    public static final int editTextSerialkey = 0x7f0a0056;
    public static final int editViewSavePrefix = 0x7f0a0052;
    public static final int filelist = 0x7f0a005a;
    public static final int imageButtonHdr = 0x7f0a000e;
    public static final int imageViewAudioFi = 0x7f0a0043;
    public static final int imageViewBuySdk = 0x7f0a0042;
    public static final int imageViewCamera = 0x7f0a0008;
    public static final int imageViewCamera_Background = 0x7f0a0007;
    public static final int imageViewCaptureMode = 0x7f0a000a;
    public static final int imageViewExit = 0x7f0a0003;
    public static final int imageViewGScope = 0x7f0a0044;
    public static final int imageViewMenu = 0x7f0a0009;
    public static final int imageViewMic = 0x7f0a001e;
    public static final int imageViewPreView = 0x7f0a000d;
    public static final int imageViewRotation = 0x7f0a0013;
    public static final int imageViewRotation1 = 0x7f0a0015;
    public static final int imageViewRotation2 = 0x7f0a0016;
    public static final int imageViewRotation3 = 0x7f0a0017;
    public static final int imageViewRotation4 = 0x7f0a0018;
    public static final int imageViewRotation5 = 0x7f0a0019;
    public static final int imageViewSelectCamera = 0x7f0a0006;
    public static final int imageViewShot = 0x7f0a000b;
    public static final int imageViewStart = 0x7f0a0045;
    public static final int imageViewTakePictureComplete = 0x7f0a000f;
    public static final int imageViewToast = 0x7f0a0046;
    public static final int imageViewWatermark = 0x7f0a001b;
    public static final int img = 0x7f0a004d;
    public static final int layout_dialog = 0x7f0a0048;
    public static final int linearLayoutLicenseInfomation = 0x7f0a0053;
    public static final int linearLayoutRotation = 0x7f0a0014;
    /**
     * These three rows share their names with the ids MoreCameraSettingsClickListener switches on.
     * A switch case needs a constant expression, which static final ints like these are.
     */
    public static final int linear_layout_save_image_prefix = 0x7f0a0033;
    public static final int linear_layout_save_video_prefix = 0x7f0a0034;
    public static final int linear_layout_volume_keys = 0x7f0a0032;
    public static final int listViewVolumeKeys = 0x7f0a005b;
    public static final int mediashare = 0x7f0a004f;
    public static final int name_text = 0x7f0a0050;
    public static final int pager = 0x7f0a0000;
    public static final int progressBarAudioinput = 0x7f0a001d;
    /**
     * radio0 to radio2 reuse names from StringIds, but each resource type has its own range. Here
     * radio0 is 0x7f0a003d, while the string is 0x7f060028.
     */
    public static final int radio0 = 0x7f0a003d;
    public static final int radio1 = 0x7f0a003e;
    public static final int radio2 = 0x7f0a003f;
    public static final int radioGroup1 = 0x7f0a003c;
    public static final int real_tabcontent = 0x7f0a001f;
    public static final int relativeLayoutAudio = 0x7f0a001c;
    public static final int relativeLayoutPreView = 0x7f0a000c;
    public static final int seekBarAudioInputControl = 0x7f0a004b;
    public static final int spinnerEmail = 0x7f0a0057;
    public static final int spinnerSelectAudioRecording = 0x7f0a002a;
    public static final int spinnerSelectAudioSampleRate = 0x7f0a002c;
    public static final int spinnerSelectCamera = 0x7f0a0022;
    public static final int spinnerSelectSaveLocation = 0x7f0a0038;
    public static final int spinnerSelectVideoSize = 0x7f0a0024;
    public static final int spinnerViewMode = 0x7f0a0026;
    public static final int text = 0x7f0a004e;
    public static final int textViewAbout = 0x7f0a0031;
    public static final int textViewAudioSettings = 0x7f0a0028;
    public static final int textViewCameraSettings = 0x7f0a0020;
    public static final int textViewDebug = 0x7f0a0010;
    public static final int textViewFeedback = 0x7f0a002f;
    public static final int textViewInputVolumeControl = 0x7f0a002d;
    public static final int textViewPurchase = 0x7f0a0030;
    public static final int textViewRecordingTime = 0x7f0a001a;
    public static final int textViewSavePrefix = 0x7f0a0051;
    public static final int textViewSelectAudioRecording = 0x7f0a0029;
    public static final int textViewSelectAudioSampleRate = 0x7f0a002b;
    public static final int textViewSelectCamera = 0x7f0a0021;
    public static final int textViewSelectSaveLocation = 0x7f0a0035;
    public static final int textViewSelectSaveLocationImage = 0x7f0a0036;
    public static final int textViewSelectSaveLocationVideo = 0x7f0a0037;
    public static final int textViewSelectVideoSize = 0x7f0a0023;
    public static final int textViewSelectViewMode = 0x7f0a0025;
    public static final int textViewSerialkey = 0x7f0a0055;
    public static final int textViewSystemInformation = 0x7f0a003a;
    /**
     * textViewSystemInformation and textViewSystemInformation_ are separate ids, because the
     * trailing underscore makes a distinct name.
     */
    public static final int textViewSystemInformation_ = 0x7f0a003b;
    public static final int textViewToast = 0x7f0a0047;
    public static final int textViewVolumeMax = 0x7f0a004a;
    public static final int textViewVolumeMin = 0x7f0a0049;
    public static final int textView_more_camera_settings = 0x7f0a0027;
    public static final int textView_system_information = 0x7f0a002e;
    /**
     * webViewEvent has index 1, right after pager at 0, though it sorts last by name. This shows
     * the index order here does not follow name order.
     */
    public static final int webViewEvent = 0x7f0a0001;
}
