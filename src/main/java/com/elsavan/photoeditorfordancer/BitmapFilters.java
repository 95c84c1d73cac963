package com.elsavan.photoeditorfordancer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * Photo filters. Each returns a new bitmap of the source's size and leaves the source untouched;
 * channels are clamped to 0..255 and alpha is kept, except where roundCorner cuts the corners.
 */
public class BitmapFilters {
	private static final Random random = new Random();

	/** Works out one output colour from one input colour. */
	private interface PixelFilter {
		int apply(int color);
	}

	private static int clamp(double value) {
		return value < 0 ? 0 : value > 255 ? 255 : (int) value;
	}

	private static int argb(int color, double red, double green, double blue) {
		return Color.argb(Color.alpha(color), clamp(red), clamp(green), clamp(blue));
	}

	private static double luminance(int color) {
		return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
	}

	private static int[] pixels(Bitmap src) {
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return pixels;
	}

	private static Bitmap bitmap(Bitmap src, int[] pixels) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return out;
	}

	private static Bitmap map(Bitmap src, PixelFilter filter) {
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = filter.apply(pixels[i]);
		return bitmap(src, pixels);
	}

	private interface ChannelFilter {
		double apply(int value);
	}

	/** Maps each colour channel through the filter, worked out once for each of the 256 values. */
	private static Bitmap channels(Bitmap src, ChannelFilter filter) {
		double[] table = new double[256];
		for (int i = 0; i < 256; i++)
			table[i] = filter.apply(i);
		return map(src, c -> argb(c, table[Color.red(c)], table[Color.green(c)], table[Color.blue(c)]));
	}

	/** A 3x3 convolution; pixels past the edge repeat the edge. */
	private static Bitmap convolve(Bitmap src, int[] kernel, int divisor, int offset) {
		int width = src.getWidth(), height = src.getHeight();
		int[] in = pixels(src), out = new int[in.length];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				double red = 0, green = 0, blue = 0;
				for (int k = 0; k < 9; k++) {
					int c = in[Math.min(height - 1, Math.max(0, y + k / 3 - 1)) * width
							+ Math.min(width - 1, Math.max(0, x + k % 3 - 1))];
					red += kernel[k] * Color.red(c);
					green += kernel[k] * Color.green(c);
					blue += kernel[k] * Color.blue(c);
				}
				out[y * width + x] = argb(in[y * width + x], red / divisor + offset,
						green / divisor + offset, blue / divisor + offset);
			}
		return bitmap(src, out);
	}

	public static Bitmap smooth(Bitmap src) {
		return convolve(src, new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, 9, 0);
	}

	public static Bitmap meanRemoval(Bitmap src) {
		return convolve(src, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	public static Bitmap emboss(Bitmap src) {
		return convolve(src, new int[] { -2, -1, 0, -1, 1, 1, 0, 1, 2 }, 1, 0);
	}

	public static Bitmap engrave(Bitmap src) {
		return convolve(src, new int[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 128);
	}

	public static Bitmap grayscale(Bitmap src) {
		return sepiaToning(src, 1, 1, 1);
	}

	/** The pixel's grey times the factor given for each channel. */
	public static Bitmap sepiaToning(Bitmap src, double red, double green, double blue) {
		return map(src, c -> {
			double grey = luminance(c);
			return argb(c, grey * red, grey * green, grey * blue);
		});
	}

	public static Bitmap gamma(Bitmap src) {
		return channels(src, v -> 255 * Math.pow(v / 255.0, 1 / 1.8));
	}

	public static Bitmap brightness(Bitmap src) {
		return channels(src, v -> v + 60);
	}

	public static Bitmap contrast(Bitmap src) {
		return channels(src, v -> (v - 128) * 1.5 + 128);
	}

	public static Bitmap invert(Bitmap src) {
		return channels(src, v -> 255 - v);
	}

	/** Each channel down to 32 levels, a multiple of 8. */
	public static Bitmap colorDepth32(Bitmap src) {
		return channels(src, v -> v & ~7);
	}

	/** Moves each channel away from the pixel's grey by half again. */
	public static Bitmap saturation(Bitmap src) {
		return map(src, c -> {
			double grey = luminance(c);
			return argb(c, grey + (Color.red(c) - grey) * 1.5, grey + (Color.green(c) - grey) * 1.5,
					grey + (Color.blue(c) - grey) * 1.5);
		});
	}

	/** Shifts the hue by 60 degrees. */
	public static Bitmap tint(Bitmap src) {
		float[] hsv = new float[3];
		return map(src, c -> {
			Color.colorToHSV(c, hsv);
			hsv[0] = (hsv[0] + 60) % 360;
			return Color.HSVToColor(Color.alpha(c), hsv);
		});
	}

	/** Keeps only the channels that the colour has. */
	public static Bitmap shading(Bitmap src, int color) {
		return map(src, c -> c & (color | 0xFF000000));
	}

	/** White specks on about one pixel in twenty. */
	public static Bitmap flea(Bitmap src) {
		return map(src, c -> random.nextInt(20) == 0 ? argb(c, 255, 255, 255) : c);
	}

	/** Each pixel black or white by its luminance. */
	public static Bitmap black(Bitmap src) {
		return map(src, c -> luminance(c) < 128 ? argb(c, 0, 0, 0) : argb(c, 255, 255, 255));
	}

	/** Cuts the corners round to transparent. */
	public static Bitmap roundCorner(Bitmap src) {
		int width = src.getWidth(), height = src.getHeight();
		float radius = 20;
		int[] pixels = pixels(src);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				float dx = x - Math.max(radius, Math.min(x, width - 1 - radius));
				float dy = y - Math.max(radius, Math.min(y, height - 1 - radius));
				if (dx * dx + dy * dy > radius * radius)
					pixels[y * width + x] = Color.TRANSPARENT;
			}
		return bitmap(src, pixels);
	}
}
