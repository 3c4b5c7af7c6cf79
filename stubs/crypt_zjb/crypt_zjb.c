/*
 * Stand-in for the missing native library crypt_zjb (libcrypt_zjb.so), which
 * com.torlara.truth315.httpmanager.Crypt2 loads with System.loadLibrary("crypt_zjb").
 * Every algorithm is written out here from its public specification, as
 * the app's RequestBuilder and ResponseParser (with HttpRequester) use them:
 *   rsaEncrypt               RSA-512, PKCS#1 v1.5 type 2, e = 65537 (bignum below)
 *   getChecksum              0x21 + (sum of unsigned bytes) mod 94, printable ASCII
 *   rc2Encrypt / rc2Dencrypt RC2 (RFC 2268), T1 = 8 * key length, ECB, PKCS#5 padding
 *   getRc2Key                8 random [A-Za-z0-9] bytes, fixed for the process
 *   GenerateFileID, getFileBlockVertifyCode, getFileVertifyCode   MD5 (RFC 1321), lowercase hex
 * The RSA key pair is the stand-ins' own: the public modulus is below, the
 * private key is stubs/server/rsa-private.pem, used by the stand-in server.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_torlara_truth315_httpmanager_Crypt2_##name

/* ---------- helpers ---------- */

static void jthrow(JNIEnv *env, const char *cls, const char *msg)
{
	jclass c = (*env)->FindClass(env, cls);
	if (c) (*env)->ThrowNew(env, c, msg);
}

/* Copy a whole Java byte[] into a malloc'd buffer; NULL (exception pending) on failure. */
static uint8_t *get(JNIEnv *env, jbyteArray a, jsize *n)
{
	uint8_t *p;
	if (!a) { jthrow(env, "java/lang/NullPointerException", "null array"); return NULL; }
	*n = (*env)->GetArrayLength(env, a);
	if (!(p = malloc((size_t)*n + 1))) { jthrow(env, "java/lang/OutOfMemoryError", "crypt_zjb"); return NULL; }
	(*env)->GetByteArrayRegion(env, a, 0, *n, (jbyte *)p);
	return p;
}

static jbyteArray ret(JNIEnv *env, const void *p, jsize n)
{
	jbyteArray r = (*env)->NewByteArray(env, n);
	if (r && n) (*env)->SetByteArrayRegion(env, r, 0, n, (const jbyte *)p);
	return r;
}

/* The Java side appends '\0' to each string argument: drop one trailing NUL. */
static jsize strip(const uint8_t *p, jsize n) { return n > 0 && p[n - 1] == 0 ? n - 1 : n; }

static int urandom(uint8_t *p, size_t n)
{
	FILE *f = fopen("/dev/urandom", "rb");
	size_t got = f ? fread(p, 1, n, f) : 0;
	if (f) fclose(f);
	return got == n ? 0 : -1;
}

/* ---------- MD5 (RFC 1321) ---------- */

typedef struct { uint32_t h[4]; uint64_t len; uint8_t buf[64]; } md5_ctx;

static const uint32_t MK[64] = {	/* floor(abs(sin(i + 1)) * 2^32) */
	0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
	0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
	0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
	0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
	0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
	0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
	0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
	0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391
};
static const uint8_t MS[16] = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };

static void md5_block(uint32_t h[4], const uint8_t *p)
{
	uint32_t w[16], a = h[0], b = h[1], c = h[2], d = h[3], f, t;
	int i, g, s;
	for (i = 0; i < 16; i++)
		w[i] = p[4*i] | (uint32_t)p[4*i+1] << 8 | (uint32_t)p[4*i+2] << 16 | (uint32_t)p[4*i+3] << 24;
	for (i = 0; i < 64; i++) {
		if (i < 16)      { f = (b & c) | (~b & d); g = i; }
		else if (i < 32) { f = (d & b) | (~d & c); g = (5*i + 1) & 15; }
		else if (i < 48) { f = b ^ c ^ d;          g = (3*i + 5) & 15; }
		else             { f = c ^ (b | ~d);       g = (7*i) & 15; }
		t = f + a + MK[i] + w[g];
		s = MS[(i >> 4) * 4 + (i & 3)];
		a = d; d = c; c = b;
		b += (t << s) | (t >> (32 - s));
	}
	h[0] += a; h[1] += b; h[2] += c; h[3] += d;
}

