package com.obrovia.morgenstern.single_article.headerimagetransparentactivity;

import android.os.Bundle;
import android.widget.ImageView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.BaseActivity;
import com.obrovia.morgenstern.utils.UrlUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows an article's lead image full screen over the article. The extra "url" holds the image's
 * file name, not a URL. A tap anywhere closes the screen, as does back.
 */
public class ImageTransparentActivity extends BaseActivity {

    public static final String URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_transparent);

        ImageView image = findViewById(R.id.transparent_image);
        findViewById(R.id.transparent_image_root).setOnClickListener(v -> finish());
        image.setOnClickListener(v -> finish());
        Picasso.with(this).load(UrlUtils.getImageUrl(getIntent().getStringExtra(URL))).into(image);
    }
}
