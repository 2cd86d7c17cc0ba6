/*
 * Stand-in for the USB camera hardware and its vendor library (see vaultuvc.c): the recorder's
 * file writer, an MP4 (ISO base media) file with a Motion-JPEG video track ('jpeg' samples) and,
 * when audio is recorded, a 16-bit PCM track ('sowt').
 */
#ifndef STANDIN_MP4_H
#define STANDIN_MP4_H

#include <stddef.h>
#include <stdint.h>

typedef struct mp4w mp4w;

/* Creates the file; audio_rate 0 means no audio track. NULL when the file cannot be created. */
mp4w *mp4_open(const char *path, int width, int height, int audio_rate);
/* Appends one JPEG frame taken at pts_ms (milliseconds from the start). 0, or -1 on a write error. */
int mp4_write_video(mp4w *w, const unsigned char *jpeg, size_t len, uint32_t pts_ms);
/* Appends mono 16-bit samples as one chunk. 0, or -1 on a write error. */
int mp4_write_audio(mp4w *w, const int16_t *pcm, int count);
/* Writes the index (moov), completes the media box and closes the file. 0, or -1 on an error. */
int mp4_close(mp4w *w);

#endif
