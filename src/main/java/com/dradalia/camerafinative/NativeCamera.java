/*
 * Holds a native camera handle in mNativePtr and forwards nearly every call to a native method of
 * the parent class, always passing that handle first. A constructor hands this object to the
 * parent in either external or internal mode. open then connects the handle to a USB device
 * described by a USBDeviceInfo, and preview, resolution, recording, watermark, audio and control
 * calls follow. Several methods return -1 or do nothing while mUSBDevInfo is null, which close
 * causes. destroy and destroy_internal release the handle first, then destroy it, then reset it to
 * 0.
 */
package com.dradalia.camerafinative;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

public class NativeCamera extends CameraFi_Native {
	/**
	 * Handle passed to every native call. The close and destroy methods skip native release and
	 * destroy while it is 0, and the destroy methods set it back to 0 so a repeated destroy does
	 * nothing.
	 */
	protected long mNativePtr;

	private boolean mHasbacklight = false;
	private boolean mHasbrightness = false;
	private boolean mHascontrast = false;
	private boolean mHashue = false;
	private boolean mHassaturation = false;
	private boolean mHassharpness = false;
	private boolean mHasgamma = false;

	private NativeCBListener listener = null;// 콜백 받을 클래스 선언
	private NativePreviewCBListener Preview_listener = null;
	private int productID;
	private int vendorID;
	private int devfd;
	/**
	 * Starts as an empty, non-null object, so the guarded methods such as startPreview and
	 * Start_internal already reach native code before open. Only close, or an open with a null
	 * argument, makes it null.
	 */
	private USBDeviceInfo mUSBDevInfo = new USBDeviceInfo();

	/**
	 * One-slot output buffer shared by both Get...Control methods. Each call returns whatever slot
	 * 0 holds after its native call, so a result can be overwritten by a later call.
	 */
	private int[] uvc_control_value = new int[1];

	public NativeCamera() {
		// Passes this object to the parent's external-camera setup. The boolean constructor uses
		// CreateIntCamera instead.
		super.CreateExtCamera(this);
	}

	/**
	 * Creates the native camera in internal mode; the flag itself is not used.
	 */
	public NativeCamera(boolean internal) {
		super.CreateIntCamera(this);
	}

	/**
	 * Rejects a null surface, so clearing the capture display goes through stopCapture instead.
	 */
	private void startCapture(final Surface surface) {
		if (mUSBDevInfo == null || surface == null)
			throw new NullPointerException("startCapture");
		nativeSetCaptureDisplay(mNativePtr, surface);
	}

	public int open(final USBDeviceInfo deviceInfo) {
		// Stored before connecting, so it stays set even if nativeConnect fails. Later guarded
		// calls then still run against it.
		mUSBDevInfo = deviceInfo;
		// Any exception returns -1. For example, a null raw descriptor throws at .length, and a
		// null deviceInfo throws at getVid(), leaving mUSBDevInfo null.
		try {
			return nativeConnect(mNativePtr, mUSBDevInfo.getVid(),
					mUSBDevInfo.getPid(), mUSBDevInfo.getFd(),
					mUSBDevInfo.getDevPath(), mUSBDevInfo.getUsbRawDescriptor(),
					mUSBDevInfo.getUsbRawDescriptor().length);
		} catch (final Exception e) {
		}
		return -1;

	}

	/**
	 * Releases the native connection but keeps the handle, unlike destroy. Clearing mUSBDevInfo
	 * makes startPreview, stopPreview, stopCapture, SetResolution and Start_internal return -1 or
	 * do nothing afterwards.
	 */
	public void close() {
		if (mNativePtr != 0) {
			nativeRelease(mNativePtr);
		}
		mUSBDevInfo = null;
	}

	private void setPreviewDisplay(final SurfaceHolder holder) {
		nativeSetPreviewDisplay(mNativePtr, holder.getSurface());
	}

	/**
	 * Wraps the texture in a new Surface on each call and drops the native result. The public
	 * Surface overload returns that result.
	 */
	private void setPreviewTexture(final SurfaceTexture texture) {
		nativeSetPreviewDisplay(mNativePtr, new Surface(texture));
	}

	/**
	 * Unlike startPreview, this does not check for device info, so it reaches native code even
	 * after close.
	 */
	public int setPreviewDisplay(final Surface surface) {
		return nativeSetPreviewDisplay(mNativePtr, surface);
	}

	/**
	 * Returns -1 only when mUSBDevInfo is null, meaning after close or a failed open with a null
	 * argument. Otherwise it returns the native result.
	 */
	public int startPreview() {
		if (mUSBDevInfo != null) {
			return nativeStartPreview(mNativePtr);
		}
		return -1;
	}

