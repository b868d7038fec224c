/*
 * Keeps the user id, user name and the show-only-unvisited-places flag in memory. It loads them
 * from shared preferences when constructed, and each setter writes its value to preferences before
 * updating the field.
 */
package net.garritec.beentheredidthat.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

import net.garritec.beentheredidthat.helper.SharedPrefUtils;

public class BTDTViewModel extends AndroidViewModel {
    private static String TAG = "BTDTViewModel";

    protected String userId, userName;

    protected boolean showOnlyUnvisitedPlaces;

    public BTDTViewModel(Application application) {
        super(application);

        // Missing keys give "<Unknown User>" for the id, an empty name, and true for the flag.
        userId = SharedPrefUtils.getString(application, "user_id", "<Unknown User>");
        userName = SharedPrefUtils.getString(application, "user_name", "");

        showOnlyUnvisitedPlaces = SharedPrefUtils.getBoolean(application, "show_only_unvisited_places", true);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Preferences are written through the given context, not the application held by the view
     * model.
     */
    public void setUserId(Context context, String userId) {
        SharedPrefUtils.putString(context, "user_id", userId);

        this.userId = userId;
    }

    /**
     * Falls back to the user id when the name is null or empty; with neither key stored, it
     * returns "<Unknown User>".
     */
    public String getUserName() {
        if (userName == null || "".equals(userName))
            return userId;
        else
            return userName;
    }

    public void setUserName(Context context, String userName) {
        SharedPrefUtils.putString(context, "user_name", userName);

        this.userName = userName;
    }

    public boolean isShowOnlyUnvisitedPlaces() {
        return showOnlyUnvisitedPlaces;
    }

    public void setShowOnlyUnvisitedPlaces(Context context, boolean showOnlyUnvisitedPlaces) {
        SharedPrefUtils.putBoolean(context, "show_only_unvisited_places", showOnlyUnvisitedPlaces);

        this.showOnlyUnvisitedPlaces = showOnlyUnvisitedPlaces;
    }
}
