/*
 * Renders text as a PDF417 BitMatrix through ZXing's PDF417 encoder. encode checks the format and
 * turns hints into encoder settings, a margin and an error correction level. encodeToMatrix then
 * picks the orientation and a whole-number scale for the requested size, and buildMatrix copies
 * the module grid into a cleared matrix with a margin on every side.
 */
package pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.pdf417.encoder.Compaction;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;
import com.google.zxing.Writer;

public final class Pdf417Writer implements Writer {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got ".concat(String.valueOf(format)));
        }

        PDF417 encoder = new PDF417();
        // Defaults that apply unless a hint overrides them: a 30-unit margin and error correction
        // level 2.
        int margin = 30;
        int errorLevel = 2;

        if (hints != null) {
            // Hint values are read through toString, so both typed objects and their string forms
            // work, for example Boolean.TRUE or "true"; a Dimensions hint must be an actual
            // Dimensions instance for the cast.
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
                encoder.setEncoding(encoding);
            }
        }

        return encodeToMatrix(encoder, contents, errorLevel, width, height, margin);
    }

    public static BitMatrix encodeToMatrix(PDF417 encoder, String contents, int errorLevel,
                                           int width, int height, int margin) throws WriterException {

        encoder.generateBarcodeLogic(contents, errorLevel);
        // Base grid with each module one unit wide and four high; its shape decides the rotation
        // and the scale.
        byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        boolean rotated = false;
        // Rotates when the requested box and the grid disagree on being taller than wide, for
        // example a 200x600 request against a grid that is wider than tall.
        if ((height > width) != (originalScale[0].length < originalScale.length)) {
            originalScale = rotate(originalScale);
            rotated = true;
        }

        // Integer division: a 100x40 grid in a 400x300 request gives scaleX 4 and scaleY 7, so
        // scale is 4 and a second grid is built at 4 by 16. With scale 0 or 1 the 1x4 grid is used
        // unchanged, so a request smaller than the grid yields a larger matrix.
        int scaleX = width / originalScale[0].length;
        int scaleY = height / originalScale.length;

        int scale = Math.min(scaleX, scaleY);

        if (scale > 1) {
            byte[][] scaledMatrix =
                    encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
            // The regenerated grid comes back unrotated, so it has to be turned again to match the
            // orientation chosen above.
            if (rotated) {
                scaledMatrix = rotate(scaledMatrix);
            }
            return buildMatrix(scaledMatrix, margin);
        }

        return buildMatrix(originalScale, margin);
    }

    public static BitMatrix buildMatrix(byte[][] matrix, int margin) {
        int matrixWidth = matrix[0].length;
        int matrixHeight = matrix.length;

        // The margin is added on both sides, so a 40-row grid with margin 30 gives a total height
        // of 100.
        int totalWidth = matrixWidth + (margin << 1);
        int totalHeight = matrixHeight + (margin << 1);
        BitMatrix newMatrix = new BitMatrix(totalWidth, totalHeight);
        newMatrix.clear();
        // Rows are written bottom up: input row 0 lands at y = 100 - 30 - 1 = 69 and row 39 at y =
        // 30, leaving 30 rows of margin above and below.
        int yOutputStartPos = newMatrix.getHeight() - margin - 1;
        for (int inputY = 0, yOutputPos = yOutputStartPos; inputY < matrixHeight; inputY++, yOutputPos--) {
            byte[] matrixY = matrix[inputY];
            for (int inputX = 0; inputX < matrixWidth; inputX++) {
                if (matrixY[inputX] == 1) {
                    newMatrix.set(inputX + margin, yOutputPos);
                }
            }
        }
        return newMatrix;
    }

    /**
     * Rotates a rectangular grid a quarter turn clockwise: a 2x3 input becomes 3x2, input row 0
     * becomes the last column, and input[1][0] moves to output[0][0]. The input must be non-empty,
     * with every row as long as the first.
     */
    public static byte[][] rotate(byte[][] input) {
        int width = input[0].length;
        int height = input.length;
        byte[][] output = new byte[width][height];
        for (int ii = 0; ii < input.length; ii++) {
            int inverseIi = input.length - ii - 1;
            for (int jj = 0; jj < input[0].length; jj++) {
                output[jj][inverseIi] = input[ii][jj];
            }
        }
        return output;
    }

}
