/*
 * Interface languages, each constant overriding the abstract getLocale with its own Locale. Labels
 * are built from the constant name in English, whatever context is passed.
 */
package org.lansaza.lib.options

import android.annotation.SuppressLint
import android.content.Context
import java.util.Locale
import org.lansaza.lib.utils.EnumLocalizer

enum class Language : EnumLocalizer {
    AUTO {
        // AUTO reads Locale.getDefault() on every call instead of caching it, so it follows the
        // current default locale.
        @SuppressLint("ConstantLocale")
        override fun getLocale(): Locale {
            return Locale.getDefault()
        }
    },
    ENGLISH {

        override fun getLocale(): Locale {
            return Locale.ENGLISH
        }
    },
    BULGARIAN {

        override fun getLocale(): Locale {
            return Locale("bg")
        }
    },
    CHINESE {
        override fun getLocale(): Locale {
            return Locale.SIMPLIFIED_CHINESE
        }
    },
    CHINESE_TRADITIONAL {
        override fun getLocale(): Locale {
            return Locale.TRADITIONAL_CHINESE
        }
    },
    CZECH {
        override fun getLocale(): Locale {
            return Locale("cs")
        }
    },
    DUTCH {
        override fun getLocale(): Locale {
            return Locale("nl")
        }
    },
    FRENCH {
        override fun getLocale(): Locale {
            return Locale.FRENCH
        }
    },
    GERMAN {
        override fun getLocale(): Locale {
            return Locale.GERMAN
        }
    },
    HEBREW {
        override fun getLocale(): Locale {
            return Locale("he")
        }
    },
    HUNGARIAN {
        override fun getLocale(): Locale {
            return Locale("hu")
        }
    },
    INDONESIAN {
        override fun getLocale(): Locale {
            // "in" is the legacy ISO code for Indonesian that java.util.Locale has long used.
            return Locale("in")
        }
    },
    ITALIAN {
        override fun getLocale(): Locale {
            return Locale.ITALIAN
        }
    },
    JAPANESE {
        override fun getLocale(): Locale {
            return Locale.JAPANESE
        }
    },
    NORWEGIAN {
        override fun getLocale(): Locale {
            return Locale("no")
        }
    },
    KOREAN {
        override fun getLocale(): Locale {
            return Locale("ko")
        }
    },
    POLISH {
        override fun getLocale(): Locale {
            return Locale("pl")
        }
    },
    PORTOGUESE {
        override fun getLocale(): Locale {
            return Locale("pt")
        }
    },
    ROMANIAN {
        override fun getLocale(): Locale {
            return Locale("ro")
        }
    },
    RUSSIAN {
        override fun getLocale(): Locale {
            return Locale("ru")
        }
    },
    SLOVAK {
        override fun getLocale(): Locale {
            return Locale("sk")
        }
    },
    SWEDISH {
        override fun getLocale(): Locale {
            return Locale("sv")
        }
    },
    SPANISH {
        override fun getLocale(): Locale {
            return Locale("es")
        }
    },
    TURKISH {
        override fun getLocale(): Locale {
            return Locale("tr")
        }
    };

    /**
     * Each constant must override this; a new language without it will not compile.
     */
    abstract fun getLocale(): Locale

    /**
     * Lowercases the name, replaces underscores with spaces and capitalizes the first letter, so
     * CHINESE_TRADITIONAL becomes "Chinese traditional".
     */
    @SuppressLint("DefaultLocale")
    override fun label(context: Context): String {
        val lang = toString().lowercase(Locale.getDefault()).replace("_", " ").capitalize()

        // The constant's spelling would otherwise show as "Portoguese".
        if (this == PORTOGUESE) {
            return "Portuguese"
        }

        return lang
    }

}