	public int stopPreview() {
		if (mUSBDevInfo != null) {
			return nativeStopPreview(mNativePtr);
		}
		return -1;
	}

	public USBDeviceInfo getUSBDevInfo() {
		return this.mUSBDevInfo;
	}

	/**
	 * close must run first so the connection is released while the handle is still valid. After
	 * mNativePtr becomes 0, a second destroy calls neither native method.
	 */
	public void destroy() {
		close();
		if (mNativePtr != 0) {
			nativeDestroy(mNativePtr);
			mNativePtr = 0;
		}
	}

	/**
	 * Detaches capture by passing a null surface, which startCapture itself would refuse.
	 */
	private void stopCapture() {
		if (mUSBDevInfo != null) {
			nativeSetCaptureDisplay(mNativePtr, null);
		}
	}

	/**
	 * Silently ignored when no device info is held. The native result is discarded, so a caller
	 * cannot tell whether the resolution was applied.
	 */
	public void SetResolution(final int fps, final int format, final int width,
			final int height) {
		if (mUSBDevInfo != null) {
			nativeSetResolution(mNativePtr, fps, format, width, height);
		}
	}

	/**
	 * The native call fills res in place. The int returned is the native result, not a count
	 * computed here.
	 */
	public int GetUVCDevInfo(final int[] res) {
		return nativegetUVCDevInfo(mNativePtr, res);
	}
	/**
	 * The native call fills buf and reports the filled length in len[0]. size passes the buffer's
	 * capacity along.
	 */
	public int GetUVCCapBuf(final byte[] buf,final int[] len,final int size) {

		return nativegetUVCGetCaptureBuf(mNativePtr, buf,len,size);
	}

	private String GetLastError() {

		return nativegetLastError(mNativePtr);
	}

	public int IsRunning() {

		return nativeCameraIsRunning(mNativePtr);
	}
	public String GetLibraryVersion() {

		return nativegetLibraryVersion(mNativePtr);
	}
	public void setDebug(boolean debug) {
		nativesetDebug(mNativePtr, debug);
	}
	public int sendExtensionMsg(int[] msg, int length) {

		return nativesendExtensionMsg(mNativePtr, msg, length);
	}
	public int recvExtensionMsg(int[] msg, int length) {

		return nativerecvExtensionMsg(mNativePtr, msg, length);
	}
	public String verifyAuthentification(char[] msg, int length) {

		return nativeauthentification(mNativePtr, msg, length);
	}
	public double getviewFPS() {

		return nativegetviewFPS(mNativePtr);
	}
	public int StartRecording(boolean hasAudio,String path){


		return nativeStartRecording(mNativePtr, hasAudio,path);
	}

	public int StopRecording(){

		return nativeStopRecording(mNativePtr);
	}


	public int SetRecording(byte[] b){

		return nativeSetRecording(mNativePtr, b);
	}

	public int SetRecMode(int mode)
	{
		return nativeSetRecMode(mNativePtr, mode);
	}

	public int SetVideoFPS(int fps)
	{
		return nativeSetVideoFPS(mNativePtr, fps);
	}


	public int SetVideoBitrate(int bitrate)
	{
		return nativeSetVideoBitrate(mNativePtr, bitrate);
	}

	public int SetCameraInputTerminalControl(int control,int value)
	{
		return nativesetUVCCameraInputTerminalControl(mNativePtr,control,value);
	}

	/**
	 * The native return value is dropped. If the native call writes nothing, this returns the
	 * value left in the shared slot by the previous Get...Control call.
	 */
	public int GetCameraInputTerminalControl(int control)
	{
		nativegetUVCCameraInputTerminalControl(mNativePtr,control,uvc_control_value);
		return uvc_control_value[0];
	}

	public int SetCameraProcessingUnitControl(int control,int value)
	{
		return nativesetUVCCameraProcessingUnitControl(mNativePtr,control,value);
	}

	/**
	 * Shares uvc_control_value with GetCameraInputTerminalControl, so the same caveat about stale
	 * values applies.
	 */
	public int GetCameraProcessingUnitControl(int control)
	{
		nativegetUVCCameraProcessingUnitControl(mNativePtr,control,uvc_control_value );
		return uvc_control_value[0];
	}
	public int GetEnableControl(int[] ProcessorUnit,int[] InputTerminal)
	{
		return nativegetEnableControl(mNativePtr,ProcessorUnit,InputTerminal);
	}
	public void SetSDKVersion(final int sdkversion)
	{
		nativesetSDKVersion(mNativePtr,sdkversion);
	}

