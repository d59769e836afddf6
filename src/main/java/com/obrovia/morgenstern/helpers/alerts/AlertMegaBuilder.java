/*
 * Turns an AlertBundle into an AppCompat AlertDialog in two stages. getAlertBuilder sets the
 * content before creation: standard title, message, buttons and list, skipped for WELCOME, then
 * type-specific views such as the welcome layout or a custom title. customizeAlertDialog then
 * changes the buttons and views that exist only once the dialog is shown. For that reason a dialog
 * from getCustomAlertDialog must be shown before customizeAlertDialog is called on it. Every click
 * and cancel is routed to the bundle's listeners.
 */
package com.obrovia.morgenstern.helpers.alerts;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.utils.VisualUtils;

public class AlertMegaBuilder {

    private Context context;

    public AlertMegaBuilder(Context context) {
        this.context = context;
    }

    /**
     * Shown before customizing, because AlertDialog creates its buttons and inflated views only
     * when it is shown. Calling getButton or findViewById earlier would return null.
     */
    public void showCustomAlertDialog(final AlertBundle alertBundle) {
        AlertDialog.Builder alertDialogBuilder = getAlertBuilder(alertBundle);
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

        customizeAlertDialog(alertBundle, alertDialog);
    }

    public AlertDialog getCustomAlertDialog(final AlertBundle alertBundle) {
        AlertDialog.Builder alertDialogBuilder = getAlertBuilder(alertBundle);
        return alertDialogBuilder.create();
    }

