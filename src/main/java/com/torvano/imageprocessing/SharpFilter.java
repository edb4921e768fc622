/*
 * Sharpens an image in place with a 3x3 convolution whose centre weight grows with _step, reading
 * neighbours from an unmodified clone and clamping each channel through Image.SAFECOLOR.
 */
package com.torvano.imageprocessing;

import com.torvano.Interfaces.IImageFilter;

public class SharpFilter implements IImageFilter {

	int _step;

	public SharpFilter() {
		_step = 1;
	}

	SharpFilter(int step) {
		_step = step;
	}

	@Override
	public Image process(Image image) {

		int h = image.getHeight();
		int w = image.getWidth();
		// Neighbours are read from this copy, so pixels already written in this pass never feed
		// into later sums.
		Image originalImage = image.clone();

		// The loop skips the one-pixel border, so those pixels keep this cleared value.
		image.clearImage(0x00FFFFFF);

		int[] v = new int[9];
		v[0] = -1;
		v[1] = -1;
		v[2] = -1;
		v[3] = -1;
		// The weights sum to _step; with _step 1 a flat area of 100 gives 900 - 800 = 100,
		// unchanged.
		v[4] = 8 + _step;
		v[5] = -1;
		v[6] = -1;
		v[7] = -1;
		v[8] = -1;

		for (int x = 1; x < w - 1; x++)
			for (int y = 1; y < h - 1; y++) {

				int idx = 0;
				int r = 0, g = 0, b = 0;
				for (int j = -1; j <= 1; j++)
					for (int i = -1; i <= 1; i++) {
						int colorRed = originalImage.getRComponent(x + i, y + j);
						int colorGreen = originalImage.getGComponent(x + i, y + j);
						int colorBlue = originalImage.getBComponent(x + i, y + j);

						r += colorRed * v[idx];
						g += colorGreen * v[idx];
						b += colorBlue * v[idx];

						idx++;
					}

				image.setPixelColor(x, y, Image.SAFECOLOR(r), Image.SAFECOLOR(g), Image.SAFECOLOR(b));
			}

		return image;
	}
}
