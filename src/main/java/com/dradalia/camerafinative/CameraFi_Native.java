/*
 * Loads the native camera libraries once per process and keeps a static registry of NativeCamera
 * objects, so that static callback methods can route events to the right camera. Init_CameraFi
 * copies bundled library resources into the app cache directory with ResourceCopier and loads them
 * with System.load. It picks the set by SDK level and a manufacturer check, and falls back to a
 * reduced set without recording libraries when the first attempt fails early. Init_CameraFi has to
 * succeed before any native method here is called, because a JNI method cannot link until its
 * library is loaded. CreateExtCamera and CreateIntCamera get a native handle, store it in the
 * camera and register the camera; each callback then finds the registered camera with that handle
 * and forwards the event to its listener.
 */
package com.dradalia.camerafinative;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.Vector;

import unnamed.ResourceCopier;

public class CameraFi_Native {
    /**
     * Progress marker for the first load attempt in Init_CameraFi: 8 means every library in the
     * chosen branch loaded, and a value below 4 after a failure means the attempt stopped before
     * the recorder stage, which triggers the fallback set.
     */
    private int loadingStatus = 0;
    /**
     * Static, so it is shared by every instance; it becomes false only on the fallback path of
     * Init_CameraFi, and nothing here sets it back to true.
     */
    private static boolean bUsingMediaLibrary = true;
    public boolean getMediaLibraryStatus() { return bUsingMediaLibrary; }
    /**
     * Returns the handle that CreateExtCamera stores in the camera; every other native method
     * takes that value back as id_camera.
     */
    protected final native long nativeCreate();
    protected final native long nativeCreate_internal();
    protected final native void nativeDestroy(final long id_camera);
    protected final native void nativeDestroy_internal(final long id_camera);


    /**
     * The int[] parameters here and below are arrays that Java allocates and passes in together
     * with a length or index, so callers must size them before the call.
     */
    protected static final native int  nativerecvExtensionMsg(final long id_camera, final int[] info, final int size);
    protected static final native int  nativesendExtensionMsg(final long id_camera, final int[] arg, final int len);
    protected static final native int  nativeConnect(final long id_camera, final int venderId, final int productId, final int fileDescriptor, final String usbfs, final byte[] key,final int len);

    protected static final native int  nativeStartRecording(final long id_camera,final boolean hasAudio, final String path);
    protected static final native int  nativeStopRecording(final long id_camera);
    protected static final native int  nativeStartPreview(final long id_camera);
    protected static final native int  nativeStopPreview(final long id_camera);
    protected static final native int  nativeSetCaptureDisplay(final long id_camera, final Surface surface);
    protected static final native int  nativeSetPreviewDisplay(final long id_camera, final Surface surface);
    protected static final native int  nativeSetVideoFPS(final long id_camera, final int fps);
    protected static final native int  nativeSetVideoBitrate(final long id_camera, final int bitrate);
    protected static final native int  nativeSetRecording(final long id_camera, final byte[] value);
    protected static final native int  nativeRelease(final long id_camera);
    protected static final native int  nativeRelease_internal(final long id_camera);
    protected static final native double nativegetviewFPS(final long id_camera);
    protected static final native double nativegetVideoTransmissionperSec(final long id_camera);
    protected static final native double nativegetTransmissionperSec(final long id_camera);
    protected static final native double nativegetAudioTransmissionperSec(final long id_camera);

    protected static final native int  nativegetVideoDropFrame(final long id_camera);
    protected static final native int  nativegetAudioDropFrame(final long id_camera);

