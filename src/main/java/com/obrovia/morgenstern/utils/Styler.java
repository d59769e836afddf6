/*
 * Assembles a StyleBundle of display settings from an AppData record: the feed style and theme are
 * resolved from AppData values, and the theme-dependent colors, typefaces and caps flag come from
 * StyleHelper through small private wrappers that pass the stored Context. The main color is the
 * exception, since VisualUtils.getColor loads its own AppData from shared preferences instead of
 * using the argument.
 */
package com.obrovia.morgenstern.utils;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.ColorInt;

import com.obrovia.morgenstern.base.Constants;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.features.FeaturesHelper;
import com.obrovia.morgenstern.helpers.StyleHelper;
import com.obrovia.morgenstern.search.model.StyleBundle;

public class Styler
{
    private Context context;

    public Styler(Context context)
    {
        this.context = context;
    }

    /**
     * Each theme-based field is derived from the single Theme resolved at the top, so colors,
     * typefaces and the caps flag stay consistent with one another.
     */
    public StyleBundle buildStyleBundle(AppData appData)
    {
        Theme theme = Theme.getTheme(appData.getTheme());
        StyleBundle styleBundle = new StyleBundle();

        styleBundle.setFeedStyle(Constants.FeedStyle.byBackendName(appData.getFeedStyle()));
        styleBundle.setTheme(theme);
        styleBundle.setColorSpecial(getColorSpecial(theme));
        styleBundle.setAreDatesDisabled(FeaturesHelper.areDatesDisabled(appData));
        styleBundle.setNameInCaps(isNameInCaps(theme));
        styleBundle.setTitleTypeface(getTitleTypeface(theme));
        styleBundle.setLeadTypeface(getLeadTypeface(theme));
        styleBundle.setColorRead(getReadColor(theme));
        // The "normal" case yields a fully opaque main color, or black when no main color is
        // stored.
        styleBundle.setColorMain(getMainColor("normal"));

        return styleBundle;
    }

    @ColorInt
    private int getMainColor(String which)
    {
        return VisualUtils.getColor(which, context);
    }

    private Typeface getTitleTypeface(Theme theme)
    {
        return StyleHelper.getTitleTypeface(theme, context);
    }

    private int getColorSpecial(Theme theme)
    {
        return StyleHelper.getColorSpecial(theme, context);
    }

    private int getReadColor(Theme theme)
    {
        return StyleHelper.getReadColor(theme, context);
    }

    private boolean isNameInCaps(Theme theme)
    {
        return StyleHelper.isNameInCaps(theme);
    }

    private Typeface getLeadTypeface(Theme theme)
    {
        return StyleHelper.getLeadTypeface(theme, context);
    }
}