static void md5_init(md5_ctx *m)
{
	m->h[0] = 0x67452301; m->h[1] = 0xefcdab89; m->h[2] = 0x98badcfe; m->h[3] = 0x10325476;
	m->len = 0;
}

static void md5_update(md5_ctx *m, const uint8_t *p, size_t n)
{
	while (n--) {
		m->buf[m->len++ & 63] = *p++;
		if (!(m->len & 63)) md5_block(m->h, m->buf);
	}
}

/* Finish and write 32 lowercase hex digits to hex. */
static void md5_hex(md5_ctx *m, char hex[32])
{
	uint64_t bits = m->len * 8;
	uint8_t pad = 0x80, z = 0;
	int i;
	md5_update(m, &pad, 1);
	while ((m->len & 63) != 56) md5_update(m, &z, 1);
	for (i = 0; i < 8; i++) { uint8_t b = (uint8_t)(bits >> (8*i)); md5_update(m, &b, 1); }
	for (i = 0; i < 16; i++) {
		uint8_t b = (uint8_t)(m->h[i >> 2] >> (8 * (i & 3)));
		hex[2*i] = "0123456789abcdef"[b >> 4];
		hex[2*i+1] = "0123456789abcdef"[b & 15];
	}
}

/* ---------- RC2 (RFC 2268) ---------- */

static const uint8_t PI[256] = {	/* PITABLE of RFC 2268 section 2 */
	0xd9, 0x78, 0xf9, 0xc4, 0x19, 0xdd, 0xb5, 0xed, 0x28, 0xe9, 0xfd, 0x79, 0x4a, 0xa0, 0xd8, 0x9d,
	0xc6, 0x7e, 0x37, 0x83, 0x2b, 0x76, 0x53, 0x8e, 0x62, 0x4c, 0x64, 0x88, 0x44, 0x8b, 0xfb, 0xa2,
	0x17, 0x9a, 0x59, 0xf5, 0x87, 0xb3, 0x4f, 0x13, 0x61, 0x45, 0x6d, 0x8d, 0x09, 0x81, 0x7d, 0x32,
	0xbd, 0x8f, 0x40, 0xeb, 0x86, 0xb7, 0x7b, 0x0b, 0xf0, 0x95, 0x21, 0x22, 0x5c, 0x6b, 0x4e, 0x82,
	0x54, 0xd6, 0x65, 0x93, 0xce, 0x60, 0xb2, 0x1c, 0x73, 0x56, 0xc0, 0x14, 0xa7, 0x8c, 0xf1, 0xdc,
	0x12, 0x75, 0xca, 0x1f, 0x3b, 0xbe, 0xe4, 0xd1, 0x42, 0x3d, 0xd4, 0x30, 0xa3, 0x3c, 0xb6, 0x26,
	0x6f, 0xbf, 0x0e, 0xda, 0x46, 0x69, 0x07, 0x57, 0x27, 0xf2, 0x1d, 0x9b, 0xbc, 0x94, 0x43, 0x03,
	0xf8, 0x11, 0xc7, 0xf6, 0x90, 0xef, 0x3e, 0xe7, 0x06, 0xc3, 0xd5, 0x2f, 0xc8, 0x66, 0x1e, 0xd7,
	0x08, 0xe8, 0xea, 0xde, 0x80, 0x52, 0xee, 0xf7, 0x84, 0xaa, 0x72, 0xac, 0x35, 0x4d, 0x6a, 0x2a,
	0x96, 0x1a, 0xd2, 0x71, 0x5a, 0x15, 0x49, 0x74, 0x4b, 0x9f, 0xd0, 0x5e, 0x04, 0x18, 0xa4, 0xec,
	0xc2, 0xe0, 0x41, 0x6e, 0x0f, 0x51, 0xcb, 0xcc, 0x24, 0x91, 0xaf, 0x50, 0xa1, 0xf4, 0x70, 0x39,
	0x99, 0x7c, 0x3a, 0x85, 0x23, 0xb8, 0xb4, 0x7a, 0xfc, 0x02, 0x36, 0x5b, 0x25, 0x55, 0x97, 0x31,
	0x2d, 0x5d, 0xfa, 0x98, 0xe3, 0x8a, 0x92, 0xae, 0x05, 0xdf, 0x29, 0x10, 0x67, 0x6c, 0xba, 0xc9,
	0xd3, 0x00, 0xe6, 0xcf, 0xe1, 0x9e, 0xa8, 0x2c, 0x63, 0x16, 0x01, 0x3f, 0x58, 0xe2, 0x89, 0xa9,
	0x0d, 0x38, 0x34, 0x1b, 0xab, 0x33, 0xff, 0xb0, 0xbb, 0x48, 0x0c, 0x5f, 0xb9, 0xb1, 0xcd, 0x2e,
	0xc5, 0xf3, 0xdb, 0x47, 0xe5, 0xa5, 0x9c, 0x77, 0x0a, 0xa6, 0x20, 0x68, 0xfe, 0x7f, 0xc1, 0xad
};
static const int RS[4] = { 1, 2, 3, 5 };	/* rotation of R[0..3] in a MIX round */

