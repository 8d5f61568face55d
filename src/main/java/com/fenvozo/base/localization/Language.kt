/*
 * Lists the supported app languages, pairing each with a java.util.Locale and a language tag
 * produced by convert. System resolves both through getters, so it follows the device default each
 * time it is read, while the other constants compute their values once at construction. The
 * companion's from maps a stored ordinal back to a constant. convert rewrites legacy ISO codes and
 * splits Chinese by region.
 */
package com.fenvozo.base.localization

import androidx.annotation.Keep
import java.util.Locale

@Keep
enum class Language {
    /**
     * These are getters rather than stored values, so a change of the device locale is seen on the
     * next read.
     */
    System {
        override val locale: Locale
            get() = Locale.getDefault()

        override val languageString: String
            get() = convert(locale)
    },
    English {
        override val locale: Locale = Locale.ENGLISH
        override val languageString: String = convert(locale)
    },
    Korean {
        override val locale: Locale = Locale.KOREAN
        override val languageString: String = convert(locale)
    },
    Spanish {
        // Locales built from a bare code carry no country, so convert returns just that code; for
        // example, Locale("es") yields "es".
        override val locale: Locale = Locale("es")
        override val languageString: String = convert(locale)
    },
    SimplifiedChinese {
        override val locale: Locale = Locale.SIMPLIFIED_CHINESE
        override val languageString: String = convert(locale)
    },
    TraditionalChinese {
        override val locale: Locale = Locale.TRADITIONAL_CHINESE
        override val languageString: String = convert(locale)
    },
    German {
        override val locale: Locale = Locale.GERMAN
        override val languageString: String = convert(locale)
    },
    French {
        override val locale: Locale = Locale.FRENCH
        override val languageString: String = convert(locale)
    },
    Indonesian {
        // Java may report Indonesian under the legacy code "in", and convert maps that back to
        // "id".
        override val locale: Locale = Locale("id")
        override val languageString: String = convert(locale)
    },
    Italian {
        override val locale: Locale = Locale.ITALIAN
        override val languageString: String = convert(locale)
    },
    Japanese {
        override val locale: Locale = Locale.JAPANESE
        override val languageString: String = convert(locale)
    },
    Portuguese {
        override val locale: Locale = Locale("pt")
        override val languageString: String = convert(locale)
    },
    Russian {
        override val locale: Locale = Locale("ru")
        override val languageString: String = convert(locale)
    },
    Turkish {
        override val locale: Locale = Locale("tr")
        override val languageString: String = convert(locale)
    },
    Thai {
        override val locale: Locale = Locale("th")
        override val languageString: String = convert(locale)
    },
    Arabic {
        override val locale: Locale = Locale("ar")
        override val languageString: String = convert(locale)
    },
    Czech {
        override val locale: Locale = Locale("cs")
        override val languageString: String = convert(locale)
    },
    Malay {
        override val locale: Locale = Locale("ms")
        override val languageString: String = convert(locale)
    },
    Dutch {
        override val locale: Locale = Locale("nl")
        override val languageString: String = convert(locale)
    },
    Polish {
        override val locale: Locale = Locale("pl")
        override val languageString: String = convert(locale)
    },
    Vietnamese {
        override val locale: Locale = Locale("vi")
        override val languageString: String = convert(locale)
    };

    internal abstract val locale: Locale
    internal abstract val languageString: String

    @Keep
    companion object {

        @Keep
        fun from(ordinal: Int): Language? {
            // Ordinals follow declaration order, so the 21 constants map to 0 through 20; an
            // ordinal such as -1 or 21 returns null, and reordering the constants changes which
            // language an ordinal means.
            return values().firstOrNull { it.ordinal == ordinal }
        }
    }

    internal fun convert(locale: Locale): String {
        // convert invalid language code
        return when (val language = locale.language) {
            "in" -> "id" // Indonesian
            "iw" -> "he" // Hebrew
            "zh" -> { // Simplified Chinese or Traditional Chinese
                // Any country other than TW, including none, gives zh-CN;
                // Locale.TRADITIONAL_CHINESE has country TW, so it yields zh-TW.
                if (locale.country == "TW") "zh-TW" else "zh-CN"
            }
            "ji" -> "yi" // Yiddish
            else -> language
        }
    }
}
