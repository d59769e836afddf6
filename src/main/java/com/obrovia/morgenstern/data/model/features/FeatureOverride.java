/*
 * Feature block carrying replacement values for a privacy policy URL and a support email, each
 * null when absent.
 */
package com.obrovia.morgenstern.data.model.features;

import com.google.gson.annotations.SerializedName;

public class FeatureOverride extends BaseFeature {

    @SerializedName("privacyPolicyUrl")
    private String privacyPolicyUrl;
    @SerializedName("supportEmail")
    private String supportEmail;

    public String getSupportEmail() { return supportEmail; }
    public String getPrivacyPolicyUrl() { return privacyPolicyUrl; }
}
