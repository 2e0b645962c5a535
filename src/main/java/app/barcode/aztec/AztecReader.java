/*
 * Decodes an Aztec symbol from a binarized image in up to two passes. The first pass runs a normal
 * detection and decode. Only if that gives no result does a second pass detect the symbol as
 * mirrored. Errors from the first pass are kept so that they win over those of the retry. On
 * success the corner points go to an optional callback hint, and a Result is built from the
 * decoder output, with byte segments and error-correction level attached as metadata when present.
 */
package app.barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.aztec.decoder.Decoder;

import com.google.zxing.aztec.detector.Detector;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

import com.google.zxing.BinaryBitmap;
import app.geometry.Point2F;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        // Delegates with null hints, so no point callback is invoked.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
            throws NotFoundException, FormatException {

        BitMatrix matrix = image.getBlackMatrix();
        Detector detector = new Detector(matrix);

        // The first pass's exceptions are held here instead of thrown, so the mirrored retry can
        // still run.
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        Point2F[] points = null;
        DecoderResult decoderResult = null;
        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            decoderResult = new Decoder().decode(detectorResult);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }
        // Also reached when detection worked but decoding failed, so the mirrored retry covers
        // both kinds of failure.
        if (decoderResult == null) {
            // Retry the detection as a mirrored symbol
            try {
                AztecDetectorResult detectorResult  = detector.detect(true);
                points = detectorResult.getPoints();
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException | FormatException e) {
                // If both passes fail, the first pass's NotFoundException takes priority, then its
                // FormatException; the retry's own exception is thrown only when the first pass
                // recorded neither.
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }

        if (hints != null) {
            ResultPointCallback rpcb =
                    (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                // points holds the corners from whichever pass succeeded.
                for (Point2F point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }

        // The timestamp is the wall-clock time at which the Result is built.
        Result result = new Result(decoderResult.getText(),
                                        decoderResult.getRawBytes(),
                                        decoderResult.getNumBits(),
                                        points,
                                        BarcodeFormat.AZTEC,
                                        System.currentTimeMillis());

        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    /**
     * No state is kept between calls, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }
}
