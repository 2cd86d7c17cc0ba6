/*
 * Stand-in for the USB camera hardware and its vendor library (libVaultUVC_noRec): the JNI side
 * of com.dradalia.camerafinative.CameraFi_Native, implemented as a simulated UVC camera. There
 * is no USB transfer: the connection data (ids, fd, usbfs path) and the descriptor/key bytes are
 * neither read nor kept; the "sensor" is a generated picture (colour bars, a moving box and the
 * frame counter) and the "microphone" a generated tone with a slow swell.
 *
 * - nativeCreate gives a handle per camera; the other calls take it (unknown handles give -1).
 * - Formats (getUVCDevInfo): MJPEG (9) and YUYV (3) at 640x480, 1280x720, 1920x1080 and
 *   MJPEG 320x240, as [count, (format, width, height, fps) x count].
 * - Preview: a native thread ticks frames at the format's rate and, every 100 ms, hands the
 *   microphone level to CameraFi_Native.VolumeCallback. Frames are not drawn on the Surface.
 * - Still capture: the current frame as JPEG bytes (encoded with libjpeg).
 * - Recording: a native thread writes an MP4 file with a Motion-JPEG video track and, unless
 *   video only, a 16-bit PCM audio track (mp4.c) to the given path until StopRecording.
 * - The watermark set through SetWatermarkInit/SetWatermarkBuf is blended onto stills and
 *   recorded frames.
 * Return codes: 0 ok, -1 unknown handle, not connected or bad argument, -3 out of memory or
 * buffer too small, -4 not running (no preview, not recording), -52 the recording file cannot
 * be created. A failing call also reports through CameraFi_Native.notifyErrCallback (type 1 on
 * the caller's thread; type 3 when a recording ends by an error or by the stream stopping).
 */
#include <jni.h>

#include <errno.h>
#include <math.h>
#include <pthread.h>
#include <setjmp.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#include <jpeglib.h>

#include "frame.h"
#include "mp4.h"

#define LIB_VERSION "1.0.0 (simulated UVC camera)"

#define FMT_YUYV 3
#define FMT_MJPEG 9

#define ERR_GENERAL (-1)
#define ERR_MEMALOC (-3)
#define ERR_NOTRUNNING (-4)
#define ERR_INITENCODER (-52)

#define MSG_CALL 1L
#define MSG_RECORDING 3L

#define VOLUME_MAX 90
#define RECORD_FPS_MAX 15
#define REC_QUALITY 80

typedef struct {
	int format, width, height, fps;
} format_entry;

static const format_entry formats[] = {
	{FMT_MJPEG, 640, 480, 30},
	{FMT_MJPEG, 1280, 720, 30},
	{FMT_MJPEG, 1920, 1080, 30},
	{FMT_MJPEG, 320, 240, 30},
	{FMT_YUYV, 640, 480, 30},
	{FMT_YUYV, 1280, 720, 10},
	{FMT_YUYV, 1920, 1080, 5},
};
#define FORMAT_COUNT ((int)(sizeof(formats) / sizeof(formats[0])))

static const int sample_rates[] = {16000, 32000, 44100, 48000};
#define RATE_COUNT ((int)(sizeof(sample_rates) / sizeof(sample_rates[0])))

typedef struct overlay {
	int x, y, w, h, stride;
	unsigned char *buf;
	int len;
} overlay;

typedef struct camera {
	struct camera *next;
	int alive;
	pthread_mutex_t lock;
	pthread_cond_t cond;
	/* connection */
	int connected;
	/* video */
	int fmt;
	int fps;
	unsigned int frame_no;
	/* preview thread */
	int running, preview_stop, preview_live;
	struct timespec t0;
	/* audio */
	int rate_idx;
	int volume;
	/* recorder thread */
	int recording, rec_stop, rec_live, rec_failed;
	int rec_video_only, rec_fps;
	mp4w *rec_file;
	int rec_w, rec_h, rec_rate;
	/* stored settings */
	overlay wm;
} camera;

static JavaVM *g_vm;
static jclass g_cls;
static jmethodID g_volume_cb, g_err_cb, g_picture_cb;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
/* Live cameras. A destroyed camera leaves the list; its struct is kept (not freed) so that a
 * thread or call still holding it never touches freed memory. */
static camera *g_cameras;

