package com.pridefen.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs an image: scales it down by SCALE, then runs a box blur of RADIUS pixels along the rows
 * and then the columns, each channel on its own.
 */
public class BlurTransformation implements Transformation {
    private static final int SCALE = 4;
    private static final int RADIUS = 6;

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Neither side falls below 1, e.g. a 1000x3 image becomes 250x1.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // Rows: h lines of w pixels, each starting w pixels after the last, with pixels adjacent.
        blur(pixels, h, w, w, 1);
        // Columns: w lines of h pixels, starting one pixel apart, with pixels w apart.
        blur(pixels, w, h, 1, w);
        Bitmap result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        // Picasso requires the source recycled when a new bitmap is returned; small is skipped
        // when it is the source itself, so it is not recycled twice.
        if (small != source) {
            small.recycle();
        }
        source.recycle();
        return result;
    }

    /**
     * One pass over `lines` lines of `length` pixels: a line starts every lineStep pixels and its
     * pixels are `step` apart. Each pixel becomes the mean of its window, clipped at the ends.
     */
    private static void blur(int[] pixels, int lines, int length, int lineStep, int step) {
        // Means are written to a separate buffer so that each one uses the unblurred pixels of its
        // line.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                int from = Math.max(0, i - RADIUS), to = Math.min(length - 1, i + RADIUS);
                for (int k = from; k <= to; k++) {
                    int c = pixels[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Edge pixels average fewer values, e.g. at i = 0 with RADIUS 6 only 7 pixels
                // count, not 13.
                int n = to - from + 1;
                line[i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
            for (int i = 0; i < length; i++) {
                pixels[start + i * step] = line[i];
            }
        }
    }

    @Override
    public String key() {
        // The key names the settings, so Picasso caches each variant apart.
        return "blur(" + SCALE + "," + RADIUS + ")";
    }
}
