/*
 * Chooses bundled font asset paths by the device language: the Calibri files when the first
 * default locale's language is Russian, the Quicksand files otherwise, with the bold flag picking
 * the heavier face.
 */
package com.dralavia.connections.board;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class FontUtils {
    public static boolean buyCoinsDialogShown;

    public static String getFontPath(Context context, boolean bold) {
        if (isRussianLocale()) {
            return bold ? "fonts/calibri.ttf" : "fonts/calibril.ttf";
        } else {
            return bold ? "fonts/Quicksand-Medium.ttf" : "fonts/Quicksand-Regular.ttf";
        }
    }

    public static boolean isRussianLocale() {
        // From API 24 the first entry of the default LocaleList is used; older versions fall back
        // to Locale.getDefault().
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
        if (locale.getLanguage().equals("ru")) {
            return true;
        }
        return false;
    }
}