static void bind_class(JNIEnv *env, jclass cls)
{
	if (g_cls || !cls)
		return;
	g_cls = (*env)->NewGlobalRef(env, cls);
	g_volume_cb = (*env)->GetStaticMethodID(env, g_cls, "VolumeCallback", "(J[BIII)V");
	g_err_cb = (*env)->GetStaticMethodID(env, g_cls, "notifyErrCallback", "(JJI[B)V");
	g_picture_cb = (*env)->GetStaticMethodID(env, g_cls, "sendPictureTake", "(JIZ)V");
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void)reserved;
	JNIEnv *env;
	g_vm = vm;
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	jclass cls = (*env)->FindClass(env, "com/dradalia/camerafinative/CameraFi_Native");
	if (cls)
		bind_class(env, cls);
	else
		(*env)->ExceptionClear(env);
	return JNI_VERSION_1_6;
}

static void now(struct timespec *ts)
{
	clock_gettime(CLOCK_MONOTONIC, ts);
}

static double ms_since(const struct timespec *a)
{
	struct timespec b;
	now(&b);
	return (b.tv_sec - a->tv_sec) * 1000.0 + (b.tv_nsec - a->tv_nsec) / 1e6;
}

/* Waits on the camera's condition (lock held) until the deadline or a signal. */
static void wait_until(camera *c, const struct timespec *deadline)
{
	pthread_cond_timedwait(&c->cond, &c->lock, deadline);
}

static void add_ms(struct timespec *ts, double ms)
{
	long long ns = ts->tv_nsec + (long long)(ms * 1e6);
	ts->tv_sec += ns / 1000000000LL;
	ts->tv_nsec = ns % 1000000000LL;
}

static camera *find(jlong handle)
{
	camera *c;
	pthread_mutex_lock(&g_lock);
	for (c = g_cameras; c; c = c->next)
		if ((jlong)(intptr_t)c == handle)
			break;
	pthread_mutex_unlock(&g_lock);
	return c;
}

/* Reads one setting or state of the camera under its lock. */
static int get_locked(camera *c, const int *field)
{
	pthread_mutex_lock(&c->lock);
	int value = *field;
	pthread_mutex_unlock(&c->lock);
	return value;
}

/* Stores one setting or state of the camera under its lock. */
static void set_locked(camera *c, int *field, int value)
{
	pthread_mutex_lock(&c->lock);
	*field = value;
	pthread_mutex_unlock(&c->lock);
}

/* ---- callbacks into Java ---- */

static JNIEnv *attach(int *attached)
{
	JNIEnv *env = NULL;
	*attached = 0;
	if (!g_vm)
		return NULL;
	if ((*g_vm)->GetEnv(g_vm, (void **)&env, JNI_VERSION_1_6) == JNI_OK)
		return env;
	if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, NULL) != JNI_OK)
		return NULL;
	*attached = 1;
	return env;
}

static jbyteArray bytes(JNIEnv *env, const void *data, int len)
{
	jbyteArray a = (*env)->NewByteArray(env, len);
	if (a && len > 0)
		(*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *)data);
	return a;
}

/* Calls notifyErrCallback(handle, type, code, message) on the current thread. An exception the
 * Java side throws stays pending for the Java caller of a native method; on a native thread it
 * is printed and cleared. */
static void report(JNIEnv *env, camera *c, long type, int code, const char *msg)
{
	if (!env || !g_cls || !g_err_cb)
		return;
	jbyteArray payload = bytes(env, msg, (int)strlen(msg));
	if (payload)
		(*env)->CallStaticVoidMethod(env, g_cls, g_err_cb, (jlong)(intptr_t)c, (jlong)type, (jint)code, payload);
	(*env)->DeleteLocalRef(env, payload);
}

/* Reports a call error (type 1); returns code. */
static int fail(JNIEnv *env, camera *c, int code, const char *fmt, ...)
{
	char msg[256];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(msg, sizeof(msg), fmt, ap);
	va_end(ap);
	report(env, c, MSG_CALL, code, msg);
	return code;
}

/* ---- the simulated microphone ---- */

/* Sample i (at rate) of a 440 Hz tone whose level swells between 0.05 and 0.5 every 2 s. */
static double mic_sample(uint64_t i, int rate)
{
	double t = (double)i / rate;
	double env = 0.05 + 0.45 * (0.5 + 0.5 * sin(2 * M_PI * 0.5 * t));
	return env * sin(2 * M_PI * 440.0 * t);
}

static void mic_fill(int16_t *pcm, int n, uint64_t first, int rate, int volume)
{
	double gain = (double)volume / VOLUME_MAX;
	for (int i = 0; i < n; i++) {
		double v = mic_sample(first + (uint64_t)i, rate) * gain;
		if (v > 1.0)
			v = 1.0;
		if (v < -1.0)
			v = -1.0;
		pcm[i] = (int16_t)lrint(v * 32767.0);
	}
}

