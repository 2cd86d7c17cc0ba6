/*
 * Stand-in for the USB camera hardware and its vendor library (see vaultuvc.c): the recorder's
 * MP4 writer (own code). The media data box grows on disk while recording; the index (moov) is
 * written when the recording stops.
 */
#include "mp4.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	unsigned char *d;
	size_t len, cap;
	int failed;
} bbuf;

typedef struct {
	uint64_t *v;
	size_t n, cap;
} u64list;

struct mp4w {
	FILE *f;
	int width, height, audio_rate;
	uint64_t pos;          /* file offset of the next write */
	uint64_t mdat_at;      /* file offset of the media data box */
	int failed;
	u64list vsize, vpts, voff;   /* per video sample */
	u64list aoff, acount;        /* per audio chunk */
	uint64_t audio_samples;
};

static int push(u64list *l, uint64_t v)
{
	if (l->n == l->cap) {
		size_t nc = l->cap ? l->cap * 2 : 256;
		uint64_t *n = realloc(l->v, nc * sizeof(uint64_t));
		if (!n)
			return -1;
		l->v = n;
		l->cap = nc;
	}
	l->v[l->n++] = v;
	return 0;
}

static void b_put(bbuf *b, const void *p, size_t n)
{
	if (b->failed)
		return;
	if (b->len + n > b->cap) {
		size_t nc = b->cap ? b->cap : 4096;
		while (nc < b->len + n)
			nc *= 2;
		unsigned char *d = realloc(b->d, nc);
		if (!d) {
			b->failed = 1;
			return;
		}
		b->d = d;
		b->cap = nc;
	}
	memcpy(b->d + b->len, p, n);
	b->len += n;
}

static void u8(bbuf *b, unsigned v) { unsigned char c = (unsigned char)v; b_put(b, &c, 1); }
static void u16(bbuf *b, unsigned v) { u8(b, v >> 8); u8(b, v); }
static void u32(bbuf *b, uint32_t v) { u16(b, v >> 16); u16(b, v & 0xFFFF); }
static void u64(bbuf *b, uint64_t v) { u32(b, (uint32_t)(v >> 32)); u32(b, (uint32_t)v); }
static void zeros(bbuf *b, int n) { while (n-- > 0) u8(b, 0); }
static void fourcc(bbuf *b, const char *s) { b_put(b, s, 4); }

/* Opens a box: writes a size placeholder and the type; returns where the size goes. */
static size_t box(bbuf *b, const char *type)
{
	size_t at = b->len;
	u32(b, 0);
	fourcc(b, type);
	return at;
}

static size_t fullbox(bbuf *b, const char *type, unsigned version, unsigned flags)
{
	size_t at = box(b, type);
	u32(b, (version << 24) | flags);
	return at;
}

/* Writes v over the 4 bytes at at (a size or count written before it was known). */
static void set_u32(bbuf *b, size_t at, uint32_t v)
{
	if (b->failed)
		return;
	b->d[at] = (unsigned char)(v >> 24);
	b->d[at + 1] = (unsigned char)(v >> 16);
	b->d[at + 2] = (unsigned char)(v >> 8);
	b->d[at + 3] = (unsigned char)v;
}

static void end(bbuf *b, size_t at)
{
	set_u32(b, at, (uint32_t)(b->len - at));
}

static void matrix(bbuf *b)
{
	static const uint32_t m[9] = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
	for (int i = 0; i < 9; i++)
		u32(b, m[i]);
}

static int write_raw(mp4w *w, const void *p, size_t n)
{
	if (fwrite(p, 1, n, w->f) != n || fflush(w->f) != 0) {
		w->failed = 1;
		return -1;
	}
	w->pos += n;
	return 0;
}

mp4w *mp4_open(const char *path, int width, int height, int audio_rate)
{
	mp4w *w = calloc(1, sizeof(mp4w));
	if (!w)
		return NULL;
	w->f = fopen(path, "wb");
	if (!w->f) {
		free(w);
		return NULL;
	}
	w->width = width;
	w->height = height;
	w->audio_rate = audio_rate;
	bbuf b = {0};
	size_t at = box(&b, "ftyp");
	fourcc(&b, "isom");
	u32(&b, 0x200);
	fourcc(&b, "isom");
	fourcc(&b, "iso2");
	fourcc(&b, "mp41");
	end(&b, at);
	/* mdat with a 64-bit size, completed by mp4_close */
	w->mdat_at = b.len;
	u32(&b, 1);
	fourcc(&b, "mdat");
	u64(&b, 0);
	int r = b.failed ? -1 : write_raw(w, b.d, b.len);
	free(b.d);
	if (r != 0) {
		fclose(w->f);
		free(w);
		return NULL;
	}
	return w;
}

