/*
 * Stand-in for the USB camera hardware and its vendor library (see vaultuvc.c): a small baseline
 * JPEG encoder (own code) that turns the simulated camera's RGB frames into JPEG bytes, used for
 * still captures and for the frames of the Motion-JPEG recording.
 */
#ifndef STANDIN_JPEG_H
#define STANDIN_JPEG_H

#include <stddef.h>

/* Growable output buffer; data is malloc'ed and owned by the caller after jpeg_encode. */
typedef struct {
	unsigned char *data;
	size_t len;
	size_t cap;
	int failed;
} jpeg_buf;

/*
 * Encodes a packed RGB24 image (3 bytes a pixel, rows without padding) as a baseline JFIF JPEG,
 * YCbCr 4:2:0, quality 1..100. Returns 0 on success, -1 when memory ran out.
 */
int jpeg_encode(const unsigned char *rgb, int width, int height, int quality, jpeg_buf *out);

#endif
