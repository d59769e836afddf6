/*
 * Gives the home feed a concrete presenter type. Its only member is a constructor that forwards
 * the view, event collector, preferences helper, registration helper and repository to
 * DefaultMainPresenter unchanged and in the same order.
 */
package com.obrovia.morgenstern.home_feed.presenter;

import com.obrovia.morgenstern.events.EventsCollector;
import com.obrovia.morgenstern.helpers.api.UserRegistrationHelper;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.helpers.repository.RepositoryInterface;
import com.obrovia.morgenstern.home_feed.MainView;

/**
 * Empty subclass; all behaviour comes from DefaultMainPresenter.
 */
public class MainPresenter extends DefaultMainPresenter {

    /**
     * Callers build the home presenter through this constructor, so any new dependency of
     * DefaultMainPresenter must be added here as well to be passed on.
     */
    public MainPresenter(MainView view,
            EventsCollector eventsCollector,
            SharedPreferencesHelper sharedPreferencesHelper,
            UserRegistrationHelper userRegistrationHelper,
            RepositoryInterface repository) {
        super(view, eventsCollector, sharedPreferencesHelper, userRegistrationHelper, repository);
    }
}
