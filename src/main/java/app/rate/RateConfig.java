/*
 * Holds the rate dialog's texts, button visibility, cancelability, store choice, optional custom
 * view and listener, which RateDialogBuilder reads when it builds the dialog. Each text has a
 * resource id and an optional literal string. Each text getter returns the literal when it is set
 * and otherwise resolves the resource through the given Context.
 */
package app.rate;

import android.content.Context;
import android.view.View;

import hotchemi.android.rate.StoreType;

import java.lang.ref.Reference;

public final class RateConfig {
    public int titleRes;
    public int messageRes;
    public int positiveRes;
    public int neutralRes;
    public int negativeRes;

    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public String neutralText;

    public boolean showNeutral;
    public boolean showNegative;
    public boolean showTitle;
    public boolean cancelable;
    public StoreType storeType;
    public View customView;
    /**
     * Held through a Reference, so getListener returns null once the referent is cleared, and also
     * when no reference was set.
     */
    public Reference<RateButtonListener> listenerRef;

    /**
     * Defaults: title and both extra buttons shown, not cancelable, and Google Play as the store.
     * Texts come from RateStrings resources because every literal string starts null.
     */
    public RateConfig() {
        this.showNeutral = true;
        this.showNegative = true;
        this.showTitle = true;
        this.cancelable = false;
        this.storeType = StoreType.GOOGLEPLAY;

        titleRes = RateStrings.TITLE;
        messageRes = RateStrings.MESSAGE;
        positiveRes = RateStrings.POSITIVE;
        neutralRes = RateStrings.NEUTRAL;
        negativeRes = RateStrings.NEGATIVE;

        this.title = null;
        this.message = null;
        this.positiveText = null;
        this.negativeText = null;
        this.neutralText = null;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public RateButtonListener getListener() {
        if (listenerRef != null) {
            return listenerRef.get();
        } else {
            return null;
        }
    }

    /**
     * A non-null literal message overrides messageRes; every text getter below follows the same
     * null check.
     */
    public String getMessage(Context context) {
        return message == null ? context.getString(messageRes) : message;
    }

    public String getNegativeText(Context context) {
        return negativeText == null ? context.getString(negativeRes) : negativeText;
    }

    public String getNeutralText(Context context) {
        return neutralText == null ? context.getString(neutralRes) : neutralText;
    }

    public String getPositiveText(Context context) {
        return positiveText == null ? context.getString(positiveRes) : positiveText;
    }

    public StoreType getStoreType() {
        return storeType;
    }

    public String getTitle(Context context) {
        return title == null ? context.getString(titleRes) : title;
    }

    public View getCustomView() {
        return customView;
    }


    public void setShowNeutral(boolean showNeutral) {
        this.showNeutral = showNeutral;
    }

    public boolean isShowNegative() {
        return showNegative;
    }

    public boolean isShowNeutral() {
        return showNeutral;
    }

    public boolean isShowTitle() {
        return showTitle;
    }
}
