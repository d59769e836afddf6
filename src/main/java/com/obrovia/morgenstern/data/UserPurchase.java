/*
 * A purchase record stored in Realm and mapped by Gson from JSON names such as product, expireDate
 * and purchaseId. Realm keys it by productId. The purchase type is kept as a raw string and
 * converted to UserPurchaseType each time it is read. getTypeString builds a readable label from
 * it and spells out MIXED as ADMOB and PAYWALL.
 */
package com.obrovia.morgenstern.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrovia.morgenstern.enums.UserPurchaseType;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserPurchase extends RealmObject {

    /**
     * Kept as a String rather than the enum. getType converts it on each call.
     */
    @SerializedName("type")
    String userPurchaseType;

    @SerializedName("description")
    String description;

    @SerializedName("title")
    String title;

    /**
     * productId is the Realm primary key, so each stored record needs a distinct product id.
     */
    @Expose
    @PrimaryKey
    @SerializedName("product")
    @NonNull
    String productId;

    @Expose
    @SerializedName("transactionId")
    String transactionId;

    @Expose
    @SerializedName("expireDate")
    private String expirationDate;

    @Expose
    @SerializedName("purchaseId")
    String purchaseId;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public UserPurchase() {
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public UserPurchaseType getType() {
        if (userPurchaseType == null) return null;
        // valueOf needs an exact constant name. A stored value such as a lowercase spelling of a
        // constant throws IllegalArgumentException instead of returning null.
        return UserPurchaseType.valueOf(userPurchaseType);
    }

    public String getTypeString() {
        UserPurchaseType type = getType();
        // A missing type gives an empty label rather than null.
        if (type == null) return "";
        if (type == UserPurchaseType.MIXED) {
            // MIXED becomes the ADMOB and PAYWALL strings joined by " and ". Every other type uses
            // its own toString.
            return UserPurchaseType.ADMOB.toString() + " and " + UserPurchaseType.PAYWALL.toString();
        }
        return type.toString();
    }

    public void setUserPurchaseType(String userPurchaseType) {
        this.userPurchaseType = userPurchaseType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