	public int GetAudioSamplerateList(final int[] res)
	{
		return nativegetAudioSamplerateList(mNativePtr,res);
	}
	public void SetAudioSamplerate(final int idx)
	{
		nativesetAudioSamplerate(mNativePtr,idx);
	}
	public int SetAudioVolume(final int vol)
	{
		return nativesetAudioVolume(mNativePtr,vol);
	}

	/**
	 * Results come back through res, as in GetUVCDevInfo.
	 */
	public int GetStillResolution(final int[] res)
	{

		return nativegetStillResolution(mNativePtr,res);
	}
	public void SetStillResolutionIdx(final int idx, final int h, final int w)
	{
		nativesetStillResolutionIdx(mNativePtr, idx,h,w);
	}

	/**
	 * size is passed as given and is not checked against watermark.length here.
	 */
	public int SetWaterMarkBuf1(byte[] watermark, int size)
	{
		return nativeSetWatermark1(mNativePtr, watermark, size);
	}


	public int SetWaterMarkInit(int x, int y, int width,int height, int stride)
	{
		return nativeSetWatermarkInit(mNativePtr,x, y,width, height, stride);
	}
	public int SetWaterMarkBuf(byte[] watermark,int size)
	{
		return nativeSetWatermarkBuf(mNativePtr,watermark,size);
	}
	/**
	 * The init call sets the position and size of the user watermark. SetUserWaterMarkXY can then
	 * move it and SetUserWaterMarkBuf supplies its pixels.
	 */
	public int SetUserWaterMarkInit(int type, int x, int y,int width, int height)
	{
		return nativeSetUserWatermarkInit(mNativePtr,type, x, y, width, height);
	}

	public int SetUserWaterMarkXY(int x, int y)
	{
		return nativeSetUserWatermarkXY(mNativePtr,x,y);
	}

	public int SetUserWaterMarkBuf(byte[] watermark,int size)
	{
		return nativeSetUserWatermarkBuf(mNativePtr,watermark, size);
	}

