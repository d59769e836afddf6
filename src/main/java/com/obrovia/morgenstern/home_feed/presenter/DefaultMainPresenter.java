/*
 * Drives the home feed screen behind a MainView. On creation it restores saved state, creates
 * notification channels and takes either a first-launch or a normal-launch path. It then loads or
 * reuses the app configuration, checks that the app is active and matches the installing store,
 * applies feature flags, triggers user registration and finally fetches articles, banners and,
 * when taxonomies are on, categories through one zipped request. Article results flow through
 * postprocessArticles into the shared DataManager.allCurrentlyPresentedArticlesArray, which
 * paging, refresh, read-status marking and state saving all read. Static DataManager flags such as
 * settingHomeFeedDone and isRefreshNeeded decide whether a recreated screen restores its feed or
 * downloads it again, and Rx subscriptions are collected in one CompositeDisposable that onStop
 * clears.
 */
package com.obrovia.morgenstern.home_feed.presenter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.obrovia.morgenstern.DataManager;
import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.Constants;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.RealmReadArticles;
import com.obrovia.morgenstern.data.model.articles_list.ArticlesList;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.categories.Category;
import com.obrovia.morgenstern.data.model.engaging_banners.Banner;
import com.obrovia.morgenstern.data.model.features.FeatureTappableFeedBanner;
import com.obrovia.morgenstern.data.model.info.AppData;
import com.obrovia.morgenstern.data.model.link_resolve.LinkResolve;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.events.EventsCollector;
import com.obrovia.morgenstern.features.FeaturesHelper;
import com.obrovia.morgenstern.helpers.alerts.AlertBundle;
import com.obrovia.morgenstern.helpers.alerts.AlertsAbstractListener;
import com.obrovia.morgenstern.helpers.alerts.DialogType;
import com.obrovia.morgenstern.helpers.api.UserRegistrationHelper;
import com.obrovia.morgenstern.helpers.api.UserRegistrationListener;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.helpers.repository.RepositoryInterface;
import com.obrovia.morgenstern.home_feed.MainView;
import com.obrovia.morgenstern.home_feed.activity.DefaultMainActivity;
import com.obrovia.morgenstern.notifications.NotificationChannelHelper;
import com.obrovia.morgenstern.subscriptions.SubscriptionChecker;
import com.obrovia.morgenstern.utils.AppUtils;
import com.obrovia.morgenstern.utils.ImageUtils;
import com.obrovia.morgenstern.utils.MathUtils;
import com.obrovia.morgenstern.utils.NetworkUtils;
import com.obrovia.morgenstern.utils.VisualUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements UserRegistrationListener so the registration helper can call back
 * onRegistrationCompleted, which is the step that starts fetching feed components during a fresh
 * setup.
 */
