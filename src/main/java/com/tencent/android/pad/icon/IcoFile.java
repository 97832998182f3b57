/*
 * Parses the whole icon in the constructor and keeps one Bitmap per directory entry, in directory
 * order, for getIcons. Each entry's range is checked against the array. An image that starts with
 * the PNG signature is decoded by BitmapFactory, and any other image by readDib. Any failure
 * throws IOException, so no object is made from a partial list. u16 and u32 read little-endian
 * values.
 */
package com.tencent.android.pad.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a Windows icon file (a site's favicon.ico): the directory and every image in it, each
 * either a PNG or a device-independent bitmap with its transparency mask. Data that is not an icon
 * file throws IOException.
 */
public class IcoFile {

	private final List<Bitmap> icons = new ArrayList<Bitmap>();

	public IcoFile(byte[] data) throws IOException {
		// Header: reserved 0, type 1 (icon) or 2 (cursor), number of images.
		if (data == null || data.length < 6 || u16(data, 0) != 0 || (u16(data, 2) != 1 && u16(data, 2) != 2)) {
			throw new IOException("not an icon file");
		}
		int count = u16(data, 4);
		// Every directory entry must fit: two images need at least 6 + 32 = 38 bytes.
		if (count == 0 || data.length < 6 + 16 * count) {
			throw new IOException("bad icon directory");
		}
		for (int i = 0; i < count; i++) {
			// Each 16-byte entry ends with the image's size and offset.
			int entry = 6 + 16 * i;
			// A u32 value of 2^31 or more turns negative in the int cast and then fails the test
			// below.
			int size = (int) u32(data, entry + 8);
			int offset = (int) u32(data, entry + 12);
			if (offset < 0 || size <= 0 || offset + size > data.length) {
				throw new IOException("bad icon entry " + i);
			}
			Bitmap bitmap;
			if (size > 8 && (data[offset] & 0xff) == 0x89 && data[offset + 1] == 'P' && data[offset + 2] == 'N'
					&& data[offset + 3] == 'G') {
				bitmap = BitmapFactory.decodeByteArray(data, offset, size);
			} else {
				bitmap = readDib(data, offset, size);
			}
			if (bitmap == null) {
				throw new IOException("bad icon image " + i);
			}
			icons.add(bitmap);
		}
	}

	public List<Bitmap> getIcons() {
		return icons;
	}

	/**
	 * A BITMAPINFOHEADER image stored bottom-up, with twice its height: the colour rows, then a
	 * 1-bit mask whose set bits are transparent. 32-bit images carry their own alpha.
	 */
	private static Bitmap readDib(byte[] d, int off, int size) throws IOException {
		if (size < 40) {
			throw new IOException("short icon bitmap");
		}
		int headerSize = (int) u32(d, off);
		int width = (int) u32(d, off + 4);
		// The stored height counts the colour rows and the mask rows, so a stored 32 means 16
		// pixel rows.
		int height = ((int) u32(d, off + 8)) / 2;
		int bits = u16(d, off + 14);
		int compression = (int) u32(d, off + 16);
		if (headerSize < 40 || width <= 0 || height <= 0 || compression != 0) {
			throw new IOException("unsupported icon bitmap");
		}
		int colors = (int) u32(d, off + 32);
		if (colors == 0 && bits <= 8) {
			// With no colour count given, a paletted image has the full 2^bits entries, for
			// example 16 at 4 bits.
			colors = 1 << bits;
		}
		int palette = off + headerSize;
		// Each palette entry takes 4 bytes; images over 8 bits have no palette.
		int pixelsAt = palette + (bits <= 8 ? colors * 4 : 0);
		// Rows are padded to a multiple of 4 bytes: width 10 at 4 bits is 40 bits, rounded up to
		// 64, which is 8 bytes.
		int stride = ((width * bits + 31) / 32) * 4;
		// The mask has 1 bit per pixel, so width 10 needs 10 bits, padded to 4 bytes per row.
		int maskStride = ((width + 31) / 32) * 4;
		int maskAt = pixelsAt + stride * height;
		if (bits != 1 && bits != 4 && bits != 8 && bits != 24 && bits != 32) {
			throw new IOException("unsupported icon depth " + bits);
		}
		if (maskAt > off + size || (bits != 32 && maskAt + maskStride * height > off + size)) {
			throw new IOException("short icon bitmap");
		}
		int[] argb = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Rows are stored bottom-up, so output row 0 reads the last stored row.
			int row = pixelsAt + (height - 1 - y) * stride;
			int maskRow = maskAt + (height - 1 - y) * maskStride;
			for (int x = 0; x < width; x++) {
				int c;
				if (bits == 32) {
					int p = row + x * 4;
					// The stored bytes are blue, green, red, alpha; they are reordered into one
					// ARGB int.
					c = ((d[p + 3] & 0xff) << 24) | ((d[p + 2] & 0xff) << 16) | ((d[p + 1] & 0xff) << 8) | (d[p] & 0xff);
				} else {
					if (bits == 24) {
						int p = row + x * 3;
						c = ((d[p + 2] & 0xff) << 16) | ((d[p + 1] & 0xff) << 8) | (d[p] & 0xff);
					} else {
						int bitPos = x * bits;
						// Pixels are packed from the high bits: at 4 bits, x = 2 is the high
						// nibble of the row's byte 1 and x = 3 its low nibble.
						int index = ((d[row + bitPos / 8] & 0xff) >> (8 - bits - bitPos % 8)) & ((1 << bits) - 1);
						int p = palette + index * 4;
						c = ((d[p + 2] & 0xff) << 16) | ((d[p + 1] & 0xff) << 8) | (d[p] & 0xff);
					}
					// Mask bits also run from the high end of each byte. A set bit leaves alpha at
					// 0 but keeps the colour bits; any other pixel gets full alpha.
					boolean transparent = ((d[maskRow + x / 8] >> (7 - x % 8)) & 1) != 0;
					c |= transparent ? 0 : 0xff000000;
				}
				argb[y * width + x] = c;
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int u16(byte[] d, int p) {
		return (d[p] & 0xff) | ((d[p + 1] & 0xff) << 8);
	}

	private static long u32(byte[] d, int p) {
		return (d[p] & 0xffL) | ((d[p + 1] & 0xffL) << 8) | ((d[p + 2] & 0xffL) << 16) | ((d[p + 3] & 0xffL) << 24);
	}
}
