/*
 * Fills an article HTML template by replacing ${...} tokens with the article title and content, a
 * style name, the font size, app-supplied style, head and script snippets, and a JSON metadata
 * string. Both named entry points delegate to getHtml. A separate method rewrites the body-class
 * style marker in already rendered HTML to switch between day and night.
 */
package com.obrovia.morgenstern.helpers.html;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.articles_list.MorgensternMeta;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.categories.Category;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.features.FeaturesHelper;

import java.util.Collections;
import java.util.List;

public class HTMLHelper {

    /**
     * Followed by a WebsiteStyles value, this matches the body class marker, e.g. body
     * class="morgenstern_style_inverted.
     */
    private static final String REALM_WEB_DATA_PREFIX = "body class=\"morgenstern_style_";
    private static final String REALM_WEB_DATA_DAY = REALM_WEB_DATA_PREFIX + WebsiteStyles.DEFAULT;
    private static final String REALM_WEB_DATA_NIGHT = REALM_WEB_DATA_PREFIX + WebsiteStyles.INVERTED;
    private static final String WEBVIEW_STYLE_KEY = "${STYLE}";
    private static final String FONT_KEY = "${FONT_SIZE}";
    private static final String CONTENT_KEY = "${CONTENT_STYLE}";
    private static final String META_KEY = "${MORGENSTERN_META}";
    private static final String HEAD_KEY = "${HEAD_INJECTION}";
    private static final String SCRIPT_KEY = "${SCRIPT_INJECTION}";
    private static final String TITLE_KEY = "${ARTICLE_TITLE}";
    private static final String ART_CONTENT_KEY = "${CONTENT}";
    private static final String BOTTOM_KEY = "${BOTTOM_GAP}";
    private static int bottomGap = 0;
    /**
     * Shared mutable value written into ${FONT_SIZE} on every later render; starts at 14.
     */
    public static int fontSize = 14;

    /**
     * Each replace swaps every occurrence of one token, and later steps also scan text inserted
     * earlier, so a ${BOTTOM_GAP} or ${SCRIPT_INJECTION} inside the article content is replaced
     * too. A null title, style, content style or content throws NullPointerException; head and
     * script snippets fall back to empty strings instead.
     */
    public static String getHtml(AppData appData, SingleArticle article, String htmlSource, String webSiteStyle, UserPurchase userPurchase, List<Category> articleCategories){
        return htmlSource
                .replace(TITLE_KEY, TextUtils.htmlEncode(article.getPayload().getTitle()))
                .replace(WEBVIEW_STYLE_KEY, webSiteStyle)
                .replace(FONT_KEY, String.valueOf(fontSize))
                .replace(CONTENT_KEY, appData.getContentStyle())
                .replace(META_KEY, getArticleMeta(article, userPurchase, articleCategories))
                .replace(HEAD_KEY, getHeadInjection(appData))
                .replace(ART_CONTENT_KEY, article.getPayload().getContent())
                .replace(BOTTOM_KEY, String.valueOf(bottomGap))
                .replace(SCRIPT_KEY, getScriptInjection(appData));
    }

    /**
     * Passes no purchase, so the metadata carries no subscription or ad flag.
     */
    public static String getDefaultDayHtmlForRealmArticle(AppData appData, SingleArticle article, String htmlSource, List<Category> articleCategories ){
        return getHtml(appData, article, htmlSource, WebsiteStyles.DEFAULT, null, articleCategories);
    }

    public static String getAdFreeHtml(AppData appData, SingleArticle article, String htmlSource, String webSiteStyle, UserPurchase userPurchase, List<Category> articleCategories){
        return getHtml(appData, article, htmlSource, webSiteStyle, userPurchase, articleCategories);
    }

    /**
     * replaceFirst reads the marker as a regex, which holds no metacharacters. For DEFAULT the
     * night marker becomes the day one; for inverted, body class="morgenstern_style_default
     * becomes ..._inverted. Only the first match changes, and HTML without a match is returned
     * unchanged.
     */
    public static String getTransformedDefaultDayHtmlForRealmArticle(String htmlSource, String webSiteStyle){
        if (webSiteStyle.equals(WebsiteStyles.DEFAULT))
        return htmlSource.replaceFirst(REALM_WEB_DATA_NIGHT, REALM_WEB_DATA_PREFIX + webSiteStyle);
        else
            return htmlSource.replaceFirst(REALM_WEB_DATA_DAY, REALM_WEB_DATA_PREFIX + webSiteStyle);
    }

    public static class WebsiteStyles {
        public final static String DEFAULT = "default";
        public final static String INVERTED = "inverted";
    }


    private static CharSequence getHeadInjection(AppData appData) {
        return appData.getHeadInjection() != null ? appData.getHeadInjection() : "";
    }

    /**
     * A null article meta becomes an empty string. A purchase adds a one-item subscription list
     * with its product id plus the ad flag from FeaturesHelper. Categories are set only when the
     * list is non-empty.
     */
    public static String getArticleMeta(SingleArticle article, UserPurchase userPurchase, List<Category> articleCategories) {
        String meta = article.getMeta();
        String articleMeta = meta == null ? "" : meta;
        MorgensternMeta morgensternMeta =
                new MorgensternMeta(article.getIdArticle(), article.getLinks().getOriginalResource(), article.getLinks().getResourceId(), articleMeta);
        if (userPurchase != null) {
            morgensternMeta.setSubscriptions(Collections.singletonList(userPurchase.getProductId()));
            morgensternMeta.setDisableAds(FeaturesHelper.canSubDisableAds(userPurchase));
        }
        if (articleCategories != null && !articleCategories.isEmpty()) {
            morgensternMeta.setCategories(articleCategories);
        }
        return new Gson().toJson(morgensternMeta);
    }


    private static String getScriptInjection(AppData appData) {
        return appData.getScriptInjection() != null ? appData.getScriptInjection() : "";
    }
}