/* Key expansion with T1 = 8*len, so T8 = len and TM = 0xff; len is 1..128. */
static void rc2_key(uint16_t K[64], const uint8_t *key, int len)
{
	uint8_t L[128];
	int i;
	memcpy(L, key, (size_t)len);
	for (i = len; i < 128; i++) L[i] = PI[(L[i-1] + L[i-len]) & 255];
	L[128-len] = PI[L[128-len]];
	for (i = 127 - len; i >= 0; i--) L[i] = PI[L[i+1] ^ L[i+len]];
	for (i = 0; i < 64; i++) K[i] = (uint16_t)(L[2*i] | L[2*i+1] << 8);
}

/* One 8-byte block in place: 5 MIX, MASH, 6 MIX, MASH, 5 MIX (or the reverse to decrypt). */
static void rc2_block(const uint16_t K[64], uint8_t *b, int enc)
{
	uint16_t R[4];
	int i, r, j = enc ? 0 : 63;
	for (i = 0; i < 4; i++) R[i] = (uint16_t)(b[2*i] | b[2*i+1] << 8);
	for (r = 0; r < 16; r++) {
		if (enc) {
			for (i = 0; i < 4; i++) {
				R[i] += K[j++] + (R[(i+3)&3] & R[(i+2)&3]) + (~R[(i+3)&3] & R[(i+1)&3]);
				R[i] = (uint16_t)(R[i] << RS[i] | R[i] >> (16 - RS[i]));
			}
			if (r == 4 || r == 10)
				for (i = 0; i < 4; i++) R[i] += K[R[(i+3)&3] & 63];
		} else {
			for (i = 3; i >= 0; i--) {
				R[i] = (uint16_t)(R[i] >> RS[i] | R[i] << (16 - RS[i]));
				R[i] -= K[j--] + (R[(i+3)&3] & R[(i+2)&3]) + (~R[(i+3)&3] & R[(i+1)&3]);
			}
			if (r == 4 || r == 10)
				for (i = 3; i >= 0; i--) R[i] -= K[R[(i+3)&3] & 63];
		}
	}
	for (i = 0; i < 4; i++) { b[2*i] = (uint8_t)R[i]; b[2*i+1] = (uint8_t)(R[i] >> 8); }
}

