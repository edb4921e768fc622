package com.torvano.imageprocessing;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The image filters, called directly on an Image made over a small bitmap (6 x 3, one row inside the border). */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    // Columns 0-2 take the left grey, columns 3-5 the right grey.
    private static Image twoGreys(int left, int right) {
        int[] colors = new int[18];
        for (int i = 0; i < colors.length; i++) {
            int v = i % 6 < 3 ? left : right;
            colors[i] = Color.rgb(v, v, v);
        }
        return new Image(Bitmap.createBitmap(colors, 6, 3, Bitmap.Config.ARGB_8888));
    }

    private static int[] rgb(Image image, int x, int y) {
        return new int[]{image.getRComponent(x, y), image.getGComponent(x, y), image.getBComponent(x, y)};
    }

    @Test
    public void sharpKeepsFlatGreysAndSharpensTheEdge() {
        Image out = new SharpFilter().process(twoGreys(100, 200));

        assertArrayEquals("flat grey stays", new int[]{100, 100, 100}, rgb(out, 1, 1));
        assertArrayEquals("dark side of the edge darkens", new int[]{0, 0, 0}, rgb(out, 2, 1));
        assertArrayEquals("bright side of the edge brightens", new int[]{255, 255, 255}, rgb(out, 3, 1));
        assertArrayEquals("flat grey stays", new int[]{200, 200, 200}, rgb(out, 4, 1));
        assertArrayEquals("border cleared to white", new int[]{255, 255, 255}, rgb(out, 0, 0));
    }

    @Test
    public void neonTintsTheEdgeByItsGradientOverBlack() {
        // Grey 51 has luminance (int) (0.989 * 51) = 50; next to the edge the gradient is 4 * 50 = 200,
        // which takes the pen built from 200: one channel 255 - 200 = 55, the other two 200.
        Image out = new NeonFilter().process(twoGreys(0, 51));

        assertArrayEquals("flat area goes black", new int[]{0, 0, 0}, rgb(out, 1, 1));
        int[] edge = rgb(out, 2, 1);
        int[] sorted = edge.clone();
        Arrays.sort(sorted);
        assertArrayEquals("tint of gradient 200", new int[]{55, 200, 200}, sorted);
        assertArrayEquals("same pen on both sides", edge, rgb(out, 3, 1));
        assertArrayEquals("flat area goes black", new int[]{0, 0, 0}, rgb(out, 4, 1));
        assertArrayEquals("border keeps its colors", new int[]{51, 51, 51}, rgb(out, 5, 1));
        assertEquals(0, out.getRComponent(0, 1));
    }
}
