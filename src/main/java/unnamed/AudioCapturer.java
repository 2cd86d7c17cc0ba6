/*
 * Captures mono 16-bit PCM at 44100 Hz from the camcorder or microphone source through
 * AudioRecord, hands each buffer to CameraFi or NativeCamera, and keeps a 0 to 100 volume level.
 * start creates the recorder and a worker thread that runs run. stop clears the recording flag,
 * which ends that worker's loop, and releases the recorder. The worker restarts capture by itself
 * after a run of silent reads, and setAudioSource restarts it after a change of source. One shared
 * instance is used, and start and stop are synchronized on it.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.vl;
import com.dradalia.camerafinative.NativeCamera;

import java.util.Arrays;

public class AudioCapturer implements Runnable {

	private static AudioCapturer instance = null;

	private String tag = "AudioCapturer";
	private CameraFi cameraFi = null;

	// 오디오 관련
	private final static int SAMPLE_RATE = 44100; // Hz
	private final static int BITS_PER_SAMPLE = 16;
	private final static int PCM_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int ERROR_AUDIO_RECORDER = -301;

	private int sourceType;
	private int channelCount;
	private int bitsPerSample;
	private int bufferSizeBytes;
	private int frameCount;
	private byte[] buffer = null;

	private NativeCamera nativeCamera = null;
	private Thread thread = null;
	private volatile boolean recording = false;
	/**
	 * Volatile because stop, on another thread, sets it to null while the worker is reading it.
	 */
	private volatile AudioRecord audioRecord = null;
	/**
	 * True sends captured bytes to cameraFi.capturedAudioReceived with a timestamp; false sends
	 * them to nativeCamera, if one was set.
	 */
	private boolean directToCameraFi = true;
	private boolean useMicSource = false;
	/**
	 * True reads byte buffers, forwards them and measures the level from them; false only samples
	 * the volume and forwards nothing.
	 */
	private boolean levelFromBuffer = true;
	private boolean audioDisabled = false;

	private static final int MAX_RETRY_COUNT = 120;
	private int sampleCounter = 0;
	private long peakLevel = 0;
	private long maxLevel8Bit = 128; // 2^7
	private long maxLevel16Bit = 32768; // 2^15
	private long maxLevel24Bit = 8388608; // 2^23
	private int volumeLevel = 0;
	/**
	 * Minimum buffer size for 8000 Hz mono; used only as the sample count in the level-only branch
	 * of run.
	 */
	private int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

	private AudioCapturer(CameraFi cameraFi) {
		this.cameraFi = cameraFi;
	}

	/**
	 * Creates the instance on the first call only; later calls return that instance and ignore
	 * their argument.
	 */
	public static AudioCapturer getInstance(CameraFi cameraFi) {
		if (instance == null) {
			instance = new AudioCapturer(cameraFi);
		}

		return instance;
	}

	public void setNativeCamera(NativeCamera nativeCamera) {
		this.nativeCamera = nativeCamera;
	}

	public void setDirectToCameraFi(boolean value) {
		this.directToCameraFi = value;
	}

	public boolean isRecording() {
		return this.recording;
	}

	public synchronized void setAudioSource(boolean mic) {
		if (useMicSource != mic) {
			useMicSource = mic;

			// recording in progress, need to restart with new source
			if (isAudioRecordActive()) {
				// The restart is posted 1500 ms later through a Handler bound to the calling
				// thread's Looper, so this must be called on a thread that has a Looper.
				stop();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						start();
					}
				}, 1500);
			}
		}
	}

	/**
	 * Returns 0 on success or when already recording. It returns ERROR_AUDIO_RECORDER (-301) when
	 * the minimum-size query fails, the recorder does not initialize, or recording does not begin.
	 */
	public synchronized int start() {
		int ret = 0;

		// 이미 녹화가 진행중
		if (this.audioRecord != null && this.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			return 0;
		} else {
			channelCount = 1;
			bitsPerSample = BITS_PER_SAMPLE;
			frameCount = 5292;
			// Default size: 5292 frames × 2 × 1 channel × 16/8 = 21168 bytes. If the platform
			// minimum is larger, that minimum is used and frameCount becomes bytes / 4.
			bufferSizeBytes = frameCount * 2 * channelCount * bitsPerSample / 8;
			int tmpSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, PCM_ENCODING);

			if (tmpSizeInBytes == AudioRecord.ERROR_BAD_VALUE || tmpSizeInBytes == AudioRecord.ERROR) {
				Log.e(tag, "Unable to get minimum buffer size");
				ret = ERROR_AUDIO_RECORDER;
			} else {
				if (tmpSizeInBytes > bufferSizeBytes) {
					bufferSizeBytes = tmpSizeInBytes;
					frameCount = bufferSizeBytes / (bitsPerSample * 2 * channelCount / 8);
				}

				sourceType = (useMicSource ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.CAMCORDER);
				this.audioRecord = new AudioRecord(sourceType, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, PCM_ENCODING, bufferSizeBytes);

				if (this.audioRecord == null || this.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
					Log.e(tag, "Unable to create AudioRecord instance");
					this.audioRecord.release();
					ret = ERROR_AUDIO_RECORDER;
				} else {
					this.audioRecord.startRecording();
					Log.i(tag, String.format("audio recorder started, sourceType=[%s], status=[%d]", sourceType == MediaRecorder.AudioSource.MIC ? "MediaRecorder.AudioSource.MIC" : "MediaRecorder.AudioSource.CAMCORDER", this.audioRecord.getRecordingState()));

					// The audio_disabled preference is read only here, so setAudioDisabled takes
					// effect at the next start.
					audioDisabled = isAudioDisabled();
					this.recording = true;
					this.thread = new Thread(this);
					this.thread.start();

					// The thread is already running when this reports an error; stop() ends it
					// and releases the recorder.
					if (this.audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
						stop();
						ret = ERROR_AUDIO_RECORDER;
					}
				}
			}
		}

		return ret;
	}

	public synchronized void stop() {
		if (this.recording) {
			// Clearing the flag first makes the worker loop exit at its next check.
			this.recording = false;

			if (this.audioRecord != null) {
				if (this.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					this.audioRecord.stop();
					Log.i(tag, String.format("audio recorder stopped, sourceType=[%s], status=[%d]", sourceType == MediaRecorder.AudioSource.MIC ? "MediaRecorder.AudioSource.MIC" : "MediaRecorder.AudioSource.CAMCORDER", this.audioRecord.getRecordingState()));
				}

				if (this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					this.audioRecord.release();
				}

				this.audioRecord = null;
			}
		}
	}

	public boolean isAudioRecordActive() {
		// Reads the volatile field once, so the null check and the state call see the same object
		// even if stop nulls the field in between.
		AudioRecord audioRecord = this.audioRecord;
		return (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
	}

	public void run() {
		int numReadBytes;
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		// Silence budget: it starts at 120 / 4 = 30 reads.
		int count = MAX_RETRY_COUNT / 4;

		while (this.recording && isAudioRecordActive()) {
			try {
				// The buffer is kept across starts and is reallocated at bufferSizeBytes + 1024
				// only when it is too small; each read asks for the whole array length.
				if (this.buffer == null || this.buffer.length < bufferSizeBytes) {
					this.buffer = null;
					Log.i(tag, String.format("audio recorder buffer allocated, size=[%d]", bufferSizeBytes + 1024));
					this.buffer = new byte[bufferSizeBytes + 1024];
				}

				if (this.levelFromBuffer) {
					numReadBytes = this.audioRecord.read(this.buffer, 0, this.buffer.length);

					if (audioDisabled == true) {
						// When audio is disabled, the buffer is overwritten with byte 1 and still
						// forwarded, so the receiver keeps getting data while the level shows 0.
						Arrays.fill(this.buffer, (byte) 1);
						volumeLevel = 0;
					} else {
						long sampleLevel = CameraFi.GetMaximumSampleValue(this.buffer, numReadBytes, bitsPerSample, channelCount);

						// The level is updated only every third read as sample / 32768 × 1000,
						// capped at 100. A peak of 1638 gives 49, and any peak from 3277 up gives
						// 100.
						if (++sampleCounter % 3 == 0) {
							sampleCounter = 0;
							peakLevel = (peakLevel < sampleLevel ? sampleLevel : peakLevel);
							volumeLevel = (int) ((bitsPerSample == 8 ? (float) sampleLevel / (float) maxLevel8Bit : (bitsPerSample == 16 ? (float) sampleLevel / (float) maxLevel16Bit : (bitsPerSample == 24 ? (float) sampleLevel / (float) maxLevel24Bit : 0))) * 1000);
							volumeLevel = (volumeLevel > 100 ? 100 : volumeLevel);
						}

						// Each read with peak 0 uses one unit of the budget. A read with sound
						// raises the budget back to 10 only when it is below 10. After a fresh
						// start, 30 silent reads cause a restart; after sound has been heard, 10
						// can be enough.
						if (sampleLevel == 0) {
							--count;
						}
						else if (count < 10)
						{
							// restore count when sound was received
							count = 10; 
						}

						// This worker calls stop, waits 1.5 s and calls start, which creates a new
						// worker, and then returns, so only the new worker goes on reading.
						if (count <= 0) {
							stop();
							
							try {
								Thread.sleep(1500, 0);
							}
							catch (Exception e) {
								Log.e(tag, "exception", e);
							}

							start();
							return ;
						}
					}

					sendAudioData(numReadBytes, this.buffer);
				} else {
					// In this mode nothing is forwarded. Every 500000 loop passes it reads
					// minBufferSize shorts and scales the largest absolute value × 100 against
					// 32768, so 16384 gives 50, capped at 100. When audio is disabled the counter
					// is not reset, so the next check comes at the next multiple of 500000.
					++sampleCounter;

					// calculate the volume level only every 500000 iterations
					if (sampleCounter % 500000 == 0) {
						if (audioDisabled == true) {
							volumeLevel = 0;
							continue;
						}
						sampleCounter = 0;

						short[] samples = new short[minBufferSize];
						audioRecord.read(samples, 0, minBufferSize);

						long curLevel = 0;
						for (short s : samples) {
							if (Math.abs(s) > curLevel) {
								curLevel = Math.abs(s);
							}
						}

						volumeLevel = (int) ((bitsPerSample == 8 ? (float) curLevel / (float) maxLevel8Bit : (bitsPerSample == 16 ? (float) curLevel / (float) maxLevel16Bit : (bitsPerSample == 24 ? (float) curLevel / (float) maxLevel24Bit : 0))) * 100);
						volumeLevel = (volumeLevel > 100 ? 100 : volumeLevel);
					}
				}
			} catch (NullPointerException e) {
				Log.e(this.tag, e.toString());
			} catch (Exception e) {
				Log.e(this.tag, e.toString());
			}
		}
	}

	private void sendAudioData(int numReadBytes, byte[] buffer) {
		if (numReadBytes > 0) {
			// The timestamp is in microseconds from System.nanoTime, taken when the data is handed
			// off, not from the recorder.
			long pts = System.nanoTime() / 1000;
			if (this.directToCameraFi) {
				this.cameraFi.capturedAudioReceived(buffer, numReadBytes, pts);
			} else {
				if (this.nativeCamera != null) {
					this.nativeCamera.audioDataCallback_internal(buffer, numReadBytes);
				}
			}
		} else {
			// A zero or negative read count is an AudioRecord error code and is not forwarded;
			// after 100 ms the recorder is told to start recording again.
			Log.d(tag, "Error calling recorder.read: " + numReadBytes);

			try {
				Thread.sleep(100, 0);
				if (this.audioRecord != null) {
					this.audioRecord.startRecording();
				}
			} catch (Exception e) {
				Log.e(tag, "exception", e);
				vl.err(vl.getMethodName(), vl.getStackTraceToString(e));
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		System.out.println("AudioCapturer finalizer");
		if (this.audioRecord != null && this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			this.audioRecord.stop();
			this.audioRecord.release();
		}

		this.audioRecord = null;
		this.cameraFi = null;
		this.thread = null;
	}

	public int getVolumeLevel() {
		return volumeLevel;
	}

	public void setLevelFromBuffer(boolean levelFromBuffer) {
		this.levelFromBuffer = levelFromBuffer;
	}

	/**
	 * Writes through CameraFi.appContext, which must already be set.
	 */
	public void setAudioDisabled(boolean value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CameraFi.appContext).edit();
		editor.putBoolean("audio_disabled", value);
		editor.commit();
	}

	public boolean isAudioDisabled() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CameraFi.appContext);
		return prefs.getBoolean("audio_disabled", false);
	}

	/**
	 * Switches to level-only mode and calls start. If capture is already running, start returns 0
	 * without recreating anything, and the mode change is left to the existing worker, which
	 * checks levelFromBuffer on each pass.
	 */
	public int restart() {
		setLevelFromBuffer(false);
		return start();
	}

}