    /**
     * The dialog must already be shown. The positive button is tinted with the "normal" colour.
     */
    public void customizeAlertDialog(final AlertBundle alertBundle, AlertDialog alertDialog) {
        if (alertBundle.hasPositiveButton()) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(VisualUtils
                    .getColor("normal", context));
        }
        if (alertBundle.getDialogType() != null) {
            switch (alertBundle.getDialogType()) {
                // A click listener set directly on the button replaces AlertDialog's own handler,
                // which would close the dialog. So the dialog stays open after "refresh" unless
                // the listener closes it.
                case NO_INTERNET_FIRST_LAUNCH:
                    Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setOnClickListener(v ->
                            alertBundle.getAlertsAbstractListener().onNegativeButtonClick(alertDialog));
                    break;
                // The transparent decor lets the custom welcome layout draw its own background. A
                // dismiss from any cause is reported through onDismissClick, and the close button
                // in the layout calls onButtonClick.
                case WELCOME:
                    alertDialog.getWindow().getDecorView()
                            .setBackgroundResource(android.R.color.transparent);
                    alertDialog.setOnDismissListener(dialog ->
                            alertBundle.getAlertsAbstractListener().onDismissClick(dialog));
                    final ImageButton dismissView = alertDialog.findViewById(R.id.welcome_close);
                    dismissView.setOnClickListener(view ->
                            alertBundle.getAlertsAbstractListener().onButtonClick(alertDialog));
                    break;
                default:
                    //do nothing
            }
        }
    }

    @NonNull
    private AlertDialog.Builder getAlertBuilder(AlertBundle alertBundle) {
        AlertDialog.Builder alertDialogBuilder;

        alertDialogBuilder = new AlertDialog.Builder(context);

        // This condition reduces to "type is not WELCOME". An untyped bundle gets the standard
        // content, while WELCOME builds everything from its own layout.
        if ((alertBundle.getDialogType() == null) || (alertBundle.getDialogType() != DialogType.WELCOME)) {
            if (alertBundle.getTitleResource() != 0) {
                alertDialogBuilder.setTitle(alertBundle.getTitleResource());
            }

            // Applied after the resource title, so a string title replaces it. For example, a
            // title resource plus the string "Hi" shows "Hi".
            if (alertBundle.getTitle() != null) {
                alertDialogBuilder.setTitle(alertBundle.getTitle());
            }

            if (alertBundle.getMessageResource() != 0) {
                alertDialogBuilder.setMessage(alertBundle.getMessageResource());
            }

            if (alertBundle.getMessage() != null) {
                alertDialogBuilder.setMessage(alertBundle.getMessage());
            }

            if (alertBundle.hasPositiveButton()) {
                alertDialogBuilder.setPositiveButton(alertBundle.getPositiveTitle(), (dialogInterface, which) ->
                        alertBundle.getAlertsAbstractListener().onPositiveButtonClick(dialogInterface));
            }

            if (alertBundle.hasNegativeButton()) {
                alertDialogBuilder.setNegativeButton(alertBundle.getNegativeTitle(), (dialogInterface, which) ->
                        alertBundle.getAlertsAbstractListener().onNegativeButtonClick(dialogInterface));
            }

            if (alertBundle.hasNeutralButton()) {
                alertDialogBuilder.setNeutralButton(alertBundle.getNeutralTitle(), (dialogInterface, which) ->
                        alertBundle.getAlertsAbstractListener().onNeutralButtonClick(dialogInterface));
            }

            if (alertBundle.isSingleChoiceList()) {
                alertDialogBuilder.setSingleChoiceItems(alertBundle.getSingleChoiceList(),
                        alertBundle.getSingleChoicePosition(), (dialogInterface, which) -> {
                            // The list view's checked position is passed on, rather than the click
                            // index.
                            int checkedPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                            alertBundle.getAlertsAbstractListener().onSingleChoiceItemClick(checkedPosition, dialogInterface);
                        });
            }

            alertDialogBuilder.setCancelable(alertBundle.isCancelable());
        }

        if (alertBundle.getDialogType() != null) {
            switch (alertBundle.getDialogType()) {
                // The title and message each come from the string if set, otherwise from the
                // resource id. A bundle with neither makes getString(0) throw
                // Resources.NotFoundException. The builder's own title, message and buttons were
                // skipped above, so only the welcome layout is shown.
                case WELCOME:
                    alertDialogBuilder.setCancelable(alertBundle.isCancelable());
                    View dialogView = this.getWelcomeLayout(alertBundle.getTitle() != null ?
                                    alertBundle.getTitle() : context.getString(alertBundle.getTitleResource()),
                            alertBundle.getMessage() != null ?
                                    alertBundle.getMessage() : context.getString(alertBundle.getMessageResource()),
                            alertBundle.getAlertsAbstractListener());
                    alertDialogBuilder.setView(dialogView);

                    break;
                // WRONG_TYPE and ALERT replace the title area with a centred, coloured TextView.
                // They follow the same string-then-resource rule, so a title must be given one way
                // or the other.
                case WRONG_TYPE:
                    // fallthrough
                case ALERT:
                    alertDialogBuilder.setCustomTitle(getCustomTitle(alertBundle.getTitle() != null ?
                            alertBundle.getTitle() : context.getString(alertBundle.getTitleResource()), VisualUtils.getColor("normal", context)));
                    break;
                default:
                    //do nothing
            }

        }

        // This callback is installed for every dialog. It fires on back or outside touch when the
        // dialog is cancelable, and on any cancel() call, including the defaults in
        // AlertsAbstractListener.
        alertDialogBuilder.setOnCancelListener(dialog ->
                alertBundle.getAlertsCancelListener().onDialogCancel(alertBundle.getDialogType()));
        return alertDialogBuilder;
    }

    /**
     * Uses 20sp text, centred. Padding comes from R.dimen.sixteen on the left, top and right, with
     * half of it at the bottom to tighten the gap above the message.
     */
    private View getCustomTitle(String title, int color) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setGravity(Gravity.CENTER);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.sixteen);
        view.setPadding(padding, padding, padding, padding / 2);
        view.setTextColor(color);

        return view;
    }

    /**
     * The layout is inflated without a parent, so AlertDialog sizes it as the dialog content. A
     * null title or message hides its TextView, but through getAlertBuilder both are always
     * non-null. A tap anywhere on the view reaches onViewClick.
     */
    public View getWelcomeLayout(String title, String message,
                                 AlertsListener alertsListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.welcome_layout, null);


        final TextView titleView = dialogView.findViewById(R.id.welcome_title);

        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        final TextView textView = dialogView.findViewById(R.id.welcome_text);

        if (message != null) {
            textView.setText(message);
        } else {
            textView.setVisibility(View.GONE);
        }

        dialogView.setOnClickListener(view -> alertsListener.onViewClick());

        return dialogView;
    }

}
