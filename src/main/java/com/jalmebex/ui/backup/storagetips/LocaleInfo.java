/*
 * Turns a language and country pair into the string resource that names the language in settings,
 * and normalizes the codes along the way. fromContext reads the locale from the context's
 * configuration, or the JVM default locale when the context is null. The constructor calls
 * resolveStringResId straight away, so every instance holds a resolved id. Resolution compares the
 * language case-insensitively against the LANG_ constants and uses the country only to pick
 * variants of es, pt and zh. It rewrites he to iw and id to in. Any result that lands on the
 * English resource forces the language to en and clears the country.
 */
package com.jalmebex.ui.backup.storagetips;

import android.content.Context;

import info.photo.gallery.R;

import java.util.Locale;

public class LocaleInfo {
    /**
     * After construction this holds the normalized code, which can differ from the one passed in:
     * he becomes iw, id becomes in, and unmatched codes become en.
     */
    private String language = "";
    private String country = "";

    /**
     * Holds zero only until the constructor's call to resolveStringResId replaces it.
     */
    private int stringResId = 0;

    private boolean hasOverride = false;

    // 一级语言key
    public static String DEFAULT_LANGUAGE_KEY = "language_default";
    /**
     * Only the codes that resolveStringResId tests affect the result; the others are compared
     * nowhere in this class.
     */
    public static String LANG_EN = "en";
    public static String LANG_DE = "de";
    public static String LANG_ES = "es";
    public static String LANG_FR = "fr";
    public static String LANG_HU = "hu";
    public static String LANG_IT = "it";
    public static String LANG_KO = "ko";
    public static String LANG_PT = "pt";
    public static String LANG_RO = "ro";
    public static String LANG_RU = "ru";
    public static String LANG_TR = "tr";
    public static String LANG_VI = "vi";
    public static String LANG_ZH = "zh";
    public static String LANG_EL = "el";
    /**
     * Both iw and he resolve to the Hebrew resource, but only iw is kept as the stored language.
     */
    public static String LANG_IW = "iw";
    public static String LANG_HE = "he";
    public static String LANG_IN = "in";
    public static String LANG_ID = "id";
    public static String LANG_JA = "ja";
    public static String LANG_TH = "th";
    public static String LANG_UK = "uk";
    public static String LANG_SK = "sk";
    public static String LANG_AR = "ar";
    public static String LANG_NL = "nl";
    public static String LANG_NB = "nb";
    public static String LANG_PL = "pl";
    public static String LANG_HR = "hr";
    public static String LANG_CS = "cs";
    public static String LANG_MS = "ms";
    public static String LANG_SR = "sr";
    public static String LANG_BG = "bg";
    public static String LANG_DA = "da";


    // 二级国家key
    public static String DEFAULT_COUNTRY_KEY = "country_default";
    /**
     * CN and TW pick the zh variants, US picks the es variant and BR picks the pt variant; other
     * countries are kept but choose nothing.
     */
    public static String COUNTRY_CN = "CN";
    public static String COUNTRY_TW = "TW";
    public static String COUNTRY_US = "US";
    public static String COUNTRY_BR = "BR";

