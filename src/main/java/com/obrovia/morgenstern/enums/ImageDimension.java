/*
 * Pixel sizes for requested images, stored as int constants. Several constants share the value 200
 * or 350, which is why the UniqueConstants lint check is suppressed.
 */
package com.obrovia.morgenstern.enums;

import android.annotation.SuppressLint;

@SuppressLint("UniqueConstants")
public @interface ImageDimension {
    int ICON = 200;

    int INFO_LOGO = 200;
    int ARTICLE_FEED_NORMAL = 350;
    int ARTICLE_FEED_NORMAL_TALL = 500;
    int ARTICLE_FEED_HEADER = 350;
    int BACKGROUND_IMAGE = 800;
    int FAVOURITES = 350;

}
