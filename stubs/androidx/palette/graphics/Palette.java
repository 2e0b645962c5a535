/* Stand-in for androidx.palette:palette (Palette, Palette.Builder, Palette.Swatch): the library is served
 * only by Google's Maven repository, which this build cannot reach. Only the members the project uses are
 * here; colours are extracted with a median cut over 5-bit-per-channel quantized pixels. */
package androidx.palette.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;

public final class Palette {

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    private final List<Swatch> swatches;

    Palette(List<Swatch> swatches) {
        this.swatches = Collections.unmodifiableList(swatches);
    }

    /** The extracted colours, most populous first. */
    public List<Swatch> getSwatches() {
        return swatches;
    }

    public static final class Swatch {
        private final int rgb;
        private final int population;

        public Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        public int getRgb() {
            return rgb;
        }

        public int getPopulation() {
            return population;
        }

        @Override
        public String toString() {
            return "Swatch(#" + Integer.toHexString(rgb) + ", " + population + ")";
        }
    }

    public static final class Builder {
        private final Bitmap bitmap;
        private int maxColors = 16;

        Builder(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                throw new IllegalArgumentException("Bitmap is not valid");
            }
            this.bitmap = bitmap;
        }

        public Builder maximumColorCount(int colors) {
            maxColors = colors;
            return this;
        }

        /** This stand-in applies no filters, so there is nothing to clear. */
        public Builder clearFilters() {
            return this;
        }

        /**
         * Every pixel of the full-size bitmap is read and every colour is kept. Palette's builder,
         * by default, first scales the bitmap down to an area of about 112 by 112 pixels and drops
         * near-black and near-white colours with its default filter.
         */
        public Palette generate() {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // histogram of 15-bit colours (5 bits per channel), transparent pixels skipped
            int[] hist = new int[1 << 15];
            for (int p : pixels) {
                if (Color.alpha(p) == 0) continue;
                hist[quantize(p)]++;
            }
            List<Integer> colors = new ArrayList<>();
            for (int c = 0; c < hist.length; c++) {
                if (hist[c] > 0) colors.add(c);
            }
            List<Swatch> result = new ArrayList<>();
            if (colors.isEmpty()) {
                return new Palette(result);
            }
            if (colors.size() <= maxColors) {
                for (int c : colors) result.add(new Swatch(expand(c), hist[c]));
            } else {
                PriorityQueue<Box> queue = new PriorityQueue<>((a, b) -> b.volume() - a.volume());
                int[] all = new int[colors.size()];
                for (int i = 0; i < all.length; i++) all[i] = colors.get(i);
                queue.add(new Box(all, 0, all.length - 1, hist));
                while (queue.size() < maxColors) {
                    Box box = queue.poll();
                    if (box == null) break;
                    if (!box.canSplit()) {
                        queue.add(box);
                        break;
                    }
                    queue.add(box.split());
                    queue.add(box);
                }
                for (Box box : queue) result.add(box.average());
            }
            Collections.sort(result, (a, b) -> Integer.compare(b.getPopulation(), a.getPopulation()));
            return new Palette(result);
        }
    }

    private static int quantize(int argb) {
        return ((Color.red(argb) >> 3) << 10) | ((Color.green(argb) >> 3) << 5) | (Color.blue(argb) >> 3);
    }

    private static int component(int c, int which) {
        return which == 0 ? (c >> 10) & 31 : which == 1 ? (c >> 5) & 31 : c & 31;
    }

    private static int expand(int c) {
        int r = component(c, 0), g = component(c, 1), b = component(c, 2);
        return Color.rgb((r << 3) | (r >> 2), (g << 3) | (g >> 2), (b << 3) | (b >> 2));
    }

    /** A box of the median cut: colors[lo..hi] of the 15-bit colour list. */
    private static final class Box {
        final int[] colors;
        int lo;
        int hi;
        final int[] hist;
        int[] min = new int[3];
        int[] max = new int[3];

        Box(int[] colors, int lo, int hi, int[] hist) {
            this.colors = colors;
            this.lo = lo;
            this.hi = hi;
            this.hist = hist;
            fit();
        }

        void fit() {
            for (int k = 0; k < 3; k++) {
                min[k] = Integer.MAX_VALUE;
                max[k] = Integer.MIN_VALUE;
            }
            for (int i = lo; i <= hi; i++) {
                for (int k = 0; k < 3; k++) {
                    int v = component(colors[i], k);
                    if (v < min[k]) min[k] = v;
                    if (v > max[k]) max[k] = v;
                }
            }
        }

        int volume() {
            return (max[0] - min[0] + 1) * (max[1] - min[1] + 1) * (max[2] - min[2] + 1);
        }

        boolean canSplit() {
            return hi > lo;
        }

        /** Splits at the population median of the longest side; this box keeps the lower half. */
        Box split() {
            int dim = 0;
            for (int k = 1; k < 3; k++) {
                if (max[k] - min[k] > max[dim] - min[dim]) dim = k;
            }
            final int d = dim;
            Integer[] boxed = new Integer[hi - lo + 1];
            for (int i = lo; i <= hi; i++) boxed[i - lo] = colors[i];
            java.util.Arrays.sort(boxed, (a, b) -> Integer.compare(component(a, d), component(b, d)));
            int total = 0;
            for (int i = lo; i <= hi; i++) {
                colors[i] = boxed[i - lo];
                total += hist[colors[i]];
            }
            int count = 0;
            int splitAt = lo;
            for (int i = lo; i < hi; i++) {
                count += hist[colors[i]];
                splitAt = i;
                if (count >= total / 2) break;
            }
            Box upper = new Box(colors, splitAt + 1, hi, hist);
            hi = splitAt;
            fit();
            return upper;
        }

        Swatch average() {
            long r = 0, g = 0, b = 0;
            int population = 0;
            for (int i = lo; i <= hi; i++) {
                int c = colors[i];
                int n = hist[c];
                r += (long) component(c, 0) * n;
                g += (long) component(c, 1) * n;
                b += (long) component(c, 2) * n;
                population += n;
            }
            int ri = (int) Math.round((double) r / population);
            int gi = (int) Math.round((double) g / population);
            int bi = (int) Math.round((double) b / population);
            return new Swatch(Color.rgb((ri << 3) | (ri >> 2), (gi << 3) | (gi >> 2), (bi << 3) | (bi >> 2)), population);
        }
    }
}