int mp4_write_video(mp4w *w, const unsigned char *jpeg, size_t len, uint32_t pts_ms)
{
	if (w->failed)
		return -1;
	if (push(&w->voff, w->pos) || push(&w->vsize, len) || push(&w->vpts, pts_ms)) {
		w->failed = 1;
		return -1;
	}
	return write_raw(w, jpeg, len);
}

int mp4_write_audio(mp4w *w, const int16_t *pcm, int count)
{
	if (w->failed || !w->audio_rate || count <= 0)
		return w->failed ? -1 : 0;
	if (push(&w->aoff, w->pos) || push(&w->acount, (uint64_t)count)) {
		w->failed = 1;
		return -1;
	}
	w->audio_samples += (uint64_t)count;
	unsigned char *le = malloc((size_t)count * 2);
	if (!le) {
		w->failed = 1;
		return -1;
	}
	for (int i = 0; i < count; i++) {
		le[2 * i] = (unsigned char)(pcm[i] & 0xFF);
		le[2 * i + 1] = (unsigned char)((uint16_t)pcm[i] >> 8);
	}
	int r = write_raw(w, le, (size_t)count * 2);
	free(le);
	return r;
}

static void track_header(bbuf *b, int id, uint32_t duration_ms, int width, int height, int audio)
{
	size_t at = fullbox(b, "tkhd", 0, 3);
	u32(b, 0);
	u32(b, 0);
	u32(b, (uint32_t)id);
	u32(b, 0);
	u32(b, duration_ms);
	zeros(b, 8);
	u16(b, 0);
	u16(b, 0);
	u16(b, audio ? 0x0100 : 0);
	u16(b, 0);
	matrix(b);
	u32(b, (uint32_t)width << 16);
	u32(b, (uint32_t)height << 16);
	end(b, at);
}

static void media_header(bbuf *b, uint32_t timescale, uint32_t duration, const char *handler, const char *name)
{
	size_t at = fullbox(b, "mdhd", 0, 0);
	u32(b, 0);
	u32(b, 0);
	u32(b, timescale);
	u32(b, duration);
	u16(b, 0x55C4); /* "und" */
	u16(b, 0);
	end(b, at);
	at = fullbox(b, "hdlr", 0, 0);
	u32(b, 0);
	fourcc(b, handler);
	zeros(b, 12);
	b_put(b, name, strlen(name) + 1);
	end(b, at);
}

static void data_info(bbuf *b)
{
	size_t dinf = box(b, "dinf");
	size_t dref = fullbox(b, "dref", 0, 0);
	u32(b, 1);
	size_t url = fullbox(b, "url ", 0, 1);
	end(b, url);
	end(b, dref);
	end(b, dinf);
}

static void chunk_offsets(bbuf *b, const u64list *off)
{
	size_t at = fullbox(b, "co64", 0, 0);
	u32(b, (uint32_t)off->n);
	for (size_t i = 0; i < off->n; i++)
		u64(b, off->v[i]);
	end(b, at);
}

/* The chunk offsets, then the ends of the track's boxes. */
static void end_track(bbuf *b, const u64list *off, size_t stbl, size_t minf, size_t mdia, size_t trak)
{
	chunk_offsets(b, off);
	end(b, stbl);
	end(b, minf);
	end(b, mdia);
	end(b, trak);
}

static void video_track(mp4w *w, bbuf *b, uint32_t duration_ms)
{
	size_t n = w->vsize.n;
	size_t trak = box(b, "trak");
	track_header(b, 1, duration_ms, w->width, w->height, 0);
	size_t mdia = box(b, "mdia");
	media_header(b, 1000, duration_ms, "vide", "VideoHandler");
	size_t minf = box(b, "minf");
	size_t at = fullbox(b, "vmhd", 0, 1);
	zeros(b, 8);
	end(b, at);
	data_info(b);
	size_t stbl = box(b, "stbl");
	size_t stsd = fullbox(b, "stsd", 0, 0);
	u32(b, 1);
	size_t entry = box(b, "jpeg");
	zeros(b, 6);
	u16(b, 1);
	zeros(b, 16);
	u16(b, (unsigned)w->width);
	u16(b, (unsigned)w->height);
	u32(b, 0x00480000);
	u32(b, 0x00480000);
	u32(b, 0);
	u16(b, 1);
	char name[32] = {0};
	name[0] = 12;
	memcpy(name + 1, "Photo - JPEG", 12);
	b_put(b, name, 32);
	u16(b, 0x18);
	u16(b, 0xFFFF);
	end(b, entry);
	end(b, stsd);
	/* stts: each sample lasts until the next one; the last one as long as the one before */
	at = fullbox(b, "stts", 0, 0);
	size_t count_at = b->len;
	u32(b, 0);
	uint32_t entries = 0, run = 0, run_delta = 0;
	for (size_t i = 0; i < n; i++) {
		uint32_t d;
		if (i + 1 < n)
			d = (uint32_t)(w->vpts.v[i + 1] - w->vpts.v[i]);
		else
			d = n > 1 ? (uint32_t)(w->vpts.v[i] - w->vpts.v[i - 1]) : 33;
		if (d == 0)
			d = 1;
		if (run && d == run_delta) {
			run++;
			continue;
		}
		if (run) {
			u32(b, run);
			u32(b, run_delta);
			entries++;
		}
		run = 1;
		run_delta = d;
	}
	if (run) {
		u32(b, run);
		u32(b, run_delta);
		entries++;
	}
	set_u32(b, count_at, entries);
	end(b, at);
	at = fullbox(b, "stsc", 0, 0);
	u32(b, 1);
	u32(b, 1);
	u32(b, 1);
	u32(b, 1);
	end(b, at);
	at = fullbox(b, "stsz", 0, 0);
	u32(b, 0);
	u32(b, (uint32_t)n);
	for (size_t i = 0; i < n; i++)
		u32(b, (uint32_t)w->vsize.v[i]);
	end(b, at);
	end_track(b, &w->voff, stbl, minf, mdia, trak);
}

