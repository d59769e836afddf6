package com.obrovia.morgenstern.single_article;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.obrovia.morgenstern.enums.Theme;

/**
 * Operations through which the single-article screen's views, navigation, ads and lifecycle are
 * driven.
 */
public interface SingleArticleView {
    void indicateShowingWebViewAds(boolean show, boolean isFix);
    void indicateShowingRollupAd(boolean show);
    void startActivity(Intent intent);
    void showToast(int id);
    void showSnackBar(int id);
    void hideFooter();
    void showArticleProgressBar();
    void setSaveButtonStatus(boolean mode);
    void setTextZoom(int zoomIndex, boolean refreshArticle);
    void setBasicComponents(int height);
    void setVisibility(View view, boolean visibility);
    /**
     * Several neighbouring String and boolean parameters can be swapped without a compile error.
     * Keep callers in exact parameter order.
     */
    void setArticlesMainPart(String title, String category, int time, Theme theme,
                             String link, String lead, boolean isRead, String imgURL, boolean imageExists, String author, Point size,
                             boolean areDatesDisabled);
    void setDefaultItemTemplate(String url, Point size);
    void setNoHeaderItemTemplate();
    /**
     * The order differs from setArticlesMainPart. Here imgURL comes after imageExists and
     * articleId sits between them, so arguments cannot be copied across calls.
     */
    void setPaywalledArticles(String title, String category, int time, Theme theme,
                              boolean isRead, String articleId, boolean imageExists, String imgURL, Point size,
                              String name, String lead, long swapInterval, boolean showLeadError, boolean areDatesDisabled);

    void changeArticle(String id, int height, int width);
    void refreshArticle(String id, int height);
    void setNextAndPreviousArticles(String nextImageUrl, String previousImageUrl, boolean showNext, boolean showPrevious);
    void disableBottomNav();

    void setHeaderAccordingToWebsiteStyle(String siteName, Theme theme);
    void loadArticleUrl(String url, String template);
    void onTick(String timeRemaining);
    void changeStyleWithoutWebview(boolean changeStyle);
    void changeSettingsVisibility();
    void overrideTransitionAnimations(boolean active);
    void setWebViewAds();

    void reloadArticleURL(String url, String template);
    String getStringResource(int id);
    void finishActivity();
    void finish();

    void setNestedScrollViewScrollChangeListener();

    void showRollupAd(String template, AdSize adSize);
}