/* Level on the app's 0..90 meter scale: 90 + dBFS of the block's RMS, clipped. */
static int mic_level(const int16_t *pcm, int n)
{
	double sum = 0;
	for (int i = 0; i < n; i++)
		sum += (double)pcm[i] * pcm[i];
	double rms = n > 0 ? sqrt(sum / n) / 32768.0 : 0;
	if (rms <= 0)
		return 0;
	double level = VOLUME_MAX + 20.0 * log10(rms);
	return level < 0 ? 0 : level > VOLUME_MAX ? VOLUME_MAX : (int)lrint(level);
}

/* ---- picture ---- */

/* Renders frame_no at w x h and blends the watermark (lock held: reads the overlay). */
static void render_locked(camera *c, unsigned char *rgb, int w, int h, unsigned int frame_no)
{
	frame_render(rgb, w, h, frame_no);
	overlay *o = &c->wm;
	int stride = o->stride >= o->w * 4 ? o->stride : o->w * 4;
	if (o->buf && o->w > 0 && o->h > 0 && (long)stride * (o->h - 1) + (long)o->w * 4 <= o->len)
		frame_blend_rgba(rgb, w, h, o->buf, o->w, o->h, stride, o->x, o->y);
}

/* libjpeg's error exit: back to encode_jpeg instead of ending the process. */
typedef struct {
	struct jpeg_error_mgr mgr;
	jmp_buf jump;
} jpeg_err;

static void jpeg_fail(j_common_ptr ci)
{
	longjmp(((jpeg_err *)ci->err)->jump, 1);
}

/* Encodes packed RGB24 (w x h) as JPEG at quality into *out (malloc'ed, NULL before; the caller
 * frees it, also after a failure) and its byte count *len. 0, or -1 when memory ran out. */
static int encode_jpeg(const unsigned char *rgb, int w, int h, int quality, unsigned char **out,
		unsigned long *len)
{
	struct jpeg_compress_struct ci;
	jpeg_err err;
	ci.err = jpeg_std_error(&err.mgr);
	err.mgr.error_exit = jpeg_fail;
	if (setjmp(err.jump)) {
		jpeg_destroy_compress(&ci);
		return -1;
	}
	jpeg_create_compress(&ci);
	jpeg_mem_dest(&ci, out, len);
	ci.image_width = w;
	ci.image_height = h;
	ci.input_components = 3;
	ci.in_color_space = JCS_RGB;
	jpeg_set_defaults(&ci);
	jpeg_set_quality(&ci, quality, TRUE);
	jpeg_start_compress(&ci, TRUE);
	while (ci.next_scanline < ci.image_height) {
		JSAMPROW row = (JSAMPROW)rgb + (size_t)ci.next_scanline * w * 3;
		jpeg_write_scanlines(&ci, &row, 1);
	}
	jpeg_finish_compress(&ci);
	jpeg_destroy_compress(&ci);
	return 0;
}

/* ---- preview thread ---- */

static void *preview_main(void *arg)
{
	camera *c = arg;
	int attached;
	JNIEnv *env = attach(&attached);
	int16_t *pcm = NULL;
	int pcm_cap = 0;
	struct timespec next, last_volume;
	now(&next);
	last_volume = next;
	uint64_t aidx = 0;

	pthread_mutex_lock(&c->lock);
	while (!c->preview_stop) {
		c->frame_no++;
		if (ms_since(&last_volume) >= 100.0) {
			int rate = sample_rates[c->rate_idx];
			int volume = c->volume;
			uint64_t upto = (uint64_t)(ms_since(&c->t0) * rate / 1000.0);
			int n = upto > aidx ? (int)(upto - aidx) : 0;
			if (n > rate)
				n = rate / 10;
			now(&last_volume);
			pthread_mutex_unlock(&c->lock);
			if (n > pcm_cap) {
				int16_t *p = realloc(pcm, (size_t)n * sizeof(int16_t));
				if (p) {
					pcm = p;
					pcm_cap = n;
				} else {
					n = 0;
				}
			}
			mic_fill(pcm, n, upto - (uint64_t)n, rate, volume);
			aidx = upto;
			if (env && g_cls && g_volume_cb && n > 0) {
				jbyteArray data = bytes(env, pcm, n * 2);
				if (data)
					(*env)->CallStaticVoidMethod(env, g_cls, g_volume_cb, (jlong)(intptr_t)c, data,
							(jint)mic_level(pcm, n), (jint)0, (jint)VOLUME_MAX);
				if ((*env)->ExceptionCheck(env)) {
					(*env)->ExceptionDescribe(env);
					(*env)->ExceptionClear(env);
				}
				(*env)->DeleteLocalRef(env, data);
			}
			pthread_mutex_lock(&c->lock);
			if (c->preview_stop)
				break;
		}
		add_ms(&next, 1000.0 / (c->fps > 0 ? c->fps : 30));
		if (ms_since(&next) > 100.0) /* fell behind (slow callback): tick on from now */
			now(&next);
		wait_until(c, &next);
	}
	c->preview_live = 0;
	pthread_cond_broadcast(&c->cond);
	pthread_mutex_unlock(&c->lock);
	free(pcm);
	if (attached)
		(*g_vm)->DetachCurrentThread(g_vm);
	return NULL;
}