/* ---------- RSA-512 public operation: 32-bit limbs, least significant first ---------- */

#define NL 17	/* 16 limbs hold 512 bits; one spare for the doubling in mulmod */
typedef uint32_t big[NL];

static const char MODULUS[] =	/* n, big-endian hex; e = 65537 */
	"B6EBE592074886AB1A2621E284BD783C3C0882670B79A18D60A5F906706439F6"
	"7DCADDF7C72D4BC11F7DD11C3FDD18934BAA7FBA4512003002737F2173C16821";

static void big_from(big x, const uint8_t be[64])
{
	int i;
	memset(x, 0, sizeof(big));
	for (i = 0; i < 64; i++) x[i / 4] |= (uint32_t)be[63 - i] << (8 * (i % 4));
}

static int big_ge(const big a, const big b)
{
	int i;
	for (i = NL - 1; i >= 0; i--) if (a[i] != b[i]) return a[i] > b[i];
	return 1;
}

static void big_sub(big a, const big b)
{
	uint64_t d, br = 0;
	int i;
	for (i = 0; i < NL; i++) { d = (uint64_t)a[i] - b[i] - br; a[i] = (uint32_t)d; br = d >> 63; }
}

static void big_add(big a, const big b)
{
	uint64_t c = 0;
	int i;
	for (i = 0; i < NL; i++) { c += (uint64_t)a[i] + b[i]; a[i] = (uint32_t)c; c >>= 32; }
}

/* r = a*b mod n by double-and-add over the bits of a (a, b < n). */
static void big_mulmod(big r, const big a, const big b, const big n)
{
	big t = { 0 };
	int i, k;
	for (i = 511; i >= 0; i--) {
		for (k = NL - 1; k > 0; k--) t[k] = t[k] << 1 | t[k-1] >> 31;
		t[0] <<= 1;
		if (big_ge(t, n)) big_sub(t, n);
		if (a[i / 32] >> (i % 32) & 1) { big_add(t, b); if (big_ge(t, n)) big_sub(t, n); }
	}
	memcpy(r, t, sizeof(big));
}

/* ---------- natives ---------- */

static uint8_t rc2key[8];
static int rc2key_ok;

/* Make the process's RC2 key once, when the library is loaded. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	static const char AZ[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	uint8_t b[32];
	int i = 0, j;
	(void)vm; (void)reserved;
	while (i < 8) {
		if (urandom(b, sizeof b)) return JNI_VERSION_1_6;
		for (j = 0; j < 32 && i < 8; j++)
			if (b[j] < 248) rc2key[i++] = (uint8_t)AZ[b[j] % 62];	/* 248 = 4*62: no bias */
	}
	rc2key_ok = 1;
	return JNI_VERSION_1_6;
}

JNIEXPORT jbyteArray FN(getRc2Key)(JNIEnv *env, jobject self)
{
	(void)self;
	if (!rc2key_ok) { jthrow(env, "java/lang/IllegalStateException", "cannot read /dev/urandom"); return NULL; }
	return ret(env, rc2key, 8);
}

