package com.obrovia.morgenstern;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrovia.morgenstern.data.UserPurchase;

import java.util.List;

/**
 * Answer to a sent purchase: the purchases the server accepted. The list is null when the key is
 * missing.
 */
public class UserPurchaseResponse {

    @SerializedName("userPurchaseList")
    @Expose
    private List<UserPurchase> userPurchaseList;

    public List<UserPurchase> getUserPurchaseList() {
        return userPurchaseList;
    }
}
