package app.nativelib;

import android.content.Context;

public final class NativeLibraryLoader {

    /**
     * MMKV's LibLoader. A library that cannot load is rethrown as an IllegalStateException, so
     * MMKVUtils.init's catch (Exception) falls back to SharedPreferences.
     */
    public static void loadLibrary(Context context, String libraryName) {
        try {
            System.loadLibrary(libraryName);
        } catch (UnsatisfiedLinkError e) {
            throw new IllegalStateException("Cannot load native library " + libraryName, e);
        }
    }
}