    /**
     * The language and country strings come from the Locale, so for a locale with no region the
     * country is an empty string.
     */
    public static LocaleInfo fromContext(Context context) {
        if (context == null) {
            return new LocaleInfo(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        }
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        String country = context.getResources().getConfiguration().locale.getCountry();
        return new LocaleInfo(lang, country);
    }

    /**
     * A null country is stored as an empty string, but language is not guarded; resolveStringResId
     * calls equalsIgnoreCase on it, so a null language throws.
     */
    public LocaleInfo(String language, String country) {
        this.language = language;
        this.country = country == null ? "" : country;
        resolveStringResId();
    }

    /**
     * Starts from the English resource and lets one branch override it. Calling it again gives the
     * same result, because the normalized codes match the same branches. For example, ("pt","br")
     * gives pt_br, and ("he","IL") gives language iw with the Hebrew resource and country IL.
     */
    public void resolveStringResId() {
        stringResId = R.string.settings_language_en;
        if (language.equalsIgnoreCase(LANG_DE)) {
            stringResId = R.string.settings_language_de;
        } else if (language.equalsIgnoreCase(LANG_EL)) {
            stringResId = R.string.settings_language_el;
        } else if (language.equalsIgnoreCase(LANG_ES)) {
            // Spanish with US, in any case, uses the es_us resource; every other country,
            // including an empty one, uses plain es.
            if (country.equalsIgnoreCase(COUNTRY_US)) {
                stringResId = R.string.settings_language_es_us;
            } else {
                stringResId = R.string.settings_language_es;
            }
        } else if (language.equalsIgnoreCase(LANG_FR)) {
            stringResId = R.string.settings_language_fr;
        } else if (language.equalsIgnoreCase(LANG_IW)) {
            stringResId = R.string.settings_language_he;
        } else if (language.equalsIgnoreCase(LANG_HE)) {
            // Rewriting he to iw makes getLanguage return the same code whichever Hebrew spelling
            // came in.
            language = LANG_IW;
            stringResId = R.string.settings_language_he;
        } else if (language.equalsIgnoreCase(LANG_HU)) {
            stringResId = R.string.settings_language_hu;
        } else if (language.equalsIgnoreCase(LANG_IN)) {
            stringResId = R.string.settings_language_id;
        } else if (language.equalsIgnoreCase(LANG_ID)) {
            // id is folded into in in the same way that he is folded into iw.
            language = LANG_IN;
            stringResId = R.string.settings_language_id;
        } else if (language.equalsIgnoreCase(LANG_IT)) {
            stringResId = R.string.settings_language_it;
        } else if (language.equalsIgnoreCase(LANG_JA)) {
            stringResId = R.string.settings_language_ja;
        } else if (language.equalsIgnoreCase(LANG_KO)) {
            stringResId = R.string.settings_language_ko;
        } else if (language.equalsIgnoreCase(LANG_PT)) {
            if (country.equalsIgnoreCase(COUNTRY_BR)) {
                stringResId = R.string.settings_language_pt_br;
            } else {
                stringResId = R.string.settings_language_pt;
            }
        } else if (language.equalsIgnoreCase(LANG_RO)) {
            stringResId = R.string.settings_language_ro;
        } else if (language.equalsIgnoreCase(LANG_RU)) {
            stringResId = R.string.settings_language_ru;
        } else if (language.equalsIgnoreCase(LANG_SK)) {
            stringResId = R.string.settings_language_sk;
        } else if (language.equalsIgnoreCase(LANG_TH)) {
            stringResId = R.string.settings_language_th;
        } else if (language.equalsIgnoreCase(LANG_TR)) {
            stringResId = R.string.settings_language_tr;
        } else if (language.equalsIgnoreCase(LANG_UK)) {
            stringResId = R.string.settings_language_uk;
        } else if (language.equalsIgnoreCase(LANG_VI)) {
            stringResId = R.string.settings_language_vi;
        } else if (language.equalsIgnoreCase(LANG_ZH)) {
            // A zh country other than CN or TW, such as HK or an empty string, leaves the English
            // default in place, so the check below turns it into ("en","").
            if (country.equalsIgnoreCase(COUNTRY_CN)) {
                stringResId = R.string.settings_language_zh_cn;
            } else if (country.equalsIgnoreCase(COUNTRY_TW)) {
                stringResId = R.string.settings_language_zh_tw;
            }
        } else if (language.equalsIgnoreCase(LANG_AR)) {
            stringResId = R.string.settings_language_ar;
        } else if (language.equalsIgnoreCase(LANG_NL)) {
            stringResId = R.string.settings_language_nl;
        } else if (language.equalsIgnoreCase(LANG_NB)) {
            stringResId = R.string.settings_language_nb;
        } else if (language.equalsIgnoreCase(LANG_PL)) {
            stringResId = R.string.settings_language_pl;
        } else if (language.equalsIgnoreCase(LANG_HR)) {
            stringResId = R.string.settings_language_hr;
        } else if (language.equalsIgnoreCase(LANG_CS)) {
            stringResId = R.string.settings_language_cs;
        } else if (language.equalsIgnoreCase(LANG_MS)) {
            stringResId = R.string.settings_language_ms;
        } else if (language.equalsIgnoreCase(LANG_SR)) {
            stringResId = R.string.settings_language_sr;
        } else if (language.equalsIgnoreCase(LANG_BG)) {
            stringResId = R.string.settings_language_bg;
        } else if (language.equalsIgnoreCase(LANG_DA)) {
            stringResId = R.string.settings_language_da;
        }
        // Testing the resource id rather than the language catches both unmatched languages and zh
        // with another country. For example, ("xx","US") ends as ("en","").
        if (stringResId == R.string.settings_language_en) {
            language = LANG_EN;
            country = "";
        }

    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the same value as getLanguage.
     */
    public String getLanguage2() {
        return getLanguage();
    }

    public String getCountry() {
        return country;
    }

    /**
     * Returns the same value as getCountry.
     */
    public String getCountry2() {
        return getCountry();
    }

}
