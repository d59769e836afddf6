package com.obrovia.morgenstern.home_feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;

import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.helpers.alerts.AlertBundle;
import com.obrovia.morgenstern.helpers.alerts.DialogType;

import java.util.ArrayList;

/**
 * Screen-side contract for the home feed. Most methods touch Android views or start activities, so
 * call them on the main thread.
 */
public interface MainView {

    void setNoticeBanner(String noticeText, int noticeBackgroundColor, boolean isArticleUrl, String articleId, String buttontext, boolean dismisable);
    void setNoticeBannerIcon(String url, Point size);
    /**
     * resId is an Android string resource id, resolved by the view.
     */
    String getPresenterString(int resId);
    Context getPresenteroContext();
    void refreshActivity();
    void showDialog(AlertBundle ad);
    void initOneAudience(String oaOrgId, boolean debugEnabled);
    void openArticle(String articleId, boolean isFromAnotherView, int starterPosition);
    void setSearchOptions(boolean isEnabled);
    void openLinkViaCustomTabs(String externalLink);

    /**
     * resId is a string resource id, as in getPresenterString.
     */
    void showToast(int resId);
    void startActivity(Intent intent);

    void setCategoryPicker(CharSequence[] categoriesNamesArray, DialogType dialogType, String activeCategoryName);
    void showCategoryDialog(AlertBundle ad);
    void startChangingCategory(String categoryName);

    void showLogoImage(String logoImageUrl, Theme theme);
    /**
     * Header variants: this one takes only a drawable, while setFeedWithBackgroundImage also takes
     * a subtitle and image dimensions.
     */
    void setFeedWithoutBackgroundImage(int imageResId, int articlesNumber);

    void setArticles(ArrayList<SingleArticle> data);
    void updateReadArticles(ArrayList<SingleArticle> data);
    void setFeedWithBackgroundImage(int imageResId, int articlesNumber, String feedSubTitle, Point imageDimens);
    void setBasics(boolean werbungIsEnabled, int werbungAdUnitId);
    void starEventsCollectingService();
    void scrollArticlesRecyclerView(int activeFeedInitialPosition);
    void setArticlesDisplayComponents(String feedStyle, Theme theme, int myReadingListColor, boolean transparentStatusBar);
    void hideCollapsingToolbarProgressBar();
    void hideCategoryProgressBar();
    void initAdMob( final String adUnitId);
    void setSubscriptionButton();
}
