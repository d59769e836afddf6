/*
 * onCreate reads the stored AppData once, and every section setter fills its views from that one
 * object. setLink is the single gate for rows: it shows a row only when a link exists and sends
 * taps to openLink. openLink passes the link to any app able to view it, or shows a toast when
 * none can. linkColor must be set before the first setLink call. The same events collector records
 * both the opening and the closing of the screen.
 */
package com.obrovia.morgenstern.info_section;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.BaseActivity;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.data.model.info.SocialLink;
import com.obrovia.morgenstern.events.EventsCollector;
import com.obrovia.morgenstern.features.FeaturesHelper;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;
import com.obrovia.morgenstern.helpers.images.PicassoImageLoaderProvider;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.helpers.repository.CustomRepository;
import com.obrovia.morgenstern.notifications.SettingPreferenceActivity;
import com.obrovia.morgenstern.utils.ImageUtils;
import com.obrovia.morgenstern.utils.UrlUtils;
import com.obrovia.morgenstern.utils.VisualUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The about screen: the publisher's name, logo, description and links from the stored AppData,
 * the support e-mail and privacy policy when the overrides feature gives them, and the entry to the
 * notification settings. It needs the AppData that the home screen stored. Links open outside the
 * app.
 */
public class InfoActivity extends BaseActivity {

    private EventsCollector eventsCollector;
    private int linkColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // The collector is kept in a field because onBackPressed records the close through the
        // same instance.
        eventsCollector = new EventsCollector(this, new CustomRepository(new RealmDatabaseHelper()));
        // Counted once per visit, not again after a recreation.
        if (savedInstanceState == null) {
            eventsCollector.aboutOpened();
        }

        // This is read once. Every section below uses this object, so later changes to the stored
        // data show only after the screen is created again.
        AppData appData = new SharedPreferencesHelper(this).getCurrentAppData();
        // This must be set before any setLink call, since setLink colours each visible link with
        // it. It is the same "normal" colour the toolbar uses.
        linkColor = VisualUtils.getColor("normal", this);
        setToolbar();
        setHeader(appData);
        ((TextView) findViewById(R.id.info_source_description)).setText(appData.getSourceDescription());
        // The source link is both the text shown and the target. When it is null the row stays
        // hidden.
        setLink(findViewById(R.id.info_source_link), appData.getSourceLink(), appData.getSourceLink());
        setSocialLinks(appData.getSocialMedias());
        findViewById(R.id.info_notification_settings).setOnClickListener(v ->
                startActivity(new Intent(this, SettingPreferenceActivity.class)));
        if (FeaturesHelper.canOverrideEmail(appData)) {
            String email = FeaturesHelper.getOverrideEmail(appData);
            // The row shows the bare address, while the intent carries "mailto:" plus the address,
            // so openLink looks for a mail app.
            setLink(findViewById(R.id.info_support_email), email, "mailto:" + email);
        }
        if (FeaturesHelper.canOverridePrivacyPolicy(appData)) {
            // The label is a fixed string resource, and only the URL comes from the feature
            // overrides.
            setLink(findViewById(R.id.info_privacy_policy), getString(R.string.info_privacy_policy),
                    FeaturesHelper.getOverridePrivacyPolicyUrl(appData));
        }
        // A white-label app carries no platform credit.
        if (FeaturesHelper.isWhiteLabel(appData)) {
            findViewById(R.id.info_powered_by).setVisibility(View.GONE);
        }
    }

    private void setToolbar() {
        int color = VisualUtils.getColor("normal", this);
        Toolbar toolbar = findViewById(R.id.toolbar_info);
        toolbar.setBackgroundColor(color);
        getWindow().setStatusBarColor(color);
        // The custom chevron goes through onBackPressed, so the close event and the slide
        // transition happen just as they do for the system back key.
        findViewById(R.id.chevron_left).setOnClickListener(v -> onBackPressed());
    }

    /**
     * The header is the app icon, at most 200 px a side and as tall as getLogoHeight allows, over
     * the source name.
     */
    private void setHeader(AppData appData) {
        // A disabled header hides the whole block, the name included.
        if (FeaturesHelper.isHeaderDisabled(appData)) {
            findViewById(R.id.info_header).setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.info_source_name)).setText(appData.getSourceName());
        // Without an icon, the name is still shown and the logo view gets no image.
        if (appData.getIconImage() != null) {
            ImageView logo = findViewById(R.id.info_logo);
            // The view's height is set before loading, so it reserves its space. The pixel size
            // requested from the server comes separately, from getInfoLogoPoint.
            logo.getLayoutParams().height = ImageUtils.getLogoHeight(this);
            Point size = ImageUtils.getInfoLogoPoint(appData);
            new PicassoImageLoaderProvider().loadImageWithoutPlaceholderFromFilepath(
                    UrlUtils.getAppImageUrlWithSize(appData.getIconImage().getFileName(), size.x, size.y), logo);
        }
    }

    /**
     * One row per entry, labelled with the entry's key (the network's name).
     */
    private void setSocialLinks(HashMap<String, SocialLink> socialMedias) {
        // A null map leaves the container empty, and so does an empty map.
        if (socialMedias == null) {
            return;
        }
        LinearLayout container = findViewById(R.id.info_social_links);
        int padding = getResources().getDimensionPixelSize(R.dimen.eight);
        for (Map.Entry<String, SocialLink> entry : socialMedias.entrySet()) {
            TextView row = new TextView(this);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(0, padding, 0, padding);
            // Each row starts hidden and is added before setLink is called, so an entry whose URL
            // is null leaves an invisible row in the container. Rows follow the HashMap's
            // iteration order, which need not match the stored data.
            row.setVisibility(View.GONE);
            container.addView(row);
            setLink(row, entry.getKey(), entry.getValue().getUrl());
        }
    }

    /**
     * A row without a link stays hidden.
     */
    private void setLink(TextView view, String text, String link) {
        // Only null counts as missing. An empty string still shows the row and makes it clickable.
        if (link == null) {
            return;
        }
        view.setText(text);
        view.setTextColor(linkColor);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> openLink(link));
    }

    private void openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity returns null when no installed activity handles the intent. Checking
        // first avoids the ActivityNotFoundException that startActivity would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_mail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The close event is recorded before the activity finishes. The left slide comes after
        // super.onBackPressed, as BaseActivity requires.
        eventsCollector.aboutClosed();
        super.onBackPressed();
        newActivitySlidesFromLeft();
    }
}
