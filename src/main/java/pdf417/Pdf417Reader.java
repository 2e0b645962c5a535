/*
 * Implements the ZXing Reader interface for PDF417: Detector finds one or more symbols, each found
 * point set is decoded with PDF417ScanningDecoder, and every success becomes a Result carrying its
 * error correction level and any extra metadata. decode returns only the first result, while
 * decodeAll returns them all. The reader keeps no state, so reset does nothing.
 */
package pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

public final class Pdf417Reader implements Reader {
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException, ChecksumException {
        // Detection runs for a single symbol, and an empty or null-led array becomes
        // NotFoundException rather than a null return.
        Result[] result = decodeAll(image, hints, false);
        if (result != null && result.length != 0 && result[0] != null) {
            return result[0];
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Only horizontal distance counts, and a missing point gives 0 so it cannot raise the maximum
     * width.
     */
    public static int distance(ResultPoint a, ResultPoint b) {
        if (a == null || b == null) {
            return 0;
        }
        return (int) Math.abs(a.getX() - b.getX());
    }

    /**
     * The same measure, except that a missing point gives Integer.MAX_VALUE instead of 0.
     */
    public static int distanceOrMax(ResultPoint a, ResultPoint b) {
        if (a == null || b == null) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.abs(a.getX() - b.getX());
    }

    /**
     * Takes four horizontal spans across the eight points; the (6,2) and (7,3) spans are scaled by
     * 17/18 with the multiplication done first, so a 180-pixel span counts as 3060 / 18 = 170.
     */
    public static int getMinWidth(ResultPoint[] res) {
        return Math.min(Math.min(distanceOrMax(res[0], res[4]), distanceOrMax(res[6], res[2]) * 17 / 18),
                Math.min(distanceOrMax(res[1], res[5]), distanceOrMax(res[7], res[3]) * 17 / 18));
    }

    public static int getMaxWidth(ResultPoint[] res) {
        return Math.max(Math.max(distance(res[0], res[4]), distance(res[6], res[2]) * 17 / 18),
                Math.max(distance(res[1], res[5]), distance(res[7], res[3]) * 17 / 18));
    }

    public static Result[] decodeAll(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple) throws NotFoundException, FormatException, ChecksumException {
        List<Result> result = new ArrayList<>();
        PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
        // Each array from getPoints holds eight points, and points 4 to 7 plus the width bounds go
        // to the decoder. An exception from any one symbol propagates and discards the results
        // already built for the others.
        for (ResultPoint[] point : detectorResult.getPoints()) {
            DecoderResult decoderResult = com.google.zxing.pdf417.decoder.PDF417ScanningDecoder.decode(detectorResult.getBits(),
                    point[4], point[5], point[6], point[7], getMinWidth(point), getMaxWidth(point));
            Result res = new Result(decoderResult.getText(), decoderResult.getRawBytes(), point, BarcodeFormat.PDF_417);
            res.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
            // The cast requires the decoder's extra object to be a Pdf417Metadata or null, and
            // null simply skips the metadata entry.
            Pdf417Metadata pdf417ResultMetadata = (Pdf417Metadata) decoderResult.getOther();
            if (pdf417ResultMetadata != null) {
                res.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }
            result.add(res);
        }
        return result.toArray(new Result[result.size()]);
    }

    @Override
    public void reset() {
    }
}