/* ---- recorder thread ---- */

static void *record_main(void *arg)
{
	camera *c = arg;
	int attached;
	JNIEnv *env = attach(&attached);
	int w, h, rate, video_only;
	double interval;
	struct timespec start, next;
	char err[128] = "";

	pthread_mutex_lock(&c->lock);
	w = c->rec_w;
	h = c->rec_h;
	rate = c->rec_rate;
	video_only = c->rec_video_only;
	interval = 1000.0 / c->rec_fps;
	mp4w *file = c->rec_file;
	pthread_mutex_unlock(&c->lock);

	unsigned char *rgb = malloc((size_t)w * h * 3);
	int16_t *pcm = malloc((size_t)rate * sizeof(int16_t));
	now(&start);
	next = start;
	uint64_t aidx = (uint64_t)(ms_since(&c->t0) * rate / 1000.0);
	if (!rgb || !pcm)
		snprintf(err, sizeof(err), "recording stopped: out of memory");

	pthread_mutex_lock(&c->lock);
	while (!c->rec_stop && !err[0]) {
		unsigned char *jpg = NULL;
		unsigned long jpg_len = 0;
		render_locked(c, rgb, w, h, c->frame_no);
		pthread_mutex_unlock(&c->lock);
		uint32_t pts = (uint32_t)ms_since(&start);
		if (encode_jpeg(rgb, w, h, REC_QUALITY, &jpg, &jpg_len) != 0)
			snprintf(err, sizeof(err), "recording stopped: out of memory");
		else if (mp4_write_video(file, jpg, jpg_len, pts) != 0)
			snprintf(err, sizeof(err), "recording stopped: write failed (%s)", strerror(errno));
		free(jpg);
		if (!err[0] && !video_only) {
			uint64_t upto = (uint64_t)(ms_since(&c->t0) * rate / 1000.0);
			while (!err[0] && upto > aidx) {
				int n = upto - aidx > (uint64_t)rate ? rate : (int)(upto - aidx);
				mic_fill(pcm, n, aidx, rate, get_locked(c, &c->volume));
				if (mp4_write_audio(file, pcm, n) != 0)
					snprintf(err, sizeof(err), "recording stopped: write failed (%s)", strerror(errno));
				aidx += (uint64_t)n;
			}
		}
		pthread_mutex_lock(&c->lock);
		add_ms(&next, interval);
		if (!c->rec_stop && !err[0])
			wait_until(c, &next);
	}
	int was_stopped = c->rec_stop;
	pthread_mutex_unlock(&c->lock);

	if (mp4_close(file) != 0 && !err[0])
		snprintf(err, sizeof(err), "recording stopped: the file could not be completed");
	free(rgb);
	free(pcm);

	pthread_mutex_lock(&c->lock);
	c->rec_file = NULL;
	c->recording = 0;
	c->rec_failed = err[0] != 0;
	c->rec_live = 0;
	pthread_cond_broadcast(&c->cond);
	pthread_mutex_unlock(&c->lock);
	/* An error of its own is reported from this thread; a stop asked for is not an error. */
	if (err[0] && !was_stopped && env) {
		report(env, c, MSG_RECORDING, ERR_GENERAL, err);
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionDescribe(env);
			(*env)->ExceptionClear(env);
		}
	}
	if (attached)
		(*g_vm)->DetachCurrentThread(g_vm);
	return NULL;
}

static int start_thread(void *(*fn)(void *), camera *c)
{
	pthread_t t;
	pthread_attr_t attr;
	pthread_attr_init(&attr);
	pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
	int r = pthread_create(&t, &attr, fn, c);
	pthread_attr_destroy(&attr);
	return r;
}

/* Asks a thread to stop and waits (lock held) until it says it ended, at most timeout_ms. The
 * threads are detached, so a thread that calls this on itself (from a callback) is not waited
 * for. */
