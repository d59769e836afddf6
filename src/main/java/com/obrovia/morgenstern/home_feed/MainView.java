/*
 * Lists the operations the home feed screen offers to its presenter: notice banners and icons,
 * dialogs, the category picker, header styling, article list setup and updates, and launching
 * articles, links, ads and services. It also gives the presenter access to string resources and a
 * Context, so presentation logic can use Android resources without holding the activity type
 * directly.
 */
package com.obrovia.morgenstern.home_feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;

import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.helpers.alerts.AlertBundle;
import com.obrovia.morgenstern.helpers.alerts.DialogType;

import java.util.ArrayList;

public interface MainView {

    void setNoticeBanner(String noticeId, int backgroundColor, boolean isVisible, String title, String content, boolean hasLink);
    void setNoticeBannerIcon(String url, Point size);
    /**
     * Resolves a string resource id for the presenter.
     */
    String getPresenterString(int resId);
    Context getPresenterContext();
    void refreshActivity();
    void showDialog(AlertBundle ad);
    void initOneAudience(String oaOrgId, boolean debugEnabled);
    void openArticle(String articleId, boolean isFromMainList, int starterPosition);
    void setSearchOptions(boolean isEnabled);
    void openLinkViaCustomTabs(String externalLink);

    void showToast(int resId);
    void startActivity(Intent intent);

    /**
     * The active category name is passed alongside the full name array so the picker can mark the
     * current choice.
     */
    void setCategoryPicker(CharSequence[] categoriesNamesArray, DialogType dialogType, String activeCategoryName);
    void showCategoryDialog(AlertBundle ad);
    void startChangingCategory(String categoryName);

    void showLogoImage(String logoImageUrl, Theme theme);
    /**
     * Header variants: this one takes only the colours, while setFeedWithBackgroundImage also takes
     * the banner file name and the size to request it at.
     */
    void setFeedWithoutBackgroundImage(int primaryColor, int transparentPrimaryColor);

    void setArticles(ArrayList<SingleArticle> data);
    /**
     * Separate from setArticles, which supplies the whole list, this takes the list again to
     * refresh only read state.
     */
    void updateReadArticles(ArrayList<SingleArticle> data);
    void setFeedWithBackgroundImage(int primaryColor, int transparentPrimaryColor, String bannerFileName, Point bannerSize);
    void setBasics(boolean isFirstLaunch, int primaryColor);
    void startEventsCollectingService();
    /**
     * Takes the starting position of the active feed to scroll to.
     */
    void scrollArticlesRecyclerView(int activeFeedInitialPosition);
    /**
     * The column count together with the feed style and theme decides how the article list is laid
     * out.
     */
    void setArticlesDisplayComponents(String feedStyle, Theme theme, int columnCount, boolean areDatesDisabled);
    void hideCollapsingToolbarProgressBar();
    void hideCategoryProgressBar();
    void initAdMob( final String adUnitId);
    void setSubscriptionButton();
}
