package com.galtevel.core.common;

import android.content.Context;

public class Common {
    /** The current locale's language code, e.g. "ko". */
    public static String getLanguageName(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
