/*
 * Stand-in for the USB camera hardware and its vendor library (see vaultuvc.c): a small baseline
 * JPEG encoder (own code): JFIF header, YCbCr 4:2:0, the standard quantisation and Huffman tables
 * of the JPEG specification (ITU T.81 annex K), a separable float DCT.
 */
#include "jpeg.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

static const unsigned char zigzag[64] = {
	0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5,
	12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28,
	35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51,
	58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63
};

static const unsigned char std_luma_q[64] = {
	16, 11, 10, 16, 24, 40, 51, 61, 12, 12, 14, 19, 26, 58, 60, 55,
	14, 13, 16, 24, 40, 57, 69, 56, 14, 17, 22, 29, 51, 87, 80, 62,
	18, 22, 37, 56, 68, 109, 103, 77, 24, 35, 55, 64, 81, 104, 113, 92,
	49, 64, 78, 87, 103, 121, 120, 101, 72, 92, 95, 98, 112, 100, 103, 99
};

static const unsigned char std_chroma_q[64] = {
	17, 18, 24, 47, 99, 99, 99, 99, 18, 21, 26, 66, 99, 99, 99, 99,
	24, 26, 56, 99, 99, 99, 99, 99, 47, 66, 99, 99, 99, 99, 99, 99,
	99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
	99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99
};

