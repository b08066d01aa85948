/*
 * Resolves the app language once and caches it. It returns PL when the default locale's language
 * is Polish and EN otherwise, so a later locale change is not picked up.
 */
package pl.calnovik.uamevents.utils;

import java.util.Locale;

public class LanguageUtils {

    private static LangCode languageCode = null;

    public enum LangCode { PL, EN }

    public static LangCode getLanguageCode() {

        if ( languageCode == null ) {
            if ( Locale.getDefault().getLanguage().equals(new Locale("pl").getLanguage())) {
                languageCode = LangCode.PL;
            } else {
                languageCode = LangCode.EN;
            }
        }

        return languageCode;

    }
}
