/*
 * Background service that uploads stored analytics events on a fixed one-minute timer. Each tick
 * opens the Realm database, reads events from the last two weeks and closes it again, then posts
 * them with the device id through the Retrofit service. After a successful upload it deletes
 * events up to the timestamp of the last element in the list. The CompositeDisposable acts as an
 * in-flight marker: a tick is skipped while any earlier request is still registered in it.
 */
package com.obrovia.morgenstern.events;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obrovia.morgenstern.data.model.post_retro.Analytics;
import com.obrovia.morgenstern.data.model.post_retro.AnalyticsEvents;
import com.obrovia.morgenstern.helpers.database.DatabaseHelper;
import com.obrovia.morgenstern.helpers.database.RealmDatabaseHelper;
import com.obrovia.morgenstern.helpers.pref.SharedPreferencesHelper;
import com.obrovia.morgenstern.retrofit.RetrofitRxJavaClient;
import com.obrovia.morgenstern.utils.DateUtils;
import com.obrovia.morgenstern.utils.FileUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

public class EventsCollectorService extends Service {

    /**
     * Holds the simple class name, so subclasses would get their own name.
     */
    private final String TAG = getClass().getSimpleName();

    private CompositeDisposable compositeDisposable;

    /**
     * 14 days × 86,400 seconds per day = 1,209,600 seconds.
     */
    private static final long TWO_WEEKS_IN_SECONDS = 1209600L;

    private Timer timer;


    /**
     * The timer is created in the constructor but only started in onCreate, so nothing runs before
     * the service is created.
     */
    public EventsCollectorService() {
        super();
        timer = new Timer();
    }
    /**
     * 60,000 ms is one minute between upload attempts.
     */
    public static final int UPLOAD_PERIOD_MS = 60000;

    @Override
    public void onCreate() {
        super.onCreate();
        compositeDisposable = new CompositeDisposable();
        // The delay of 0 runs the first upload at once. Later runs come every minute on the
        // Timer's own background thread, not the main thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                sendRequest();
            }
        },0,UPLOAD_PERIOD_MS);
    }

    private void sendRequest() {

        // Realm is initialised on every tick before the helper is built, because this code runs on
        // the timer thread.
        Realm.init(getApplicationContext());

        final DatabaseHelper databaseHelper = new RealmDatabaseHelper();

        //this will get all events for the last two weeks
        final ArrayList<AnalyticsEvents> dataList = (ArrayList<AnalyticsEvents>) databaseHelper.getDataWithCopyWithValueGreaterThan("timestamp", DateUtils.getTimestampInSeconds() - TWO_WEEKS_IN_SECONDS, AnalyticsEvents.class);

        // The database is closed before the network call, so it is not held open during the
        // upload.
        databaseHelper.closeDatabase();

        // Falls back to DEFAULT_VALUE_OF_EMPTINESS when no device id is stored, and the check
        // below then skips the upload.
        final String deviceId = new SharedPreferencesHelper(getApplicationContext()).getSharedPreference(SharedPreferencesHelper.KEY_DEVICE_ID, SharedPreferencesHelper.DEFAULT_VALUE_OF_EMPTINESS);

        // Nothing is sent while there are no events, while deviceId is still the "nopie"
        // default, or while the previous upload is still running.
        if (dataList != null && dataList.size() != 0 && !deviceId.equals(SharedPreferencesHelper.DEFAULT_VALUE_OF_EMPTINESS) && compositeDisposable.size() == 0) {
            final Analytics analytics = new Analytics(deviceId, dataList);

            // Both the request and its callbacks run on the io scheduler, so onSuccess also runs
            // off the main thread.
            RetrofitRxJavaClient.getService(FileUtils.getCacheDir(getApplicationContext()))
                    .collectEvents("YOUR_API_TOKEN", analytics)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleObserver<ResponseBody>() {
                        // Keeps this request's handle, so that only this request is removed from
                        // the shared composite when it ends.
                        private Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                            // Once this is added, compositeDisposable.size() is non-zero and later
                            // ticks skip sending until the request finishes.
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(ResponseBody responseBody) {

                            // Realm is initialised again because this callback runs on an io
                            // thread, separate from the timer thread.
                            Realm.init(getApplicationContext());

                            final DatabaseHelper databaseHelper = new RealmDatabaseHelper();

                            //we remove all items from the list based on the last timestamp
                            databaseHelper.deleteAnalyticsEvents(dataList.get(dataList.size() - 1).getTimestamp());
                            // Closes this callback's own helper after the deletion.
                            databaseHelper.closeDatabase();
                            // Removing the handle lets the next tick start a new upload.
                            compositeDisposable.delete(disposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure nothing is deleted. The same events, plus any newer ones
                            // within two weeks, are sent again on a later tick.
                            compositeDisposable.delete(disposable);
                        }
                    });
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops future ticks. The cancel does not interrupt a tick that is already running.
        timer.cancel();
        // Cancels any upload still in flight, so its success callback does not delete events after
        // the service is gone.
        compositeDisposable.dispose();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
