/*
 * A mutable bag of display settings that the search delegates read when they create rows. It
 * covers typefaces, colours, theme, feed style and two on/off flags. There is no validation and no
 * constructor logic, so unset fields keep Java defaults: null objects, false flags, and colour 0,
 * which as an ARGB int is fully transparent. Of all the settings, only the feed style changes
 * which row holder and layout are built.
 */
package com.obrovia.morgenstern.search.model;

import android.graphics.Typeface;

import androidx.annotation.ColorInt;

import com.obrovia.morgenstern.base.Constants;
import com.obrovia.morgenstern.enums.Theme;

public class StyleBundle {

    private boolean areDatesDisabled = false;
    private boolean isNameInCaps = false;

    private Typeface leadTypeface;
    private Typeface titleTypeface;
    @ColorInt
    private int colorSpecial;

    @ColorInt
    private int colorRead;
    @ColorInt
    private int colorMain;

    /**
     * When null, the comparison with ONLY_TITLE fails and the normal holder is chosen, but the
     * layout lookup still receives the null.
     */
    private Constants.FeedStyle feedStyle;
    private Theme theme;



    public Constants.FeedStyle getFeedStyle() {
        return feedStyle;
    }

    public void setFeedStyle(Constants.FeedStyle feedStyle) {
        this.feedStyle = feedStyle;
    }

    public boolean areDatesDisabled() {
        return areDatesDisabled;
    }

    public void setAreDatesDisabled(boolean areDatesDisabled) {
        this.areDatesDisabled = areDatesDisabled;
    }

    public boolean isNameInCaps() {
        return isNameInCaps;
    }

    public void setNameInCaps(boolean nameInCaps) {
        isNameInCaps = nameInCaps;
    }

    public int getColorSpecial() {
        return colorSpecial;
    }

    public void setColorSpecial(int colorSpecial) {
        this.colorSpecial = colorSpecial;
    }

    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public void setTitleTypeface(Typeface titleTypeface) {
        this.titleTypeface = titleTypeface;
    }

    public Typeface getLeadTypeface() {
        return leadTypeface;
    }

    public void setLeadTypeface(Typeface leadTypeface) {
        this.leadTypeface = leadTypeface;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public int getColorRead() {
        return colorRead;
    }

    public void setColorRead(@ColorInt int colorRead) {
        this.colorRead = colorRead;
    }

    public int getColorMain() {
        return colorMain;
    }

    public void setColorMain(@ColorInt int colorMain) {
        this.colorMain = colorMain;
    }
}