/* Encrypt src[0..len) into out[0..64): m = 00 02 PS(nonzero, >= 8) 00 data, c = m^65537 mod n. */
JNIEXPORT void FN(rsaEncrypt)(JNIEnv *env, jobject self, jint len, jbyteArray src, jbyteArray out)
{
	uint8_t em[64], nb[64];
	big n, m, x;
	int i, k, ps = 61 - len;
	(void)self;
	if (!src || !out) { jthrow(env, "java/lang/NullPointerException", "null array"); return; }
	if (len < 0 || len > 53 || len > (*env)->GetArrayLength(env, src) || (*env)->GetArrayLength(env, out) < 64) {
		jthrow(env, "java/lang/IllegalArgumentException", "rsaEncrypt: need 0 <= len <= 53 and a 64-byte out");
		return;
	}
	em[0] = 0; em[1] = 2; em[2 + ps] = 0;
	if (urandom(em + 2, (size_t)ps)) goto fail;
	for (i = 2; i < 2 + ps; i++)
		while (!em[i]) if (urandom(em + i, 1)) goto fail;
	(*env)->GetByteArrayRegion(env, src, 0, len, (jbyte *)em + 3 + ps);
	for (i = 0; i < 64; i++) sscanf(MODULUS + 2*i, "%2hhx", &nb[i]);
	big_from(n, nb); big_from(m, em);
	memcpy(x, m, sizeof(big));
	for (k = 0; k < 16; k++) big_mulmod(x, x, x, n);	/* m^(2^16) */
	big_mulmod(x, x, m, n);					/* m^65537 */
	for (i = 0; i < 64; i++) em[63 - i] = (uint8_t)(x[i / 4] >> (8 * (i % 4)));
	(*env)->SetByteArrayRegion(env, out, 0, 64, (jbyte *)em);
	return;
fail:
	jthrow(env, "java/lang/RuntimeException", "cannot read /dev/urandom");
}

/* Printable 0x21..0x7e, never a tab, CR or LF. */
JNIEXPORT jbyte FN(getChecksum)(JNIEnv *env, jobject self, jbyteArray packet, jint length)
{
	uint64_t sum = 0;
	jsize n, i;
	uint8_t *p = get(env, packet, &n);
	(void)self;
	if (!p) return 0;
	if (length < n) n = length < 0 ? 0 : length;
	for (i = 0; i < n; i++) sum += p[i];
	free(p);
	return (jbyte)(0x21 + sum % 94);
}

/* Called as (key, plaintext, plaintext length): ECB with PKCS#5 padding. */
JNIEXPORT jbyteArray FN(rc2Encrypt)(JNIEnv *env, jobject self, jbyteArray key, jbyteArray data, jint n)
{
	uint16_t K[64];
	uint8_t *k = NULL, *d = NULL, *o = NULL;
	jsize kn, dn, on, i;
	jbyteArray r = NULL;
	(void)self;
	if (!(k = get(env, key, &kn)) || !(d = get(env, data, &dn))) goto out;
	if (kn < 1 || kn > 128) { r = ret(env, NULL, 0); goto out; }
	if (n < dn) dn = n < 0 ? 0 : n;
	on = dn / 8 * 8 + 8;
	if (!(o = malloc((size_t)on))) { jthrow(env, "java/lang/OutOfMemoryError", "crypt_zjb"); goto out; }
	memcpy(o, d, (size_t)dn);
	memset(o + dn, on - dn, (size_t)(on - dn));
	rc2_key(K, k, kn);
	for (i = 0; i < on; i += 8) rc2_block(K, o + i, 1);
	r = ret(env, o, on);
out:
	free(k); free(d); free(o);
	return r;
}

/* Inverse of rc2Encrypt; an empty array on a bad length or padding. */
JNIEXPORT jbyteArray FN(rc2Dencrypt)(JNIEnv *env, jobject self, jbyteArray data, jint n, jbyteArray key)
{
	uint16_t K[64];
	uint8_t *k = NULL, *d = NULL;
	jsize kn, dn, i, pad;
	jbyteArray r = NULL;
	(void)self;
	if (!(d = get(env, data, &dn)) || !(k = get(env, key, &kn))) goto out;
	if (n < dn) dn = n < 0 ? 0 : n;
	if (kn < 1 || kn > 128 || dn == 0 || dn % 8) { r = ret(env, NULL, 0); goto out; }
	rc2_key(K, k, kn);
	for (i = 0; i < dn; i += 8) rc2_block(K, d + i, 0);
	pad = d[dn - 1];
	for (i = 1; i <= pad && pad <= 8; i++) if (d[dn - i] != pad) pad = 0;
	r = pad >= 1 && pad <= 8 ? ret(env, d, dn - pad) : ret(env, NULL, 0);
out:
	free(k); free(d);
	return r;
}

