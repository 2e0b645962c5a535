/*
 * Picks a character set name for raw bytes. An explicit CHARACTER_SET hint wins. Otherwise a
 * single pass tests the bytes against UTF-8, ISO-8859-1 and Shift_JIS rules at once, dropping each
 * encoding at its first invalid byte and counting features that favour it. The result prefers
 * UTF-8 when multi-byte sequences or a BOM appear, then Shift_JIS on strong evidence, then
 * ISO-8859-1. It falls back to the platform default only when all three are ruled out.
 */
package app.qrcode.decode;

import com.google.zxing.DecodeHintType;

import java.nio.charset.Charset;
import java.util.Map;

public final class EncodingGuesser {
	public static final String DEFAULT_ENCODING = Charset.defaultCharset().name();
	/**
	 * True when the platform default is a Japanese encoding, which lets any Shift_JIS-valid input
	 * win without further evidence.
	 */
	public static final boolean ASSUME_SHIFT_JIS = "SJIS".equalsIgnoreCase(
			DEFAULT_ENCODING) || "EUC_JP".equalsIgnoreCase(DEFAULT_ENCODING);

	public static String guessEncoding(byte[] bytes, Map<DecodeHintType,?> hints) {
		if (hints != null) {
			if (hints.containsKey(DecodeHintType.CHARACTER_SET)) {
				return hints.get(DecodeHintType.CHARACTER_SET).toString();
			}
		}
		int length = bytes.length;
		boolean canBeISO88591 = true;
		boolean canBeShiftJIS = true;
		boolean canBeUTF8 = true;
		// Requires more than three bytes, so input consisting of only the three BOM bytes is not
		// treated as having a BOM.
		boolean utf8Bom = length > 3
				&& bytes[0] == (byte) 0xEF
				&& bytes[1] == (byte) 0xBB
				&& bytes[2] == (byte) 0xBF;
		int maybeSingleByteKatakanaCount = 0;
		// high ISO-8859-1 bytes that are symbols rather than letters
		int isoHighOtherCount = 0;
		int twoByteAccentedCount = 0;
		int threeByteEncodedCount = 0;
		int fourByteEncodedCount = 0;
		int utf8BytesLeft = 0;
		int shiftJISBytesLeft = 0;
		int currentKatakanaCount = 0;
		int maxSingleByteKatakanaCount = 0;
		int currentDoubleBytesCount = 0;
		int maxDoubleBytesCount = 0;
		// Stops early once all three encodings are ruled out.
		for (int i = 0;
			 i < length && (canBeISO88591 || canBeShiftJIS || canBeUTF8);
			 i++) {
			int value = bytes[i] & 0xFF;
			if (canBeUTF8) {
				if (utf8BytesLeft > 0) {
					if ((value & 0x80) == 0) {
						canBeUTF8 = false;
					} else {
						utf8BytesLeft--;
					}
				} else if ((value & 0x80) != 0) {
					// The lead byte's form decides how many continuation bytes follow: 110xxxxx
					// means one, 1110xxxx two and 11110xxx three. A 10xxxxxx byte without a lead,
					// or a 11111xxx byte, rules out UTF-8. For example, 0xE3 sets utf8BytesLeft to
					// 2 and counts one three-byte character.
					if ((value & 0x40) == 0) {
						canBeUTF8 = false;
					} else {
						utf8BytesLeft++;
						if ((value & 0x20) == 0) {
							twoByteAccentedCount++;
						} else {
							utf8BytesLeft++;
							if ((value & 0x10) == 0) {
								threeByteEncodedCount++;
							} else {
								utf8BytesLeft++;
								if ((value & 0x8) == 0) {
									fourByteEncodedCount++;
								} else {
									canBeUTF8 = false;
								}
							}
						}
					}
				}
			}
			if (canBeISO88591) {
				// Bytes 0x80 through 0x9F are control codes in ISO-8859-1 and rule it out.
				if (value > 0x7F && value < 0xA0) {
					canBeISO88591 = false;
				} else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
					isoHighOtherCount++;
				}
			}
			// Bytes 0xA1 through 0xDF count as single-byte katakana. Other high bytes up to 0xEF
			// start a two-byte character, whose second byte must be 0x40 to 0xFC but not 0x7F.
			// Runs of katakana and of double-byte leads are tracked, and any other byte resets a
			// run.
			if (canBeShiftJIS) {
				if (shiftJISBytesLeft > 0) {
					if (value < 0x40 || value == 0x7f || value > 0xfc) {
						canBeShiftJIS = false;
					} else {
						shiftJISBytesLeft--;
					}
				} else if (value == 0x80 || value == 0xa0 || value > 0xef) {
					canBeShiftJIS = false;
				} else if (value > 0xa0 && value < 0xe0) {
					maybeSingleByteKatakanaCount++;
					currentKatakanaCount++;
					if (currentKatakanaCount > maxSingleByteKatakanaCount) {
						maxSingleByteKatakanaCount = currentKatakanaCount;
					}
					currentDoubleBytesCount = 0;
				} else if (value > 0x7f) {
					shiftJISBytesLeft++;
					currentDoubleBytesCount++;
					if (currentDoubleBytesCount > maxDoubleBytesCount) {
						maxDoubleBytesCount = currentDoubleBytesCount;
					}
					currentKatakanaCount = 0;
				} else {
					currentDoubleBytesCount = 0;
					currentKatakanaCount = 0;
				}
			}
		}
		// A sequence cut off by the end of the input rules out that encoding.
		if (canBeUTF8 && utf8BytesLeft > 0) {
			canBeUTF8 = false;
		}
		if (canBeShiftJIS && shiftJISBytesLeft > 0) {
			canBeShiftJIS = false;
		}
		if (canBeUTF8 && (utf8Bom || twoByteAccentedCount + threeByteEncodedCount + fourByteEncodedCount > 0)) {
			return "UTF8";
		}
		if (canBeShiftJIS && (ASSUME_SHIFT_JIS || maxSingleByteKatakanaCount >= 3 || maxDoubleBytesCount >= 3)) {
			return "SJIS";
		}
		if (canBeISO88591 && canBeShiftJIS) {
			// When both single-byte encodings fit, Shift_JIS wins if there are exactly two
			// katakana bytes forming one run, or if symbols make up at least a tenth of the bytes.
			// For example, 20 bytes with 2 symbols give 2*10 >= 20, so the result is SJIS.
			return (maxSingleByteKatakanaCount == 2 && maybeSingleByteKatakanaCount == 2) || isoHighOtherCount * 10 >= length
					? "SJIS" : "ISO8859_1";
		}
		if (canBeISO88591) {
			return "ISO8859_1";
		}
		if (canBeShiftJIS) {
			return "SJIS";
		}
		if (canBeUTF8) {
			return "UTF8";
		}
		return DEFAULT_ENCODING;
	}
}
