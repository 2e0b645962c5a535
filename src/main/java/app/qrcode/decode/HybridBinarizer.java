/*
 * Turns a grayscale LuminanceSource into a black-and-white BitMatrix using local thresholds. The
 * image is split into 8x8 blocks. calculateBlackPoints gives each block a threshold from its mean,
 * or from its minimum and its neighbours when contrast is low. thresholdBlocks then marks a pixel
 * black when it is at or below the average threshold of the 5x5 blocks around its block. Images
 * under 40 pixels on a side use the inherited global-histogram method instead. The result is
 * cached, so repeated getBlackMatrix calls return the same matrix.
 */
package app.qrcode.decode;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;

public final class HybridBinarizer extends com.google.zxing.common.GlobalHistogramBinarizer {

  private static final int BLOCK_SIZE_POWER = 3;
  /**
   * Blocks are 8x8 pixels, and MINIMUM_DIMENSION works out to 40, which is five blocks.
   */
  private static final int BLOCK_SIZE = 1 << BLOCK_SIZE_POWER;
  private static final int BLOCK_SIZE_MASK = BLOCK_SIZE - 1;
  private static final int MINIMUM_DIMENSION = BLOCK_SIZE * 5;
  /**
   * A block whose maximum minus minimum is at most 24 is treated as flat.
   */
  private static final int MIN_DYNAMIC_RANGE = 24;
  public BitMatrix matrix;

  public HybridBinarizer(LuminanceSource source) {
    super(source);
  }

  @Override
  public Binarizer createBinarizer(LuminanceSource source) {
    return new HybridBinarizer(source);
  }

  public static int[][] calculateBlackPoints(byte[] data, int subWidth, int subHeight, int width, int height) {
    // Edge block positions are pulled back so a partial block overlaps its neighbour instead of
    // reading past the image. For example, width 100 gives 13 columns, and the last one starts at
    // 92 instead of 96.
    int maxYOffset = height - BLOCK_SIZE;
    int maxXOffset = width - BLOCK_SIZE;
    int[][] blackPoints = new int[subHeight][subWidth];
    for (int y = 0; y < subHeight; y++) {
      int yOffset = y << BLOCK_SIZE_POWER;
      if (yOffset > maxYOffset) {
        yOffset = maxYOffset;
      }
      for (int x = 0; x < subWidth; x++) {
        int xOffset = x << BLOCK_SIZE_POWER;
        if (xOffset > maxXOffset) {
          xOffset = maxXOffset;
        }
        int sum = 0;
        int min = 255;
        int max = 0;
        for (int yy = 0, offset = yOffset * width + xOffset; yy < BLOCK_SIZE; yy++, offset += width) {
          for (int xx = 0; xx < BLOCK_SIZE; xx++) {
            int pixel = data[offset + xx] & 0xFF;
            sum += pixel;
            // still looking for good contrast
            if (pixel < min) {
              min = pixel;
            }
            if (pixel > max) {
              max = pixel;
            }
          }
          // short-circuit min/max tests once dynamic range is met
          if (max - min > MIN_DYNAMIC_RANGE) {
            // finish the rest of the rows quickly
            for (yy++, offset += width; yy < BLOCK_SIZE; yy++, offset += width) {
              for (int xx = 0; xx < BLOCK_SIZE; xx++) {
                sum += data[offset + xx] & 0xFF;
              }
            }
          }
        }
        // Shifting by 6 divides the 64-pixel sum by 64. The fast path above still adds every row,
        // so the sum is always complete.
        int average = sum >> (BLOCK_SIZE_POWER * 2);
        if (max - min <= MIN_DYNAMIC_RANGE) {
          // A flat block gets half its minimum. If the weighted neighbour average (top, left
          // counted twice, top-left) exceeds the minimum, the block takes that average instead.
          // For example, min 100 with neighbours 120, 140 and 120 gives (120+280+120)/4 = 130, and
          // since 100 < 130 the block gets 130.
          average = min / 2;
          if (y > 0 && x > 0) {
            int averageNeighborBlackPoint =
                (blackPoints[y - 1][x] + (2 * blackPoints[y][x - 1]) + blackPoints[y - 1][x - 1]) / 4;
            if (min < averageNeighborBlackPoint) {
              average = averageNeighborBlackPoint;
            }
          }
        }
        blackPoints[y][x] = average;
      }
    }
    return blackPoints;
  }

