/*
 * Gives the app's main screens a shared setup and a shared options menu. onCreate gets the view
 * model for this activity, the analytics instance and the remote config with local defaults.
 * Subclasses call super.onCreate first and then read the protected fields. Subclasses that show a
 * banner call initBannerAds after setContentView, because it looks the ad view up in their own
 * layout. The menu opens Home, Gallery or Statistics, or a share chooser, and subclasses can add
 * items and pass the rest back here.
 */
package net.garritec.beentheredidthat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import net.garritec.beentheredidthat.R;
import net.garritec.beentheredidthat.viewmodel.BTDTViewModel;

/**
 * Common base of the screens behind the welcome slider: view model, analytics, remote config,
 * banner ads and the navigation between Home, Gallery and Statistics.
 */
public class BaseActivity extends AppCompatActivity {
    protected BTDTViewModel viewModel;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) returns the same BTDTViewModel for this activity across
        // configuration changes, so state kept there survives a rotation.
        viewModel = ViewModelProviders.of(this).get(BTDTViewModel.class);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // "-" hides the status notification on the home screen
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(getString(R.string.remote_config_status_notification), "-");
        // Defaults only apply to keys that have no fetched value. setDefaultsAsync is asynchronous
        // and its result is not awaited here.
        defaults.put(getString(R.string.remote_config_admob_interval), 10L);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(defaults);
    }

    protected void initBannerAds() {
        // The subclass layout must contain a view with id adView; otherwise findViewById returns
        // null and the next line throws.
        AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                startActivity(new Intent(this, HomeActivity.class));
                return true;
            case R.id.nav_gallery:
                startActivity(new Intent(this, GalleryActivity.class));
                return true;
            case R.id.nav_stats:
                startActivity(new Intent(this, StatisticsActivity.class));
                return true;
            case R.id.menu_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.url_play_store));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.menu_share)));
                return true;
        }
        // Ids not handled here go to the platform. CardsActivity also sends every item except its
        // filter here through super.
        return super.onOptionsItemSelected(item);
    }
}
