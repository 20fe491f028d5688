package com.lc.duelking.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Byte helpers of the protocol. Numbers are big-endian; a string on the wire is an i16 length
 * followed by its UTF-8 bytes (stringToBytes), while bytesToString reads the content bytes only.
 */
public class ByteUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * off + len must lie within src; otherwise arraycopy throws.
	 */
	public static byte[] subBytes(byte[] src, int off, int len) {
		byte[] out = new byte[len];
		System.arraycopy(src, off, out, 0, len);
		return out;
	}

	public static short bytesToShort(byte[] b) {
		// & 0xff stops sign extension: bytes 0x01 0xFF give 0x01FF = 511, not -1.
		return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}

	public static int bytesToInt(byte[] b) {
		// Needs at least 4 bytes; any bytes after the fourth are ignored.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	public static String bytesToString(byte[] b) {
		return new String(b, UTF8);
	}

	public static byte[] intToBytes(int v) {
		// For example, 258 gives 00 00 01 02.
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	public static byte[] toBytes(int v) {
		return intToBytes(v);
	}

	public static byte[] shortToBytes(short v) {
		return new byte[] { (byte) (v >>> 8), (byte) v };
	}

	public static byte[] stringToBytes(String s) {
		byte[] b = s == null ? new byte[0] : s.getBytes(UTF8);
		// The length is cast to short, so it fits content up to 32767 bytes. A null string gives
		// just 00 00.
		return concat(shortToBytes((short) b.length), b);
	}

	public static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			// Null parts are skipped rather than failing.
			if (p != null) {
				out.write(p, 0, p.length);
			}
		}
		return out.toByteArray();
	}
}
