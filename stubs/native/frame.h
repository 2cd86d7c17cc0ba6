/*
 * Stand-in for the USB camera hardware and its vendor library (see vaultuvc.c): the picture the
 * simulated camera sensor produces, and the watermark blended onto it.
 */
#ifndef STANDIN_FRAME_H
#define STANDIN_FRAME_H

/* Fills rgb (width*height*3 bytes) with colour bars, a grey ramp, a box that moves with the frame
 * number and the frame number in large digits. */
void frame_render(unsigned char *rgb, int width, int height, unsigned int frame_no);

/* Blends an RGBA image (wm_h rows of stride bytes, bitmap byte order R,G,B,A) onto rgb at
 * (x, y), clipped to the frame. */
void frame_blend_rgba(unsigned char *rgb, int width, int height, const unsigned char *wm,
		int wm_w, int wm_h, int stride, int x, int y);

#endif