    protected static final native void nativeSetResolution(final long id_camera, final int fps, final int format, final int width, final int height);
    protected static final native void nativeUsingRawdataCallback(final long id_camera, final boolean flag);
    protected static final native void nativesetSDKVersion(final long id_camera, final int versionValue);
    protected static final native void nativeSetRecType(final long id_camera, final int type);
    protected static final native void nativeSetInternalAudio(final long id_camera, final boolean bool);
    protected static final native void nativesetAudioEchocancel(final long id_camera,final boolean bool, final int input_delay, final int delay);
    protected static final native void nativesetAudioDereverd(final long id_camera,final boolean bool);
    protected static final native void nativesetAudioAgc(final long id_camera,final boolean bool, final int gainlevel);
    protected static final native void nativesetAudioDenoise(final long id_camera,final boolean bool, final int gainlevel);
    protected static final native void nativesetDebug(final long id_camera,final boolean bool);
    protected static final native void nativeRecVideoOnly(final long id_camera,final boolean bool);
    protected static final native void nativesetAudioSamplerate(final long id_camera,final int samplerate);
    protected static final native int nativesetAudioVolume(final long id_camera,final int volume);
    protected static final native void nativesetIframeInterval(final long id_camera,final int Iframe);
    protected static final native String nativegetLastError(final long id_camera);
    protected static final native void nativePauseStreaming(final long id_camera);
    protected static final native void nativeResumeStreaming(final long id_camera);
    protected static final native int nativeCameraIsRunning(final long id_camera);
    protected static final native int nativegetUVCDevInfo(final long id_camera,final int[] size);
    protected static final native void nativesetStillResolutionIdx(final long id_camera, final int idx,int stillw, int stillh);
    protected static final native int nativegetStillResolution(final long id_camera, final int[] idx);
    protected static final native void nativesetVliveMode(final long id_camera, final int mode);
    protected static final native void nativesetVliveLogLevel(final long id_camera, final int loglevel);
    protected static final native void nativesetVliveFilePath(final long id_camera, final String savepath);
    protected static final native void nativesetVliveDeblock(final long id_camera, final int option);
    protected static final native int nativesetVliveWaitTime(final long id_camera, final int time);
    protected static final native void nativeSetAudioSamplerate_internal(final long id_camera,final int samplerate);
    protected static final native void nativesetForceAudioSamplerate(final long id_camera,final int samplerate);
    protected static final native int nativesetUVCCameraProcessingUnitControl(final long id_camera,final int idx, final int value);
    protected static final native void nativegetUVCCameraProcessingUnitControl(final long id_camera,final int idx, final int[] value);
    protected static final native int nativesetUVCCameraInputTerminalControl(final long id_camera,final int idx, final int value);
    protected static final native void nativegetUVCCameraInputTerminalControl(final long id_camera,final int idx, final int[] value);
    protected static final native int nativegetEnableControl (final long id_camera,final int[] input, final int[] output);
    protected static final native int nativegetAudioSamplerateList (final long id_camera,final int[] list);
    protected static final native void nativeSetRecMode_internal(final long id_camera, int mode);
    protected static final native int nativeSetRecMode(final long id_camera, final int recMode);
    protected static final native void nativevideoDataCallback_internal(final long id_camera,final byte[] data);
    protected static final native void nativeaudioDataCallback_internal(final long id_camera,final byte[] buf, final int bufsize);
    protected static final native void nativeSetVideoFPS_internal(final long id_camera,final int fps);
    protected static final native void nativeSetVideoBitrate_internal(final long id_camera,final int bitrate);
    protected static final native void nativeSetAudioChannels_internal(final long id_camera,final int channels);
    protected static final native int  nativeStart_internal(final long id_camera, final String path);
    protected static final native int nativeStop_internal(final long id_camera);
    protected static final native void nativeSetAudioBit_internal(final long id_camera,final int bit);
    protected static final native void nativeSetResolution_internal(final long id_camera,final int width, final int height, final int fps);
    protected static final native String nativegetVLiveUrl(final long id_camera);
    protected static final native int nativeSetUserWatermarkInit(long id_camera, int index,int x, int y, int w, int h);
    protected static final native int nativeSetUserWatermarkBuf(long id_camera, byte[] watermarks, int datasize);
    protected static final native int nativeSetUserWatermarkXY(long id_camera, int m_setOff_X,int m_setOff_Y );
    protected static final native int nativeSetWatermarkInit(long id_camera, int x, int y, int w, int h, int stride);
    protected static final native int nativeSetWatermarkBuf(long id_camera, byte[] watermarks, int datasize);

    protected static final native int nativeSetWatermark1(long id_camera, byte[] watermarks, int datasize);

    /**
     * Takes a raw int[] argument and returns an int status code, like most of the int-returning
     * setters declared above.
     */
    protected static final native int nativeSetpantiltrel(long id_camera, int[] arg);
    protected static final native int nativegetUVCGetCaptureBuf(long id_camera, final byte[] strfile, final int[] strsize, final int stillw);

    protected static final native String nativeauthentification(final long id_camera, final char[] productName,final int len);
    protected static final native String nativegetLibraryVersion(final long id_camera);
    protected static final native void nativeSetPixels(final long id_camera,final Object arg, final byte[] pixels);

