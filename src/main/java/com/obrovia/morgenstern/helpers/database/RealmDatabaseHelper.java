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

/**
 * This holds one Realm instance, opened in the constructor. Realm instances are confined to the
 * thread that opened them, so each helper must be used on its own thread.
 */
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

    /**
     * This lets the methods keep working after closeDatabase() by opening a new instance.
     */
    private void invalidateRealmInstance() {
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
    public <T extends RealmObject> void delete(List<String> titleList, Class<T> tClass, String filtr) {
        invalidateRealmInstance();
        realm.beginTransaction();
        for (int i = 0; i < titleList.size(); i++) {
            RealmObject object = realm.where(tClass).equalTo(filtr, titleList.get(i)).findFirst();
            if (object != null) {
                object.deleteFromRealm();
            }
        }
        realm.commitTransaction();
    }

    /**
     * Only the first match is removed, and only ArticlesList and Banner are cascaded. A match of
     * any other type is left in place.
     */
    @Override
    public <T extends RealmObject> void deleteWithFiltrWithCascadeDelete(String whereCondition, String filtr, Class<T> tClass) {
        invalidateRealmInstance();
        //runs inside the caller's transaction
        RealmObject realmObject = realm.where(tClass).equalTo(whereCondition, filtr).findFirst();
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
        invalidateRealmInstance();
        // The lambda's realm parameter shadows the field, so queries inside use the transaction's
        // instance.
        realm.executeTransaction(realm -> {

            RealmResults<AnalyticsEvents> realmResults = realm.where(AnalyticsEvents.class).lessThanOrEqualTo("timestamp", currentTime).findAll();

            // The results are live and shrink after each delete, so the count is taken first and
            // index 0 is always removed. With 3 events, index 0 is deleted three times.
            int len = realmResults.size();
            for (int i = 0; i < len; i++) {
                realmResults.get(0).cascadeDelete();
            }
        });
    }

    @Override
    public <T extends RealmObject> void deleteOne(String whereCondition, String filtr, Class<T> tClass) {
        invalidateRealmInstance();
        realm.beginTransaction();

        RealmObject object = realm.where(tClass).equalTo(whereCondition, filtr).findFirst();
        if (object != null) {
            object.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void deleteOneSorted(String sortBy, Class<T> tClass) {
        invalidateRealmInstance();
        realm.beginTransaction();
        RealmObject object = realm.where(tClass).findAllSorted(sortBy).first(null);

        if (object != null) {
            object.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    //update - updates one or more object depending of given list
    @Override
    public <T extends RealmObject> void update(Class<T> tClass, List<T> data) {
        invalidateRealmInstance();
        realm.beginTransaction();
        // Realm requires a primary key for copyToRealmOrUpdate. Rows with matching keys are
        // overwritten, and the rest are inserted.
        realm.copyToRealmOrUpdate(data);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void update(Class<T> tClass, RealmModel object) {
        invalidateRealmInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(object);
        realm.commitTransaction();
    }

    //replace
    @Override
    public <T extends RealmObject> void replace(Class<T> tClass, List<T> data) {
        invalidateRealmInstance();
        realm.beginTransaction();
        // The delete and the copy share one transaction, so other readers never see the table
        // empty in between.
        realm.delete(tClass);
        realm.copyToRealm(data);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void replace(Class<T> tClass, RealmObject object) {
        invalidateRealmInstance();
        realm.beginTransaction();
        realm.delete(tClass);
        realm.copyToRealm(object);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void replaceWithFiltr(Class<T> tClass, RealmModel object, String filtr, String fieldName) {
        invalidateRealmInstance();
        realm.beginTransaction();
        // Here filtr names the field and fieldName is the value it must equal.
        RealmObject realmObject = realm.where(tClass).equalTo(filtr, fieldName).findFirst();
        if (realmObject != null) {
            realmObject.deleteFromRealm();
        }
        realm.copyToRealm(object);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void replaceWithFiltrWithCascadeDelete(Class<T> tClass, T object, String fieldName, String value) {
        invalidateRealmInstance();
        realm.beginTransaction();
        // The fourth argument is the field queried and the third is the value it must equal. The
        // cascade delete relies on the transaction opened above.
        deleteWithFiltrWithCascadeDelete(value, fieldName, tClass);
        realm.copyToRealm(object);
        realm.commitTransaction();
    }

    //save
    @Override
    public <T extends RealmObject> void saveToDatabase(RealmModel object, Class<T> tClass) {
        invalidateRealmInstance();
        realm.beginTransaction();
        realm.copyToRealm(object);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void saveAndUpdateDatabase(RealmModel object, Class<T> tClass) {
        invalidateRealmInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(object);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmObject> void saveToDatabaseSubs(List<UserPurchase> object, Class<T> tClass) {
        invalidateRealmInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(object);
        realm.commitTransaction();
    }

    @Override
    public void saveArticlesList(ArrayList<SingleArticle> articles,
                                 String fieldName,
                                 Class<ArticlesList> tClass) {
        ArticlesList articlesList = new ArticlesList();
        articlesList.setType(fieldName);

        invalidateRealmInstance();
        realm.beginTransaction();
        // The list is unmanaged until copyToRealm, which copies the items along with it.
        articlesList.setItems(new RealmList<>());
        articlesList.getItems().addAll(articles);
        // The old list of the same type is removed first, keeping one stored ArticlesList per
        // type.
        deleteWithFiltrWithCascadeDelete("type", fieldName, tClass);
        realm.copyToRealm(articlesList);
        realm.commitTransaction();
    }

    //get all sorted
    @Override
    public <T extends RealmObject> List<T> getAllSortedDataWithCopy(String sortBy, boolean ascending,
                                                                    Class<T> tClass) {
        invalidateRealmInstance();
        Sort sort = getSortSort(ascending);

        RealmResults<T> realmResults = realm.where(tClass).findAllSorted(sortBy, sort);

        // The copy is detached: it does not update and can outlive this instance.
        return realm.copyFromRealm(realmResults);
    }

    @Override
    public <T extends RealmObject> RealmResults getAllSortedData(String sortBy, boolean ascending,
                                                                 Class<T> tClass) {
        invalidateRealmInstance();
        Sort sort = getSortSort(ascending);

        // The results are live and tied to this instance and thread. They become invalid after
        // closeDatabase().
        return realm.where(tClass).findAllSorted(sortBy, sort);
    }

    @NonNull
    private Sort getSortSort(boolean ascending) {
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
        invalidateRealmInstance();

        RealmResults<T> realmResults = realm.where(tClass).findAll();

        if (realmResults == null) {
            return null;
        }

        return realm.copyFromRealm(realmResults);
    }

    @Override
    public <T extends RealmObject> RealmResults<T> getRealmResults(Class<T> tClass) {
        invalidateRealmInstance();

        return realm.where(tClass).findAll();
    }

    @Override
    public <T extends RealmObject> Object getOneItemFromDatabaseWithCopy(Class<T> tClass) {
        invalidateRealmInstance();

        Object data = null;
        RealmResults<T> realmResults = realm.where(tClass).findAll();
        if (realmResults != null && realmResults.size() != 0) {
            List<T> ts = realm.copyFromRealm(realmResults);
            // This returns the first stored row, or null when the class has no rows.
            data = ts.get(0);
        }

        return data;
    }

    //get one filtered
    @Override
    public <T extends RealmObject> RealmObject getOneFilteredItemWithCopy(String slug, String whereCondition, Class<T> tClass) {
        invalidateRealmInstance();

        RealmObject data = null;
        RealmObject realmObject = realm.where(tClass).equalTo(slug, whereCondition).findFirst();

        if (realmObject != null) {
            data = realm.copyFromRealm(realmObject);
        }

        return data;
    }

    @Override
    public <T extends RealmObject> RealmObject getOneFilteredRealmObject(String slug, String whereCondition, Class<T> tClass) {
        invalidateRealmInstance();

        // The result is managed, or null when nothing matches.
        return realm.where(tClass).equalTo(slug, whereCondition).findFirst();
    }

    @Override
    public <T extends RealmObject> RealmObject getOneFilteredRealmObjectNotEqualTo(String where,
                                                                                   String whereCondition,
                                                                                   String where2,
                                                                                   String whereCondition2,
                                                                                   Class<T> tClass) {
        invalidateRealmInstance();

        // This returns the first row where `where` equals whereCondition and `where2` differs from
        // whereCondition2.
        return realm.where(tClass).equalTo(where, whereCondition).notEqualTo(where2, whereCondition2).findFirst();
    }

    //get all filtered
    @Override
    public <T extends RealmObject> List<T> getDataWithCopyWithValueGreaterThan(String field, long currentDate, Class<T> tClass) {
        invalidateRealmInstance();

        // The comparison is strictly greater than, and rows come back in ascending order of the
        // same field.
        RealmResults<T> realmResults = realm.where(tClass)
                .greaterThan(field, currentDate)
                .findAllSorted(field, getSortSort(true));

        // This returns null rather than an empty list, so callers must check for null.
        return realmResults == null || realmResults.size() == 0 ? null : realm.copyFromRealm(realmResults);
    }

    @Override
    public <T extends RealmObject> List<T> getFilteredData(String where, String[] in, Class<T> tClass) {
        invalidateRealmInstance();

        // A row matches when its `where` value equals any entry of `in`. The method returns null
        // when nothing matches.
        RealmResults<T> realmResults = realm.where(tClass).in(where, in).findAll();

        return realmResults == null || realmResults.size() == 0 ? null : realm.copyFromRealm(realmResults);
    }
}
