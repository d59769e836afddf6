package com.obrovia.morgenstern.single_article.webview;

/**
 * What the article web view reports back to its screen.
 */
public interface ArticleWebViewListener {

    void onWebViewPageFinished();

    void reloadArticleURL();

    void openArticleFromWebView(String articleId);

    void openLinkWithoutCustomTabs(String link);

    void showCategoriesPage(String categoryName);
}
