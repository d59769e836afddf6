package com.obrovia.morgenstern;

import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;

import java.util.ArrayList;

/**
 * State shared by the whole process. It lives as long as the process, so a recreated screen sees
 * what the one before it left.
 */
public class DataManager {

    /**
     * The articles the home feed shows, in order; empty until the first list arrives.
     */
    public static ArrayList<SingleArticle> allCurrentlyPresentedArticlesArray = new ArrayList<>();

    public static boolean appOpenedForTheFirstTime = true;
    public static boolean deviceInfoSent;
    public static boolean firstLaunchSent;
    public static boolean isRefreshNeeded;
    public static boolean newVersionAlertShown;
    public static boolean noInternetAlertShown;
    public static boolean settingHomeFeedDone;
    public static boolean registrationWithPushTokenCompleted;
    public static boolean registrationWithoutPushTokenCompleted;
    public static boolean wasPushTokenAlreadyObtained;
    public static boolean wasRollingAdMobShown;
}
