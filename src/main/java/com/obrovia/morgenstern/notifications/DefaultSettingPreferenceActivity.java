/*
 * Shows a preference screen built from an XML resource that getPreferenceLayout chooses, so a
 * subclass can swap the screen by overriding that one method.
 */
package com.obrovia.morgenstern.notifications;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import androidx.annotation.Nullable;

import com.obrovia.morgenstern.R;

public abstract class DefaultSettingPreferenceActivity extends PreferenceActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getPreferenceLayout());
    }

    protected int getPreferenceLayout() {
        return R.xml.preference_notif;
    }

}
