package com.obrovia.morgenstern.helpers.alerts;

import android.content.DialogInterface;

/**
 * Callbacks that AlertMegaBuilder routes from dialog buttons, the single-choice list and the
 * welcome layout. The dialog is passed in so the handler decides whether to close it.
 */
public interface AlertsListener {

    void onViewClick();

    void onPositiveButtonClick(DialogInterface dialogInterface);

    void onNeutralButtonClick(DialogInterface dialogInterface);

    void onNegativeButtonClick(DialogInterface dialogInterface);

    void onSingleChoiceItemClick(int checkedPosition, DialogInterface dialogInterface);

    void onDismissClick(DialogInterface dialogInterface);

    void onButtonClick(DialogInterface dialogInterface);
}