/* hex(MD5(dir 0 name 0 account)), each argument without its trailing NUL. */
JNIEXPORT jbyteArray FN(GenerateFileID)(JNIEnv *env, jobject self, jbyteArray dir, jbyteArray name, jbyteArray acct)
{
	uint8_t *a = NULL, *b = NULL, *c = NULL, z = 0;
	jsize an, bn, cn;
	jbyteArray r = NULL;
	md5_ctx m;
	char hex[32];
	(void)self;
	if (!(a = get(env, dir, &an)) || !(b = get(env, name, &bn)) || !(c = get(env, acct, &cn))) goto out;
	md5_init(&m);
	md5_update(&m, a, (size_t)strip(a, an)); md5_update(&m, &z, 1);
	md5_update(&m, b, (size_t)strip(b, bn)); md5_update(&m, &z, 1);
	md5_update(&m, c, (size_t)strip(c, cn));
	md5_hex(&m, hex);
	r = ret(env, hex, 32);
out:
	free(a); free(b); free(c);
	return r;
}

/* hex(MD5(buf[0..min(n, length)) fileId)); n is clamped because a download passes the server's size. */
JNIEXPORT jbyteArray FN(getFileBlockVertifyCode)(JNIEnv *env, jobject self, jbyteArray buf, jint n, jbyteArray fid)
{
	uint8_t *b = NULL, *f = NULL;
	jsize bn, fn;
	jbyteArray r = NULL;
	md5_ctx m;
	char hex[32];
	(void)self;
	if (!(b = get(env, buf, &bn)) || !(f = get(env, fid, &fn))) goto out;
	if (n < bn) bn = n < 0 ? 0 : n;
	md5_init(&m);
	md5_update(&m, b, (size_t)bn);
	md5_update(&m, f, (size_t)strip(f, fn));
	md5_hex(&m, hex);
	r = ret(env, hex, 32);
out:
	free(b); free(f);
	return r;
}

/* hex(MD5(content of dir+name, then account)); time is not used, so the code depends on
 * the content and account only. An empty array if the file cannot be read. */
JNIEXPORT jbyteArray FN(getFileVertifyCode)(JNIEnv *env, jobject self, jbyteArray dir, jbyteArray name,
		jbyteArray time, jbyteArray acct)
{
	uint8_t *a = NULL, *b = NULL, *c = NULL, *path = NULL, chunk[8192];
	jsize an, bn, cn;
	jbyteArray r = NULL;
	FILE *fp;
	size_t got;
	int bad;
	md5_ctx m;
	char hex[32];
	(void)self; (void)time;
	if (!(a = get(env, dir, &an)) || !(b = get(env, name, &bn)) || !(c = get(env, acct, &cn))) goto out;
	an = strip(a, an); bn = strip(b, bn);
	if (!(path = malloc((size_t)an + (size_t)bn + 1))) { jthrow(env, "java/lang/OutOfMemoryError", "crypt_zjb"); goto out; }
	memcpy(path, a, (size_t)an); memcpy(path + an, b, (size_t)bn); path[an + bn] = 0;
	if (!(fp = fopen((char *)path, "rb"))) { r = ret(env, NULL, 0); goto out; }
	md5_init(&m);
	while ((got = fread(chunk, 1, sizeof chunk, fp)) > 0) md5_update(&m, chunk, got);
	bad = ferror(fp);
	fclose(fp);
	if (bad) { r = ret(env, NULL, 0); goto out; }
	md5_update(&m, c, (size_t)strip(c, cn));
	md5_hex(&m, hex);
	r = ret(env, hex, 32);
out:
	free(a); free(b); free(c); free(path);
	return r;
}
