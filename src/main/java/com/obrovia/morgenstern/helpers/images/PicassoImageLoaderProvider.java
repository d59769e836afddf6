/*
 * Implements the image-loading calls with Picasso, taking the context from each target view. The
 * blur variants attach BlurTransformation for the background view and fall back to a plain load if
 * setting that up throws, then load the same path sharp into the second view. The other methods
 * differ only in placeholder, resize and callback.
 */
package com.obrovia.morgenstern.helpers.images;

import android.widget.ImageView;

import com.obrovia.morgenstern.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PicassoImageLoaderProvider implements ImageLoaderProvider {

    @Override
    public void loadImageFromFilePathWithBlur(String filepath, ImageView blurImageView, ImageView sharpImageView) {
        // The catch only sees exceptions thrown synchronously while building and enqueuing this
        // request, and then loads the same path without blur.
        try {
            Picasso.with(blurImageView.getContext()).load(filepath).transform(new BlurTransformation(blurImageView.getContext())).into(blurImageView);
        } catch (Throwable throwable) {
            Picasso.with(blurImageView.getContext()).load(filepath).into(blurImageView);
        }
        Picasso.with(sharpImageView.getContext()).load(filepath).into(sharpImageView);
    }

    @Override
    public void loadImageFromFilePathWithBlurWithCallback(String filepath, ImageView blurImageView, ImageView sharpImageView, Callback callback) {
        try {
            Picasso.with(blurImageView.getContext()).load(filepath).transform(new BlurTransformation(blurImageView.getContext())).into(blurImageView);
        } catch (Throwable throwable) {
            Picasso.with(blurImageView.getContext()).load(filepath).into(blurImageView);
        } finally {
            // finally makes the sharp load run whether or not the blurred load threw, and the
            // callback is attached only to this sharp request.
            Picasso.with(sharpImageView.getContext()).load(filepath).into(sharpImageView, callback);
        }
    }

    @Override
    public void loadImageWithoutPlaceholderFromFilepathWithCallback(String filepath, ImageView imageView, Callback callback) {
        Picasso.with(imageView.getContext()).load(filepath).into(imageView, callback);
    }

    @Override
    public void loadImageWithoutPlaceholderFromFilepath(String filepath, ImageView imageView) {
        Picasso.with(imageView.getContext()).load(filepath).into(imageView);
    }

    @Override
    public void loadImageFromFilePathWithDifferentPlaceholder(String filepath, ImageView imageView, int placeholderId) {
        Picasso.with(imageView.getContext()).load(filepath).placeholder(placeholderId).into(imageView);
    }

    @Override
    public void loadImageFromFilePath(String filepath, ImageView imageView) {
        Picasso.with(imageView.getContext()).load(filepath).placeholder(R.drawable.placeholder).into(imageView);
    }

    @Override
    public void loadImageFromFilePath(String filepath, Integer width, Integer height, ImageView imageView) {
        // Integer width or height is unboxed here, so a null throws NullPointerException.
        Picasso.with(imageView.getContext()).load(filepath).resize(width, height).placeholder(R.drawable.placeholder).into(imageView);
    }
}
