/*
 * Upgrades an existing on-device Realm schema to the current layout when the app opens a database
 * written with an older schema version. migrate runs a chain of if blocks keyed on oldVersion.
 * Each block edits the schema for one version and then increments oldVersion, so the next block
 * picks up where it left off and a database at version 0 passes through every step in order. Most
 * steps first check whether a class, field, index or primary key already exists, so a step run
 * against a schema that already has the change leaves it as it is.
 */
package com.obrovia.morgenstern.helpers.database;

import android.os.Build;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationHelper implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Example: a database at version 3 skips this block and the next two, then runs the blocks
        // for 3, 4, 5 and 6 in that order, because each block increments oldVersion before the
        // next test.
        if (oldVersion == 0) {
            //Add read flag to SingleArticle
            RealmObjectSchema singleArticle = schema.get("SingleArticle");
            // transform visits every existing SingleArticle row, so rows stored before this field
            // existed start out unread.
            singleArticle.addField("read", boolean.class)
                    .transform(obj -> obj.setBoolean("read", false));
            if (!singleArticle.hasIndex("id")) {
                singleArticle.addIndex("id");
            }

            //Add ArticlesList class
            RealmObjectSchema articlesList = schema.get("ArticlesList");
            // The new class links to SingleArticle through items, so SingleArticle must exist
            // before this create call; type is indexed because stored lists are looked up by their
            // type.
            if (articlesList == null) {
                schema.create("ArticlesList")
                        .addField("offset", Integer.class)
                        .addField("limit", Integer.class)
                        .addField("total", Integer.class)
                        .addRealmListField("items", schema.get("SingleArticle"))
                        .addField("type", String.class, FieldAttribute.INDEXED);
            }

            if (schema.get("CachedArticlesList") != null) {
                schema.remove("CachedArticlesList");
            }

            //add category model
            RealmObjectSchema category = schema.get("Category");
            // Each field is added before the addIndex or addPrimaryKey call that names it, since
            // those calls need the field to exist.
            if (category == null) {
                schema.create("Category")
                        .addField("categoryId", String.class)
                        .addIndex("categoryId")
                        .addField("categoryName", String.class)
                        .addIndex("categoryName")
                        .addPrimaryKey("categoryId");
            } else {
                if (!category.hasIndex("categoryId")) {
                    category.addIndex("categoryId");
                }
                if (!category.hasIndex("categoryName")) {
                    category.addIndex("categoryName");
                }
                if (!category.hasPrimaryKey()) {
                    category.addPrimaryKey("categoryId");
                } else {
                    // Realm refuses to add a primary key while one is already defined, so the
                    // existing key is dropped first; this also moves the key to categoryId if it
                    // was on another field.
                    category.removePrimaryKey();
                    category.addPrimaryKey("categoryId");
                }
            }

            RealmObjectSchema banner = schema.get("Banner");
            // Same remove-then-add pattern as Category, so Banner ends with id as its primary key
            // whatever the key was before.
            if (!banner.hasPrimaryKey()) {
                banner.addPrimaryKey("id");
            } else {
                banner.removePrimaryKey();
                banner.addPrimaryKey("id");
            }

            if (!banner.hasIndex("id")) {
                banner.addIndex("id");
            }

            //remove models
            if (schema.get("BackgroundImage") != null) {
                schema.remove("BackgroundImage");
            }

            if (schema.get("IconImage") != null) {
                schema.remove("IconImage");
            }

            if (schema.get("LogoImage") != null) {
                schema.remove("LogoImage");
            }

            //delete SocialLink schema
            if (schema.get("SocialLink") != null) {
                schema.remove("SocialLink");
            }

            //add indexes
            RealmObjectSchema analyticsEvents = schema.get("AnalyticsEvents");
            // timestamp is the field that deleteAnalyticsEvents filters on when it removes old
            // events.
            if (!analyticsEvents.hasIndex("timestamp")) {
                analyticsEvents.addIndex("timestamp");
            }

            //remove deprecated fields
            RealmObjectSchema analyticsPayload = schema.get("AnalyticsPayload");

            if (analyticsPayload.hasField("landscape")) {
                analyticsPayload.removeField("landscape");
            }

            oldVersion++;
        }

        if (oldVersion == 1) {
            RealmObjectSchema realmArticle = schema.get("RealmArticle");

            if (realmArticle.hasField("webDataNight")) {
                realmArticle.removeField("webDataNight");
            }

            oldVersion++;
        }

        //Version 2
        if (oldVersion == 2) {
            RealmObjectSchema singleArticle = schema.get("SingleArticle");

            // Databases that came through the version 0 step already have read, and this check
            // keeps the step from adding it twice; the transform again marks old rows unread.
            if (!singleArticle.hasField("read")) {
                singleArticle.addField("read", boolean.class)
                        .transform(obj -> obj.setBoolean("read", false));
            }

            if (!singleArticle.hasField("meta")) {
                singleArticle.addField("meta", String.class);
            }

            oldVersion++;
        }

        //Version 3
        if (oldVersion == 3) {
            //add device manufacturer and device model
            RealmObjectSchema analyticsPayload = schema.get("AnalyticsPayload");

            // Existing payload rows are filled with the manufacturer and model that Build reports
            // on the device running the migration, not the device that recorded them.
            if (!analyticsPayload.hasField("deviceManufacturer")) {
                analyticsPayload.addField("deviceManufacturer", String.class)
                        .transform(obj -> obj.setString("deviceManufacturer", Build.MANUFACTURER));
            }

            if (!analyticsPayload.hasField("deviceModel")) {
                analyticsPayload.addField("deviceModel", String.class)
                        .transform(obj -> obj.setString("deviceModel", Build.MODEL));
            }

            oldVersion++;
        }

        // Version 4 Paywall
        if (oldVersion == 4) {
            // paywalled article model
            if (schema.get("PaywallArticle") == null) {
                schema.create("PaywallArticle")
                        .addField("articleId", String.class)
                        .addPrimaryKey("articleId");
            }

            // user purchase model
            if (schema.get("UserPurchase") == null) {
                // productId is added before addPrimaryKey names it, so productId is the key and
                // purchaseId stays a plain field; the remaining fields are added after the key.
                schema.create("UserPurchase")
                        .addField("purchaseId", String.class)
                        .addField("productId", String.class)
                        .addPrimaryKey("productId")
                        .addField("expirationDate", String.class)
                        .addField("transactionId", String.class)
                        .addField("userPurchaseType", String.class)
                        .addField("description", String.class)
                        .addField("title", String.class);
            }

            RealmObjectSchema analyticsPayload = schema.get("AnalyticsPayload");
            // A schema without AnalyticsPayload skips the subscribed field instead of failing
            // here.
            if (analyticsPayload != null) {

                // is user signed intro paywall field
                if (!analyticsPayload.hasField("subscribed")) {
                    analyticsPayload.addField("subscribed", String.class);
                }
            }

            oldVersion++;
        }

        if (oldVersion == 5) {
            //new object for article, create it and apply it in SingleArticle and RealmArticle
            if (schema.get("ArticleTaxonomies") == null) {
                // ArticleTaxonomies is created before the two addRealmObjectField calls below,
                // which look it up by name to link both article classes to it; category holds a
                // list of plain strings.
                schema.create("ArticleTaxonomies")
                        .addRealmListField("category", String.class)
                        .addField("author", String.class);
            }

            RealmObjectSchema singleArticle = schema.get("SingleArticle");
            if (singleArticle != null) {
                if (!singleArticle.hasField("taxonomies")) {
                    singleArticle.addRealmObjectField("taxonomies", schema.get("ArticleTaxonomies"));
                }
            }

            RealmObjectSchema realmArticle = schema.get("RealmArticle");
            if (realmArticle != null) {
                if (!realmArticle.hasField("taxonomies")) {
                    realmArticle.addRealmObjectField("taxonomies", schema.get("ArticleTaxonomies"));
                }
            }

            oldVersion++;
        }

        // Last step in the chain: it leaves oldVersion unchanged, as no later block reads it.
        if (oldVersion == 6) {
            //make articleId the primary key
            RealmObjectSchema paywallArticle = schema.get("PaywallArticle");
            // The key is replaced only when it sits on another field; if articleId is already the
            // key, nothing changes.
            if (!paywallArticle.hasPrimaryKey()) {
                paywallArticle.addPrimaryKey("articleId");
            } else if (!paywallArticle.getPrimaryKey().equals("articleId")) {
                paywallArticle.removePrimaryKey();
                paywallArticle.addPrimaryKey("articleId");
            }
        }
    }
}