static void audio_track(mp4w *w, bbuf *b, uint32_t duration_ms)
{
	size_t trak = box(b, "trak");
	track_header(b, 2, duration_ms, 0, 0, 1);
	size_t mdia = box(b, "mdia");
	media_header(b, (uint32_t)w->audio_rate, (uint32_t)w->audio_samples, "soun", "SoundHandler");
	size_t minf = box(b, "minf");
	size_t at = fullbox(b, "smhd", 0, 0);
	zeros(b, 4);
	end(b, at);
	data_info(b);
	size_t stbl = box(b, "stbl");
	size_t stsd = fullbox(b, "stsd", 0, 0);
	u32(b, 1);
	size_t entry = box(b, "sowt");
	zeros(b, 6);
	u16(b, 1);
	zeros(b, 8);
	u16(b, 1);   /* mono */
	u16(b, 16);
	u16(b, 0);
	u16(b, 0);
	u32(b, (uint32_t)w->audio_rate << 16);
	end(b, entry);
	end(b, stsd);
	at = fullbox(b, "stts", 0, 0);
	u32(b, 1);
	u32(b, (uint32_t)w->audio_samples);
	u32(b, 1);
	end(b, at);
	/* stsc: runs of chunks with the same sample count */
	at = fullbox(b, "stsc", 0, 0);
	size_t count_at = b->len;
	u32(b, 0);
	uint32_t entries = 0;
	for (size_t i = 0; i < w->acount.n; i++) {
		if (i > 0 && w->acount.v[i] == w->acount.v[i - 1])
			continue;
		u32(b, (uint32_t)(i + 1));
		u32(b, (uint32_t)w->acount.v[i]);
		u32(b, 1);
		entries++;
	}
	set_u32(b, count_at, entries);
	end(b, at);
	at = fullbox(b, "stsz", 0, 0);
	u32(b, 2);
	u32(b, (uint32_t)w->audio_samples);
	end(b, at);
	end_track(b, &w->aoff, stbl, minf, mdia, trak);
}

int mp4_close(mp4w *w)
{
	if (!w)
		return -1;
	uint64_t mdat_end = w->pos;
	uint32_t duration = 0;
	size_t n = w->vpts.n;
	if (n > 0)
		duration = (uint32_t)w->vpts.v[n - 1] + (n > 1 ? (uint32_t)(w->vpts.v[n - 1] - w->vpts.v[n - 2]) : 33);
	bbuf b = {0};
	size_t moov = box(&b, "moov");
	size_t at = fullbox(&b, "mvhd", 0, 0);
	u32(&b, 0);
	u32(&b, 0);
	u32(&b, 1000);
	u32(&b, duration);
	u32(&b, 0x00010000);
	u16(&b, 0x0100);
	zeros(&b, 10);
	matrix(&b);
	zeros(&b, 24);
	u32(&b, w->audio_rate && w->audio_samples ? 3 : 2);
	end(&b, at);
	video_track(w, &b, duration);
	if (w->audio_rate && w->audio_samples)
		audio_track(w, &b, duration);
	end(&b, moov);
	int r = (b.failed || w->failed) ? -1 : write_raw(w, b.d, b.len);
	free(b.d);
	/* complete the mdat size (its 64-bit field follows the 8-byte mdat header) */
	if (r == 0) {
		bbuf s = {0};
		u64(&s, mdat_end - w->mdat_at);
		if (s.failed || fseek(w->f, (long)(w->mdat_at + 8), SEEK_SET) != 0 || fwrite(s.d, 1, 8, w->f) != 8)
			r = -1;
		free(s.d);
	}
	if (fclose(w->f) != 0)
		r = -1;
	free(w->vsize.v);
	free(w->vpts.v);
	free(w->voff.v);
	free(w->aoff.v);
	free(w->acount.v);
	free(w);
	return r;
}