static void stop_and_wait(camera *c, int *stop_flag, int *live_flag, double timeout_ms)
{
	*stop_flag = 1;
	pthread_cond_broadcast(&c->cond);
	struct timespec deadline;
	now(&deadline);
	add_ms(&deadline, timeout_ms);
	while (*live_flag) {
		if (pthread_cond_timedwait(&c->cond, &c->lock, &deadline) == ETIMEDOUT)
			break;
	}
}

/* Called from a thread's own callback, stop_and_wait would wait for itself: this thread-local
 * mark is the live flag of the camera thread running here. */
static __thread int *tls_own_live;

static void stop_recording_locked(camera *c)
{
	if (c->rec_live && tls_own_live != &c->rec_live)
		stop_and_wait(c, &c->rec_stop, &c->rec_live, 10000.0);
	else
		c->rec_stop = 1;
}

static void stop_preview_locked(camera *c)
{
	if (c->preview_live && tls_own_live != &c->preview_live)
		stop_and_wait(c, &c->preview_stop, &c->preview_live, 5000.0);
	else
		c->preview_stop = 1;
	c->running = 0;
}

static void *preview_entry(void *arg)
{
	tls_own_live = &((camera *)arg)->preview_live;
	return preview_main(arg);
}

static void *record_entry(void *arg)
{
	tls_own_live = &((camera *)arg)->rec_live;
	return record_main(arg);
}

/* Stops recording and preview. Returns 1 when a recording was cut by it. */
static int stop_stream(camera *c)
{
	pthread_mutex_lock(&c->lock);
	int cut = c->recording && !c->rec_stop;
	if (c->recording || c->rec_live)
		stop_recording_locked(c);
	if (c->running || c->preview_live)
		stop_preview_locked(c);
	pthread_mutex_unlock(&c->lock);
	return cut;
}

/* ---- JNI ---- */

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_dradalia_camerafinative_CameraFi_1Native_##name

/* Opens a JNI function on a camera: c, the camera of the handle id; an unknown handle returns ret
 * (cls is not used). */
#define CAMERA_OR_RETURN(ret) \
	(void)cls; \
	camera *c = find(id); \
	if (!c) \
		return ret

static jlong create(JNIEnv *env, jobject thiz)
{
	if (!g_cls && thiz) {
		jclass cls = (*env)->FindClass(env, "com/dradalia/camerafinative/CameraFi_Native");
		if (cls)
			bind_class(env, cls);
		else
			(*env)->ExceptionClear(env);
	}
	camera *c = calloc(1, sizeof(camera));
	if (!c)
		return 0;
	pthread_mutex_init(&c->lock, NULL);
	pthread_condattr_t ca;
	pthread_condattr_init(&ca);
	pthread_condattr_setclock(&ca, CLOCK_MONOTONIC);
	pthread_cond_init(&c->cond, &ca);
	pthread_condattr_destroy(&ca);
	c->alive = 1;
	c->fmt = 0;
	c->fps = formats[0].fps;
	c->rate_idx = 2;
	c->volume = VOLUME_MAX;
	now(&c->t0);
	pthread_mutex_lock(&g_lock);
	c->next = g_cameras;
	g_cameras = c;
	pthread_mutex_unlock(&g_lock);
	return (jlong)(intptr_t)c;
}

JNI(jlong, nativeCreate)(JNIEnv *env, jobject thiz) { return create(env, thiz); }
static void release_connection(JNIEnv *env, camera *c)
{
	int cut = stop_stream(c);
	set_locked(c, &c->connected, 0);
	if (cut)
		report(env, c, MSG_RECORDING, ERR_NOTRUNNING, "recording stopped: the camera was released");
}

JNI(jint, nativeRelease)(JNIEnv *env, jclass cls, jlong id)
{
	CAMERA_OR_RETURN(ERR_GENERAL);
	release_connection(env, c);
	return 0;
}

static void destroy(JNIEnv *env, jlong id)
{
	camera *c = find(id);
	if (!c)
		return;
	release_connection(env, c);
	pthread_mutex_lock(&g_lock);
	for (camera **p = &g_cameras; *p; p = &(*p)->next)
		if (*p == c) {
			*p = c->next;
			break;
		}
	pthread_mutex_unlock(&g_lock);
	pthread_mutex_lock(&c->lock);
	c->alive = 0;
	free(c->wm.buf);
	c->wm.buf = NULL;
	pthread_mutex_unlock(&c->lock);
}

JNI(void, nativeDestroy)(JNIEnv *env, jobject thiz, jlong id) { (void)thiz; destroy(env, id); }
JNI(jint, nativeConnect)(JNIEnv *env, jclass cls, jlong id, jint vid, jint pid, jint fd,
		jstring usbfs, jbyteArray key, jint len)
{
	(void)env;
	CAMERA_OR_RETURN(ERR_GENERAL);
	/* the connection data and the key / descriptor bytes are not read */
	(void)vid;
	(void)pid;
	(void)fd;
	(void)usbfs;
	(void)key;
	(void)len;
	set_locked(c, &c->connected, 1);
	return 0;
}

