/*
 * Concrete preference screen that uses the inherited default notification settings layout.
 */
package com.obrovia.morgenstern.notifications;

public class SettingPreferenceActivity extends DefaultSettingPreferenceActivity {

}
