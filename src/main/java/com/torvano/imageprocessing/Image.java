package com.torvano.imageprocessing;

import android.graphics.Bitmap;

/**
 * Pixel buffer the filters work on: the ARGB pixels of a bitmap, read and written by x, y.
 */
public class Image implements Cloneable {

	private int width;
	private int height;
	// ARGB colors row by row, index y * width + x.
	private int[] colorArray;

	public Image(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		colorArray = new int[width * height];
		bitmap.getPixels(colorArray, 0, width, 0, 0, width, height);
	}

	private Image(int width, int height, int[] colorArray) {
		this.width = width;
		this.height = height;
		this.colorArray = colorArray;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getRComponent(int x, int y) {
		return (colorArray[y * width + x] >> 16) & 0xFF;
	}

	public int getGComponent(int x, int y) {
		return (colorArray[y * width + x] >> 8) & 0xFF;
	}

	public int getBComponent(int x, int y) {
		return colorArray[y * width + x] & 0xFF;
	}

	// Stores the color as given (ARGB).
	public void setPixelColor(int x, int y, int rgb) {
		colorArray[y * width + x] = rgb;
	}

	// Stores an opaque color made of the three components.
	public void setPixelColor(int x, int y, int r, int g, int b) {
		colorArray[y * width + x] = (0xFF << 24) | (r << 16) | (g << 8) | b;
	}

	// Every pixel takes the given ARGB color.
	public void clearImage(int color) {
		for (int i = 0; i < colorArray.length; i++) {
			colorArray[i] = color;
		}
	}

	// Clamps a color component to 0..255.
	public static int SAFECOLOR(int color) {
		if (color < 0) {
			return 0;
		} else if (color > 255) {
			return 255;
		} else {
			return color;
		}
	}

	// A copy with its own pixel array.
	@Override
	public Image clone() {
		return new Image(width, height, colorArray.clone());
	}
}
