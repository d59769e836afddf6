/*
 * Default AlertsListener where every dialog callback cancels the dialog and onViewClick does
 * nothing. Subclasses override only the callbacks they need. Because cancel() is used rather than
 * dismiss(), each default also fires the AlertsCancelListener that AlertMegaBuilder installs.
 */
package com.obrovia.morgenstern.helpers.alerts;

import android.content.DialogInterface;

public abstract class AlertsAbstractListener implements AlertsListener {

    @Override
    public void onViewClick() {
    }

    @Override
    public void onPositiveButtonClick(DialogInterface dialogInterface) {
        dialogInterface.cancel();
    }

    @Override
    public void onNeutralButtonClick(DialogInterface dialogInterface) {
        dialogInterface.cancel();
    }

    @Override
    public void onNegativeButtonClick(DialogInterface dialogInterface) {
        dialogInterface.cancel();
    }

    @Override
    public void onSingleChoiceItemClick(int checkedPosition, DialogInterface dialogInterface) {
        dialogInterface.cancel();
    }

    @Override
    public void onDismissClick(DialogInterface dialogInterface) {
        dialogInterface.cancel();
    }

    @Override
    public void onButtonClick(DialogInterface dialogInterface) {
        dialogInterface.cancel();
    }


}
