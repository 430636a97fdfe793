/*
 * Holds one constant theme resource id that DialogCompat selects on API 21 and 22.
 */
package app.rate;

public final class DialogThemeRes {
    public static final int THEME;

    static {
        THEME = 2131820821;
    }

}