  public static void thresholdBlocks(byte[] data, int subWidth, int subHeight, int width, int height,
      int[][] blackPoints, BitMatrix matrix) {
    int maxYOffset = height - BLOCK_SIZE;
    int maxXOffset = width - BLOCK_SIZE;
    for (int y = 0; y < subHeight; y++) {
      int yOffset = y << BLOCK_SIZE_POWER;
      if (yOffset > maxYOffset) {
        yOffset = maxYOffset;
      }
      // Clamping the window centre to the range 2 to subHeight-3 keeps the 5x5 window inside the
      // grid. This needs at least five blocks each way, which MINIMUM_DIMENSION guarantees.
      int top = y < 2 ? 2 : y > subHeight - 3 ? subHeight - 3 : y;
      for (int x = 0; x < subWidth; x++) {
        int xOffset = x << BLOCK_SIZE_POWER;
        if (xOffset > maxXOffset) {
          xOffset = maxXOffset;
        }
        int left = x < 2 ? 2 : x > subWidth - 3 ? subWidth - 3 : x;
        int sum = 0;
        for (int z = -2; z <= 2; z++) {
          int[] blackRow = blackPoints[top + z];
          sum += blackRow[left - 2];
          sum += blackRow[left - 1];
          sum += blackRow[left];
          sum += blackRow[left + 1];
          sum += blackRow[left + 2];
        }
        // Averages 25 block thresholds. If all 25 are 100, pixels with values 0 to 100 become
        // black.
        int average = sum / 25;
        setBlockBlackPixels(data, xOffset, yOffset, average, width, matrix);
      }
    }
  }

  public static void setBlockBlackPixels(byte[] data, int xOffset, int yOffset, int threshold, int width,
      BitMatrix matrix) {
    for (int yy = 0, offset = yOffset * width + xOffset; yy < BLOCK_SIZE; yy++, offset += width) {
      for (int xx = 0; xx < BLOCK_SIZE; xx++) {
        // Only pixels at or below the threshold are set, and all other bits stay clear.
        if ((data[offset + xx] & 0xFF) <= threshold) {
          matrix.set(xOffset + xx, yOffset + yy);
        }
      }
    }
  }

  @Override
  public BitMatrix getBlackMatrix() throws NotFoundException {
    // The matrix field doubles as the cache and is never cleared here, so a different source needs
    // a new binarizer, which createBinarizer supplies.
    if (matrix != null) {
      return matrix;
    }
    LuminanceSource source = getLuminanceSource();
    int width = source.getWidth();
    int height = source.getHeight();
    if (width >= MINIMUM_DIMENSION && height >= MINIMUM_DIMENSION) {
      byte[] data = source.getMatrix();
      int subWidth = width >> BLOCK_SIZE_POWER;
      // Rounding up gives a partial block at the right edge its own column, and the same holds for
      // rows below.
      if ((width & BLOCK_SIZE_MASK) != 0) {
        subWidth++;
      }
      int subHeight = height >> BLOCK_SIZE_POWER;
      if ((height & BLOCK_SIZE_MASK) != 0) {
        subHeight++;
      }
      int[][] blackPoints = calculateBlackPoints(data, subWidth, subHeight, width, height);

      BitMatrix newMatrix = new BitMatrix(width, height);
      thresholdBlocks(data, subWidth, subHeight, width, height, blackPoints, newMatrix);
      matrix = newMatrix;
    } else {
      // Small images use the inherited histogram method, whose result is cached the same way.
      matrix = super.getBlackMatrix();
    }
    return matrix;
  }

  public static int cap(int value, int min, int max) {
    if (value < min) {
      return min;
    }
    if (value > max) {
      return max;
    }
    return value;
  }

}
