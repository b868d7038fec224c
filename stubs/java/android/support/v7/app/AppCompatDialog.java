package android.support.v7.app;

import android.content.Context;

/**
 * Stand-in for the old support library's dialog, which the rating dialog (built on the support
 * library) extends: the androidx dialog under the old name.
 */
public class AppCompatDialog extends androidx.appcompat.app.AppCompatDialog {
    public AppCompatDialog(Context context) {
        super(context);
    }
}
