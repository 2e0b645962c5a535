package pinyin;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese characters, for sorting contacts into A-Z sections. Uses the platform's ICU
 * Han-to-Latin transliteration (tone marks removed).
 */
public final class PinyinUtils {

    private static Transliterator transliterator;

    private PinyinUtils() {
    }

    /**
     * The readings of a Chinese character in lower-case pinyin without tones (ICU gives one), or
     * null when ch is not a Chinese character.
     */
    public static String[] toPinyinArray(char ch) {
        if (Character.UnicodeScript.of(ch) != Character.UnicodeScript.HAN) {
            return null;
        }
        String pinyin = getTransliterator().transliterate(String.valueOf(ch)).trim();
        if (pinyin.isEmpty() || pinyin.equals(String.valueOf(ch))) {
            return null;
        }
        return new String[]{pinyin};
    }

    private static synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator;
    }
}
