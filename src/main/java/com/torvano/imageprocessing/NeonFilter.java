package com.torvano.imageprocessing;

import android.graphics.Color;
import android.graphics.Paint;

import com.torvano.Interfaces.IImageFilter;

/**
 * Edges glow in a randomly picked tint over black; the one-pixel border keeps its original colors.
 */
public class NeonFilter implements IImageFilter {

	// compute the luminance value
	private int luminance(int R, int G, int B) {
		// Weights sum to 0.989, so white maps to 252 and never passes 255.
		return (int) (0.299 * R + 0.58 * G + 0.11 * B);
	}

	private int truncate(int value) {
		if (value < 0) {
			return 0;
		} else if (value > 255) {
			return 255;
		} else {
			return value;
		}
	}

	@Override
	public Image process(Image image) {
		int WIDTH = image.getWidth();
		int HEIGHT = image.getHeight();

		// block is used to create the selection effect
		boolean[][] block = null;

		Paint[] colorPen = new Paint[256];

		// create 256 different colored pens to draw our lines,
		// the color mood is picked at random
		double neon = Math.random();
		int MOOD = 1;
		// A draw of exactly 0.33 or 0.66 stays in mood 1.
		if (neon > 0.33 && neon < 0.66)
			MOOD = 2;
		else if (neon > 0.66)
			MOOD = 3;

		for (int i = 255; i >= 0; i--) {
			Paint p = new Paint();
			int red, green, blue;
			// only the brighter half of the pens is tinted
			if (i > 127)
			{
				red = green = blue = i;
				if (MOOD == 1) {
					red = 255 - i;
					green = blue = i;
				} else if (MOOD == 2) {
					red = blue = i;
					green = 255 - i;
				} else if (MOOD == 3) {
					red = green = i;
					blue = 255 - i;
				}
			} else // the darker half stays gray
			{
				red = i;
				green = blue = i;
			}
			p.setColor(Color.rgb(red, green, blue));
			// Reversed: colorPen[0] holds the brightest tint and colorPen[255] black.
			colorPen[255 - i] = p;// so set the pen with color

		}

		// Filled completely before any pixel is written, so gradients see only original luminance.
		int[][] bmp = new int[WIDTH][HEIGHT];
		int GX, GY, iG;

		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				// convert to luminance the pixel color
				// this filter just work on the pixel RGB values
				if (null == block || block[x][y])
					bmp[x][y] = luminance(image.getRComponent(x, y), image.getGComponent(x, y),
							image.getBComponent(x, y));
			}
		}

		for (int y = 1; y < HEIGHT - 1; y++) { // 3x3 Sobel convolution
			for (int x = 1; x < WIDTH - 1; x++) {
				if (null == block || block[x][y]) {
					GX = -bmp[x - 1][y - 1] + bmp[x - 1][y + 1] - 2 * bmp[x][y - 1]
							+ 2 * bmp[x][y + 1] - bmp[x + 1][y - 1] + bmp[x + 1][y + 1];
					GY = bmp[x - 1][y - 1] + 2 * bmp[x - 1][y] + bmp[x - 1][y + 1] - bmp[x + 1][y - 1]
							- 2 * bmp[x + 1][y] - bmp[x + 1][y + 1];
					// Gradient 200 gives iG 55, the pen built from i=200: (55,200,200) in mood 1.
					iG = 255 - truncate(Math.abs(GX) + Math.abs(GY));
					image.setPixelColor(x, y, colorPen[iG].getColor());
				}
			}
		}
		return image;
	}
}