    /**
     * Static registry shared by all instances; the Create methods add to it, each callback
     * searches it by native pointer, and Deinit_CameraFi destroys and drops it.
     */
    private static Vector<NativeCamera> mCameraList = new Vector<NativeCamera>();
    /**
     * Static and set to true only after a complete load, so once any instance succeeds, every
     * later Init_CameraFi call skips all copying and loading and returns true.
     */
    private static boolean isloadlibrary = false;
    private static boolean isLoaded;
    /**
     * Fixed string that GetVersion returns; no library is queried to produce it.
     */
    private static final String jarVersion = "1.6.13.1027";

    static {
        if (!isLoaded) {
            isLoaded = true;
        }
    }

    private boolean m_bVLive = false;

    public CameraFi_Native(){}
    public CameraFi_Native(boolean flag){
    }
    public void setVLive(boolean vlive){
        m_bVLive =vlive;
    }

    /**
     * Returns true only when a full set of libraries was loaded in this call or an earlier one. On
     * a first failure it may load the reduced set, and on a second failure it returns false after
     * logging. Exceptions are caught and logged, never thrown to the caller.
     */
    public boolean Init_CameraFi(final Context context){
        final boolean bIsSonyDevice;
        // Both conditions are needed: the SDK level must be above 20 and the manufacturer string
        // must match exactly, because String.equals is case sensitive. Only the branches for SDK
        // 18 to 23 read the resulting flag.
        if( Build.VERSION.SDK_INT > 20 && Build.MANUFACTURER.equals("Sony") ) {
            Log.d("VaultUVC" , "Find Sony Device\n" );
            bIsSonyDevice = true;
        }
        else
            bIsSonyDevice = false;

        String str_libusb = "";
        String str_libuvc = "";
        String str_libvaultuvc = "";
        String str_liblicense = "";
        String str_libOMX = "";
        String str_libvuac = "";
        String str_libMediaRecorder = "";
        String str_libDecoder = "";

        String str_libVLive = "";
        String str_libcorkscrew = "";
        String str_libgccdemangle = "";
        String str_liblive555 = "";
        String str_libFFMpeg = "";
        String str_libavcodec = "";
        String str_libavformat = "";
        String str_libavutil = "";
        String str_VaultUVC_VL = "";
        String str_MediaRecorder_VLive = "";

        if(! isloadlibrary) {
            try {
                // Every library lives under the cache directory. Each path is both the target
                // given to ResourceCopier.copyResource and the argument of System.load, so both must
                // name the same file.
                str_libusb = context.getCacheDir().getAbsolutePath() + "/libusb.so";
                str_libuvc = context.getCacheDir().getAbsolutePath() + "/libuvc.so";
                str_libvaultuvc = context.getCacheDir().getAbsolutePath() +"/libVaultUVC.so";
                str_liblicense = context.getCacheDir().getAbsolutePath() +"/libVaultLicense.so";
                str_libOMX = context.getCacheDir().getAbsolutePath() + "/libOMX.so";
                str_libvuac = context.getCacheDir().getAbsolutePath() + "/libvuac_camerafi.so";
                str_libMediaRecorder = context.getCacheDir().getAbsolutePath() + "/MediaRecorder.so";
                str_libDecoder = context.getCacheDir().getAbsolutePath() + "/MediaDecoder.so";

                str_libVLive = context.getCacheDir().getAbsolutePath() + "/libvlive.so";
                str_libcorkscrew = context.getCacheDir().getAbsolutePath() + "/libcorkscrew.so";
                str_libgccdemangle = context.getCacheDir().getAbsolutePath() + "/libgccdemangle.so";
                str_liblive555 = context.getCacheDir().getAbsolutePath() + "/liblive555.so";
                str_libFFMpeg = context.getCacheDir().getAbsolutePath() + "/libFFMpegLib.so";
                str_libavcodec = context.getCacheDir().getAbsolutePath() + "/libavcodec-56.so";
                str_libavformat = context.getCacheDir().getAbsolutePath() + "/libavformat-56.so";
                str_libavutil = context.getCacheDir().getAbsolutePath() + "/libavutil-54.so";
                str_MediaRecorder_VLive = context.getCacheDir().getAbsolutePath() + "/MediaRecorder_VLive.so";
                str_VaultUVC_VL = context.getCacheDir().getAbsolutePath() + "/libVaultUVC_VL.so";

                // #############################################################################################
                // 1. Build.VERSION.SDK_INT < 18
                // #############################################################################################
                ResourceCopier.copyResource("/native-lib/libusb.1",str_libusb);
                // These four go through ResourceCopier.copyResource for every SDK level before the
                // branches. The branches below only load them, except the SDK 24 branch, which repeats the
                // license step.
                ResourceCopier.copyResource("/native-lib/libuvc.1",str_libuvc);
                ResourceCopier.copyResource("/native-lib/libvuac.1",str_libvuac);
                ResourceCopier.copyResource("/native-lib/libVaultLicense.1",str_liblicense);

                // The oldest SDK levels copy every needed library before any load and then load
                // them in one fixed sequence, advancing loadingStatus between steps.
                if (Build.VERSION.SDK_INT < 18) {
                    ResourceCopier.copyResource("/native-lib/libOMX.1",str_libOMX);
                    ResourceCopier.copyResource("/native-lib/MediaDecoder.0",str_libDecoder);
                    ResourceCopier.copyResource("/native-lib/libVaultUVC.0",str_libvaultuvc);
                    ResourceCopier.copyResource("/native-lib/liblive555.1",str_liblive555);
                    ResourceCopier.copyResource("/native-lib/libvlive.1",str_libVLive);

                    // Resetting to 0 before the first load means a failure on libusb leaves the
                    // status below 4, so the fallback set is tried.
                    loadingStatus = 0;
                    System.load(str_libusb);
                    loadingStatus = 1;
                    System.load(str_libuvc);
                    loadingStatus = 2;
                    System.load(str_libvuac);
                    loadingStatus = 3;
                    System.load(str_libOMX);
                    loadingStatus = 4;
                    System.load(str_libDecoder);
                    loadingStatus = 5;
                    System.load(str_liblive555);
                    // These two loads share the step between 5 and 6, so a failure in either one
                    // leaves loadingStatus at 5 and the fallback is skipped.
                    System.load(str_libVLive);
                    System.load(str_libvaultuvc);
                    loadingStatus = 6;
                    System.load(str_liblicense);
                    loadingStatus = 8;
                // #############################################################################################
                // 2. Build.VERSION.SDK_INT >= 18,  Build.VERSION.SDK_INT < 21
                // #############################################################################################
                } else if (Build.VERSION.SDK_INT < 21) {
                    loadingStatus = 0;
                    System.load(str_libusb);
                    loadingStatus = 1;
                    System.load(str_libuvc);
                    loadingStatus = 2;
                    System.load(str_libvuac);
                    loadingStatus = 3;
                    // The manufacturer flag picks between two recorder stacks. One is
                    // MediaRecorder plus libVaultUVC; the other is MediaRecorder_VLive with the av
                    // and FFMpeg libraries plus libVaultUVC_VL. Both set loadingStatus to 4 only
                    // after their last load.
                    if( ! bIsSonyDevice ) {
                        ResourceCopier.copyResource("/native-lib/MediaRecorder.1",str_libMediaRecorder);
                        ResourceCopier.copyResource("/native-lib/libVaultUVC.1",str_libvaultuvc);
                        System.load(str_libMediaRecorder);
                        loadingStatus = 4;
                    } else {
                        Log.d("VaultUVC" , "loading MediaRecorder4_VLive" );
                        ResourceCopier.copyResource("/native-lib/libavcodec-56.1",str_libavcodec);
                        ResourceCopier.copyResource("/native-lib/libavformat-56.1",str_libavformat);
                        ResourceCopier.copyResource("/native-lib/libavutil-54.1",str_libavutil);
                        ResourceCopier.copyResource("/native-lib/libFFMpegLib.1",str_libFFMpeg);
                        ResourceCopier.copyResource("/native-lib/MediaRecorder_VLive.1",str_MediaRecorder_VLive);
                        ResourceCopier.copyResource("/native-lib/libVaultUVC_VL.1",str_VaultUVC_VL);
                        System.load(str_MediaRecorder_VLive);
                        System.load(str_libavutil);
                        System.load(str_libavcodec);
                        System.load(str_libavformat);
                        System.load(str_libFFMpeg);
                        loadingStatus = 4;
                    }
                    // Decoder and streaming libraries are copied after the recorder stage, so if a
                    // recorder load throws they are never copied in this call.
                    ResourceCopier.copyResource("/native-lib/MediaDecoder.1",str_libDecoder);
                    ResourceCopier.copyResource("/native-lib/libvlive.1",str_libVLive);
                    ResourceCopier.copyResource("/native-lib/liblive555.1",str_liblive555);
                    System.load(str_libDecoder);
                    loadingStatus = 5;
                    System.load(str_liblive555);
                    System.load(str_libVLive);
                    loadingStatus = 6;
                    // Must load the UVC library copied by the same recorder choice above; the
                    // other path's file was not copied in this branch.
                    if( ! bIsSonyDevice )
                        System.load(str_libvaultuvc);
                    else
                        System.load(str_VaultUVC_VL);
                    loadingStatus = 7;
                    System.load(str_liblicense);
                    loadingStatus = 8;
                // #############################################################################################
                // 3. Build.VERSION.SDK_INT >= 21,  Build.VERSION.SDK_INT < 23
                // #############################################################################################
                } else if (Build.VERSION.SDK_INT < 23) {
                    loadingStatus = 0;
                    System.load(str_libusb);
                    loadingStatus = 1;
                    System.load(str_libuvc);
                    loadingStatus = 2;
                    System.load(str_libvuac);
                    loadingStatus = 3;
                    if( ! bIsSonyDevice ) {
                        ResourceCopier.copyResource("/native-lib/MediaRecorder.5",str_libMediaRecorder);
                        ResourceCopier.copyResource("/native-lib/libVaultUVC.5",str_libvaultuvc);
                        System.load(str_libMediaRecorder);
                        loadingStatus = 4;
                    } else {
                        Log.d("VaultUVC" , "loading MediaRecorder5_VLive" );
                        ResourceCopier.copyResource("/native-lib/libavcodec-56.1",str_libavcodec);
                        ResourceCopier.copyResource("/native-lib/libavformat-56.1",str_libavformat);
                        ResourceCopier.copyResource("/native-lib/libavutil-54.1",str_libavutil);
                        ResourceCopier.copyResource("/native-lib/libFFMpegLib.1",str_libFFMpeg);
                        ResourceCopier.copyResource("/native-lib/MediaRecorder_VLive.5",str_MediaRecorder_VLive);
                        ResourceCopier.copyResource("/native-lib/libVaultUVC_VL.5",str_VaultUVC_VL);
                        System.load(str_MediaRecorder_VLive);
                        System.load(str_libavutil);
                        System.load(str_libavcodec);
                        System.load(str_libavformat);
                        System.load(str_libFFMpeg);
                        loadingStatus = 4;
                    }
                    ResourceCopier.copyResource("/native-lib/MediaDecoder.5",str_libDecoder);
                    ResourceCopier.copyResource("/native-lib/libvlive.1",str_libVLive);
                    ResourceCopier.copyResource("/native-lib/liblive555.1",str_liblive555);


                    System.load(str_libDecoder);
                    loadingStatus = 5;
                    System.load(str_liblive555);
                    System.load(str_libVLive);
                    loadingStatus = 6;
                    if( ! bIsSonyDevice )
                        System.load(str_libvaultuvc);
                    else
                        System.load(str_VaultUVC_VL);
                    loadingStatus = 7;
                    System.load(str_liblicense);
                    loadingStatus = 8;
                // #############################################################################################
                // 4. Build.VERSION.SDK_INT >= 23,  Build.VERSION.SDK_INT < 24
                // #############################################################################################
                } else if (Build.VERSION.SDK_INT < 24) {
                    ResourceCopier.copyResource("/native-lib/libcorkscrew.1",str_libcorkscrew);
                    ResourceCopier.copyResource("/native-lib/libgccdemangle.1",str_libgccdemangle);
                    System.load(str_libgccdemangle);
                    System.load(str_libcorkscrew);


                    loadingStatus = 0;
                    System.load(str_libusb);
                    loadingStatus = 1;
                    System.load(str_libuvc);
                    loadingStatus = 2;
                    System.load(str_libvuac);
                    loadingStatus = 3;

                    // Here the decoder and streaming resources are copied before the recorder
                    // choice, unlike the two branches above.
                    ResourceCopier.copyResource("/native-lib/MediaDecoder.6",str_libDecoder);
                    ResourceCopier.copyResource("/native-lib/libvlive.1",str_libVLive);
                    ResourceCopier.copyResource("/native-lib/liblive555.1",str_liblive555);

                    if( ! bIsSonyDevice ) {
                        ResourceCopier.copyResource("/native-lib/MediaRecorder.6",str_libMediaRecorder);
                        ResourceCopier.copyResource("/native-lib/libVaultUVC.6",str_libvaultuvc);
                        System.load( str_libMediaRecorder );
                        loadingStatus = 4;
                    } else {
                        Log.d("VaultUVC" , "loading MediaRecorder6_VLive" );
                        ResourceCopier.copyResource("/native-lib/libavcodec-56.1",str_libavcodec);
                        ResourceCopier.copyResource("/native-lib/libavformat-56.1",str_libavformat);
                        ResourceCopier.copyResource("/native-lib/libavutil-54.1",str_libavutil);
                        ResourceCopier.copyResource("/native-lib/libFFMpegLib.1",str_libFFMpeg);
                        ResourceCopier.copyResource("/native-lib/MediaRecorder_VLive.6",str_MediaRecorder_VLive);
                        ResourceCopier.copyResource("/native-lib/libVaultUVC_VL.6",str_VaultUVC_VL);
                        System.load(str_MediaRecorder_VLive);
                        System.load(str_libavutil);
                        System.load(str_libavcodec);
                        System.load(str_libavformat);
                        System.load(str_libFFMpeg);
                        loadingStatus = 4;
                    }
                    System.load(str_libDecoder);
                    loadingStatus = 5;
                    System.load(str_liblive555);
                    System.load(str_libVLive);
                    loadingStatus = 6;
                    if( ! bIsSonyDevice )
                        System.load(str_libvaultuvc);
                    else
                        System.load(str_VaultUVC_VL);
                    loadingStatus = 7;
                    System.load(str_liblicense);
                    loadingStatus = 8;

                // #############################################################################################
                // 5. Build.VERSION.SDK_INT >= 24
                // #############################################################################################
                } else {
                    ResourceCopier.copyResource("/native-lib/libVaultLicense.1",str_liblicense);
                    ResourceCopier.copyResource("/native-lib/libVaultUVC_noRec.0",str_libvaultuvc);
                    loadingStatus = 0;
                    System.load(str_libusb);
                    loadingStatus = 1;
                    System.load(str_libuvc);
                    loadingStatus = 2;
                    System.load(str_libvuac);
                    loadingStatus = 3;
                    System.load(str_liblicense);
                    // If loading libVaultUVC throws, loadingStatus stays at 4, which is not below
                    // 4, so the fallback is skipped and Init_CameraFi returns false.
                    loadingStatus = 4;
                    System.load(str_libvaultuvc);
                    loadingStatus = 8;
                }

                // Reached only when no load or copy in the chosen branch threw, which is why it is
                // the single success marker.
                isloadlibrary=true;
            }
            catch (IOException e) {
                // The IOException comes from ResourceCopier.copyResource; System.load failures
                // arrive as errors, such as UnsatisfiedLinkError, in the Throwable catch below.
                e.printStackTrace();
                Log.d("libUVCCamera", "[1st]Library Load failed : " + e.toString());
            }
            catch (Throwable e) {
                e.printStackTrace();
                Log.d("libUVCCamera", "[1st]Library Load failed : " + e.toString());
            }

            /******************************************************************************************
             NOTE: If the Library loaded fail, Calling Camera Fi loading library without MediaRecorder
             ******************************************************************************************/
            if(loadingStatus != 8 && !isloadlibrary) {
                if (loadingStatus < 4) {
                    // Cleared before the try, so it stays false even when the fallback load fails
                    // too.
                    bUsingMediaLibrary = false;
                    try{
                        // Uses its own file name, separate from libVaultUVC.so, so a partly loaded
                        // libVaultUVC from the first attempt is not overwritten.
                        String str_VaultUVC_noRec = context.getCacheDir().getAbsolutePath() +"/libVaultUVC_noRec.so";
                        str_liblicense = context.getCacheDir().getAbsolutePath() +"/libVaultLicense.so";
                        str_libVLive = context.getCacheDir().getAbsolutePath() + "/libvlive.so";
                        str_liblive555 = context.getCacheDir().getAbsolutePath() + "/liblive555.so";

                        ResourceCopier.copyResource("/native-lib/libVaultLicense.1",str_liblicense);
                        ResourceCopier.copyResource("/native-lib/libVaultUVC_noRec.0",str_VaultUVC_noRec);
                        ResourceCopier.copyResource("/native-lib/libvlive.1",str_libVLive);
                        ResourceCopier.copyResource("/native-lib/liblive555.1",str_liblive555);

                        // Only four libraries make up the reduced set: libusb, libuvc and the
                        // recorder stack are not loaded here.
                        System.load(str_liblive555);
                        System.load(str_libVLive);
                        System.load(str_VaultUVC_noRec);
                        System.load(str_liblicense);
                        isloadlibrary = true;
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                        Log.d("libUVCCamera", "[2nd]Library Load failed : " + e.toString());
                    }
                } else {
                    // Failures at step 4 or later are only logged; no second attempt is made and
                    // isloadlibrary stays false.
                    Log.d("libUVCCamera", "loadingStatus : " + loadingStatus);
                }
            }
        }
        // Reads the static flag, so the result reflects success in any earlier call or instance
        // and not only this one.
        return isloadlibrary;
    }

