/*
 * Wraps one private preferences file that holds all of the app's persisted values: typed keys, the
 * first-start flag and date, per-set unlock methods under keys starting with "set_", and purchase
 * flags keyed by product id. Every write uses apply, which updates memory at once and saves to
 * disk in the background. Because all keys share one file, getAllEnabledSets tells unlock entries
 * apart only by their prefix.
 */
package net.garritec.beentheredidthat.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SharedPrefUtils {
    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("BeenThereDoneThatSharedPref", Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("BeenThereDoneThatSharedPref", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("BeenThereDoneThatSharedPref", Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defVal) {
        SharedPreferences prefs = context.getSharedPreferences("BeenThereDoneThatSharedPref", Context.MODE_PRIVATE);
        return prefs.getString(key, defVal);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("BeenThereDoneThatSharedPref", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defVal) {
        SharedPreferences prefs = context.getSharedPreferences("BeenThereDoneThatSharedPref", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defVal);
    }

    /**
     * Stores the flag as given and always also records the current time as the first start date,
     * returning that time.
     */
    public static Date setFirstStart(Context context, boolean firstStart) {
        SharedPreferences prefs = context.getSharedPreferences("BeenThereDoneThatSharedPref", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("first_start", firstStart).apply();
        return setFirstStartDate(context);
    }

    public static Date setFirstStartDate(Context context) {
        Date firstStartDate = Calendar.getInstance().getTime();
        SharedPreferences prefs = context.getSharedPreferences("BeenThereDoneThatSharedPref", Context.MODE_PRIVATE);
        prefs.edit().putLong("first_start_date", firstStartDate.getTime()).apply();
        return firstStartDate;
    }

    /**
     * Defaults to true, so a fresh install counts as a first start until setFirstStart writes
     * false.
     */
    public static boolean isFirstStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("BeenThereDoneThatSharedPref", Context.MODE_PRIVATE);
        return prefs.getBoolean("first_start", true);
    }

    /**
     * Collects set ids from keys starting with "set_" whose value is not LOCKED, removing the
     * 4-character prefix, so "set_abc" holding "ADS" yields "abc". The result is a new list that
     * the caller may extend.
     */
    public static List<String> getAllEnabledSets(Context context) {
        List<String> result = new ArrayList<String>();

        SharedPreferences prefs = context.getSharedPreferences("BeenThereDoneThatSharedPref", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith("set_") && !Constants.UNLOCK_METHOD_NONE.equals(entry.getValue())) {
                result.add(entry.getKey().substring(4));
            }
        }

        return result;
    }

    /**
     * The purchase key itself, such as the pro product id, serves as the preference key.
     */
    public static void savePurchase(final Context context, String purchaseKey, boolean purchased) {
        SharedPreferences prefs = context.getSharedPreferences("BeenThereDoneThatSharedPref", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(purchaseKey, purchased).apply();
    }

    /**
     * Defaults to false when nothing was saved.
     */
    public static boolean hasPurchased(final Context context, String purchaseKey) {
        SharedPreferences prefs = context.getSharedPreferences("BeenThereDoneThatSharedPref", Context.MODE_PRIVATE);
        return prefs.getBoolean(purchaseKey, false);
    }
}
