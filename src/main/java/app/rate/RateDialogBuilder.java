/*
 * Turns a RateConfig into an AlertDialog whose three buttons drive the rating flow through
 * RatePreferences. The positive button opens a store page and turns further prompts off. The
 * neutral button records a reminder date, and the negative button turns prompts off. After that,
 * each button passes the clicked button id to the optional listener.
 */
package app.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import hotchemi.android.rate.StoreType;

public final class RateDialogBuilder {

    public static Dialog build(final Context context, final RateConfig config) {
        AlertDialog.Builder builder = DialogCompat.createBuilder(context);

        builder.setMessage(config.getMessage(context));

        if (config.isShowTitle()) {
            builder.setTitle(config.getTitle(context));
        }

        builder.setCancelable(config.isCancelable());

        View customView = config.getCustomView();
        if (customView != null) {
            builder.setView(customView);
        }

        // The listener is resolved once, here, and captured by all three handlers; a listener
        // cleared before build is never notified, while one present now stays reachable from the
        // dialog.
        final RateButtonListener listener = config.getListener();

        builder.setPositiveButton(config.getPositiveText(context),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        Intent marketIntent;
                        // Every store type other than GOOGLEPLAY falls through to the alternative
                        // store intent.
                        if (config.getStoreType() == StoreType.GOOGLEPLAY) {
                            marketIntent = StoreIntents.createGooglePlayIntent(context);
                        } else {
                            marketIntent = StoreIntents.createAlternativeStoreIntent(context);
                        }
                        context.startActivity(marketIntent);

                        // Prompts are disabled only after startActivity returns; if it throws,
                        // this write and the listener call are skipped.
                        RatePreferences.setShowEnabled(context, false);

                        if (listener != null) {
                            listener.onClickButton(which);
                        }
                    }
                });

        if (config.isShowNeutral()) {
            builder.setNeutralButton(config.getNeutralText(context),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            // Updates the remind date from which
                            // RateManager.isRemindIntervalReached measures remindIntervalDays,
                            // postponing the next prompt.
                            RatePreferences.setRemindDate(context);
                            if (listener != null) {
                                listener.onClickButton(which);
                            }
                        }
                    });
        }

        if (config.isShowNegative()) {
            builder.setNegativeButton(config.getNegativeText(context),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            RatePreferences.setShowEnabled(context, false);

                            if (listener != null) {
                                listener.onClickButton(which);
                            }
                        }
                    });
        }

        return builder.create();
    }
}
