/*
 * Collects static helpers shared across screens: building the Retrofit client and the Basic auth
 * header, loading images with Glide, resolving resources by name, showing error toasts, filtering
 * and looking up sets, and sending feedback and user registration. Per-set unlock state lives in
 * SharedPrefUtils under keys made of "set_" plus the set id; unlockSet writes it, and
 * isSetUnlocked, isSetWithAd and getEnabledSets read it. The network helpers enqueue their calls
 * and report problems only through toasts, so callers get no result back. Several helpers use the
 * Context held by BTDTApplication instead of the one passed in.
 */
package net.garritec.beentheredidthat.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.garritec.beentheredidthat.R;
import net.garritec.beentheredidthat.api.PlacesAPI;
import net.garritec.beentheredidthat.application.BTDTApplication;
import net.garritec.beentheredidthat.model.Place;
import net.garritec.beentheredidthat.model.Set;
import net.garritec.beentheredidthat.model.User;

import okhttp3.Credentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GeneralHelper {
    private static String TAG = "GeneralHelper";


    /**
     * Builds a Basic auth header with the user id as user name. The password is the upper-cased
     * MD5 hex of the id prefixed with "pw__", so for id "42" it is the MD5 of "pw__42".
     */
    public static String getAuth(String uid) {
        return Credentials.basic(uid, GeneralHelper.md5("pw__" + uid).toUpperCase());
    }

    /**
     * Returns the digest as lowercase hex through BigInteger, which drops leading zeros, so the
     * string can be shorter than 32 characters.
     */
    public static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            digest = null;
        }
        digest.update(in.getBytes(), 0, in.length());
        return new BigInteger(1, digest.digest()).toString(16);
    }

    /**
     * Resolves a string resource whose name is only known at runtime.
     */
    public static String getFinalAdId(Context context, final String name) {
        return context.getString(GeneralHelper.getResId(name, R.string.class));
    }

    /**
     * Reads the static int field named resName from class c by reflection; getInt ignores its
     * argument for static fields. Any failure, such as an unknown name, returns -1.
     */
    public static int getResId(String resName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Each call builds a new client that parses JSON replies with Gson.
     */
    public static Retrofit buildServiceAPI(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Loads src into target with a 10 second timeout. A spinner shows while loading, and a fixed
     * image replaces it when loading fails.
     */
    public static void glide(Context context, ImageView target, String src) {
        Glide.with(context)
                .load(src)
                .apply(new RequestOptions().timeout(10000))
                .placeholder(getImagePlaceholder(BTDTApplication.getContext()))
                .error(R.drawable.image_not_found)
                .into(target);
    }

    /**
     * Variant for layouts with their own progress bar, which is hidden on success and on failure.
     * Returning false from both callbacks lets Glide still place the image or the error drawable
     * into target.
     */
    public static void glide(Context context, ImageView target, final ProgressBar progress, String src) {
        Glide.with(context)
                .load(src)
                .apply(new RequestOptions().timeout(10000))
                .error(R.drawable.image_not_found)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(View.INVISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(View.INVISIBLE);
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * The toast always shows the generic check-connection text, while msg and the throwable's
     * message go only to the log.
     */
    public static void handleError(Context context, String msg, Throwable t) {
        Log.w(TAG, msg + ": " + t.getMessage());
        Toast.makeText(context, context.getString(R.string.text_error_loading_data_check_connection), Toast.LENGTH_LONG).show();
    }

    public static void handleError(Context context, String msg) {
        Log.w(TAG, msg);
        Toast.makeText(context, context.getString(R.string.text_error_loading_data_check_connection), Toast.LENGTH_LONG).show();
    }

    /**
     * Unlike handleError, shows msg itself to the user.
     */
    public static void handleErrorUser(Context context, String msg) {
        Log.w(TAG, msg);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the medium size suffix.
     */
    public static String getAbsoluteImageSrc(String urlPico) {
        return GeneralHelper.getAbsoluteImageSrc(urlPico, Constants.SIZE_MEDIUM);
    }

    /**
     * Joins the image base URL, the size suffix plus a slash, and the relative path. For "a.jpg"
     * with SIZE_SMALL the result is the base URL followed by "_small/a.jpg".
     */
    public static String getAbsoluteImageSrc(String urlPico, String imageSize) {
        String baseSrc = BTDTApplication.getContext().getString(R.string.global_img_base_url);
        String size = imageSize + "/";
        return baseSrc + size + urlPico;
    }

    /**
     * Puts a round flag left of the text, looked up by name from the country code; code "de", for
     * example, needs a drawable named flag_de_round_64. The 60 by 60 pixel bounds are required
     * because setCompoundDrawables draws with the drawable's bounds as they are set.
     */
    public static void setCountryIcon(Context context, TextView txtView, Place p) {
        String drawableNameStatus = "flag_" + p.getCountryCode() + "_round_64";
        int resourceId = context.getResources().getIdentifier(drawableNameStatus, "drawable", context.getPackageName());
        Drawable imgStatus = ContextCompat.getDrawable(context, resourceId);
        imgStatus.setBounds(0, 0, 60, 60);
        txtView.setCompoundDrawables(imgStatus, null, null, null);
    }

    /**
     * Resolves a drawable by name through the application Context; the name must match an existing
     * drawable resource.
     */
    public static Drawable getDrawable(String drawableName) {
        Context context = BTDTApplication.getContext();
        int resourceId = context.getResources().getIdentifier(drawableName, "drawable", BTDTApplication.getContext().getPackageName());
        return context.getResources().getDrawable(resourceId, null);
    }

    /**
     * Builds a spinner with a 5 px stroke and a 30 px radius, started at once so that it turns
     * while shown as a placeholder.
     */
    public static Drawable getImagePlaceholder(Context context) {
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(BTDTApplication.getContext());
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();
        return circularProgressDrawable;
    }

    /**
     * Builds the list for set pickers: an optional leading "ALL" entry, then the raw sets in their
     * order that are LIVE, or PREVIEW when advancedSets is true, then a fixed highlights_of_the_us
     * entry. Example: raw statuses LIVE, PREVIEW and DRAFT, with advancedSets false and withAll
     * true, give ALL, the LIVE set and the highlights set.
     */
    public static Set[] getSets(Set[] setsRaw, boolean advancedSets, boolean storyGameMode, boolean withAll) {
        List<Set> sets = new ArrayList<Set>();

        if (withAll) {
            sets.add(0, new Set("ALL", "All places", ""));
        }
        for (Set set : setsRaw) {
            if (Constants.SET_STATUS_LIVE.equals(set.getStatus())) {
                sets.add(set);
            } else if (Constants.SET_STATUS_PREVIEW.equals(set.getStatus()) && advancedSets) {
                sets.add(set);
            }
        }

        // highlights of the us
        sets.add(
                new Set(
                        "highlights_of_the_us",
                        "Highlights of the US",
                        ""
                )
        );


        return sets.toArray(new Set[0]);
    }

    /**
     * Returns the first set whose English name equals setNameEN exactly, or null when none
     * matches.
     */
    public static Set findSetByName(Set[] sets, String setNameEN) {
        for (Set set : sets) {
            if (set.getSetNameEN().equals(setNameEN)) {
                return set;
            }
        }
        return null;
    }

    /**
     * Same linear search by set id, returning null when the id is absent.
     */
    public static Set findSetById(Set[] sets, String setId) {
        for (Set set : sets) {
            if (set.getSetId().equals(setId)) {
                return set;
            }
        }
        return null;
    }

    /**
     * Saturation 0 renders the image in grey, while 1 is the identity matrix and restores full
     * colour.
     */
    public static void greyFade(ImageView imgView, boolean greyScale) {
        ColorMatrix matrix = new ColorMatrix();
        if (greyScale) {
            matrix.setSaturation(0);
        } else {
            matrix.setSaturation(1);
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imgView.setColorFilter(filter);
    }

    /**
     * Sends the feedback with the current local time as yyyy-MM-dd HH:mm:ss and the device's
     * ANDROID_ID. The call is asynchronous and only failures reach the user, as a toast; a reply
     * without a body also counts as a failure.
     */
    public static void sendAppFeedback(final String userId, String feedback, Context context, PlacesAPI placesAPI) {

        Date dateNow = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String reportDate = dateFormat.format(dateNow);

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<String> call = placesAPI.postFeedback(GeneralHelper.getAuth(userId), userId, reportDate, feedback, androidId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> savedFeedback) {
                if (savedFeedback.body() == null) {
                    GeneralHelper.handleError(context, "Feedback could not be sent");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                GeneralHelper.handleError(context, "Feedback could not be sent", t);
            }
        });
    }
    /**
     * From API 24 the two-argument form is used, and FROM_HTML_MODE_LEGACY keeps the parsing of
     * the single-argument call used on older versions.
     */
    public static Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        }  else {
            result = Html.fromHtml(html);
        }
        return result;
    }
    /**
     * Returns the installed version name, or an empty string when there is no package manager or
     * the app's own package is not found.
     */
    public static String getVersionName(Context context) {

        String versionName = "";

        PackageManager packageManager = context.getPackageManager();

        if (packageManager != null) {

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionName;
    }

    /**
     * The ALL pseudo-set and sets in price group FREE are always unlocked. Any other set counts as
     * unlocked once a value other than LOCKED is stored under "set_" plus its id: a stored "ADS"
     * gives true, while no entry gives false.
     */
    public static boolean isSetUnlocked(Context context, Set set) {
        if ("ALL".equals(set.getSetId())) {
            return true;
        } else if ("FREE".equals(set.getPricegroup())) {
            return true;
        } else {
            String unlockMethod = SharedPrefUtils.getString(context, "set_" + set.getSetId(), Constants.UNLOCK_METHOD_NONE);
            return !Constants.UNLOCK_METHOD_NONE.equals(unlockMethod);
        }
    }

    /**
     * True for the ALL pseudo-set and for sets unlocked by ADS. LOCKED, EARLY_ACCESS, PRO and any
     * other value give false.
     */
    public static boolean isSetWithAd(Context context, String set_id) {
        String unlockMethod = SharedPrefUtils.getString(context, "set_" + set_id, Constants.UNLOCK_METHOD_NONE);
        if ("ALL".equals(set_id)) {
            return true;
        } else
        if (Constants.UNLOCK_METHOD_NONE.equals(unlockMethod)) {
            return false;
        } else if (Constants.UNLOCK_METHOD_EARLY_ACCESS.equals(unlockMethod)) {
            return false;
        } else if (Constants.UNLOCK_METHOD_ADS.equals(unlockMethod)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Delegates to the overload that takes a set id.
     */
    public static void unlockSet(Context context, Set set, String unlockMethod) {
        unlockSet(context, set.getSetId(), unlockMethod);
    }

    /**
     * Any value stored here other than LOCKED makes the set count as unlocked in isSetUnlocked and
     * getEnabledSets.
     */
    public static void unlockSet(Context context, String setId, String unlockMethod) {
        SharedPrefUtils.putString(context, "set_" + setId, unlockMethod);
    }

    /**
     * Appends the two world highlights ids on every call, after the ids read from preferences, so
     * they are present even when nothing is unlocked.
     */
    public static List<String> getEnabledSets(Context context) {
        List<String> enabledSets =  SharedPrefUtils.getAllEnabledSets(context);
        // always add world highlights
        enabledSets.add("world_highlights_1");
        enabledSets.add("world_highlights_2");
        return enabledSets;
    }

    /**
     * Clears the first-start flag and stamps the current time before the request, so both are
     * stored even if the request fails; that same time is sent as first_open_date. On success the
     * returned user id is turned into a string by appending an empty string and saved under
     * user_id.
     */
    public static void registerUser(final Context context, PlacesAPI placesAPI) {
        Date firstStartDate = SharedPrefUtils.setFirstStart(context, false);
        Call<User> callCreateUser = placesAPI.createUser(firstStartDate);
        callCreateUser.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.body() == null) {
                    GeneralHelper.handleErrorUser(context, context.getString(R.string.text_error_creating_user));
                    return;
                }
                String userId = response.body().getUserId() + "";
                SharedPrefUtils.putString(context, "user_id", userId );
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                GeneralHelper.handleErrorUser(context, context.getString(R.string.text_error_creating_user));
            }
        });
    }

    /**
     * Acts only when a processor exists and its owned purchases were loaded; the stored pro flag
     * then mirrors isPurchased. Otherwise the stored value stays unchanged.
     */
    public static void synchronizePurchases(Context context, BillingProcessor billingProcessor) {
        if (billingProcessor != null && billingProcessor.loadOwnedPurchasesFromGoogle()) {
            if (billingProcessor.isPurchased(Constants.PRO_SKU)) {
                SharedPrefUtils.savePurchase(context, Constants.PRO_SKU,true);
            } else {
                SharedPrefUtils.savePurchase(context, Constants.PRO_SKU,false);
            }
        }
    }
}
