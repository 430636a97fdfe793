/*
 * Provides one static key-value store for the app, backed by MMKV when it initializes and by a
 * private SharedPreferences file otherwise. init must be called before any other method, because
 * both fields stay null until it runs. Each accessor uses MMKV when its field is set and prefs
 * otherwise, so reads and writes go to the same backend.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import app.nativelib.NativeLibraryLoader;

public final class MMKVUtils {
    public static volatile MMKV mmkv;
    public static volatile SharedPreferences prefs;

    public static void remove(String key) {
        SharedPreferences.Editor editor;
        if (mmkv != null) editor = mmkv.edit();
        else editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (mmkv != null) return mmkv.getBoolean(key, defValue);
        else return prefs.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        if (mmkv != null) return mmkv.getInt(key, defValue);
        else return prefs.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        if (mmkv != null) return mmkv.getString(key, defValue);
        else return prefs.getString(key, defValue);
    }

    public static void init(Context context) {
        // Once either field is set, later calls return without locking or reinitializing.
        if (mmkv == null && prefs == null) {
            synchronized (MMKVUtils.class) {
                // MMKV is rooted in an mmkv folder under the app files directory, and its native
                // library loading is delegated to NativeLibraryLoader. Any exception in this block
                // switches the class to SharedPreferences.
                try {
                    // 初始化 MMKV,支持修改根目录
                    MMKV.initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv", mmapID -> NativeLibraryLoader.loadLibrary(context, mmapID));
                    // 初始化 MMKV
                    mmkv = MMKV.defaultMMKV();
                    Log.d("MMKVUtils", "MMKV init finish...");
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null", so Log.e
                    // always receives a string.
                    Log.e("MMKVUtils", String.valueOf(e.getMessage()));
                    // 初始化 SharedPreferences
                    prefs = context.getSharedPreferences("share_prefs", Context.MODE_PRIVATE);
                    Log.d("MMKVUtils", "SharedPreferences init finish...");
                }
            }
        }
    }

    /**
     * Only String, Boolean, Float, Integer and Long values are written; any other type, including
     * null, leaves the key unchanged, and apply commits no new value.
     */
    public static <T> void put(String key, T object) {
        SharedPreferences.Editor editor;
        if (mmkv != null) editor = mmkv.edit();
        else editor = prefs.edit();
        if (object instanceof String) editor.putString(key, (String) object);
        else if (object instanceof Boolean) editor.putBoolean(key, (Boolean) object);
        else if (object instanceof Float) editor.putFloat(key, (Float) object);
        else if (object instanceof Integer) editor.putInt(key, (Integer) object);
        else if (object instanceof Long) editor.putLong(key, (Long) object);
        editor.apply();
    }
}
