/*
 * Layout and color helpers for feed display: a column count chosen from the feed style and device
 * resource flags, dp-to-pixel conversion from display density, and a color builder that puts an
 * alpha byte in front of the app's stored main color.
 */
package com.obrovia.morgenstern.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

import androidx.annotation.ColorInt;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.Constants;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;

public class VisualUtils
{
    /**
     * Full-width, small-card and title-only feeds always take one column; other styles use two on
     * a phone in portrait and three on a tablet or in landscape.
     */
    public static int calculateNoOfColumns(Context context, Constants.FeedStyle feedStyle)
    {
        if(feedStyle == Constants.FeedStyle.NORMAL_FULL_WIDTH ||
              feedStyle == Constants.FeedStyle.CARDS_SMALL ||
              feedStyle == Constants.FeedStyle.ONLY_TITLE)
            return 1;

        boolean tablet = context.getResources().getBoolean(R.bool.isTablet);
        boolean land = context.getResources().getBoolean(R.bool.isLand);

        if (!tablet && !land)
            return 2;

        return 3;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by density relative to DENSITY_DEFAULT (160), e.g. 8dp at 480 dpi gives 8 * 3 =
        // 24 pixels.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static @ColorInt int getColor(String which, Context context)
    {
        // Each case appends a two-digit hex alpha and then the stored main color, which must be
        // six hex digits for Color.parseColor to accept it, e.g. "FF" plus "336699" gives
        // "#FF336699".
        String colorString = "#";

        // Preferences are read on every call, so the result follows the currently saved AppData;
        // with none saved it is black.
        SharedPreferencesHelper spHelper = new SharedPreferencesHelper(context);
        AppData appData = spHelper.getCurrentAppData();
        int returnColor;

        if(appData != null)
        {
            String mainColor = appData.getMainColor();
            switch (which)
            {
                case "normal":
                    colorString += "FF";
                    if (mainColor != null) {
                        colorString += mainColor;
                        returnColor = Color.parseColor(colorString);
                    }
                    else returnColor = Color.BLACK;

                    break;

                case "transparent":
                    colorString += "00";
                    if (mainColor != null) {
                        colorString += mainColor;
                        returnColor = Color.parseColor(colorString);
                    }
                    else returnColor = Color.TRANSPARENT;

                    break;

                // Alpha 0x50 is about 31% opacity and "fab" uses 0x1A, about 10%; their fallbacks
                // apply the same alpha to black.
                case "settings":
                    colorString += "50";
                    if (mainColor != null) {
                        colorString += mainColor;
                        returnColor = Color.parseColor(colorString);
                    }
                    else returnColor = Color.parseColor("#50000000");

                    break;

                case "fab":
                    colorString += "1A";
                    if (mainColor != null) {
                        colorString += mainColor;
                        returnColor = Color.parseColor(colorString);
                    }
                    else returnColor = Color.parseColor("#1A000000");

                    break;

                // Ignores the main color entirely.
                case "read":
                    returnColor = Color.parseColor("#50000000");
                    break;

                default:
                    returnColor = Color.BLACK;
            }
        }
        else
            returnColor = Color.BLACK;

        return returnColor;
    }
}
