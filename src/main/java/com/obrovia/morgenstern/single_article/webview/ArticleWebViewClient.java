package com.obrovia.morgenstern.single_article.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrovia.morgenstern.data.model.link_resolve.LinkResolve;
import com.obrovia.morgenstern.helpers.api.ObroViaRxJavaRetrofitHelper;
import com.obrovia.morgenstern.helpers.repository.CustomRepository;
import com.obrovia.morgenstern.helpers.repository.RepositoryInterface;
import com.obrovia.morgenstern.utils.FileUtils;
import com.obrovia.morgenstern.utils.NetworkUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps every tapped link out of the web view. The link is first resolved on the server: one that
 * matches an article opens in the app; an unmatched link, or a failed lookup, opens in custom tabs
 * or, without them, through the listener.
 */
public class ArticleWebViewClient extends WebViewClient {

    private ArticleWebViewListener listener;
    private RepositoryInterface repository;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public ArticleWebViewClient(ArticleWebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onWebViewPageFinished();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = view.getContext();
        // Only link resolving is used, so the repository needs no database.
        if (repository == null) {
            repository = new CustomRepository(new ObroViaRxJavaRetrofitHelper(FileUtils.getCacheDir(context)), null);
        }
        repository.checkIfLinkIsAnArticle(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LinkResolve>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(LinkResolve link) {
                        if (link.getFound()) {
                            listener.openArticleFromWebView(link.getResult().getArticleId());
                        } else {
                            openOutside(context, url);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        openOutside(context, url);
                    }
                });
        return true;
    }

    private void openOutside(Context context, String url) {
        if (NetworkUtils.canOpenLinkViaCustomTabs(context)) {
            NetworkUtils.openViaCustomTabs(context, url);
        } else {
            listener.openLinkWithoutCustomTabs(url);
        }
    }

    /**
     * Drops lookups still running, so none reports to a stopped screen.
     */
    public void clearDisposables() {
        compositeDisposable.clear();
    }
}