    /**
     * Calls destroy on every registered camera, empties the shared static list, then sets the
     * field to null; this applies to cameras created through any instance.
     */
    public void Deinit_CameraFi(){
        for(NativeCamera camera : mCameraList){
            camera.destroy();
        }
        mCameraList.clear();
        mCameraList = null;
    }

    /**
     * nativeCreate gives the camera its native handle. Registering the camera lets the static
     * callbacks find it by that handle, and a camera added twice appears twice in the list.
     */
    public NativeCamera CreateExtCamera(NativeCamera camera ){
        Log.d("VaultUVC" , "CreateExtCamera" );
        camera.setNativePtr(nativeCreate());
        Log.d("VaultUVC" , "nativeCreate End - NativePtr : " + camera.getNativePtr() );
        mCameraList.add(camera);
        return camera;
    }

    /**
     * Same registration as CreateExtCamera, but the handle comes from nativeCreate_internal.
     */
    public NativeCamera CreateIntCamera(NativeCamera camera){
        camera.setNativePtr(nativeCreate_internal());
        mCameraList.add(camera);
        return camera;
    }

    // Callback functions
    public static void StillTriggerCallback(final long nativePointer, final byte[] pixels, final int wififrameno, final int stillframeno){
        for(NativeCamera camera : mCameraList){
            if( camera.getNativePtr() == nativePointer && camera.getListener() != null ) {
                camera.getListener().StillTriggerCallback(pixels, wififrameno, stillframeno);
                break;
            }
        }

    }
    /**
     * Uses the same first-match lookup as StillTriggerCallback, forwarding the byte array and the
     * three volume values unchanged.
     */
    public static void VolumeCallback(final long nativePointer, final byte[] pixels, final int curdb,final int minVol,final int maxVol){
        for(NativeCamera camera : mCameraList){
            if( camera.getNativePtr() == nativePointer && camera.getListener() != null ) {
                camera.getListener().VolumeCallback(pixels, curdb, minVol, maxVol );
                break;
            }
        }

    }

