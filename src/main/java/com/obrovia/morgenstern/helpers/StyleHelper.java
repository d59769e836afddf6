/*
 * Chooses per-theme typefaces, colours and text casing for views. A returned null typeface means
 * the caller should keep the view's default font. Each switch is on the Theme enum, so a null
 * theme throws NullPointerException. Fonts are loaded through ResourcesCompat from the app's font
 * resources.
 */
package com.obrovia.morgenstern.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.utils.VisualUtils;

/**
 * Helper class that holds methods for handling different styling scenarios in different
 * themes
 */
public class StyleHelper {

    /**
     * DEFAULT gets no custom font. Any theme not listed here gets oswald_bold, the same as
     * GRAND_PRIX.
     */
    public static Typeface getTitleTypeface(Theme theme, Context context) {
        switch (theme) {
            case DEFAULT:
                return null;
            case GRAND_PRIX:
                return ResourcesCompat.getFont(context, R.font.oswald_bold);
            case TACGEAR:
                return ResourcesCompat.getFont(context, R.font.coda_extra_bold);
            case ESSENTIALS:
                return ResourcesCompat.getFont(context, R.font.playfairbold_font_family);
            default:
                return ResourcesCompat.getFont(context, R.font.oswald_bold);
        }
    }

    /**
     * Only ESSENTIALS uses a different font for article titles, the regular Playfair face instead
     * of the bold one. Every other theme delegates to getTitleTypeface.
     */
    public static Typeface getArticleTitleTypeface(Theme theme, Context context) {
        switch (theme) {
            case ESSENTIALS:
                return ResourcesCompat.getFont(context, R.font.playfairdisplay_regular);
            default:
                return getTitleTypeface(theme, context);
        }
    }

    /**
     * Only GRAND_PRIX gets its brand colour. Every other theme gets black.
     */
    public static int getColorSpecial(Theme theme, Context context) {
        if (theme == Theme.GRAND_PRIX) {
            return context.getResources().getColor(R.color.grandprix);
        }
        return Color.BLACK;
    }

    /**
     * ESSENTIALS forces black for read items. Other themes take the "read" colour from
     * VisualUtils.
     */
    public static int getReadColor(Theme theme, Context context) {
        if (theme == Theme.ESSENTIALS) {
            return Color.BLACK;
        }
        return VisualUtils.getColor("read", context);
    }

    /**
     * The default label sits before GRAND_PRIX, but Java still matches GRAND_PRIX by its case. So
     * only GRAND_PRIX returns true.
     */
    public static boolean isNameInCaps(Theme theme) {
        switch (theme) {
            case DEFAULT:
                // fallthrough
            default:
                return false;
            case GRAND_PRIX:
                return true;
        }
    }

    /**
     * Only TACGEAR has a lead font. Every other theme returns null and keeps the view's default.
     */
    public static Typeface getLeadTypeface(Theme theme, Context context) {
        switch (theme) {
            case DEFAULT:
                // fallthrough
            default:
                return null;
            case TACGEAR:
                return ResourcesCompat.getFont(context, R.font.coda_regular);
        }
    }
}