/* Huffman tables: code counts per length 1..16, then the symbols. */
static const unsigned char dc_luma_bits[16] = {0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
static const unsigned char dc_luma_val[12] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
static const unsigned char dc_chroma_bits[16] = {0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0};
static const unsigned char dc_chroma_val[12] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
static const unsigned char ac_luma_bits[16] = {0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 0x7d};
static const unsigned char ac_luma_val[162] = {
	0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12, 0x21, 0x31, 0x41, 0x06, 0x13, 0x51, 0x61, 0x07,
	0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08, 0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0,
	0x24, 0x33, 0x62, 0x72, 0x82, 0x09, 0x0a, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28,
	0x29, 0x2a, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49,
	0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69,
	0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89,
	0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7,
	0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5,
	0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2,
	0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
	0xf9, 0xfa
};
static const unsigned char ac_chroma_bits[16] = {0, 2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 0x77};
static const unsigned char ac_chroma_val[162] = {
	0x00, 0x01, 0x02, 0x03, 0x11, 0x04, 0x05, 0x21, 0x31, 0x06, 0x12, 0x41, 0x51, 0x07, 0x61, 0x71,
	0x13, 0x22, 0x32, 0x81, 0x08, 0x14, 0x42, 0x91, 0xa1, 0xb1, 0xc1, 0x09, 0x23, 0x33, 0x52, 0xf0,
	0x15, 0x62, 0x72, 0xd1, 0x0a, 0x16, 0x24, 0x34, 0xe1, 0x25, 0xf1, 0x17, 0x18, 0x19, 0x1a, 0x26,
	0x27, 0x28, 0x29, 0x2a, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48,
	0x49, 0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68,
	0x69, 0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87,
	0x88, 0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5,
	0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3,
	0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda,
	0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
	0xf9, 0xfa
};

typedef struct {
	unsigned short code[256];
	unsigned char size[256];
} huff_table;

typedef struct {
	jpeg_buf *out;
	unsigned int bitbuf;
	int bitcnt;
	huff_table dc[2], ac[2];
	unsigned char qt[2][64]; /* quantisers, natural order */
} enc;

static void put_byte(jpeg_buf *b, unsigned char v)
{
	if (b->failed)
		return;
	if (b->len == b->cap) {
		size_t ncap = b->cap ? b->cap * 2 : 65536;
		unsigned char *n = realloc(b->data, ncap);
		if (!n) {
			b->failed = 1;
			return;
		}
		b->data = n;
		b->cap = ncap;
	}
	b->data[b->len++] = v;
}

static void put_word(jpeg_buf *b, int v)
{
	put_byte(b, (unsigned char)(v >> 8));
	put_byte(b, (unsigned char)v);
}

static void build_huff(huff_table *t, const unsigned char *bits, const unsigned char *val)
{
	int code = 0, k = 0;
	memset(t, 0, sizeof(*t));
	for (int len = 1; len <= 16; len++) {
		for (int i = 0; i < bits[len - 1]; i++) {
			t->code[val[k]] = (unsigned short)code;
			t->size[val[k]] = (unsigned char)len;
			k++;
			code++;
		}
		code <<= 1;
	}
}

static void put_bits(enc *e, unsigned int code, int size)
{
	e->bitbuf = (e->bitbuf << size) | (code & ((1u << size) - 1));
	e->bitcnt += size;
	while (e->bitcnt >= 8) {
		unsigned char c = (unsigned char)(e->bitbuf >> (e->bitcnt - 8));
		put_byte(e->out, c);
		if (c == 0xFF)
			put_byte(e->out, 0); /* byte stuffing */
		e->bitcnt -= 8;
	}
}

static void flush_bits(enc *e)
{
	if (e->bitcnt > 0)
		put_bits(e, 0x7F, 7); /* pad with ones */
	e->bitcnt = 0;
	e->bitbuf = 0;
}

static void put_dht(jpeg_buf *b, int cls_id, const unsigned char *bits, const unsigned char *val, int nval)
{
	put_word(b, 0xFFC4);
	put_word(b, 2 + 1 + 16 + nval);
	put_byte(b, (unsigned char)cls_id);
	for (int i = 0; i < 16; i++)
		put_byte(b, bits[i]);
	for (int i = 0; i < nval; i++)
		put_byte(b, val[i]);
}

static int bit_size(int v)
{
	int n = 0;
	if (v < 0)
		v = -v;
	while (v) {
		n++;
		v >>= 1;
	}
	return n;
}

static float cos_table[8][8]; /* cos_table[x][u] = C(u)/2 * cos((2x+1)u pi / 16) */
static int cos_ready;

static void init_cos(void)
{
	if (cos_ready)
		return;
	for (int x = 0; x < 8; x++)
		for (int u = 0; u < 8; u++)
			cos_table[x][u] = (float)((u == 0 ? sqrt(0.5) : 1.0) * 0.5 * cos((2 * x + 1) * u * M_PI / 16.0));
	cos_ready = 1;
}

/* Forward DCT, quantisation and entropy coding of one 8x8 block of level-shifted samples. */
static void encode_block(enc *e, const float blk[64], int t, int *prev_dc)
{
	float tmp[64], coef[64];
	int q[64];
	for (int y = 0; y < 8; y++)
		for (int u = 0; u < 8; u++) {
			float s = 0;
			for (int x = 0; x < 8; x++)
				s += blk[y * 8 + x] * cos_table[x][u];
			tmp[y * 8 + u] = s;
		}
	for (int u = 0; u < 8; u++)
		for (int v = 0; v < 8; v++) {
			float s = 0;
			for (int y = 0; y < 8; y++)
				s += tmp[y * 8 + u] * cos_table[y][v];
			coef[v * 8 + u] = s;
		}
	for (int i = 0; i < 64; i++) {
		float f = coef[zigzag[i]] / e->qt[t][zigzag[i]];
		q[i] = (int)(f < 0 ? f - 0.5f : f + 0.5f);
	}
	int diff = q[0] - *prev_dc;
	*prev_dc = q[0];
	int n = bit_size(diff);
	put_bits(e, e->dc[t].code[n], e->dc[t].size[n]);
	if (n)
		put_bits(e, (unsigned int)(diff < 0 ? diff - 1 : diff), n);
	int run = 0;
	for (int i = 1; i < 64; i++) {
		if (q[i] == 0) {
			run++;
			continue;
		}
		while (run > 15) {
			put_bits(e, e->ac[t].code[0xF0], e->ac[t].size[0xF0]);
			run -= 16;
		}
		n = bit_size(q[i]);
		int sym = (run << 4) | n;
		put_bits(e, e->ac[t].code[sym], e->ac[t].size[sym]);
		put_bits(e, (unsigned int)(q[i] < 0 ? q[i] - 1 : q[i]), n);
		run = 0;
	}
	if (run)
		put_bits(e, e->ac[t].code[0], e->ac[t].size[0]);
}

static void pixel_ycc(const unsigned char *rgb, int w, int h, int x, int y, float *Y, float *Cb, float *Cr)
{
	if (x >= w)
		x = w - 1;
	if (y >= h)
		y = h - 1;
	const unsigned char *p = rgb + ((size_t)y * w + x) * 3;
	float r = p[0], g = p[1], b = p[2];
	*Y = 0.299f * r + 0.587f * g + 0.114f * b - 128.0f;
	*Cb = -0.168736f * r - 0.331264f * g + 0.5f * b;
	*Cr = 0.5f * r - 0.418688f * g - 0.081312f * b;
}

int jpeg_encode(const unsigned char *rgb, int width, int height, int quality, jpeg_buf *out)
{
	enc e;
	memset(&e, 0, sizeof(e));
	e.out = out;
	if (!rgb || width <= 0 || height <= 0 || width > 65535 || height > 65535)
		return -1;
	init_cos();
	if (quality < 1)
		quality = 1;
	if (quality > 100)
		quality = 100;
	int scale = quality < 50 ? 5000 / quality : 200 - quality * 2;
	for (int i = 0; i < 64; i++) {
		int a = (std_luma_q[i] * scale + 50) / 100, c = (std_chroma_q[i] * scale + 50) / 100;
		e.qt[0][i] = (unsigned char)(a < 1 ? 1 : a > 255 ? 255 : a);
		e.qt[1][i] = (unsigned char)(c < 1 ? 1 : c > 255 ? 255 : c);
	}
	build_huff(&e.dc[0], dc_luma_bits, dc_luma_val);
	build_huff(&e.dc[1], dc_chroma_bits, dc_chroma_val);
	build_huff(&e.ac[0], ac_luma_bits, ac_luma_val);
	build_huff(&e.ac[1], ac_chroma_bits, ac_chroma_val);

	/* SOI, APP0 JFIF */
	put_word(out, 0xFFD8);
	put_word(out, 0xFFE0);
	put_word(out, 16);
	put_byte(out, 'J'); put_byte(out, 'F'); put_byte(out, 'I'); put_byte(out, 'F'); put_byte(out, 0);
	put_word(out, 0x0101);
	put_byte(out, 0);
	put_word(out, 1);
	put_word(out, 1);
	put_byte(out, 0);
	put_byte(out, 0);
	/* DQT, tables in zigzag order */
	for (int t = 0; t < 2; t++) {
		put_word(out, 0xFFDB);
		put_word(out, 67);
		put_byte(out, (unsigned char)t);
		for (int i = 0; i < 64; i++)
			put_byte(out, e.qt[t][zigzag[i]]);
	}
	/* SOF0: 3 components, luma 2x2, chroma 1x1 */
	put_word(out, 0xFFC0);
	put_word(out, 17);
	put_byte(out, 8);
	put_word(out, height);
	put_word(out, width);
	put_byte(out, 3);
	put_byte(out, 1); put_byte(out, 0x22); put_byte(out, 0);
	put_byte(out, 2); put_byte(out, 0x11); put_byte(out, 1);
	put_byte(out, 3); put_byte(out, 0x11); put_byte(out, 1);
	put_dht(out, 0x00, dc_luma_bits, dc_luma_val, 12);
	put_dht(out, 0x10, ac_luma_bits, ac_luma_val, 162);
	put_dht(out, 0x01, dc_chroma_bits, dc_chroma_val, 12);
	put_dht(out, 0x11, ac_chroma_bits, ac_chroma_val, 162);
	/* SOS */
	put_word(out, 0xFFDA);
	put_word(out, 12);
	put_byte(out, 3);
	put_byte(out, 1); put_byte(out, 0x00);
	put_byte(out, 2); put_byte(out, 0x11);
	put_byte(out, 3); put_byte(out, 0x11);
	put_byte(out, 0);
	put_byte(out, 63);
	put_byte(out, 0);

	int dc_y = 0, dc_cb = 0, dc_cr = 0;
	float by[4][64], bcb[64], bcr[64];
	for (int my = 0; my < height; my += 16) {
		for (int mx = 0; mx < width; mx += 16) {
			memset(bcb, 0, sizeof(bcb));
			memset(bcr, 0, sizeof(bcr));
			for (int yy = 0; yy < 16; yy++)
				for (int xx = 0; xx < 16; xx++) {
					float Y, Cb, Cr;
					pixel_ycc(rgb, width, height, mx + xx, my + yy, &Y, &Cb, &Cr);
					by[(yy / 8) * 2 + xx / 8][(yy % 8) * 8 + xx % 8] = Y;
					bcb[(yy / 2) * 8 + xx / 2] += Cb * 0.25f;
					bcr[(yy / 2) * 8 + xx / 2] += Cr * 0.25f;
				}
			for (int k = 0; k < 4; k++)
				encode_block(&e, by[k], 0, &dc_y);
			encode_block(&e, bcb, 1, &dc_cb);
			encode_block(&e, bcr, 1, &dc_cr);
		}
		if (out->failed)
			break;
	}
	flush_bits(&e);
	put_word(out, 0xFFD9);
	return out->failed ? -1 : 0;
}
