/*
 * Builds AdMob views inside RxJava sources and turns an AdView's load callbacks into a stream.
 * Each Single runs its view construction only when subscribed and emits the finished view once.
 * getAdListener reports load results for any AdView, such as the one inside the rolling layout.
 * getRollingAdLayout builds a bottom-anchored container with a close button above an ad, and
 * getAdView builds a standalone ad with a top margin. No method here requests an ad, so loading is
 * left to the caller.
 */
package com.obrovia.morgenstern.features.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.utils.VisualUtils;

import io.reactivex.Observable;
import io.reactivex.Single;

public class AdMobLayoutHelper {

    /**
     * The listener is set only when the Observable is subscribed, and the stream never completes.
     * A failed load is sent as LOAD_FAIL through onNext rather than onError, so the subscriber
     * keeps receiving later load results. Since setAdListener keeps one listener, a second
     * subscription on the same AdView replaces the first one's callbacks.
     */
    public static Observable<AdsState> getAdListener(final AdView ad) {
        return Observable.create(emitter -> ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                emitter.onNext(AdsState.LOAD_FAIL);
            }

            @Override
            public void onAdLoaded() {
                emitter.onNext(AdsState.LOAD_SUCCESS);
            }
        }));
    }

    /**
     * The container starts GONE, so the caller must make it visible, for example after
     * LOAD_SUCCESS. The close button is child 0 and can be found by R.id.rolling_ad_close. The
     * AdView is child 1.
     */
    public static Single<LinearLayout> getRollingAdLayout(final String adId, final AdSize adSize, final Context context) {
        return Single.create(emitter -> {
            final LinearLayout linearLayout = new LinearLayout(context);

            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent_black));
            linearLayout.setVisibility(View.GONE);

            // CoordinatorLayout params make the bottom gravity take effect only when the layout is
            // added to a CoordinatorLayout. Full width with wrap-content height keeps the strip
            // only as tall as the button plus the ad.
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            linearLayout.setLayoutParams(layoutParams);

            Button button = new Button(context);
            button.setText("x");
            button.setId(R.id.rolling_ad_close);
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.gravity = Gravity.END;
            button.setLayoutParams(itemLayoutParams);
            linearLayout.addView(button);

            AdView rollingAd = new AdView(context);
            rollingAd.setAdSize(adSize);
            rollingAd.setAdUnitId(adId);
            // A fresh params object is needed here, because changing the button's object would
            // move the button to the centre as well.
            itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            rollingAd.setLayoutParams(itemLayoutParams);
            linearLayout.addView(rollingAd);

            emitter.onSuccess(linearLayout);
        });
    }

    /**
     * LinearLayout params with a 16dp top margin fit a LinearLayout parent. The dp value is
     * converted to pixels for the device density and truncated to an int.
     */
    public static Single<AdView> getAdView(final AdSize adSize, final String adId, final Context context) {
        return Single.create(emitter -> {
            final AdView adView = new AdView(context);
            adView.setVisibility(View.VISIBLE);
            adView.setAdSize(adSize);
            adView.setAdUnitId(adId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, (int) VisualUtils.convertDpToPixel(16, context), 0, 0);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            adView.setLayoutParams(layoutParams);
            emitter.onSuccess(adView);
        });

    }

}
