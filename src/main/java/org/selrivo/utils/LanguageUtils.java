package org.selrivo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.utils.UserDBUtils;

import java.util.Locale;

/**
 * The display languages by the code stored in UserBeanDB.language: their row labels on the
 * language screen and their locales, and applying the stored one to a context.
 */
public class LanguageUtils {

    private static final String[] CODES = {"zh-hans", "zh-hant", "en", "ko", "ja", "th", "es", "de", "it", "ru", "ms"};
    private static final String[] NAMES = {"简体中文", "繁體中文", "English", "한글", "日本語", "ไทย", "El español", "Deutsch", "Italiano", "русский язык", "Malaysia"};
    private static final Locale[] LOCALES = {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH, Locale.KOREAN,
            Locale.JAPANESE, new Locale("th", "TH"), new Locale("es", "ES"), Locale.GERMAN, Locale.ITALIAN, new Locale("ru", "RU"), new Locale("ms", "MY")};

    /** The row label for a language code, or "" for null or an unknown code. */
    public static String getLanguageFullName(String code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(code)) return NAMES[i];
        }
        return "";
    }

    /** The locale for a language code, or null for null or an unknown code. */
    public static Locale getLocale(String code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(code)) return LOCALES[i];
        }
        return null;
    }

    /** Sets the stored language (if any) on the context's and the application's resources. */
    public static void apply(Context context) {
        UserBeanDB user = UserDBUtils.getUserDB();
        Locale locale = user == null || TextUtils.isEmpty(user.getLanguage()) ? null : getLocale(user.getLanguage());
        if (locale == null) return;
        for (Resources res : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = res.getConfiguration();
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
