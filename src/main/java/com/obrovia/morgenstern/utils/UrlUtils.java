/*
 * Builds media URLs by appending a folder, an optional "WIDTHxHEIGHT" segment and the image path
 * to Config.MEDIA_RESOLVER; article banners use "article_banner/" and app graphics use "app_gfx/".
 */
package com.obrovia.morgenstern.utils;

import com.obrovia.morgenstern.base.Config;

public class UrlUtils
{
    public static String getImageUrl(String imagePath)
    {
        return Config.MEDIA_RESOLVER + "article_banner/" + imagePath;
    }

    public static String getImageUrlWithSize(String imagePath, int width, int height)
    {
        return Config.MEDIA_RESOLVER + "article_banner/" + width + "x" + height + "/" + imagePath;
    }

    public static String getImageUrlWithSizeWithOutbound(String imagePath, int width, int height)
    {
        // Like the sized variant but with ",outbound" after the size, e.g. 640, 360 and "a.jpg"
        // give "article_banner/640x360,outbound/a.jpg" after the resolver prefix.
        return Config.MEDIA_RESOLVER + "article_banner/" + width + "x" + height + ",outbound/" + imagePath;
    }

    public static String getAppImageUrl(String imagePath)
    {
        return Config.MEDIA_RESOLVER + "app_gfx/" + imagePath;
    }

    public static String getAppImageUrlWithSize(String srcImagePath, int width, int height)
    {
        return Config.MEDIA_RESOLVER + "app_gfx/" + width + "x" + height + "/" + srcImagePath;
    }
}
