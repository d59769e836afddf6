/*
 * Mutable parameter object that AlertMegaBuilder turns into an AlertDialog. Text can be set as a
 * string or as a resource id. When both are set, the string wins, because the builder applies the
 * resource first and then overwrites it.
 */
package com.obrovia.morgenstern.helpers.alerts;

public class AlertBundle {

    private String title;
    private String message;

    /**
     * 0 means the resource is unset. Unless the type is WELCOME, a 0 is skipped; for WELCOME,
     * ALERT and WRONG_TYPE, a 0 is passed to getString when no string is set either.
     */
    private int titleResource;
    private int messageResource;

    private CharSequence[] singleChoiceList;
    /**
     * Index of the preselected item in the single-choice list. The default is 0, the first item.
     */
    private int singleChoicePosition = 0;
    private DialogType dialogType;
    /**
     * Applied to the AlertDialog builder. When false, the back key and outside touches do not
     * cancel the dialog.
     */
    private boolean isCancelable = true;

    private int positiveTitle;
    /**
     * Each has-flag is set only by its matching setter and is never cleared.
     */
    private boolean hasPositiveButton = false;
    private int neutralTitle;
    private boolean hasNeutralButton = false;
    private int negativeTitle;
    private boolean hasNegativeButton = false;
    private boolean isSingleChoiceList = false;

    /**
     * AlertMegaBuilder calls this listener without a null check whenever a button, list item,
     * welcome view or close control is used. It must be set for any dialog that has one of these.
     */
    private AlertsListener alertsAbstractListener;
    /**
     * AlertMegaBuilder installs a cancel callback on every dialog that calls this listener without
     * a null check. This includes cancels made by AlertsAbstractListener's default button
     * handlers.
     */
    private AlertsCancelListener alertsCancelListener;

    public AlertsCancelListener getAlertsCancelListener() {
        return alertsCancelListener;
    }

    public void setAlertsCancelListener(AlertsCancelListener alertsCancelListener) {
        this.alertsCancelListener = alertsCancelListener;
    }

    public AlertsListener getAlertsAbstractListener() {
        return alertsAbstractListener;
    }

    public void setAlertsAbstractListener(AlertsListener alertsAbstractListener) {
        this.alertsAbstractListener = alertsAbstractListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DialogType getDialogType() {
        return dialogType;
    }

    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    public int getSingleChoicePosition() {
        return singleChoicePosition;
    }

    public void setSingleChoicePosition(int singleChoicePosition) {
        this.singleChoicePosition = singleChoicePosition;
    }

    public int getTitleResource() {
        return titleResource;
    }

    public boolean hasPositiveButton() {
        return hasPositiveButton;
    }

    public boolean hasNeutralButton() {
        return hasNeutralButton;
    }

    public boolean hasNegativeButton() {
        return hasNegativeButton;
    }

    public boolean isSingleChoiceList() {
        return isSingleChoiceList;
    }

    public void setTitleResource(int titleResource) {
        this.titleResource = titleResource;
    }

    public int getMessageResource() {
        return messageResource;
    }

    public void setMessageResource(int messageResource) {
        this.messageResource = messageResource;
    }

    public int getPositiveTitle() {
        return positiveTitle;
    }

    /**
     * Setting any title, including 0, marks the button as present.
     */
    public void setPositiveTitle(int positiveTitle) {
        this.positiveTitle = positiveTitle;
        this.hasPositiveButton = true;
    }

    public int getNeutralTitle() {
        return neutralTitle;
    }

    public void setNeutralTitle(int neutralTitle) {
        this.neutralTitle = neutralTitle;
        this.hasNeutralButton = true;
    }

    public int getNegativeTitle() {
        return negativeTitle;
    }

    public void setNegativeTitle(int negativeTitle) {
        this.negativeTitle = negativeTitle;
        this.hasNegativeButton = true;
    }

    public CharSequence[] getSingleChoiceList() {
        return singleChoiceList;
    }

    /**
     * Also marks the bundle as a list dialog. The builder then adds single-choice items selected
     * at singleChoicePosition.
     */
    public void setSingleChoiceList(CharSequence[] singleChoiceList) {
        this.singleChoiceList = singleChoiceList;
        this.isSingleChoiceList = true;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }
}
