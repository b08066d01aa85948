package pl.calnovik.uamevents.utils;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Works around platform caches that keep views of finished activities alive.
 */
public abstract class AndroidMemoryLeakFix {

    private static final String TAG = AndroidMemoryLeakFix.class.getSimpleName();

    private AndroidMemoryLeakFix() {
        // this class can't be instanced
    }

    /**
     * Empties the static cache array of android.text.TextLine, whose entries hold the last laid
     * out texts and through them their spans.
     */
    public static void clearTextLineCache() {
        try {
            Field field = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            field.setAccessible(true);
            Object cached = field.get(null);
            if (cached != null) {
                synchronized (cached) {
                    Object[] array = (Object[]) cached;
                    for (int i = 0; i < array.length; i++) {
                        array[i] = null;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "clearTextLineCache: " + e.getMessage());
        }
    }
}
