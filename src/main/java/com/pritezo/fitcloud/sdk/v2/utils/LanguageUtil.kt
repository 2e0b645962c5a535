package com.pritezo.fitcloud.sdk.v2.utils

import java.util.Locale

/**
 * Watch language code of a locale, in the code table the app also uses for `setLanguage`
 * (app.util2.LanguageUtils): 1 simplified Chinese, 2 traditional Chinese, 3 English, 4 Japanese,
 * 5 Korean, 6 French, 7 German, 8 Italian, 9 Spanish, 10 Portuguese, 11 Russian, 12 Vietnamese,
 * 13 Polish, 14 Czech, 15 Hungarian, 16 Turkish, 17 Slovak, 18 Dutch, 19 Estonian, 20 Romanian,
 * 21 Croatian, 22 Greek, 23 Danish, 24 Slovenian, 25 Indonesian, 26 Malay, 27 Hindi,
 * 28 Ukrainian. Other languages fall back to English.
 */
object LanguageUtil {

    private val CODES = mapOf(
        "en" to 3, "ja" to 4, "ko" to 5, "fr" to 6, "de" to 7, "it" to 8, "es" to 9, "pt" to 10,
        "ru" to 11, "vi" to 12, "pl" to 13, "cs" to 14, "hu" to 15, "tr" to 16, "sk" to 17,
        "nl" to 18, "et" to 19, "ro" to 20, "hr" to 21, "el" to 22, "da" to 23, "sl" to 24,
        "in" to 25, "id" to 25, "ms" to 26, "hi" to 27, "uk" to 28,
    )

    @JvmStatic
    fun getLanguageType(locale: Locale): Byte {
        val language = locale.language.lowercase(Locale.ROOT)
        if (language == "zh") {
            // Traditional script, or a Taiwan / Hong Kong / Macau region without a script, is
            // traditional Chinese.
            val script = locale.script
            val country = locale.country.uppercase(Locale.ROOT)
            val traditional = script == "Hant" || (script.isEmpty() && country in setOf("TW", "HK", "MO"))
            return (if (traditional) 2 else 1).toByte()
        }
        return (CODES[language] ?: 3).toByte()
    }
}
