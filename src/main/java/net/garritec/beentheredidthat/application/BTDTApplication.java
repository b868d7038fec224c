/*
 * Keeps the running Application in a static field so helpers without their own Context, such as
 * GeneralHelper, can reach one.
 */
package net.garritec.beentheredidthat.application;

import android.app.Application;
import android.content.Context;

public class BTDTApplication extends Application {
    private static BTDTApplication instance;

    public BTDTApplication() {
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