JNI(jint, nativeSetPreviewDisplay)(JNIEnv *env, jclass cls, jlong id, jobject surface)
{
	(void)env;
	(void)cls;
	(void)surface;
	return find(id) ? 0 : ERR_GENERAL;
}

JNI(jint, nativeStartPreview)(JNIEnv *env, jclass cls, jlong id)
{
	CAMERA_OR_RETURN(ERR_GENERAL);
	pthread_mutex_lock(&c->lock);
	if (!c->connected) {
		pthread_mutex_unlock(&c->lock);
		return fail(env, c, ERR_GENERAL, "startPreview: camera not connected");
	}
	if (c->running) {
		pthread_mutex_unlock(&c->lock);
		return 0;
	}
	if (c->preview_live) /* a thread told to stop from its own callback is still ending */
		stop_and_wait(c, &c->preview_stop, &c->preview_live, 5000.0);
	c->preview_stop = 0;
	c->preview_live = 1;
	c->running = 1;
	if (start_thread(preview_entry, c) != 0) {
		c->preview_live = 0;
		c->running = 0;
		pthread_mutex_unlock(&c->lock);
		return fail(env, c, ERR_MEMALOC, "startPreview: no thread");
	}
	pthread_mutex_unlock(&c->lock);
	return 0;
}

JNI(jint, nativeStopPreview)(JNIEnv *env, jclass cls, jlong id)
{
	CAMERA_OR_RETURN(ERR_GENERAL);
	if (!get_locked(c, &c->running))
		return fail(env, c, ERR_NOTRUNNING, "stopPreview: preview not running");
	if (stop_stream(c))
		report(env, c, MSG_RECORDING, ERR_NOTRUNNING, "recording stopped: the preview was stopped");
	return 0;
}

JNI(jint, nativeCameraIsRunning)(JNIEnv *env, jclass cls, jlong id)
{
	(void)env;
	CAMERA_OR_RETURN(0);
	return get_locked(c, &c->running);
}

/* NativeCamera.SetResolution passes (fps, format, width, height) in this order. */
JNI(void, nativeSetResolution)(JNIEnv *env, jclass cls, jlong id, jint fps, jint format, jint width, jint height)
{
	CAMERA_OR_RETURN();
	for (int i = 0; i < FORMAT_COUNT; i++) {
		if (formats[i].format == format && formats[i].width == width && formats[i].height == height) {
			pthread_mutex_lock(&c->lock);
			c->fmt = i;
			c->fps = fps > 0 && fps <= formats[i].fps ? fps : formats[i].fps;
			pthread_mutex_unlock(&c->lock);
			return;
		}
	}
	fail(env, c, ERR_GENERAL, "setResolution: no format %d %dx%d", format, width, height);
}

/* [count, (format, width, height, fps) x count]; entries that do not fit are left out. */
JNI(jint, nativegetUVCDevInfo)(JNIEnv *env, jclass cls, jlong id, jintArray info)
{
	CAMERA_OR_RETURN(ERR_GENERAL);
	jsize len = info ? (*env)->GetArrayLength(env, info) : 0;
	if (len < 1)
		return fail(env, c, ERR_GENERAL, "getUVCDevInfo: no buffer");
	jint out[1 + 4 * FORMAT_COUNT];
	int connected = get_locked(c, &c->connected);
	int n = connected ? FORMAT_COUNT : 0;
	if (1 + 4 * n > len)
		n = (len - 1) / 4;
	out[0] = n;
	for (int i = 0; i < n; i++) {
		out[1 + 4 * i] = formats[i].format;
		out[2 + 4 * i] = formats[i].width;
		out[3 + 4 * i] = formats[i].height;
		out[4 + 4 * i] = formats[i].fps;
	}
	(*env)->SetIntArrayRegion(env, info, 0, 1 + 4 * n, out);
	if (!connected)
		return fail(env, c, ERR_GENERAL, "getUVCDevInfo: camera not connected");
	return n;
}

