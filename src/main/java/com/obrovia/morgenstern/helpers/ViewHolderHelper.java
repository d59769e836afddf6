package com.obrovia.morgenstern.helpers;

import android.content.Context;
import android.graphics.Typeface;

import com.obrovia.morgenstern.base.Constants;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.helpers.images.ImageLoaderProvider;

/**
 * Base for view holders that cache theme styling and feed settings. Subclasses must call init
 * before reading these fields, since until then the feed style and typefaces are null and
 * colorSpecial is 0. titleTypeface and leadTypeface can stay null after init for themes without a
 * custom font.
 */
public abstract class ViewHolderHelper {

    protected ImageLoaderProvider imageLoaderProvider;

    protected Constants.FeedStyle feedStyle;
    protected boolean isNameInCaps = false;
    protected Typeface leadTypeface;
    protected Typeface titleTypeface;
    protected int colorSpecial;
    protected boolean areDatesDisabled = false;


    protected void init(String feedStyleString, Theme theme, Context context,
                        ImageLoaderProvider imageLoaderProvider, boolean areDatesDisabled) {
        // Each value is resolved once here, so a later theme change is not seen until init runs
        // again.
        this.feedStyle = Constants.FeedStyle.byBackendName(feedStyleString);
        this.areDatesDisabled = areDatesDisabled;
        this.imageLoaderProvider = imageLoaderProvider;
        isNameInCaps = StyleHelper.isNameInCaps(theme);
        colorSpecial = StyleHelper.getColorSpecial(theme, context);
        titleTypeface = StyleHelper.getTitleTypeface(theme, context);
        leadTypeface = StyleHelper.getLeadTypeface(theme, context);
    }
}
