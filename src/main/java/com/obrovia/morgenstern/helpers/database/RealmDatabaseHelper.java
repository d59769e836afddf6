/*
 * Implements DatabaseHelper on a single Realm instance held in a field. The constructor opens that
 * instance with Config.REALM_CONFIG, and most methods first call ensureRealmOpen, which opens the
 * default instance when the field is null or closed. Writes run in a transaction the method opens
 * itself, except deleteWithFilterWithCascadeDelete, which runs inside a transaction its caller has
 * already begun. Reads either copy rows out with copyFromRealm, giving detached objects, or return
 * managed results tied to the instance until closeDatabase. Realm instances belong to the thread
 * that opened them, so a helper is used from that thread.
 */
package com.obrovia.morgenstern.helpers.database;

import androidx.annotation.NonNull;

import com.obrovia.morgenstern.base.Config;
import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.articles_list.ArticlesList;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.data.model.engaging_banners.Banner;
import com.obrovia.morgenstern.data.model.post_retro.AnalyticsEvents;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class RealmDatabaseHelper implements DatabaseHelper {

    private Realm realm;

    public RealmDatabaseHelper() {
        realm = Realm.getInstance(Config.REALM_CONFIG);
    }

    @Override
    public void refresh() {
        realm.refresh();
    }

    @Override
    public void closeDatabase() {
        if (realm != null) {
            realm.close();
        }
    }

    private void ensureRealmOpen() {
        // A reopened instance uses the default configuration, not Config.REALM_CONFIG.
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
    }

    //delete
    @Override
    public <T extends RealmObject> void delete(Class<T> tClass) {
        realm.beginTransaction();
        realm.delete(tClass);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void delete(List<String> values, Class<T> tClass, String fieldName) {
        ensureRealmOpen();
        realm.beginTransaction();
        // Each value deletes at most its first matching row, and a value with no match is skipped.
        // A value listed twice deletes two matching rows if two exist, since the second lookup
        // runs after the first delete.
        for (int i = 0; i < values.size(); i++) {
            RealmObject object = realm.where(tClass).equalTo(fieldName, values.get(i)).findFirst();
            if (object != null) {
                object.deleteFromRealm();
            }
        }
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void deleteWithFilterWithCascadeDelete(String fieldName, String value, Class<T> tClass) {
        ensureRealmOpen();
        //runs inside the caller's transaction
        RealmObject realmObject = realm.where(tClass).equalTo(fieldName, value).findFirst();
        // Only ArticlesList and Banner matches are removed, through their cascadeDelete; a match
        // of any other class is left in place.
        if (realmObject != null) {
            if (realmObject instanceof ArticlesList) {
                ((ArticlesList) realmObject).cascadeDelete();
            } else if (realmObject instanceof Banner) {
                ((Banner) realmObject).cascadeDelete();
            }
        }
    }

    @Override
    public void deleteAnalyticsEvents(long currentTime) {
        ensureRealmOpen();
        // Events stamped exactly at currentTime are removed too, since the query is less than or
        // equal.
        realm.executeTransaction(realm -> {

            RealmResults<AnalyticsEvents> realmResults = realm.where(AnalyticsEvents.class).lessThanOrEqualTo("timestamp", currentTime).findAll();

            // The count is taken once and index 0 is read on each pass, so the loop depends on
            // each cascadeDelete removing the head row from the live results. With three matching
            // events it runs three times, each time on the event that is now first.
            int len = realmResults.size();
            for (int i = 0; i < len; i++) {
                realmResults.get(0).cascadeDelete();
            }
        });
    }

    @Override
    public <T extends RealmObject> void deleteOne(String fieldName, String value, Class<T> tClass) {
        ensureRealmOpen();
        realm.beginTransaction();

        RealmObject object = realm.where(tClass).equalTo(fieldName, value).findFirst();
        if (object != null) {
            object.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void deleteOneSorted(String sortBy, Class<T> tClass) {
        ensureRealmOpen();
        realm.beginTransaction();
        // findAllSorted sorts ascending here, so the row with the smallest sortBy value is
        // deleted; first(null) yields null on an empty table instead of throwing. Example: with
        // rows holding 5 and 9, the 5 goes.
        RealmObject object = realm.where(tClass).findAllSorted(sortBy).first(null);

        if (object != null) {
            object.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    //update - updates one or more object depending of given list
    @Override
    public <T extends RealmObject> void update(Class<T> tClass, List<T> data) {
        ensureRealmOpen();
        realm.beginTransaction();
        // copyToRealmOrUpdate matches rows by primary key, overwriting existing rows and inserting
        // new ones, so the class needs a primary key.
        realm.copyToRealmOrUpdate(data);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void update(Class<T> tClass, RealmModel object) {
        ensureRealmOpen();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(object);
        realm.commitTransaction();
    }

    //replace
    @Override
    public <T extends RealmObject> void replace(Class<T> tClass, List<T> data) {
        ensureRealmOpen();
        realm.beginTransaction();
        // Clearing and refilling share one transaction, so other readers see either the old rows
        // or the new ones, never an empty table.
        realm.delete(tClass);
        realm.copyToRealm(data);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void replace(Class<T> tClass, RealmObject object) {
        ensureRealmOpen();
        realm.beginTransaction();
        realm.delete(tClass);
        realm.copyToRealm(object);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void replaceWithFilter(Class<T> tClass, RealmModel object, String fieldName, String value) {
        ensureRealmOpen();
        realm.beginTransaction();
        // Only the first match is deleted, without cascading to linked objects; the new object is
        // inserted whether or not a match existed.
        RealmObject realmObject = realm.where(tClass).equalTo(fieldName, value).findFirst();
        if (realmObject != null) {
            realmObject.deleteFromRealm();
        }
        realm.copyToRealm(object);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void replaceWithFilterWithCascadeDelete(Class<T> tClass, T object, String value, String fieldName) {
        ensureRealmOpen();
        realm.beginTransaction();
        // This opens the transaction that the called method needs. The arguments are passed field
        // first, matching the callee's parameter order rather than this method's.
        deleteWithFilterWithCascadeDelete(fieldName, value, tClass);
        realm.copyToRealm(object);
        realm.commitTransaction();
    }

    //save
    @Override
    public <T extends RealmObject> void saveToDatabase(RealmModel object, Class<T> tClass) {
        ensureRealmOpen();
        realm.beginTransaction();
        // copyToRealm only inserts, and a row whose primary key already exists makes it throw;
        // saveAndUpdateDatabase below overwrites such a row instead.
        realm.copyToRealm(object);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void saveAndUpdateDatabase(RealmModel object, Class<T> tClass) {
        ensureRealmOpen();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(object);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void saveToDatabaseSubs(List<UserPurchase> object, Class<T> tClass) {
        ensureRealmOpen();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(object);
        realm.commitTransaction();
    }

    @Override
    public void saveArticlesList(ArrayList<SingleArticle> articles,
                                 String type,
                                 Class<ArticlesList> tClass) {
        // The list is built unmanaged; copyToRealm later copies it into the database together with
        // the articles it holds.
        ArticlesList articlesList = new ArticlesList();
        articlesList.setType(type);

        ensureRealmOpen();
        realm.beginTransaction();
        articlesList.setItems(new RealmList<>());
        articlesList.getItems().addAll(articles);
        // The previous list stored under this type and its linked objects are deleted before the
        // new list is copied in, all in one transaction, so the old list is gone when the new one
        // is committed.
        deleteWithFilterWithCascadeDelete("type", type, tClass);
        realm.copyToRealm(articlesList);
        realm.commitTransaction();
    }

    //get all sorted
    @Override
    public <T extends RealmObject> List<T> getAllSortedDataWithCopy(String sortBy, boolean ascending,
                                                                    Class<T> tClass) {
        ensureRealmOpen();
        Sort sort = toSortOrder(ascending);

        RealmResults<T> realmResults = realm.where(tClass).findAllSorted(sortBy, sort);

        // copyFromRealm returns plain objects detached from the database: they survive
        // closeDatabase but do not pick up later writes.
        return realm.copyFromRealm(realmResults);
    }

    @Override
    public <T extends RealmObject> RealmResults getAllSortedData(String sortBy, boolean ascending,
                                                                 Class<T> tClass) {
        ensureRealmOpen();
        Sort sort = toSortOrder(ascending);

        // The returned results are live and managed: they follow later writes and become invalid
        // once closeDatabase closes the instance.
        return realm.where(tClass).findAllSorted(sortBy, sort);
    }

    @NonNull
    private Sort toSortOrder(boolean ascending) {
        Sort sort;
        if (ascending) {
            sort = Sort.ASCENDING;
        } else {
            sort = Sort.DESCENDING;
        }
        return sort;
    }

    //get all
    @Override
    public <T extends RealmObject> List<T> getDataFromDatabaseWithCopy(Class<T> tClass) {
        ensureRealmOpen();

        RealmResults<T> realmResults = realm.where(tClass).findAll();

        // An empty table gives an empty copied list here, unlike the filtered reads below, which
        // return null when nothing matches.
        if (realmResults == null) {
            return null;
        }

        return realm.copyFromRealm(realmResults);
    }

    @Override
    public <T extends RealmObject> RealmResults<T> getRealmResults(Class<T> tClass) {
        ensureRealmOpen();

        return realm.where(tClass).findAll();
    }

    @Override
    public <T extends RealmObject> Object getOneItemFromDatabaseWithCopy(Class<T> tClass) {
        ensureRealmOpen();

        Object data = null;
        // All rows are copied out and only the first is kept; null means the table is empty.
        RealmResults<T> realmResults = realm.where(tClass).findAll();
        if (realmResults != null && realmResults.size() != 0) {
            List<T> ts = realm.copyFromRealm(realmResults);
            data = ts.get(0);
        }

        return data;
    }

    //get one filtered
    @Override
    public <T extends RealmObject> RealmObject getOneFilteredItemWithCopy(String fieldName, String value, Class<T> tClass) {
        ensureRealmOpen();

        RealmObject data = null;
        // Copying only the found row keeps the result usable after the instance closes; the method
        // returns null when no row matches.
        RealmObject realmObject = realm.where(tClass).equalTo(fieldName, value).findFirst();

        if (realmObject != null) {
            data = realm.copyFromRealm(realmObject);
        }

        return data;
    }

    @Override
    public <T extends RealmObject> RealmObject getOneFilteredRealmObject(String fieldName, String value, Class<T> tClass) {
        ensureRealmOpen();

        // Returns the managed row itself, so any change to it must happen inside a transaction,
        // and it stops being valid after closeDatabase.
        return realm.where(tClass).equalTo(fieldName, value).findFirst();
    }

    @Override
    public <T extends RealmObject> RealmObject getOneFilteredRealmObjectNotEqualTo(String equalField,
                                                                                   String equalValue,
                                                                                   String notEqualField,
                                                                                   String notEqualValue,
                                                                                   Class<T> tClass) {
        ensureRealmOpen();

        // This returns the first row where `equalField` equals equalValue and `notEqualField`
        // differs from notEqualValue.
        return realm.where(tClass).equalTo(equalField, equalValue).notEqualTo(notEqualField, notEqualValue).findFirst();
    }

    //get all filtered
    @Override
    public <T extends RealmObject> List<T> getDataWithCopyWithValueGreaterThan(String field, long currentDate, Class<T> tClass) {
        ensureRealmOpen();

        // The match is strictly greater and the result is sorted ascending: with stored values 10,
        // 20, 30 and currentDate 20, the result is one object holding 30. No match returns null,
        // not an empty list.
        RealmResults<T> realmResults = realm.where(tClass)
                .greaterThan(field, currentDate)
                .findAllSorted(field, toSortOrder(true));

        return realmResults == null || realmResults.size() == 0 ? null : realm.copyFromRealm(realmResults);
    }

    @Override
    public <T extends RealmObject> List<T> getFilteredData(String where, String[] in, Class<T> tClass) {
        ensureRealmOpen();

        // in matches rows whose where field equals any entry of the array; as above, no match
        // returns null.
        RealmResults<T> realmResults = realm.where(tClass).in(where, in).findAll();

        return realmResults == null || realmResults.size() == 0 ? null : realm.copyFromRealm(realmResults);
    }
}