/* [count, rate x count] */
JNI(jint, nativegetAudioSamplerateList)(JNIEnv *env, jclass cls, jlong id, jintArray list)
{
	CAMERA_OR_RETURN(ERR_GENERAL);
	jsize len = list ? (*env)->GetArrayLength(env, list) : 0;
	if (len < 1)
		return fail(env, c, ERR_GENERAL, "getAudioSamplerateList: no buffer");
	int connected = get_locked(c, &c->connected);
	int n = connected ? RATE_COUNT : 0;
	if (n > len - 1)
		n = len - 1;
	jint out[1 + RATE_COUNT];
	out[0] = n;
	for (int i = 0; i < n; i++)
		out[1 + i] = sample_rates[i];
	(*env)->SetIntArrayRegion(env, list, 0, 1 + n, out);
	if (!connected)
		return fail(env, c, ERR_GENERAL, "getAudioSamplerateList: camera not connected");
	return n;
}

/* The argument is an index into the list above. */
JNI(void, nativesetAudioSamplerate)(JNIEnv *env, jclass cls, jlong id, jint idx)
{
	CAMERA_OR_RETURN();
	if (idx < 0 || idx >= RATE_COUNT) {
		fail(env, c, ERR_GENERAL, "setAudioSamplerate: no rate at %d", idx);
		return;
	}
	set_locked(c, &c->rate_idx, idx);
}

/* Microphone gain, 0..90 (90 = unity). */
JNI(jint, nativesetAudioVolume)(JNIEnv *env, jclass cls, jlong id, jint volume)
{
	CAMERA_OR_RETURN(ERR_GENERAL);
	if (volume < 0 || volume > VOLUME_MAX)
		return fail(env, c, ERR_GENERAL, "setAudioVolume: %d is outside 0..%d", volume, VOLUME_MAX);
	set_locked(c, &c->volume, volume);
	return 0;
}

/* Still capture: JPEG bytes of the current frame into buf (at most size bytes; size <= 0: the
 * whole array), the byte count into len[0]. -4 without preview; -3 (with the needed count in
 * len[0]) when buf is too small. Then sendPictureTake(handle, result, result == 0). */
JNI(jint, nativegetUVCGetCaptureBuf)(JNIEnv *env, jclass cls, jlong id, jbyteArray buf, jintArray len, jint size)
{
	CAMERA_OR_RETURN(ERR_GENERAL);
	pthread_mutex_lock(&c->lock);
	int running = c->running;
	int w = formats[c->fmt].width;
	int h = formats[c->fmt].height;
	pthread_mutex_unlock(&c->lock);
	int r;
	if (!running) {
		r = fail(env, c, ERR_NOTRUNNING, "capture: preview not running");
	} else {
		unsigned char *rgb = malloc((size_t)w * h * 3);
		unsigned char *jpg = NULL;
		unsigned long jpg_len = 0;
		if (rgb) {
			pthread_mutex_lock(&c->lock);
			render_locked(c, rgb, w, h, c->frame_no);
			pthread_mutex_unlock(&c->lock);
		}
		if (!rgb || encode_jpeg(rgb, w, h, 90, &jpg, &jpg_len) != 0) {
			r = fail(env, c, ERR_MEMALOC, "capture: out of memory");
		} else {
			jsize cap = buf ? (*env)->GetArrayLength(env, buf) : 0;
			if (size > 0 && size < cap)
				cap = size;
			jint n = (jint)jpg_len;
			if (len && (*env)->GetArrayLength(env, len) > 0)
				(*env)->SetIntArrayRegion(env, len, 0, 1, &n);
			if ((unsigned long)cap < jpg_len) {
				r = fail(env, c, ERR_MEMALOC, "capture: buffer of %d bytes, %d needed", (int)cap, (int)n);
			} else {
				(*env)->SetByteArrayRegion(env, buf, 0, n, (const jbyte *)jpg);
				r = 0;
			}
		}
		free(rgb);
		free(jpg);
	}
	if (g_cls && g_picture_cb && !(*env)->ExceptionCheck(env))
		(*env)->CallStaticVoidMethod(env, g_cls, g_picture_cb, (jlong)(intptr_t)c, (jint)r, (jboolean)(r == 0));
	return r;
}

