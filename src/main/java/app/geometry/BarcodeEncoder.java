/*
 * Contract for encoding text into a ZXing BitMatrix of a given barcode format, width and height,
 * with optional hints. It may throw WriterException.
 */
package app.geometry;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Map;

public interface BarcodeEncoder {
    com.google.zxing.common.BitMatrix encode(String contents,
                  BarcodeFormat format,
                  int width,
                  int height,
                  Map<EncodeHintType,?> hints) throws WriterException;
}
