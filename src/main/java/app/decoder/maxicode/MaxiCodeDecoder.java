/*
 * Reads the codeword bytes out of a symbol's bit matrix, corrects them with Reed-Solomon and
 * passes the data codewords to a result parser. decode corrects the primary block first (codewords
 * 0–19), because the mode it reads from codeword 0 decides the layout of the secondary block. The
 * secondary block is then corrected twice, once for its even positions and once for its odd ones.
 * Every correction uses the one decoder built over the 64-element field.
 */
package app.decoder.maxicode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

import java.util.Map;

public final class MaxiCodeDecoder {

  public final ReedSolomonDecoder decoder;

  public MaxiCodeDecoder() {
    decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
  }

  /**
   * Mode 0 corrects every codeword from start; mode 1 corrects only even offsets and mode 2 only
   * odd offsets, and each half gets half of the EC codewords. Example: start 20 with 84+40=124
   * codewords in mode 1 gathers offsets 0,2,…,122 into 62 ints and corrects them with 20 EC
   * codewords. Only data positions are written back, so EC bytes keep their errors. A Reed-Solomon
   * failure becomes a ChecksumException.
   */
  public final void correctErrors(byte[] codewordBytes,
                             int start,
                             int dataCodewords,
                             int ecCodewords,
                             int mode) throws ChecksumException {
    int codewords = dataCodewords + ecCodewords;
    // in EEC, leave out every other byte
    int divisor = mode == 0 ? 1 : 2;
    int[] codewordsInts = new int[codewords / divisor];
    for (int i = 0; i < (codewords); i++) {
      if (mode == 0 || i % 2 == (mode - 1)) {
        codewordsInts[i / divisor] = codewordBytes[i + start] & 0xFF;
      }
    }
    try {
      decoder.decode(codewordsInts, ecCodewords / divisor);
    } catch (ReedSolomonException ignored) {
      throw ChecksumException.getChecksumInstance();
    }
    // Copy back into array of bytes -- only need to worry about the bytes that were data
    // We don't care about errors in the error-correction codewords
    for (int i = 0; i < dataCodewords; i++) {
      if (mode == 0 || i % 2 == (mode - 1)) {
        codewordBytes[i + start] = (byte) codewordsInts[i / divisor];
      }
    }
  }

  public DecoderResult decode(BitMatrix bits, Map<DecodeHintType,?> hints)
      throws FormatException, ChecksumException {

    BitMatrixParser parser = new BitMatrixParser(bits);
    byte[] codewords = parser.readCodewords();

    correctErrors(codewords, 0, 10, 10, 0);
    // The mode is the low four bits of the corrected first codeword.
    int mode = codewords[0] & 0x0F;
    byte[] datawords;
    // Modes 2–4 use 84 data and 40 EC secondary codewords, and mode 5 uses 68 and 56. Any other
    // mode is rejected before the secondary block is touched.
    switch (mode) {
      case 2:
      case 3:
      case 4:
        correctErrors(codewords, 20, 84, 40, 1);
        correctErrors(codewords, 20, 84, 40, 2);
        datawords = new byte[94];
        break;
      case 5:
        correctErrors(codewords, 20, 68, 56, 1);
        correctErrors(codewords, 20, 68, 56, 2);
        datawords = new byte[78];
        break;
      default:
        throw FormatException.getFormatInstance();
    }

    // Joins the 10 primary data bytes with the secondary data that starts at 20, leaving out the
    // 10 primary EC bytes. Example: mode 2 gives 10+84=94 bytes.
    System.arraycopy(codewords, 0, datawords, 0, 10);
    System.arraycopy(codewords, 20, datawords, 10, datawords.length-10);

    return MaxiCodeResultParser.parse(datawords, mode);
  }

}
