/*
 * Stand-in for the USB camera hardware and its vendor library (see vaultuvc.c): the simulated
 * sensor picture (colour bars, grey ramp, a moving box and the frame counter) and the watermark
 * blend applied to stills and recorded frames.
 */
#include "frame.h"

#include <string.h>

/* Seven-segment digits: bits a,b,c,d,e,f,g = 0..6. */
static const unsigned char segments[10] = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

static void fill_rect(unsigned char *rgb, int w, int h, int x0, int y0, int rw, int rh,
		unsigned char r, unsigned char g, unsigned char b)
{
	for (int y = y0 < 0 ? 0 : y0; y < y0 + rh && y < h; y++)
		for (int x = x0 < 0 ? 0 : x0; x < x0 + rw && x < w; x++) {
			unsigned char *p = rgb + ((long)y * w + x) * 3;
			p[0] = r;
			p[1] = g;
			p[2] = b;
		}
}

static void draw_digit(unsigned char *rgb, int w, int h, int x, int y, int s, int d)
{
	int t = s / 5 + 1; /* stroke */
	unsigned char m = segments[d];
	if (m & 0x01) fill_rect(rgb, w, h, x, y, s, t, 255, 255, 255);
	if (m & 0x02) fill_rect(rgb, w, h, x + s - t, y, t, s, 255, 255, 255);
	if (m & 0x04) fill_rect(rgb, w, h, x + s - t, y + s, t, s, 255, 255, 255);
	if (m & 0x08) fill_rect(rgb, w, h, x, y + 2 * s - t, s, t, 255, 255, 255);
	if (m & 0x10) fill_rect(rgb, w, h, x, y + s, t, s, 255, 255, 255);
	if (m & 0x20) fill_rect(rgb, w, h, x, y, t, s, 255, 255, 255);
	if (m & 0x40) fill_rect(rgb, w, h, x, y + s - t / 2, s, t, 255, 255, 255);
}

void frame_render(unsigned char *rgb, int width, int height, unsigned int frame_no)
{
	static const unsigned char bars[8][3] = {
		{235, 235, 235}, {235, 235, 16}, {16, 235, 235}, {16, 235, 16},
		{235, 16, 235}, {235, 16, 16}, {16, 16, 235}, {16, 16, 16}
	};
	int bar_h = height * 2 / 3;
	for (int x = 0; x < width; x++) {
		const unsigned char *c = bars[x * 8 / width];
		unsigned char g = (unsigned char)(x * 255 / (width > 1 ? width - 1 : 1));
		for (int y = 0; y < height; y++) {
			unsigned char *p = rgb + ((long)y * width + x) * 3;
			if (y < bar_h) {
				p[0] = c[0];
				p[1] = c[1];
				p[2] = c[2];
			} else {
				p[0] = p[1] = p[2] = g;
			}
		}
	}
	/* a box crossing the ramp, one step a frame */
	int box = height / 8;
	int span = width - box > 0 ? width - box : 1;
	int pos = (int)((frame_no * 8u) % (unsigned int)(2 * span));
	if (pos >= span)
		pos = 2 * span - pos;
	fill_rect(rgb, width, height, pos, bar_h + (height - bar_h - box) / 2, box, box, 255, 128, 0);
	/* frame counter, 6 digits, top left on a dark plate */
	int s = height / 16;
	fill_rect(rgb, width, height, s / 2, s / 2, 6 * (s + s / 2) + s / 2, 3 * s, 32, 32, 32);
	unsigned int n = frame_no;
	for (int i = 5; i >= 0; i--) {
		draw_digit(rgb, width, height, s + i * (s + s / 2), s, s, (int)(n % 10));
		n /= 10;
	}
}

void frame_blend_rgba(unsigned char *rgb, int width, int height, const unsigned char *wm,
		int wm_w, int wm_h, int stride, int x0, int y0)
{
	for (int y = 0; y < wm_h; y++) {
		int fy = y0 + y;
		if (fy < 0 || fy >= height)
			continue;
		for (int x = 0; x < wm_w; x++) {
			int fx = x0 + x;
			if (fx < 0 || fx >= width)
				continue;
			const unsigned char *s = wm + (long)y * stride + (long)x * 4;
			unsigned char *d = rgb + ((long)fy * width + fx) * 3;
			int a = s[3];
			for (int k = 0; k < 3; k++)
				d[k] = (unsigned char)((s[k] * a + d[k] * (255 - a)) / 255);
		}
	}
}