public class DefaultMainPresenter implements
        UserRegistrationListener {

    protected MainView mainView;
    protected SharedPreferencesHelper sharedPreferencesHelper;
    private UserRegistrationHelper userRegistrationHelper;
    /**
     * Scroll target used after a paging mismatch: onMoreArticlesObtained sets it, MathUtils reads
     * it when sizing the next page, and postprocessArticles scrolls to it and resets it to 0 once
     * a pending refresh is consumed.
     */
    private int refreshPosition = 0;
    /**
     * Index in the category picker, where 0 is the prepended All entry and index i + 1 maps to
     * categories.get(i).
     */
    private int currentCategoryListPosition = 0;
    private String currentCategoryId = Constants.CATEGORY_ID_DEFAULT;
    /**
     * Either "all" or "diff"; it is the key for cached articles and decides whether
     * getMoreArticles pages the plain feed or the current category.
     */
    private String currentCategoryType = "all";
    /**
     * Cached article total, capped by the feed limit; computed by setTotalArticleNumber and passed
     * to MathUtils when sizing pages.
     */
    private int totalNumber = 0;
    /**
     * The restored snapshots are filled by restoreElements when a saved Bundle exists, then
     * consumed and set to null by restoreComponents, so each snapshot is applied at most once.
     */
    private List<Category> restoredCategories;
    private List<Banner> restoredBanners;
    private List<SingleArticle> restoredSingleArticles;
    private boolean categoriesNeedRedownload = false;
    /**
     * Dialog types that were open before recreation, read from the saved Bundle. Several show
     * methods re-show a dialog whose type is listed even when its once-per-process flag is already
     * set. The field stays null when nothing was saved.
     */
    private ArrayList<DialogType> shownDialogTypes;
    private EventsCollector eventsCollector;
    private RepositoryInterface repository;
    private CompositeDisposable compositeDisposable;


    /**
     * Registers itself as the registration listener before any launch logic runs, so
     * onRegistrationCompleted can reach this instance. The disposable container is created once
     * here; onStop only clears it, and a cleared CompositeDisposable still accepts new
     * subscriptions after the screen restarts.
     */
    public DefaultMainPresenter(MainView view,
            EventsCollector eventsCollector,
            SharedPreferencesHelper sharedPreferencesHelper,
            UserRegistrationHelper userRegistrationHelper,
            RepositoryInterface repository) {
        this.eventsCollector = eventsCollector;
        this.mainView = view;
        this.userRegistrationHelper = userRegistrationHelper;
        this.sharedPreferencesHelper = sharedPreferencesHelper;
        this.repository = repository;
        userRegistrationHelper.setUserRegistrationListener(this);
        compositeDisposable = new CompositeDisposable();
    }


    /**
     * Returns the shared static list itself, so a caller that changes it changes what every later
     * step sees; the list is null after addToCurrentlyDisplayed receives a null article list.
     */
    public ArrayList<SingleArticle> getAllCurrentlyPresentedArticlesArray() {
        return DataManager.allCurrentlyPresentedArticlesArray;
    }

    /**
     * Hands the current list to the repository so restoreElements can read it back through
     * restoreArticles after the activity is recreated.
     */
    public void saveCurrentlyDisplayedArticles() {
        repository.saveRestoreArticles(DataManager.allCurrentlyPresentedArticlesArray);
    }

    public boolean isSettingHomeFeedDone() {
        return DataManager.settingHomeFeedDone;
    }

    public int getCurrentCategoryListPosition() {
        return currentCategoryListPosition;
    }

    public String getCurrentCategoryId() {
        return currentCategoryId;
    }

    /**
     * Maps the default all-articles id to null; any other category id is returned unchanged.
     */
    public String getCurrentCategoryIdNotAll() {
        if (currentCategoryId.equals(Constants.CATEGORY_ID_DEFAULT)) {
            return null;
        } else {
            return currentCategoryId;
        }
    }

    public String getCurrentCategoryType() {
        return currentCategoryType;
    }

    /**
     * Restoring comes first because initNormalLaunch, reached through checkLaunchRequirements,
     * chooses between cached and downloaded data by looking at restoredSingleArticles.
     */
    public void onCreateActivity(Bundle savedInstanceState) {
        restoreElements(savedInstanceState);
        mainView.setBasics(isItFirstLaunch(), getColor("normal"));
        NotificationManager notificationManager =
                (NotificationManager) mainView.getPresenterContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(notificationManager);
        checkLaunchRequirements();
    }

    /**
     * Returns early on a cold start and also when the repository holds no saved articles. In that
     * second case the category id, type and position keep their defaults, so the launch path
     * downloads the feed instead of restoring it.
     */
    private void restoreElements(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        restoredSingleArticles = repository.restoreArticles();
        if (restoredSingleArticles == null) return;
        if (savedInstanceState.getSerializable(DefaultMainActivity.SHOWN_DIALOG_TYPES) != null) {
            // restore the dialogs that were shown before recreation
            shownDialogTypes
                    = (ArrayList<DialogType>) savedInstanceState.getSerializable(DefaultMainActivity.SHOWN_DIALOG_TYPES);
        }
        currentCategoryType = savedInstanceState.getString(DefaultMainActivity.CURRENT_CATEGORY_TYPE);
        currentCategoryId = savedInstanceState.getString(DefaultMainActivity.CURRENT_CATEGORY_ID);
        currentCategoryListPosition = savedInstanceState.getInt(DefaultMainActivity.CURRENT_CATEGORY_LIST_POSITION);
        restoredBanners = repository.getBannersFromDatabase();
        restoredCategories = repository.getCategoriesFromDatabase();
        // Clearing this flag keeps a recreated activity from sending a second app-opened event
        // through indicateOpeningApp.
        DataManager.appOpenedForTheFirstTime = false;
    }

    /**
     * Registers two notification channels with distinct ids, names, descriptions and light colors,
     * one standard and one for new content. Changing an id here creates a separate channel on the
     * platform rather than renaming the existing one.
     */
    private void createNotificationChannel(NotificationManager notificationManager) {
        NotificationChannelHelper.checkAndCreateNotifChannel(
                notificationManager,
                mainView.getPresenterContext().getString(R.string.normal_notif_descr),
                mainView.getPresenterContext().getString(R.string.standard),
                "obrovia_chanel_008", Color.BLUE);
        NotificationChannelHelper.checkAndCreateNotifChannel(
                notificationManager,
                mainView.getPresenterContext().getString(R.string.auto_notif_desc),
                mainView.getPresenterContext().getString(R.string.new_content),
                "obrovia_chanel_auto_003", Color.GREEN);
    }

    /**
     * A first launch needs the network because no AppData is cached yet. A normal launch can
     * continue from the AppData stored in preferences, so it does not check connectivity here.
     */
    private void checkLaunchRequirements() {
        if (isItFirstLaunch()) {
            if (NetworkUtils.isNetworkAvailable(mainView.getPresenterContext())) {
                initFirstLaunch();
            } else {
                showNoInternetFirstLaunchAlert();
            }
        } else {
            initNormalLaunch();
        }
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. The positive button opens
     * wireless settings, the negative one (titled refresh) re-runs onActivityRestart, and the
     * neutral one sends the user to the home screen.
     */
    private void showNoInternetFirstLaunchAlert() {
        AlertBundle alertBundle = new AlertBundle();
        alertBundle.setPositiveTitle(R.string.open_settings);
        alertBundle.setAlertsAbstractListener(new AlertsAbstractListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialogInterface) {
                dialogInterface.cancel();
                onWirelessSettingsButtonClick();
            }

            @Override
            public void onNeutralButtonClick(DialogInterface dialogInterface) {
                cancelApp();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialogInterface) {
                dialogInterface.cancel();
                onFirstLaunchNegativeButtonClick();
            }
        });
        alertBundle.setMessageResource(R.string.no_internet_first_launch);
        alertBundle.setNegativeTitle(R.string.refresh);
        alertBundle.setNeutralTitle(R.string.cancel);
        alertBundle.setCancelable(false);
        alertBundle.setDialogType(DialogType.NO_INTERNET_FIRST_LAUNCH);
        mainView.showDialog(alertBundle);
    }

    /**
     * The "firstLaunch" preference defaults to true and is set to false only in appDataObtained,
     * so it stays true until the first AppData download succeeds.
     */
    private boolean isItFirstLaunch() {
        return sharedPreferencesHelper.getSharedPreference(
                "firstLaunch", true);
    }

    /**
     * The no-internet alert does not stop this path, since cached AppData is enough to continue.
     * Cached AppData is reused when the feed was already set up or saved articles exist; otherwise
     * fresh AppData is downloaded.
     */
    private void initNormalLaunch() {
        if (DataManager.appOpenedForTheFirstTime) {
            indicateOpeningApp();
        }
        if (!NetworkUtils.isNetworkAvailable(mainView.getPresenterContext())) {
            showNoInternetNormalLaunchAlert();
        }
        if (!DataManager.settingHomeFeedDone) {
            if (restoredSingleArticles != null) {
                checkAppType(getAppData());
            } else {
                loadAppData();
            }
        } else {
            checkAppType(getAppData());
        }
    }


    private void showNoInternetNormalLaunchAlert() {
        // The alert appears when it has not yet been shown in this process, or when it was open
        // before recreation. For example, after a rotation with the alert open,
        // noInternetAlertShown is already true, but the saved NO_INTERNET_NORMAL_LAUNCH entry
        // brings it back.
        if ((shownDialogTypes != null && shownDialogTypes
                .contains(DialogType.NO_INTERNET_NORMAL_LAUNCH))
                || !DataManager.noInternetAlertShown) {
            AlertBundle alertBundle = new AlertBundle();
            alertBundle.setPositiveTitle(R.string.open_settings);
            alertBundle.setNegativeTitle(R.string.cancel);
            alertBundle.setDialogType(DialogType.NO_INTERNET_NORMAL_LAUNCH);
            alertBundle.setAlertsAbstractListener(new AlertsAbstractListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialogInterface) {
                    dialogInterface.cancel();
                    onWirelessSettingsButtonClick();
                }
            });
            alertBundle.setMessageResource(R.string.no_internet_alert);
            alertBundle.setNegativeTitle(R.string.cancel);
            mainView.showDialog(alertBundle);
            DataManager.noInternetAlertShown = true;
        }
    }

    /**
     * The DataManager flags are static, so the first-launch event is sent at most once per process
     * even if the activity is created several times.
     */
    private void initFirstLaunch() {
        if (!DataManager.firstLaunchSent) {
            eventsCollector.firstLaunch();
            DataManager.firstLaunchSent = true;
        }
        indicateOpeningApp();
        loadAppData();
    }


    private void indicateOpeningApp() {
        if (DataManager.appOpenedForTheFirstTime) {
            eventsCollector.appOpened();
            DataManager.appOpenedForTheFirstTime = false;
        }
    }

    /**
     * The request runs on the io scheduler and delivers on the main thread; a failure is logged to
     * Crashlytics and opens the non-cancelable retry dialog.
     */
    private void loadAppData() {
        repository.getAppData(sharedPreferencesHelper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AppData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(AppData appData) {
                        appDataObtained(appData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Crashlytics.logException(e);
                        failureHappened("Obtaining appData", e != null ? e.getMessage() : "");
                    }
                });

    }

    private AppData getAppData() {
        return sharedPreferencesHelper.getCurrentAppData();
    }

    /**
     * The first-launch flag is cleared only after a successful download, so a failed first
     * download sends the next start through the first-launch path again.
     */
    private void appDataObtained(AppData appData) {
        if (isItFirstLaunch()) {
            sharedPreferencesHelper.setSharedPreference("firstLaunch",
                    false);
        }
        sharedPreferencesHelper.saveAppData(appData);
        checkAppType(appData);
    }

    /**
     * setDeviceType must run before getDeviceType, because it writes the "kindleCheck" preference
     * that getDeviceType reads. An inactive app takes priority over a type mismatch, and only a
     * matching, active app goes on to feed setup.
     */
    private void checkAppType(AppData appData) {
        String appDataType = appData.getType();
        setDeviceType();
        String currentDevicePackageType = getDeviceType();
        if (!appData.isActive()) {
            showInactiveAlert();
        } else if (appDataType.equals(currentDevicePackageType)) {
            onProperAppTypeDetected(appData);
        } else {
            onWrongAppTypeDetected(appDataType);
        }
    }

    /**
     * Stores the mismatch in preferences, then shows a non-cancelable dialog whose OK button
     * leaves to the home screen.
     */
    private void onWrongAppTypeDetected(String appDataType) {
        sharedPreferencesHelper.setSharedPreference("wrongAppType", true);
        showWrongTypeAlert(appDataType);
    }

    /**
     * Starts the events service, then applies feature checks on the io scheduler. Both completion
     * and error lead to proceedWithSettingAppInfo, so a failing feature check does not block feed
     * setup.
     */
    private void onProperAppTypeDetected(AppData appData) {
        mainView.startEventsCollectingService();
        setFeatures()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        proceedWithSettingAppInfo(appData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        proceedWithSettingAppInfo(appData);
                    }
                });
    }

    /**
     * On a fresh setup, registration runs first and its callback fetches the feed components. When
     * the feed was already set up, components are fetched or restored directly, skipping
     * registration.
     */
    private void proceedWithSettingAppInfo(AppData appData) {
        setTotalArticleNumber();
        setHomeFeed(appData, FeaturesHelper.areSubsEnabled(appData),
                FeaturesHelper.isSearchEnabled(appData));
        setOneAudience();
        if (!DataManager.settingHomeFeedDone) {
            sharedPreferencesHelper.setSharedPreference("wrongAppType",
                    false);
            userRegistrationHelper.checkRegistration();
        } else {
            getHomeFeedComponents();
        }
    }

    /**
     * The three checks run in order on the scheduler that subscribes to this Completable. The
     * paywall and subscription checks start their own subscriptions and do not wait for those to
     * finish, so completion here does not mean they are done.
     */
    private Completable setFeatures() {
        return Completable.fromAction(() -> {
            checkAdMob();
            checkPaywallSettings();
            checkSubs();
        });
    }

    private void checkAdMob() {
        AppData appData = getAppData();
        if (FeaturesHelper.isAdmobEnabled(appData)) {
            mainView.initAdMob(FeaturesHelper.getAdmobId(appData));
        }
    }

    /**
     * Clears stored paywall articles when the paywall is enabled and FeaturesHelper allows a reset
     * for the current preferences. Besides the launch path, onActivityRestart also calls this once
     * the feed is set.
     */
    private void checkPaywallSettings() {
        AppData appData = getAppData();
        if (FeaturesHelper.isPaywallEnabled(appData) &&
                FeaturesHelper.canPaywallBeReset(appData, sharedPreferencesHelper)) {
            FeaturesHelper.clearPaywallArticles(repository, sharedPreferencesHelper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onComplete() {
                            Log.e("wyczyszczone", "ddd");
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    /**
     * When subscriptions are enabled, loads the stored purchase and passes it to checkSubValidity;
     * the subscription is added to the shared disposables through doOnSubscribe.
     */
    private void checkSubs() {
        AppData appData = getAppData();
        if (FeaturesHelper.areSubsEnabled(appData)) {
            repository.getCurrentSubscription()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> compositeDisposable.add(disposable))
                    .doOnSuccess(userPurchase -> checkSubValidity(userPurchase))
                    .subscribe();
        }
    }

    /**
     * SubscriptionChecker reports its own subscriptions through addToDisposable so onStop can
     * clear them too. On a validation error the stored subscription is deleted, and the same toast
     * is shown whether or not the delete succeeds.
     */
    private void checkSubValidity(UserPurchase userPurchase) {
        SubscriptionChecker.checkSubValidity(repository, userPurchase,
                new SubscriptionChecker.DisposableListener() {
                    @Override
                    public void addToDisposable(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        repository.deleteSubs()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new CompletableObserver() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        compositeDisposable.add(d);
                                    }

                                    @Override
                                    public void onComplete() {
                                        mainView.showToast(R.string.problem_with_sub_restore);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        mainView.showToast(R.string.problem_with_sub_restore);
                                    }
                                });
                    }
                });

    }

    private void showNewVersionAlert() {
        // Follows the same rule as the no-internet alert: it shows once per process, or again when
        // NEW_VERSION was open before recreation; the positive button opens the store page.
        if ((shownDialogTypes != null && shownDialogTypes
                .contains(DialogType.NEW_VERSION))
                || !DataManager.newVersionAlertShown) {
            AlertBundle alertBundle = new AlertBundle();
            alertBundle.setMessageResource(R.string.new_version_available);
            alertBundle.setDialogType(DialogType.NEW_VERSION);
            alertBundle.setPositiveTitle(R.string.google_play);
            alertBundle.setAlertsAbstractListener(new AlertsAbstractListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialogInterface) {
                    dialogInterface.cancel();
                    onNewVersionPositiveButtonClick();
                }
            });
            alertBundle.setNegativeTitle(R.string.cancel);
            mainView.showDialog(alertBundle);
            DataManager.newVersionAlertShown = true;
        }
    }

    /**
     * String.format inserts the app type expected by the server into the localized message, and
     * WRONG_TYPE is recorded as the dialog type.
     */
    private void showWrongTypeAlert(String correctType) {
        showWrongActionAlert(String.format(mainView.getPresenterString(
                R.string.wrong_app_type_message_1), correctType),
                R.string.wrong_app_type, DialogType.WRONG_TYPE);
    }

    /**
     * Passes a null dialog type, so this dialog carries no DialogType entry.
     */
    private void showInactiveAlert() {
        showWrongActionAlert(mainView.getPresenterString(R.string.app_disabled), R.string
                .app_disabled, null);
    }

    /**
     * Both blocking alerts share this shape: not cancelable, with a single OK button that sends
     * the user to the home screen through cancelApp.
     */
    private void showWrongActionAlert(String message, int titleResource, DialogType dialogType) {
        AlertBundle alertBundle = new AlertBundle();
        alertBundle.setDialogType(dialogType);
        alertBundle.setMessage(message);
        alertBundle.setTitleResource(titleResource);
        alertBundle.setCancelable(false);
        alertBundle.setPositiveTitle(R.string.ok);
        alertBundle.setAlertsAbstractListener(new AlertsAbstractListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialogInterface) {
                cancelApp();
            }
        });
        mainView.showDialog(alertBundle);
    }

    /**
     * Sets the static flag that decides between restore and download on later launches; it is set
     * to true when a zipped load completes and to false on an error or a retry.
     */
    private void completeSettingHomeFeed(boolean value) {
        DataManager.settingHomeFeedDone = value;
    }

    /**
     * Device info is sent once per process through a static flag. Components are then fetched
     * whether or not registration succeeded.
     */
    @Override
    public void onRegistrationCompleted(boolean success) {
        if (!DataManager.deviceInfoSent) {
            eventsCollector.collectDeviceInfo();
            DataManager.deviceInfoSent = true;
        }
        getHomeFeedComponents();
    }

    /**
     * When the feed was already set up and saved articles exist, the components are rebuilt from
     * the restored snapshots. Otherwise the sources are built and zipped. Each source does its own
     * work in doOnSuccess or doOnNext as its result arrives, and the zip only tracks when all have
     * delivered.
     */
    private void getHomeFeedComponents() {
        boolean categoriesEnabled = getAppData().isTaxonomiesEnabled();
        if (DataManager.settingHomeFeedDone && restoredSingleArticles != null) {
            restoreComponents(categoriesEnabled);
        } else {
            Single<ArticlesList> articlesListSingle;
            Observable<List<Banner>> bannersObservable;
            articlesListSingle = getArticlesListSingle();
            bannersObservable = getBannersListObservable();
            if (categoriesEnabled) {
                zipObservables(articlesListSingle, bannersObservable, getCategoriesSingle());
            } else {
                zipObservables(articlesListSingle, bannersObservable);
            }
        }
    }

    /**
     * The "restore" type replaces the displayed list without overwriting the category state
     * restored from the Bundle. Banners are replayed with fromRestore set to true, so a notice is
     * not expanded again, and the snapshots are then cleared.
     */
    private void restoreComponents(boolean categoriesEnabled) {
        postprocessArticles(restoredSingleArticles, "restore", currentCategoryListPosition,
                currentCategoryId, currentCategoryType);
        if (categoriesEnabled) {
            postprocessObtainedCategories(restoredCategories);
        }
        for (Banner banner : restoredBanners) {
            bannerObtained(banner, true);
        }
        restoredBanners = null;
        restoredCategories = null;
        restoredSingleArticles = null;
        if (!isItCurrentVersion(getAppData().getLatestVersion())) {
            showNewVersionAlert();
        }
    }

    /**
     * The zipped value is discarded, because the sources already did the work. Since the article
     * Single emits only once, zip emits a single item and completes after every source has
     * delivered one value. Each source's doOnError has already opened the failure dialog, so this
     * observer only logs the error and marks the setup incomplete.
     */
    private void zipObservables(Single<?> articlesListSingle,
            Observable<?> bannersObservable) {
        Observable.zip(articlesListSingle.toObservable(), bannersObservable,
                (o, o2) -> true)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Crashlytics.logException(e);
                        completeSettingHomeFeed(false);
                    }

                    @Override
                    public void onComplete() {
                        completeSettingHomeFeed(true);
                        if (!isItCurrentVersion(getAppData().getLatestVersion())) {
                            showNewVersionAlert();
                        }
                    }

                    @Override
                    public void onNext(Object result) {

                    }
                });
    }

    /**
     * Same as the two-source variant, with the categories Single added. An error from any of the
     * three sources ends the zip and leaves settingHomeFeedDone false.
     */
    private void zipObservables(Single<ArticlesList> articlesListSingle,
            Observable<List<Banner>> bannersObservable, Single<List<Category>> categoriesSingle) {
        Observable.zip(articlesListSingle.toObservable(),
                categoriesSingle.toObservable(),
                bannersObservable, (articlesList, categoriesList, banners) -> true)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Crashlytics.logException(e);
                        completeSettingHomeFeed(false);
                    }

                    @Override
                    public void onComplete() {
                        completeSettingHomeFeed(true);
                        if (!isItCurrentVersion(getAppData().getLatestVersion())) {
                            showNewVersionAlert();
                        }
                    }

                    @Override
                    public void onNext(Object result) {

                    }
                });
    }


    /**
     * Each emitted banner list is dispatched banner by banner through bannerObtained, on the main
     * thread, before zip sees the list.
     */
    private Observable<List<Banner>> getBannersListObservable() {
        return repository.getBannersList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<Banner>>() {
                    @Override
                    public void accept(List<Banner> banners) throws Exception {
                        for (Banner banner : banners) {
                            bannerObtained(banner);
                        }
                    }
                })
                .doOnError(e -> {
                    Crashlytics.logException(e);
                    failureHappened("Obtaining banners", e != null ? e.getMessage() : "");
                });

    }

    /**
     * On success the categories are cached in the repository and then pushed to the picker through
     * categoriesObtained.
     */
    private Single<List<Category>> getCategoriesSingle() {
        return repository.getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(categories -> categoriesObtained(categories))
                .doOnError(e -> {
                    Crashlytics.logException(e);
                    failureHappened("Obtaining categories", e != null ? e.getMessage() : "");
                });
    }

    /**
     * Caching comes before display, so onCategoryClick, which reads categories from the database,
     * sees the same list that the picker shows.
     */
    private void categoriesObtained(List<Category> categories) {
        saveToCachedCategories(categories);
        postprocessObtainedCategories(categories);
    }

    /**
     * Loads the first page of all articles, sized for a normal download.
     */
    private Single<ArticlesList> getArticlesListSingle() {
        return getArticlesListSingle(getArticlesLimit("normal"), "normal");
    }

    /**
     * In RxJava the position of subscribeOn does not matter for the source, which runs on io; the
     * later map and doOnSuccess run on the main thread because of observeOn. The list is committed
     * with position 0 and the default id, so a "normal" load here also resets the selection to
     * All.
     */
    private Single<ArticlesList> getArticlesListSingle(int limit, String downloadType) {
        return repository.getArticles(limit, "all")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map(articlesList -> {
                    articlesList.setType("all");
                    return articlesList;
                })
                .doOnSuccess(articlesList -> postprocessArticles(articlesList, downloadType,
                        0, Constants.CATEGORY_ID_DEFAULT, "all"))
                .doOnError(
                        e -> {
                            Crashlytics.logException(e);
                            failureHappened("Obtaining initial articles",
                                    e != null ? e.getMessage() : "");
                        });
    }

    /**
     * With a background image the collapsing toolbar shows the image and, when present, a logo,
     * and its progress bar is hidden; without one, plain colors are used. The subscription button
     * appears only when subscriptions are enabled and AppUtils.isKindle() returns false.
     */
    private void setHomeFeed(AppData appData, boolean subscriptionEnabled, boolean searchEnabled) {
        if (appData.getBackgroundImage() != null) {
            Point backgroundImagePoint = ImageUtils.getBackgroundImagePoint(appData);
            mainView.setFeedWithBackgroundImage(getColor("normal"),
                    getColor("transparent"),
                    appData.getBackgroundImage().getFileName(),
                    backgroundImagePoint);
            if (appData.getLogoImage() != null) {
                mainView.showLogoImage(appData.getLogoImage().getFileName(),
                        Theme.getTheme(appData.getTheme()));
            }
            mainView.hideCollapsingToolbarProgressBar();
        } else {
            mainView.setFeedWithoutBackgroundImage(getColor("normal"),
                    getColor("transparent"));
        }
        if (subscriptionEnabled && !AppUtils.isKindle()) {
            mainView.setSubscriptionButton();
        }
        mainView.setSearchOptions(searchEnabled);
    }


    /**
     * "All" is prepended, so the picker index is the category index plus one. For example, with
     * three categories and currentCategoryListPosition 2, the picker label is the name of
     * categories.get(1). The category dialog is reopened when it was open before recreation.
     */
    private void postprocessObtainedCategories(List<Category> categories) {
        if (categories.size() > 0) {
            ArrayList<String> categoriesNames = new ArrayList<>();
            categoriesNames.add(mainView.getPresenterString(R.string.all_category));
            for (int i = 0; i < categories.size(); i++) {
                categoriesNames.add(categories.get(i).getCategoryName());
            }
            CharSequence[] categoryNamesArray =
                    categoriesNames.toArray(new CharSequence[categoriesNames.size()]);
            if (categoryNamesArray.length > 1) {
                mainView.setCategoryPicker(categoryNamesArray,
                        DialogType.CATEGORIES,
                        categoriesNames.get(currentCategoryListPosition));
            }
            if (shownDialogTypes != null && shownDialogTypes.contains(DialogType.CATEGORIES)) {
                mainView.showCategoryDialog(getCategoriesBundle(categoryNamesArray));
            }
        }
    }

    /**
     * A null list is skipped, so the cached categories stay as they were.
     */
    private void saveToCachedCategories(List<Category> categories) {
        if (categories != null) {
                repository.saveCategories(categories);
        }
    }


    /**
     * Position 0 means All and position n maps to cached category n - 1; for example, 3 selects
     * categories.get(2). Tapping the current entry does nothing while online. Offline, only
     * switching to All is allowed, and any other tap, including All while All is already current,
     * shows a toast.
     */
    public void onCategoryClick(int position) {
        if (NetworkUtils.isNetworkAvailable(mainView.getPresenterContext())) {
            List<Category> categories = repository.getCategoriesFromDatabase();
            if (position != 0 && position != currentCategoryListPosition) {
                changeChosenCategory(categories.get(position - 1).getCategoryName(), position,
                        categories.get(position - 1).getCategoryId());
            } else if (position == 0 && position != currentCategoryListPosition) {
                changeCategoryToAll();
            }
        } else {
            if (position == 0 && position != currentCategoryListPosition) {
                changeCategoryToAll();
            } else {
                mainView.showToast(R.string.no_internet_alert_categories);
            }
        }
    }

    /**
     * Clears the redownload flag, then switches to All.
     */
    public void backToAllAfterCategoriesChange() {
        if (categoriesNeedRedownload) {
            categoriesNeedRedownload = false;
        }
        changeCategoryToAll();
    }

    public void changeCategoryToAll() {
        changeChosenCategory(mainView.getPresenterString(R.string.all_category), 0,
                Constants.CATEGORY_ID_DEFAULT);
    }

    /**
     * The view shows a changing state first. The presenter's category fields change only when the
     * articles arrive and postprocessArticles commits them as "normal".
     */
    private void changeChosenCategory(String chosenCategoryText, int position, String categoryId) {
        mainView.startChangingCategory(chosenCategoryText);
        getInitialArticles(position, categoryId);
    }

    /**
     * Reloads the first page for the category currently committed in the presenter's fields.
     */
    private void getInitialArticles() {
        getInitialArticles(currentCategoryListPosition, currentCategoryId);
    }

    private void getInitialArticles(int selectedPosition, String categoryId) {
        getInitialArticles(selectedPosition, categoryId, getArticlesLimit("normal"), "normal");
    }

    /**
     * A null or default id takes the all-articles path, whose doOnSuccess already postprocesses
     * the result, so onSuccess here is empty. The category path marks the list "diff" and, on
     * failure, shows a failure dialog and a toast and falls back to All.
     */
    private void getInitialArticles(int selectedPosition, String categoryId, int limit,
            String fromType) {
        if (categoryId == null || categoryId.equals(Constants.CATEGORY_ID_DEFAULT)) {
            // go back to all
            getArticlesListSingle(limit, fromType).subscribe(new SingleObserver<ArticlesList>() {
                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onSuccess(ArticlesList articlesList) {

                }

                @Override
                public void onError(Throwable e) {
                    Crashlytics.logException(e);
                }
            });
        } else {
            // get category articles
            currentCategoryType = "all";
            repository.getCategoryArticles(limit, categoryId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .map(articlesList -> {
                        articlesList.setType("diff");
                        return articlesList;
                    }).subscribe(
                    new SingleObserver<ArticlesList>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(ArticlesList articlesList) {
                            // The "restore" branch commits the list without logging a
                            // category-viewed event; every other type goes through
                            // categoryArticlesObtained, which logs one.
                            if (fromType.equals("restore")) {
                                postprocessArticles(articlesList, fromType, selectedPosition,
                                        categoryId, currentCategoryType);
                            } else {
                                categoryArticlesObtained(articlesList, selectedPosition, categoryId);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Crashlytics.logException(e);
                            failureHappened("obtaining category articles",
                                    e != null ? e.getMessage() : "");
                            mainView.showToast(R.string.failure);
                            changeCategoryToAll();
                        }
                    }
            );
        }
    }

    /**
     * Reads the cached list stored under the current category type key.
     */
    private ArticlesList getCachedArticlesFromDatabase() {
        return repository.getCachedArticlesFromDatabase(currentCategoryType);
    }

    /**
     * Logs the category view, then commits the result as a "normal" load with type "diff", which
     * updates the selection fields and the article cache for that key.
     */
    public void categoryArticlesObtained(ArticlesList articlesList, int selectedPosition,
            String categoryID) {
        eventsCollector.categoryViewed(categoryID);
        postprocessArticles(articlesList, "normal", selectedPosition, categoryID, "diff");
    }


    /**
     * Not cancelable; OK returns the feed to All. categoriesForCheckObtained shows it when the
     * selected category no longer exists on the server.
     */
    private void showBackToAllAlert() {
        AlertBundle alertBundle = new AlertBundle();
        alertBundle.setMessageResource(R.string.category_not_available);
        alertBundle.setDialogType(DialogType.BACK_TO_ALL);
        alertBundle.setPositiveTitle(R.string.ok);
        alertBundle.setAlertsAbstractListener(new AlertsAbstractListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialogInterface) {
                dialogInterface.cancel();
                backToAllAfterCategoriesChange();
            }
        });
        alertBundle.setCancelable(false);
        mainView.showDialog(alertBundle);
    }

    /**
     * The offset is the number of articles already shown; for example, with 20 displayed the next
     * page starts at 20. The all feed and the current category use different repository calls. On
     * error the unchanged list is sent to the view again.
     */
    public void getMoreArticles() {
        Single<ArticlesList> observable;
        if (currentCategoryType.equals("all")) {
            observable =
                    repository.getArticles(getArticlesLimit("more"),
                            DataManager.allCurrentlyPresentedArticlesArray.size());
        } else {
            observable = repository.getCategoryArticles(getArticlesLimit("more"), currentCategoryId,
                    DataManager.allCurrentlyPresentedArticlesArray.size());
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ArticlesList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(ArticlesList articlesList) {
                        onMoreArticlesObtained(articlesList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Crashlytics.logException(e);
                        mainView.showToast(R.string.failure);
                        mainView.setArticles(DataManager.allCurrentlyPresentedArticlesArray);
                    }
                });
    }

    /**
     * Compares the cached server total with the total in the new page. When they match, the page
     * is appended. Otherwise the feed is reloaded and scrolled to the shown count plus the
     * difference: with a cached total of 100, a new total of 103 and 40 articles shown, the
     * difference is -3 and refreshPosition becomes 37.
     */
    public void onMoreArticlesObtained(ArticlesList moreArticles) {
        int totalDifference =
                getCachedArticlesFromDatabase().getTotal() - moreArticles.getTotal();
        if (totalDifference == 0) {
            postprocessArticles(moreArticles, "more");
        } else {
            mainView.showToast(R.string.new_articles_app_refreshed);
            DataManager.isRefreshNeeded = true;
            refreshPosition = DataManager.allCurrentlyPresentedArticlesArray.size()
                    + totalDifference;
            getInitialArticles();
        }
    }

    /**
     * Delegates to MathUtils with the column count, capped total, feed style, pending-refresh
     * state and number of articles already shown, so the page size depends on both layout and
     * paging state.
     */
    public int getArticlesLimit(String fromType) {
        return MathUtils.getArticlesLimit(fromType, getNumberOfColumns(),
                getTotalNumberOfArticles(), getAppData().getFeedStyle(),
                refreshPosition, DataManager.isRefreshNeeded,
                DataManager.allCurrentlyPresentedArticlesArray.size());
    }

    /**
     * The column count follows from the screen context and the feed style named by the backend.
     */
    public int getNumberOfColumns() {
        return VisualUtils.calculateNoOfColumns(mainView.getPresenterContext(),
                Constants.FeedStyle.byBackendName(getAppData().getFeedStyle()));
    }

    /**
     * Configures the list with the feed style, theme, column count and whether dates are hidden,
     * all taken from cached AppData.
     */
    private void setRecyclerView() {
        AppData appData = getAppData();
        mainView.setArticlesDisplayComponents(appData.getFeedStyle(),
                Theme.getTheme(appData.getTheme()),
                getNumberOfColumns(),
                FeaturesHelper.areDatesDisabled(appData));
    }

    /**
     * Uses the committed category state, which is how "more" pages are appended under the current
     * selection.
     */
    private void postprocessArticles(ArticlesList articles, String fromType) {
        postprocessArticles(articles, fromType, currentCategoryListPosition,
                currentCategoryId, currentCategoryType);
    }


    /**
     * Only a "normal" load writes the whole ArticlesList to the cache, under the given category
     * type. A null list is passed on as a typed null to pick the List overload, which then clears
     * the displayed list.
     */
    private void postprocessArticles(ArticlesList articles, String fromType, int categoryPos,
            String categoryId, String categoryType) {
        if (fromType.equals("normal")) {
            changeCachedArticles(articles, categoryType);
        }
        if (articles != null) {
            postprocessArticles(articles.getItems(), fromType, categoryPos, categoryId,
                    categoryType);
        } else {
            postprocessArticles((List<SingleArticle>) null, fromType, categoryPos,
                    categoryId, categoryType);
        }
    }

    /**
     * Only "normal" commits the selection; "more" and "restore" keep the current fields. The list
     * layout is rebuilt for a normal load of the all feed and for a restore. After the list
     * update, normal and restore loads hide the progress bar and scroll, and a pending refresh
     * scrolls once more and resets refreshPosition to 0.
     */
    private void postprocessArticles(List<SingleArticle> articles, String fromType,
            int categoryPos, String categoryId, String categoryType) {
        if (fromType.equals("normal")) {
            currentCategoryListPosition = categoryPos;
            currentCategoryId = categoryId;
            currentCategoryType = categoryType;
        }
        if ((currentCategoryType.equals("all") && fromType.equals("normal")) ||
                fromType.equals("restore")) {
            setRecyclerView();
        }
        addToCurrentlyDisplayed(articles, fromType);
        setTotalArticleNumber();
        updateReadStatuses();
        mainView.setArticles(DataManager.allCurrentlyPresentedArticlesArray);
        if (fromType.equals("normal") || fromType.equals("restore")) {
            mainView.hideCategoryProgressBar();
            mainView.scrollArticlesRecyclerView(refreshPosition);
        }
        if (DataManager.isRefreshNeeded) {
            DataManager.isRefreshNeeded = false;
            mainView.scrollArticlesRecyclerView(refreshPosition);
            refreshPosition = 0;
        }
    }

    /**
     * A "more" load appends; "normal" and "restore" replace the contents in place. A null input
     * sets the shared list to null, which onActivityResume checks before marking read articles.
     */
    private void addToCurrentlyDisplayed(List<SingleArticle> articlesList, String fromType) {
        if (articlesList != null) {
            if (DataManager.allCurrentlyPresentedArticlesArray == null) {
                DataManager.allCurrentlyPresentedArticlesArray = new ArrayList<>();
            } else if (fromType.equals("normal") || fromType.equals("restore")) {
                DataManager.allCurrentlyPresentedArticlesArray.clear();
            }
            DataManager.allCurrentlyPresentedArticlesArray.addAll(articlesList);
        } else {
            DataManager.allCurrentlyPresentedArticlesArray = null;
        }
    }

    /**
     * The first pass collects, for each read record, the index of the first displayed article with
     * the same id. The second pass marks those indices as read and the others as unread. For
     * example, displayed ids a, b, c with only c read give indices [2], so a and b become unread
     * and c becomes read.
     */
    private void updateReadStatuses() {
        final RealmResults<RealmReadArticles> readArticles = repository.getReadArticles();
        if (readArticles != null) {
            ArrayList<Integer> readArticleIndices = new ArrayList<>();
            for (int i = 0; i < readArticles.size(); i++) {
                for (int j = 0;
                        j < DataManager.allCurrentlyPresentedArticlesArray.size(); j++) {
                    if (DataManager.allCurrentlyPresentedArticlesArray.get(j).getIdArticle().equals(
                            readArticles.get(i).getId())) {
                        readArticleIndices.add(j);
                        break;
                    }
                }
            }
            for (int i = 0; i < DataManager.allCurrentlyPresentedArticlesArray.size(); i++) {
                for (int j = 0; j < readArticleIndices.size(); j++) {
                    if (i == readArticleIndices.get(j)) {
                        DataManager.allCurrentlyPresentedArticlesArray.get(i).setRead(true);
                        break;
                    } else {
                        DataManager.allCurrentlyPresentedArticlesArray.get(i).setRead(false);
                    }
                }
            }
        }
    }


    /**
     * Stores the full list in the repository under the category type key, which
     * getCachedArticlesFromDatabase later reads.
     */
    private void changeCachedArticles(ArticlesList articlesList, String categoryType) {
        repository.saveCachedArticles(articlesList, categoryType);
    }

    public int getTotalNumberOfArticles() {
        return totalNumber;
    }

    /**
     * A feed limit of 0 means no cap. For example, a limit of 50 with a cached total of 120 gives
     * 50, a limit of 0 gives 120, and with no cached list the total is the limit itself.
     */
    private void setTotalArticleNumber() {
        AppData appData = getAppData();
        ArticlesList cachedArticles = repository.getCachedArticlesFromDatabase(currentCategoryType);
        int feedLimit = appData.getFeedLimit();
        if (cachedArticles == null) {
            totalNumber = feedLimit;
        } else {
            int cachedArticleTotal = cachedArticles.getTotal();
            if (feedLimit == 0) {
                totalNumber = cachedArticleTotal;
            } else if (feedLimit < cachedArticleTotal) {
                totalNumber = feedLimit;
            } else {
                totalNumber = cachedArticleTotal;
            }
        }
    }


    /**
     * Re-marks read flags on the existing list and hands it to the view without reloading.
     */
    private void checkReadArticles() {
        updateReadStatuses();
        mainView.updateReadArticles(DataManager.allCurrentlyPresentedArticlesArray);
    }

    private void bannerObtained(Banner banner) {
        bannerObtained(banner, false);

    }

    /**
     * Banners with a null or unknown type are ignored. fromRestore matters only for notices, where
     * it stops the notice from being expanded again.
     */
    private void bannerObtained(Banner banner, boolean fromRestore) {
        if (banner.getType() == null) return;
        switch (banner.getType()) {
            case "welcome":
                handleWelcomeBanner(banner);
                break;
            case "alert":
                handleAlertBanner(banner);
                break;
            case "notice":
                handleNoticeBanner(banner, fromRestore);
                break;
        }
    }

    /**
     * A notice with a new id is remembered in preferences and stored in the repository. The notice
     * is always handed to the view, but it is expanded only when it is new and not replayed from a
     * restore. The app icon is attached when AppData has one.
     */
    private void handleNoticeBanner(Banner banner, boolean fromRestore) {
        String previousBannerId
                = sharedPreferencesHelper.getSharedPreference("noticeId", "nopie");
        if (previousBannerId.equals("nopie") || !previousBannerId
                .equals(banner.getId())) {
            sharedPreferencesHelper.setSharedPreference(
                    "noticeId",
                    banner.getId());
            repository.saveNoticeBanner(banner);
        }
        boolean shouldDisplayNotice = !fromRestore && (previousBannerId
                .equals("nopie") || !previousBannerId
                .equals(banner.getId()));
        mainView.setNoticeBanner(
                banner.getId(),
                getColor("fab"),
                shouldDisplayNotice,
                banner.getPayload().getTitle(),
                banner.getPayload().getContent(),
                banner.getPayload().getLink() != null);
        AppData appData = getAppData();
        if (appData.getIconImage() != null) {
            Point point = ImageUtils.getNoticeBannerIconPoint(appData);
            mainView.setNoticeBannerIcon(getAppData().getIconImage().getFileName(), point);
        }
    }

    /**
     * Once any welcome id is stored, later welcome banners are not shown again, even ones with a
     * different id. The only exception is a welcome dialog that was open before recreation.
     */
    private void handleWelcomeBanner(Banner banner) {
        String previousBannerId =
                sharedPreferencesHelper.getSharedPreference("welcomeId", "nopie");
        if (previousBannerId.equals("nopie")) {
            String bannerId = banner.getId();
            sharedPreferencesHelper.setSharedPreference("welcomeId",
                    bannerId);
            repository.saveWelcomeBanner(banner);
            showWelcomeBanner(banner);
            eventsCollector.welcomeBannerDisplayed(bannerId);
        } else {
            if (shownDialogTypes != null && shownDialogTypes.contains(DialogType.WELCOME)) {
                showWelcomeBanner(banner);
            }
        }
    }

    /**
     * Not cancelable. Tapping the view logs a tap, and the button logs a close before the default
     * handling.
     */
    private void showWelcomeBanner(Banner welcomeBanner) {
        AlertBundle alertBundle = new AlertBundle();
        alertBundle.setTitle(welcomeBanner.getPayload().getTitle());
        alertBundle.setMessage(welcomeBanner.getPayload().getContent());
        alertBundle.setAlertsAbstractListener(new AlertsAbstractListener() {
            @Override
            public void onViewClick() {
                onWelcomeBannerClick(welcomeBanner.getId());
            }

            @Override
            public void onDismissClick(DialogInterface dialog) {
                super.onDismissClick(dialog);
            }

            @Override
            public void onButtonClick(DialogInterface dialog) {
                eventsCollector.welcomeBannerClosed(welcomeBanner.getId());
                super.onButtonClick(dialog);
            }
        });
        alertBundle.setDialogType(DialogType.WELCOME);
        alertBundle.setCancelable(false);
        mainView.showDialog(alertBundle);
    }

    /**
     * Unlike the welcome banner, an alert is shown again whenever its id differs from the stored
     * one, and the display event is logged each time.
     */
    private void handleAlertBanner(Banner banner) {
        String previousBannerId =
                sharedPreferencesHelper.getSharedPreference("alertId", "nopie");
        if (previousBannerId.equals("nopie") || !previousBannerId
                .equals(banner.getId())) {
            String bannerId = banner.getId();
            sharedPreferencesHelper.setSharedPreference("alertId", bannerId);
            repository.saveAlertBanner(banner);
            eventsCollector.alertBannerDisplayed(bannerId);
            showAlertBannerAlert(banner);
        } else {
            if (shownDialogTypes != null && shownDialogTypes.contains(DialogType.ALERT)) {
                showAlertBannerAlert(banner);
            }
        }
    }

    /**
     * The positive button is titled cancel and only dismisses. When the payload has a link, a
     * negative button opens it in custom tabs and logs the opening.
     */
    private void showAlertBannerAlert(Banner alertBanner) {
        AlertBundle alertBundle = new AlertBundle();
        alertBundle.setTitle(alertBanner.getPayload().getTitle());
        alertBundle.setDialogType(DialogType.ALERT);
        alertBundle.setMessage(alertBanner.getPayload().getContent());
        if (alertBanner.getPayload().getLink() != null) {
            alertBundle.setNegativeTitle(R.string.open_link);
            alertBundle.setAlertsAbstractListener(new AlertsAbstractListener() {
                @Override
                public void onNegativeButtonClick(DialogInterface dialogInterface) {
                    onAlertBannerLinkClick(alertBanner.getPayload().getLink(),
                            alertBanner.getId());
                }

                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    super.onPositiveButtonClick(dialog);
                }
            });
        } else {
            alertBundle.setAlertsAbstractListener(new AlertsAbstractListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    super.onPositiveButtonClick(dialog);
                }
            });
        }
        alertBundle.setPositiveTitle(R.string.cancel);
        mainView.showDialog(alertBundle);
    }


    /**
     * Asks the repository whether the notice link points to an in-app article. A match opens the
     * article, while no match or an error opens the link in custom tabs.
     */
    public void openNoticeLink() {
        final Banner noticeBanner = repository.getNoticeBanner();
        String noticeLink = noticeBanner.getPayload().getLink();
        repository.checkIfLinkIsAnArticle(noticeLink)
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
                            mainView.openArticle(link.getResult().getArticleId(), false, 0);
                        } else {
                            noticeLinkLeadingToTheInternet(noticeBanner);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Crashlytics.logException(e);
                        noticeLinkLeadingToTheInternet(noticeBanner);
                    }
                });
    }

    /**
     * The tap and link-opened events are recorded only on this external path, not when the link
     * resolves to an article.
     */
    private void noticeLinkLeadingToTheInternet(Banner noticeBanner) {
        eventsCollector.noticeBannerTapped(noticeBanner.getId());
        eventsCollector.noticeBannerLinkOpened(noticeBanner.getId());
        mainView.openLinkViaCustomTabs(noticeBanner.getPayload().getLink());
    }


    /**
     * Runs only when a specific category is selected and the device is online; failures are only
     * logged.
     */
    private void checkCategoryExistence() {
        if (currentCategoryListPosition != 0
                && NetworkUtils.isNetworkAvailable(
                mainView.getPresenterContext())) {
            repository.getCategories()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<Category>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(List<Category> categories) {
                            categoriesForCheckObtained(categories);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Crashlytics.logException(e);
                        }
                    });
        }
    }

    /**
     * The first loop finds out whether the selected category still exists in the server's list, and
     * where it now sits in the picker. The second reports a change when the server list is shorter
     * or differs at any cached index. A missing category also sends the user back to All through
     * the alert.
     */
    private void categoriesForCheckObtained(List<Category> categories) {
        List<Category> cachedCategories = repository.getCategoriesFromDatabase();
        boolean categoryNotFound = true;
        boolean categoriesHaveChanged = false;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCategoryId().equals(currentCategoryId)) {
                categoryNotFound = false;
                // Position is the server index plus one for the All entry; a category found at
                // index 2 becomes position 3.
                currentCategoryListPosition = i + 1;
                break;
            }
        }
        for (int i = 0; i < cachedCategories.size(); i++) {
            if (i >= categories.size()
                    || !cachedCategories.get(i).getCategoryId().equals(categories.get(i).getCategoryId())) {
                categoriesHaveChanged = true;
                break;
            }
        }
        if (categoryNotFound) {
            // The position is reset before categoriesObtained, because
            // postprocessObtainedCategories labels the picker from currentCategoryListPosition;
            // with 0 the label reads All.
            currentCategoryListPosition = 0;
            categoriesObtained(categories);
            showBackToAllAlert();
        } else if (categoriesHaveChanged) {
            categoriesObtained(categories);
        }
    }

    /**
     * Reads the installer package name, which the platform reports as null for an app not
     * installed through a store, and lets AppUtils store the resulting type under the
     * "kindleCheck" preference.
     */
    private void setDeviceType() {
        PackageManager manager = mainView.getPresenterContext().getPackageManager();
        String installerPackage =
                manager.getInstallerPackageName(mainView.getPresenterContext().getPackageName());
        AppUtils.setDeviceType(sharedPreferencesHelper, installerPackage);
    }

    /**
     * Resolves a named color through VisualUtils using the view's context.
     */
    public int getColor(String color) {
        return VisualUtils.getColor(color, mainView.getPresenterContext());
    }

    /**
     * Reads the value written by setDeviceType, falling back to a fixed default when nothing has
     * been stored.
     */
    private String getDeviceType() {
        return sharedPreferencesHelper.getSharedPreference("kindleCheck",
                "nopie");
    }

    /**
     * True only when the stored store name equals "amazon_fireos"; onNewVersionPositiveButtonClick
     * uses it to pick the store link.
     */
    public boolean isKindle() {
        String storeName = sharedPreferencesHelper.getSharedPreference(
                "kindleCheck", "nopie");
        return storeName.equals("amazon_fireos");
    }

    public boolean isItCurrentVersion(String newestVersionFromServer) {
        return AppUtils.isItCurrentVersion(newestVersionFromServer);
    }


    /**
     * Sends the user to the home screen with a new, cleared task, which is how the blocking
     * dialogs exit the app.
     */
    public void cancelApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainView.startActivity(startMain);
    }

    /**
     * Logs where the failure happened and shows a non-cancelable retry dialog. The retry marks the
     * feed as not set and refreshes the activity, so the next start downloads everything again.
     */
    private void failureHappened(String at, String error) {
        Log.e("failure when: ", at);
        Log.e("failure detail: ", error);
        AlertBundle alertBundle = new AlertBundle();
        alertBundle.setMessageResource(R.string.failure);
        alertBundle.setDialogType(DialogType.FAILURE);
        alertBundle.setPositiveTitle(R.string.try_again);
        alertBundle.setAlertsAbstractListener(new AlertsAbstractListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialogInterface) {
                onFailureAlertDialogPositiveButtonClick();
                dialogInterface.cancel();
            }
        });
        alertBundle.setCancelable(false);
        mainView.showDialog(alertBundle);
    }


    private void onAlertBannerLinkClick(String link, String bannerId) {
        eventsCollector.alertBannerLinkOpened(bannerId);
        mainView.openLinkViaCustomTabs(link);
    }


    /**
     * Resetting the flag first makes the refreshed activity take the download path instead of
     * restoring.
     */
    private void onFailureAlertDialogPositiveButtonClick() {
        completeSettingHomeFeed(false);
        mainView.refreshActivity();
    }


    private void onWelcomeBannerClick(String welcomeBannerId) {
        eventsCollector.welcomeBannerTapped(welcomeBannerId);
    }


    /**
     * Builds a store link from the package name, using the alternative store scheme when isKindle
     * is true and the market scheme otherwise.
     */
    private void onNewVersionPositiveButtonClick() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String appId = mainView.getPresenterContext().getPackageName();
        if (isKindle()) {
            // kindle
            String amazonUrl = "amzn://apps/android?p=" + appId;
            intent.setData(Uri.parse(amazonUrl));
        } else {
            intent.setData(Uri.parse("market://details?id=" + appId));
        }
        resolveIntent(intent);
    }

    /**
     * Checking resolveActivity first avoids the ActivityNotFoundException that startActivity would
     * throw when no app can handle the intent; a toast is shown instead.
     */
    private void resolveIntent(Intent intent) {
        if (intent.resolveActivity(mainView.getPresenterContext().getPackageManager()) != null) {
            mainView.startActivity(intent);
        } else {
            mainView.showToast(R.string.no_mail);
        }
    }

    private void onWirelessSettingsButtonClick() {
        resolveIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }


    /**
     * The first-launch dialog's refresh button re-runs the restart logic, which shows the dialog
     * again if still offline or refreshes the activity once online.
     */
    private void onFirstLaunchNegativeButtonClick() {
        onActivityRestart();
    }

    public void noticeBannerDisplayed(String id) {
        eventsCollector.noticeBannerDisplayed(id);
    }

    public void noticeBannerClosed(String id) {
        eventsCollector.noticeBannerClosed(id);
    }

    /**
     * Reloads the first page of the currently committed category.
     */
    public void refreshHomeFeed() {
        getInitialArticles();
    }

    /**
     * Runs only after setup: it checks that the selected category still exists, then either
     * reloads for a pending refresh or re-marks read articles on the existing list.
     */
    public void onActivityResume() {
        if (DataManager.settingHomeFeedDone) {
            checkCategoryExistence();
            if (DataManager.isRefreshNeeded) {
                getInitialArticles();
            } else if (DataManager.allCurrentlyPresentedArticlesArray != null) {
                checkReadArticles();
            }
        }
    }

    /**
     * Cancels every pending request and clears the container, which stays usable for the next
     * start.
     */
    public void onStop() {
        compositeDisposable.clear();
    }

    /**
     * The preselected item is the committed position; choosing an item goes through
     * onCategoryClick and then closes the dialog.
     */
    public AlertBundle getCategoriesBundle(CharSequence[] categoryNames) {
        AlertBundle alertBundle = new AlertBundle();
        alertBundle.setTitleResource(R.string.categories);
        alertBundle.setSingleChoicePosition(currentCategoryListPosition);
        alertBundle.setSingleChoiceList(categoryNames);
        alertBundle.setDialogType(DialogType.CATEGORIES);
        alertBundle.setAlertsAbstractListener(new AlertsAbstractListener() {
            @Override
            public void onSingleChoiceItemClick(int selectedItem, DialogInterface dialogInterface) {
                onCategoryClick(selectedItem);
                dialogInterface.cancel();
            }
        });
        return alertBundle;
    }

    /**
     * If setup is not done, an offline first launch shows the connection dialog again, an online
     * first launch refreshes the activity, and otherwise the blocking or update alert is rebuilt
     * from cached AppData. Once setup is done, only the paywall check runs again.
     */
    public void onActivityRestart() {
        if (!DataManager.settingHomeFeedDone) {
            if (!NetworkUtils.isNetworkAvailable(mainView.getPresenterContext())
                    && isItFirstLaunch()) {
                showNoInternetFirstLaunchAlert();
            } else if (isItFirstLaunch()) {
                mainView.refreshActivity();
            } else {
                String deviceType = getDeviceType();
                AppData appData = getAppData();
                if (appData.isActive()) {
                    if (!deviceType.equals(appData.getType())) {
                        showWrongTypeAlert(appData.getType());
                    } else if (!isItCurrentVersion(appData.getLatestVersion())) {
                        showNewVersionAlert();
                    }
                } else {
                    showInactiveAlert();
                }
            }
        } else {
            checkPaywallSettings();
        }
    }

    /**
     * Wraps the URL in a view intent without resolving it.
     */
    public Intent getLinkIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }


    private void setSubscriptionButton() {
    }

    /**
     * Called after setHomeFeed on every setup; it does nothing here, and subclasses can override
     * it because it is protected.
     */
    protected void setOneAudience() {

    }


    /**
     * Returns null when the feature is off. A category target is looked up in the cached
     * categories at the tap, as a first launch has none yet here; one not present does nothing.
     */
    public View.OnClickListener getFeedBannerListener() {
        if (FeaturesHelper.isTappableFeedBannerEnabled(getAppData())) {
            FeatureTappableFeedBanner feedBanner =
                    getAppData().getFeatures().getFeedBanner();
            switch (feedBanner.getType()) {
                case url:
                    return view -> mainView.openLinkViaCustomTabs(feedBanner.getTarget());
                case article:
                    return view -> mainView.openArticle(feedBanner.getTarget(), false, 0);
                case category:
                    // The target is read once when the listener is built, so a later AppData
                    // change does not affect an existing listener.
                    String target = feedBanner.getTarget();
                    return view -> {
                        List<Category> categories = repository.getCategoriesFromDatabase();
                        for (int i = 0; i < categories.size(); i++) {
                            if (categories.get(i).getCategoryId().equals(target)){
                                // Adds one to skip the All entry, so the tap behaves exactly like
                                // choosing that category in the picker, including the network
                                // checks.
                                onCategoryClick(i + 1);
                                return;
                            }
                        }
                    };
                default:
                    return null;
            }
        }
        return null;
    }
}
