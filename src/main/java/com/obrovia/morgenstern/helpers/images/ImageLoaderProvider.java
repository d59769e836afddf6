/*
 * Declares the image-loading calls that take a file path and target ImageView: loads with the
 * default or a custom placeholder, with no placeholder, resized, or into paired blurred and sharp
 * views, some reporting completion through a Picasso callback.
 */
package com.obrovia.morgenstern.helpers.images;

import android.widget.ImageView;

import com.squareup.picasso.Callback;

public interface ImageLoaderProvider {
    void loadImageFromFilePath(String filepath, ImageView imageView);

    void loadImageFromFilePath(String filepath, Integer width, Integer height, ImageView imageView);

    /**
     * Loads one path twice, blurred into the first view and unblurred into the second.
     */
    void loadImageFromFilePathWithBlur(String filepath, ImageView blurImageView, ImageView sharpImageView);

    void loadImageFromFilePathWithBlurWithCallback(String filepath, ImageView blurImageView, ImageView sharpImageView, Callback callback);

    void loadImageFromFilePathWithDifferentPlaceholder(String filepath, ImageView imageView, int placeholderId);

    void loadImageWithoutPlaceholderFromFilepathWithCallback(String filepath, ImageView imageView, Callback callback);

    void loadImageWithoutPlaceholderFromFilepath(String filepath, ImageView imageView);

}