JNI(jint, nativeStartRecording)(JNIEnv *env, jclass cls, jlong id, jboolean has_audio, jstring path)
{
	CAMERA_OR_RETURN(ERR_GENERAL);
	pthread_mutex_lock(&c->lock);
	int running = c->running, busy = c->recording || c->rec_live;
	int w = formats[c->fmt].width, h = formats[c->fmt].height;
	int rate = sample_rates[c->rate_idx];
	pthread_mutex_unlock(&c->lock);
	if (!running)
		return fail(env, c, ERR_NOTRUNNING, "startRecording: preview not running");
	if (busy)
		return fail(env, c, ERR_GENERAL, "startRecording: already recording");
	const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
	if (!p || !p[0]) {
		if (p)
			(*env)->ReleaseStringUTFChars(env, path, p);
		return fail(env, c, ERR_INITENCODER, "startRecording: no file path");
	}
	int audio = has_audio;
	mp4w *file = mp4_open(p, w, h, audio ? rate : 0);
	int err = errno;
	char shown[200];
	snprintf(shown, sizeof(shown), "%s", p);
	(*env)->ReleaseStringUTFChars(env, path, p);
	if (!file)
		return fail(env, c, ERR_INITENCODER, "startRecording: cannot create %s (%s)", shown, strerror(err));
	pthread_mutex_lock(&c->lock);
	c->rec_file = file;
	c->rec_w = w;
	c->rec_h = h;
	c->rec_rate = rate;
	c->rec_video_only = !audio;
	c->rec_fps = c->fps < RECORD_FPS_MAX ? c->fps : RECORD_FPS_MAX;
	c->rec_stop = 0;
	c->rec_failed = 0;
	c->rec_live = 1;
	c->recording = 1;
	if (start_thread(record_entry, c) != 0) {
		c->rec_live = 0;
		c->recording = 0;
		c->rec_file = NULL;
		pthread_mutex_unlock(&c->lock);
		mp4_close(file);
		return fail(env, c, ERR_MEMALOC, "startRecording: no thread");
	}
	pthread_mutex_unlock(&c->lock);
	return 0;
}

/* Ends the recording and completes the file before returning. -4 when nothing is recording
 * (also after a recording that ended by an error, reported then), -1 when the file could not be
 * completed. */
JNI(jint, nativeStopRecording)(JNIEnv *env, jclass cls, jlong id)
{
	CAMERA_OR_RETURN(ERR_GENERAL);
	pthread_mutex_lock(&c->lock);
	int was = c->recording && !c->rec_stop;
	if (c->recording || c->rec_live)
		stop_recording_locked(c);
	int failed = c->rec_failed;
	pthread_mutex_unlock(&c->lock);
	if (!was)
		return fail(env, c, ERR_NOTRUNNING, "stopRecording: not recording");
	return failed ? ERR_GENERAL : 0;
}

/* Opaque recording settings (the key CameraFi hands on): not read, decoded or checked. */
JNI(jint, nativeSetRecording)(JNIEnv *env, jclass cls, jlong id, jbyteArray value)
{
	(void)env;
	(void)cls;
	(void)value;
	return find(id) ? 0 : ERR_GENERAL;
}

JNI(jstring, nativegetLibraryVersion)(JNIEnv *env, jclass cls, jlong id)
{
	(void)cls;
	(void)id;
	return (*env)->NewStringUTF(env, LIB_VERSION);
}

/* ---- watermarks: RGBA pixels (4 bytes a pixel) blended at (x, y) on stills and recordings ---- */

/* NativeCamera.SetWaterMarkInit passes (x, y, width, height, stride). */
JNI(jint, nativeSetWatermarkInit)(JNIEnv *env, jclass cls, jlong id, jint x, jint y, jint w, jint h, jint stride)
{
	CAMERA_OR_RETURN(ERR_GENERAL);
	if (w < 0 || h < 0 || stride < 0)
		return fail(env, c, ERR_GENERAL, "setWatermarkInit: %dx%d stride %d", w, h, stride);
	pthread_mutex_lock(&c->lock);
	c->wm.x = x;
	c->wm.y = y;
	c->wm.w = w;
	c->wm.h = h;
	c->wm.stride = stride;
	pthread_mutex_unlock(&c->lock);
	return 0;
}

/* Keeps a copy of data's first size bytes as the watermark's pixels. */
JNI(jint, nativeSetWatermarkBuf)(JNIEnv *env, jclass cls, jlong id, jbyteArray data, jint size)
{
	CAMERA_OR_RETURN(ERR_GENERAL);
	jsize alen = data ? (*env)->GetArrayLength(env, data) : 0;
	int n = size < 0 ? 0 : size > alen ? alen : size;
	unsigned char *copy = malloc(n > 0 ? (size_t)n : 1);
	if (!copy)
		return fail(env, c, ERR_MEMALOC, "setWatermarkBuf: out of memory");
	if (n > 0)
		(*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)copy);
	pthread_mutex_lock(&c->lock);
	free(c->wm.buf);
	c->wm.buf = copy;
	c->wm.len = n;
	pthread_mutex_unlock(&c->lock);
	return 0;
}

/* The second watermark buffer: not read (it has no placement call). */
JNI(jint, nativeSetWatermark1)(JNIEnv *env, jclass cls, jlong id, jbyteArray data, jint size)
{
	(void)env;
	(void)cls;
	(void)data;
	(void)size;
	return find(id) ? 0 : ERR_GENERAL;
}
