/*
 * Declares the storage operations the app's database layer offers: delete, update, replace, save
 * and read calls that each take the model class to work on. RealmDatabaseHelper below implements
 * it over one Realm instance. Reads come in two forms: names ending in WithCopy return detached
 * copies, and the others return live objects or results bound to the open database. refresh and
 * closeDatabase manage that open instance, so live results stop being usable once closeDatabase
 * has run.
 */
package com.obrovia.morgenstern.helpers.database;

import com.obrovia.morgenstern.data.UserPurchase;
import com.obrovia.morgenstern.data.model.articles_list.ArticlesList;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;

import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Every generic method bounds T to RealmObject, so only managed model classes can be named as the
 * target table; tClass picks the table even where the data argument is a RealmModel or a list.
 */
public interface DatabaseHelper {
    /**
     * Brings the open instance up to the latest committed data, so live results read earlier show
     * writes committed elsewhere.
     */
    void refresh();

    /**
     * Once this has run, live results from getRealmResults or getAllSortedData must not be read;
     * the implementation reopens an instance on the next call that checks it.
     */
    void closeDatabase();

    //delete
    <T extends RealmObject> void delete(Class<T> tClass);

    <T extends RealmObject> void delete(List<String> values, Class<T> tClass, String fieldName);

    <T extends RealmObject> void deleteWithFilterWithCascadeDelete(String fieldName, String value, Class<T> tClass);

    <T extends RealmObject> void deleteAnalyticsEvents(long currentTime);

    <T extends RealmObject> void deleteOne(String fieldName, String value, Class<T> tClass);

    <T extends RealmObject> void deleteOneSorted(String sortBy, Class<T> tClass);

    //update
    <T extends RealmObject> void update(Class<T> tClass, List<T> data);

    <T extends RealmObject> void update(Class<T> tClass, RealmModel object);

    //replace
    <T extends RealmObject> void replace(Class<T> tClass, List<T> data);

    <T extends RealmObject> void replace(Class<T> tClass, RealmObject object);

    <T extends RealmObject> void replaceWithFilter(Class<T> tClass, RealmModel object, String fieldName, String value);

    <T extends RealmObject> void replaceWithFilterWithCascadeDelete(Class<T> tClass, T object, String value, String fieldName);

    //save
    <T extends RealmObject> void saveToDatabase(RealmModel object, Class<T> tClass);

    <T extends RealmObject> void saveAndUpdateDatabase(RealmModel object, Class<T> tClass);

    <T extends RealmObject> void saveToDatabaseSubs(List<UserPurchase> object, Class<T> tClass);

    /**
     * The new list is stored under the given type, replacing whatever list was stored under that
     * type before.
     */
    void saveArticlesList(ArrayList<SingleArticle> articles, String type, Class<ArticlesList> tClass);

    //get all sorted
    <T extends RealmObject> List<T> getAllSortedDataWithCopy(String sortBy, boolean ascending, Class<T> tClass);

    <T extends RealmObject> RealmResults getAllSortedData(String sortBy, boolean ascending, Class<T> tClass);

    //get all
    <T extends RealmObject> List<T> getDataFromDatabaseWithCopy(Class<T> tClass);

    <T extends RealmObject> RealmResults<T> getRealmResults(Class<T> tClass);

    <T extends RealmObject> Object getOneItemFromDatabaseWithCopy(Class<T> tClass);

    // get filtered
    <T extends RealmObject> RealmObject getOneFilteredItemWithCopy(String fieldName, String value, Class<T> tClass);

    <T extends RealmObject> RealmObject getOneFilteredRealmObject(String fieldName, String value, Class<T> tClass);

    <T extends RealmObject> RealmObject getOneFilteredRealmObjectNotEqualTo(String equalField, String equalValue, String notEqualField, String notEqualValue, Class<T> tClass);

    <T extends RealmObject> List<T> getDataWithCopyWithValueGreaterThan(String field, long currentDate, Class<T> tClass);

    <T extends RealmObject> List<T> getFilteredData(String where, String[] in, Class<T> tClass);

}
