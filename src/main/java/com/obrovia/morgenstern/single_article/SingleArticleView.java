/*
 * Defines the operations a single-article screen exposes so other code can drive it. These cover
 * web view and rollup ads, toasts and snack bars, text zoom, the article header and body, paywall
 * content with a countdown, and moving between next and previous articles. They also cover
 * finishing the screen. Text to show is passed as int ids, and getStringResource turns an id into
 * a String.
 */
package com.obrovia.morgenstern.single_article;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.obrovia.morgenstern.enums.Theme;

public interface SingleArticleView {
    /**
     * The top and bottom ad flags are independent, so either ad can be shown alone.
     */
    void indicateShowingWebViewAds(boolean showTopAd, boolean showBottomAd);
    void indicateShowingRollupAd(boolean show);
    void startActivity(Intent intent);
    void showToast(int id);
    void showSnackBar(int id);
    void hideFooter();
    void showArticleProgressBar();
    void setSaveButtonStatus(boolean isSaved);
    void setTextZoom(int textZoom, boolean zoomedIn);
    void setBasicComponents(int colorNormal);
    void setVisibility(View view, boolean visible);
    /**
     * Takes twelve positional parameters, several of them String or boolean. Swapping two
     * arguments of the same type still compiles, so callers must keep the declared order exactly.
     */
    void setArticlesMainPart(String articleTitle, String articleDate, int textSize, Theme theme,
                             String url, String currentContent, boolean isSaved, String webSiteStyle, boolean isIcon, String pathIcon, Point sizeIcon,
                             boolean hideDate);
    void setDefaultItemTemplate(String url, Point size);
    void setNoHeaderItemTemplate();
    /**
     * The order differs from setArticlesMainPart. Here there is no url or currentContent, and the
     * paywall title, description, time and shouldStartTimer come before hideDate.
     */
    void setPaywalledArticles(String articleTitle, String articleDate, int textSize, Theme theme,
                              boolean isSaved, String webSiteStyle, boolean isIcon, String pathIcon, Point sizeIcon,
                              String title, String description, long time, boolean shouldStartTimer, boolean hideDate);

    /**
     * changeArticle and refreshArticle both take an article id and a bottomType; only
     * changeArticle also takes a list position.
     */
    void changeArticle(String articleId, int bottomType, int position);
    void refreshArticle(String articleId, int bottomType);
    void setNextAndPreviousArticles(String nextTitle, String previousTitle, boolean showNext, boolean showPrevious);
    void disableBottomNav();

    void setHeaderAccordingToWebsiteStyle(String websiteStyle, Theme theme);
    /**
     * Both loading and reloading take a URL and an HTML string together.
     */
    void loadArticleUrl(String url, String html);
    void onTick(String timeRemaining);
    void changeStyleWithoutWebview(boolean isLight);
    void changeSettingsVisibility();
    void overrideTransitionAnimations(boolean isNext);
    void setWebViewAds();

    void reloadArticleURL(String url, String html);
    String getStringResource(int id);
    void finishActivity();
    void finish();

    void setNestedScrollViewScrollChangeListener();

    /**
     * Receives the ad unit id and AdSize from the caller, matching the show flag passed to
     * indicateShowingRollupAd.
     */
    void showRollupAd(String adId, AdSize adSize);
}
