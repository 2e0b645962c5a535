/*
 * Base class for RSS barcode readers built on ZXing's OneDReader. It provides per-instance scratch
 * arrays for element counts, widths and rounding errors, which subclasses fill in place through
 * the getters. Its static helpers adjust counts by their rounding error, test four counts for a
 * finder pattern, and pick the first matching pattern. Because the getters return the live arrays,
 * concurrent decodes on one instance would share these buffers.
 */
package app.scan.rss;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class AbstractRssReader extends OneDReader {

    /**
     * Decrements the count whose rounding error is smallest; ties keep the lowest index. The loop
     * is bounded by oddCounts.length, so the error array must be at least as long.
     */
    public static void decrementMinimum(int[] oddCounts, float[] evenRoundingErrors) {
        int minIndex = 0;
        float min = evenRoundingErrors[0];
        for (int i = 1; i < oddCounts.length; i++) {
            if (evenRoundingErrors[i] < min) {
                min = evenRoundingErrors[i];
                minIndex = i;
            }
        }
        oddCounts[minIndex]--;
    }

    /**
     * Increments the count whose rounding error is largest; ties keep the lowest index. The same
     * length rule as decrementMinimum applies.
     */
    public static void incrementMaximum(int[] oddCounts, float[] evenRoundingErrors) {
        int maxIndex = 0;
        float max = evenRoundingErrors[0];
        for (int i = 1; i < oddCounts.length; i++) {
            if (evenRoundingErrors[i] > max) {
                max = evenRoundingErrors[i];
                maxIndex = i;
            }
        }
        oddCounts[maxIndex]++;
    }

    /**
     * Expects at least four counts. For example, {10, 9, 2, 2} gives 19 / 23 = 0.826, which is in
     * range, and max 10 < 10 * min 2, so it returns true. {8, 7, 2, 2} gives 15 / 19 = 0.789 and
     * returns false.
     */
    public static boolean isFinderPattern(int[] counts) {
        int firstTwoSum = counts[0] + counts[1];
        // share of the first two counts in all four must lie in the finder pattern range
        float ratio = firstTwoSum / (float) (firstTwoSum + counts[2] + counts[3]);
        if (ratio >= 0.7916667f && ratio <= 0.89285713f) {
            int minCount = Integer.MAX_VALUE;
            int maxCount = Integer.MIN_VALUE;
            for (int counter : counts) {
                if (counter > maxCount) {
                    maxCount = counter;
                }
                if (counter < minCount) {
                    minCount = counter;
                }
            }
            // Rejects the candidate when the widest element is at least ten times the narrowest.
            return maxCount < 10 * minCount;
        }
        return false;
    }

    /**
     * Returns the index of the first pattern whose variance is under 0.2, using 0.45 as the
     * per-element limit. The earliest match wins, so the order of allPatterns matters. Throws
     * NotFoundException if none match.
     */
    public static int findBestPattern(int[] image, int[][] allPatterns) throws NotFoundException {
        int i = 0;
        while (i < allPatterns.length) {
            if (patternMatchVariance(image, allPatterns[i], 0.45f) < 0.2f) {
                return i;
            }
            i++;
        }
        throw NotFoundException.getNotFoundInstance();
    }

    public final int[] oddCounts = new int[4];
    public final int[] counts = new int[8];
    public final float[] oddRoundingErrors = new float[4];
    public final float[] evenRoundingErrors = new float[4];
    /**
     * Both arrays are sized from counts, giving 4 entries each, one per half of the 8 counts.
     */
    public final int[] evenCounts = new int[counts.length / 2];
    public final int[] oddWidths = new int[counts.length / 2];

    public final int[] getCounts() {
        return counts;
    }

    public final int[] getOddCounts() {
        return oddCounts;
    }

    public final int[] getOddWidths() {
        return oddWidths;
    }

    public final float[] getEvenRoundingErrors() {
        return evenRoundingErrors;
    }

    public final int[] getEvenCounts() {
        return evenCounts;
    }

    public final float[] getOddRoundingErrors() {
        return oddRoundingErrors;
    }

}
