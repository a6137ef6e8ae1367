package be.evnetia.jupiter.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Reads the orientation a camera wrote into a JPEG's EXIF block, and turns a bitmap upright.
 */
public class Exif {

	private static final int TAG_ORIENTATION = 0x0112;

	/**
	 * Degrees (0, 90, 180 or 270) that the picture must be turned clockwise to stand upright.
	 * A JPEG without EXIF orientation gives 0.
	 */
	public static int getOrientation(byte[] jpeg) {
		if (jpeg == null || jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
			return 0;
		}

		// walk the segments up to the APP1 block that starts with "Exif\0\0"
		int offset = 2;
		while (offset + 4 <= jpeg.length && (jpeg[offset] & 0xFF) == 0xFF) {
			int marker = jpeg[offset + 1] & 0xFF;
			int length = read(jpeg, offset + 2, 2, false);
			if (marker == 0xDA || length < 2) {
				break;
			}
			if (marker == 0xE1 && length >= 8 && offset + 2 + length <= jpeg.length
					&& jpeg[offset + 4] == 'E' && jpeg[offset + 5] == 'x' && jpeg[offset + 6] == 'i' && jpeg[offset + 7] == 'f') {
				return orientationOfTiff(jpeg, offset + 10, offset + 2 + length);
			}
			offset += 2 + length;
		}
		return 0;
	}

	/**
	 * The bitmap turned clockwise by the given degrees; the same bitmap when there is nothing to turn.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees % 360 == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private static int orientationOfTiff(byte[] data, int tiff, int end) {
		if (tiff + 8 > end) {
			return 0;
		}
		boolean littleEndian = data[tiff] == 'I';
		int ifd = tiff + read(data, tiff + 4, 4, littleEndian);
		if (ifd + 2 > end) {
			return 0;
		}
		int entries = read(data, ifd, 2, littleEndian);
		for (int i = 0; i < entries; i++) {
			int entry = ifd + 2 + i * 12;
			if (entry + 12 > end) {
				break;
			}
			if (read(data, entry, 2, littleEndian) == TAG_ORIENTATION) {
				switch (read(data, entry + 8, 2, littleEndian)) {
					case 3: return 180;
					case 6: return 90;
					case 8: return 270;
					default: return 0;
				}
			}
		}
		return 0;
	}

	private static int read(byte[] data, int offset, int length, boolean littleEndian) {
		int value = 0;
		for (int i = 0; i < length; i++) {
			int b = data[offset + (littleEndian ? length - 1 - i : i)] & 0xFF;
			value = (value << 8) | b;
		}
		return value;
	}
}
