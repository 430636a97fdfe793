package app.rate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class StoreIntents {
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Targets the Play Store app when it is installed; otherwise any market app may answer.
     */
    public static Intent createGooglePlayIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        if (isPackageInstalled(context, GOOGLE_PLAY_PACKAGE)) {
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
        }
        return intent;
    }

    public static Intent createAlternativeStoreIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("amzn://apps/android?p=" + context.getPackageName()));
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
