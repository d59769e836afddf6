package com.obrovia.morgenstern.helpers.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs and darkens an image. It recycles the source bitmap and
 * returns a new one.
 */
public class BlurTransformation implements Transformation {

    private Context context;
    public BlurTransformation(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap transform(Bitmap source) {

        // Mutable ARGB_8888 copy: U8_4 allocations match this layout, and the Canvas below needs a
        // mutable bitmap.
        Bitmap blurredBitmap = source.copy(Bitmap.Config.ARGB_8888, true);

        // Initialize RenderScript and the script to be used
        RenderScript renderScript = RenderScript.create(context);

        Allocation input;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)  // API 18
            // Create an Allocation with the contents of a bitmap and using mip-mapping
            input = Allocation.createFromBitmap(renderScript, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL,
                    Allocation.USAGE_SHARED);
        else {
            // An allocation without mip-maps
            input = Allocation.createFromBitmap(renderScript, blurredBitmap);
        }

        // Output allocation with the same type as the input
        Allocation output = Allocation.createTyped(renderScript, input.getType());

        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        script.setInput(input);

        // Set the blur radius
        script.setRadius(2);

        // Start the ScriptIntrinisicBlur
        script.forEach(output);

        // Copy the output back to the blurred bitmap
        output.copyTo(blurredBitmap);

        // Multiplies each colour channel by 0x3D/0xFF and adds 0x66. White 255 becomes 61 + 102 =
        // 163, and black becomes 102. Alpha is left unchanged.
        Paint filterPaint = new Paint();
        filterPaint.setColorFilter(new LightingColorFilter(0xFF3D3D3D, 0x66666666));
        Canvas canvas = new Canvas(blurredBitmap);
        canvas.drawBitmap(blurredBitmap, 0, 0, filterPaint);

        renderScript.destroy();
        // Picasso requires the source to be recycled when a different bitmap is returned.
        source.recycle();

        return blurredBitmap;
    }

    @Override
    public String key() {
        // Picasso builds its cache key from this, so a change to radius or filter needs a new key
        // or cached images keep the old look.
        return "blur";
    }
}
