/*
 * Screen and image size arithmetic for layout. Two methods size views from the screen height in
 * dp. properImageDimensions shrinks a width and height so the longer side fits a bound while
 * keeping the aspect ratio, and the point helpers pass it one image's dimensions with the bound
 * for where that image is shown. isImageSmall compares an image to the screen width and to a
 * height the caller supplies.
 */
package com.obrovia.morgenstern.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.enums.ImageDimension;

public class ImageUtils {

    public static void setLeadImageHeight(Context context, AppBarLayout layout) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Example: 1920 px at density 3 is 640 dp; a third is 213.3, truncated to 213 dp, which
        // converts back to 639 px.
        float height = dm.heightPixels / dm.density;
        float result = height / 3;
        int resultInt = (int) result;
        int pixelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resultInt, context.getResources().getDisplayMetrics());
        // Changes the existing params object in place; the layout must sit in a CoordinatorLayout,
        // or this cast throws ClassCastException.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
        lp.height = pixelHeight;
    }


    public static int getLogoHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        double height = metrics.heightPixels / metrics.density;
        // Example: a 640 dp screen height / 4.6 = 139.1, truncated to 139 dp, which is 417 px at
        // density 3.
        int dp = (int) (height / 4.6);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    public static Point properImageDimensions(int width, int height, @ImageDimension int maxDimension) {
        float ratio;
        int shorterSide;

        // Equal sides take this branch. An image already under the bound keeps its size; nothing
        // is enlarged.
        if (width >= height) {
            shorterSide = height;

            if (width >= maxDimension) {
                // Example: 1600x900 with bound 800 gives ratio 2.0, so 800x450; portrait 600x1200
                // gives ratio 1.5 in the other branch, so 400x800.
                ratio = (float) width / maxDimension;
                width = maxDimension;
                // The cast truncates toward zero, so the shorter side can lose up to one pixel.
                height = (int) (shorterSide / ratio);
            }

        } else {
            shorterSide = width;

            if (height >= maxDimension) {
                ratio = (float) height / maxDimension;
                height = maxDimension;
                width = (int) (shorterSide / ratio);
            }

        }
        return new Point(width, height);

    }

    /**
     * Small when the width is under 70% of the screen width in dp, or the height is under 70% of
     * availableHeight. On a 360 dp screen, any width below 252 counts.
     */
    public static boolean isImageSmall(int height, int width, int availableHeight, Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final double screenWidth = metrics.widthPixels / metrics.density;
        // Parameters come height first, then width. The width is compared in dp against the screen
        // width, and the height against availableHeight in the caller's own unit.
        boolean isWidthSmallerThanScreen = width < (screenWidth * 0.7);
        boolean isHeightSmallerThanAvailable = height < (availableHeight * 0.7);

        if (isWidthSmallerThanScreen || isHeightSmallerThanAvailable) {
            return true;
        } else {
            return false;
        }

    }

    public static Point getBackgroundImagePoint(AppData appData) {
        return properImageDimensions(appData.getBackgroundImage().getWidth(),
                appData.getBackgroundImage().getHeight(),
                ImageDimension.BACKGROUND_IMAGE);
    }

    public static Point getInfoLogoPoint(AppData appData) {
        return properImageDimensions(appData.getIconImage().getWidth(),
                appData.getIconImage().getHeight(),
                ImageDimension.INFO_LOGO);
    }


    /**
     * Shares the ICON bound with getIconPoint.
     */
    public static Point getNoticeBannerIconPoint(AppData appData) {
        return getIconPoint(appData);
    }

    public static Point getArticleNormalPoint(SingleArticle article) {
        return properImageDimensions(article.getPayload().getLeadImage().getWidth(),
                article.getPayload().getLeadImage().getHeight(),
                ImageDimension.ARTICLE_FEED_NORMAL);
    }

    /**
     * Both overloads cap the lead image at 800 on its longer side.
     */
    public static Point getSingleArticleLeadImage(SingleArticle article) {
        return properImageDimensions(article.getPayload().getLeadImage().getWidth(),
                article.getPayload().getLeadImage().getHeight(),
                800);
    }

    public static Point getSingleArticleLeadImage(RealmArticle article) {
        return properImageDimensions(article.getWidth(),
                article.getHeight(),
                800);
    }

    public static Point getIconPoint(AppData appData) {
        return properImageDimensions(appData.getIconImage().getWidth(),
                                     appData.getIconImage().getHeight(),
                                     ImageDimension.ICON);
    }

    public static Point getTallCardsNormalPoint(SingleArticle article) {
        return properImageDimensions(article.getPayload().getLeadImage().getWidth(),
                article.getPayload().getLeadImage().getHeight(),
                ImageDimension.ARTICLE_FEED_NORMAL_TALL);
    }
}