    /**
     * Same first-match lookup; errcode and the success flag pass through to the listener as given.
     */
    public static void sendPictureTake(final long nativePointer, int errcode, boolean bSucess){
        for(NativeCamera camera : mCameraList){
            if( camera.getNativePtr() == nativePointer && camera.getListener() != null ) {
                camera.getListener().sendPictureTake(errcode, bSucess);
                break;
            }
        }
    }

    /**
     * Checks getPreviewListener instead of getListener, so a camera with only a preview listener
     * still receives frames here but not the other callbacks.
     */
    public static void PreviewDataCallback(final long nativePointer, final byte[] pixels, final int size){
        for(NativeCamera camera : mCameraList){
            if( camera.getNativePtr() == nativePointer && camera.getPreviewListener() != null ){
                camera.getPreviewListener().PreviewDataCallback(pixels, size);
                break;
            }
        }
    }

    /**
     * Logs on entry and again only when a camera with a listener matches, so one log line without
     * the second means the event was dropped.
     */
    public static void notifyErrCallback(final long nativePointer,final long recmode,final int errorNum,final byte[] payload){
        Log.d("VaultUVC","notifyErrCallback");
        for(NativeCamera camera : mCameraList){
            if( camera.getNativePtr() == nativePointer && camera.getListener() != null ) {
                Log.d("VaultUVC","call ErrorCallback");
                camera.getListener().ErrorCallback(recmode, errorNum, payload);
                break;
            }
        }
    }

    /**
     * Returns the constant jarVersion, independent of whether any library has loaded.
     */
    public static String GetVersion(){
        return jarVersion;
    }


}
