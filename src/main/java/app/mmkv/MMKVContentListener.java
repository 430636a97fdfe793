/*
 * Single-method callback interface that receives one string key.
 */
package app.mmkv;

public interface MMKVContentListener {
    void onContentChanged(String key);
}