	public void RecVideoOnly(boolean vo)
	{
		nativeRecVideoOnly(mNativePtr, vo);
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(final NativeCBListener listener) {
		this.listener = listener;
	}
	public void setPreviewListener(final NativePreviewCBListener listener) {
		this.Preview_listener = listener;
	}

	/**
	 * @return the listener
	 */
	public NativeCBListener getListener() {
		return listener;
	}
	public NativePreviewCBListener getPreviewListener() {
		return Preview_listener;
	}
	/**
	 * @return the mNativePtr
	 */
	public long getNativePtr() {
		return mNativePtr;
	}

	/**
	 * @param mNativePtr the mNativePtr to set
	 */
	public void setNativePtr(final long mNativePtr) {
		this.mNativePtr = mNativePtr;
	}

	/**
	 * @return the productID
	 */
	public int getPID() {
		return productID;
	}

	/**
	 * @param productID the productID to set
	 */
	public void setPID(final int productID) {
		this.productID = productID;
	}

	/**
	 * @return the vendorID
	 */
	public int getVID() {
		return vendorID;
	}

	/**
	 * @param vendorID the vendorID to set
	 */
	public void setVID(final int vendorID) {
		this.vendorID = vendorID;
	}

	/**
	 * @return the devfd
	 */
	public int getFD() {
		return devfd;
	}

	/**
	 * @param devfd the devfd to set
	 */
	public void setFD(final int devfd) {
		this.devfd = devfd;
	}



	/**
	 * Unlike close, this leaves mUSBDevInfo in place, so Start_internal still passes its guard
	 * afterwards.
	 */
	public void close_internal() {
		if (mNativePtr != 0) {
			nativeRelease_internal(mNativePtr);
		}
	}

	/**
	 * Same order as destroy: release first, then destroy, then clear the handle so repeats do
	 * nothing.
	 */
	public void destroy_internal() {
		close_internal();
		if (mNativePtr != 0) {
			nativeDestroy_internal(mNativePtr);
			mNativePtr = 0;
		}
	}
	/**
	 * Guarded on mUSBDevInfo even in internal mode. Because the field starts non-null, this
	 * reaches native code without open unless close ran. Returns -1 only in the null case.
	 */
	public int Start_internal(String rtmpurl) {
		if (mUSBDevInfo!= null) {
			return nativeStart_internal(mNativePtr,rtmpurl);
		}

		return -1;

	}
	/**
	 * Forwards an incoming video buffer to the native side with no length. The audio variant
	 * passes an explicit size instead.
	 */
	public void videoDataCallback_internal(final byte[] b) {
		nativevideoDataCallback_internal(mNativePtr,b);

	}
	public void audioDataCallback_internal(final byte[] b,int size) {
		nativeaudioDataCallback_internal(mNativePtr,b, size);
	}

	public void SetResolution_internal(final int camera, final int width, final int height) {
		nativeSetResolution_internal(mNativePtr, camera, width, height);
	}
	public void SetRecMode_internal(int mode)
	{
		nativeSetRecMode_internal(mNativePtr, mode);
	}

	public void SetVideoBitrate_internal(int bit)
	{
		nativeSetVideoBitrate_internal(mNativePtr, bit);
	}
	public void SetVideoFPS_internal(int fps)
	{
		nativeSetVideoFPS_internal(mNativePtr, fps);
	}
	public void SetAudioChannels_internal(int ach)
	{
		nativeSetAudioChannels_internal(mNativePtr, ach);
	}
	public void SetAudioBit_internal(int bit)
	{
		nativeSetAudioBit_internal(mNativePtr, bit);
	}
	public void SetAudioSamplerate_internal(int asr)
	{
		nativeSetAudioSamplerate_internal(mNativePtr, asr);
	}
	/**
	 * Not guarded on device info, unlike Start_internal, so it always reaches native code with the
	 * current handle.
	 */
	public int Stop_internal() {
		return nativeStop_internal(mNativePtr);
	}
	public void RecType(int type)
	{
		nativeSetRecType(mNativePtr,type);
	}
	public void SetInternalAudio(boolean enable)
	{
		nativeSetInternalAudio(mNativePtr,enable);

	}
	public void SetUsingRawdataCallback(boolean yes)
	{
		nativeUsingRawdataCallback(mNativePtr, yes);
	}
	/**
	 * surface is typed as Object and passed to native code unchecked, together with the pixel
	 * bytes.
	 */
	public void SetPixels(final Object surface,final byte[] img)
	{
		nativeSetPixels(mNativePtr,surface,img);
	}

	/**
	 * Relative pan and tilt values go to native code as an array, and its result is returned
	 * unchanged.
	 */
	public int Setpantiltrel(int[] rel)
	{
		return nativeSetpantiltrel(mNativePtr,rel);
	}

	public int SetVliveWaitTime(int wait)
	{
		return nativesetVliveWaitTime(mNativePtr,wait);
	}
	/**
	 * Returns the native throughput figure as is. The audio and video variants below report the
	 * two streams separately.
	 */
	public double getTransmissionperSec() {

		return nativegetTransmissionperSec(mNativePtr);
	}

	public double getAudioTransmissionperSec()
	{

		return nativegetAudioTransmissionperSec(mNativePtr);
	}
	public double getVideoTransmissionperSec()
	{

		return nativegetVideoTransmissionperSec(mNativePtr);
	}
	/**
	 * Drop counters come straight from native code and are not reset here.
	 */
	public int getAudioDropFrame()
	{

		return nativegetAudioDropFrame(mNativePtr);
	}
	public int getVideoDropFrame()
	{

		return nativegetVideoDropFrame(mNativePtr);
	}

	public void setVliveLogLevel(int level)
	{

		nativesetVliveLogLevel(mNativePtr, level);
	}
	public void setVliveMode(int mode)
	{
		nativesetVliveMode(mNativePtr, mode);
	}
	public String getVLiveUrl()
	{
		return nativegetVLiveUrl(mNativePtr);
	}

	/**
	 * The same pattern runs through the audio settings below: a boolean switches the stage on or
	 * off and any ints are passed through as tuning values. The native result is discarded in each
	 * case.
	 */
	public void setAudioDenoise(boolean on,int val)
	{

		nativesetAudioDenoise(mNativePtr,  on, val);
	}

	public void setAudioEchocancel(boolean on,int val1,int val2)
	{

		nativesetAudioEchocancel(mNativePtr,  on, val1,val2);
	}
	public void setAudioDereverd(boolean on)
	{

		nativesetAudioDereverd(mNativePtr,  on);
	}

	public void setAudioAgc(boolean on,int val)
	{

		nativesetAudioAgc(mNativePtr,  on,val);
	}

	public void setVliveDeblock(int val)
	{

		nativesetVliveDeblock(mNativePtr,val);
	}

	public void setIframeInterval(int val)
	{

		nativesetIframeInterval(mNativePtr,val);
	}
	public void setForceAudioSamplerate(int val)
	{
		nativesetForceAudioSamplerate(mNativePtr,val);
	}

	/**
	 * The path string is passed unchecked, so null reaches native code as is.
	 */
	public void setVliveFilePath(String val)
	{
		nativesetVliveFilePath(mNativePtr,val);
	}

}
