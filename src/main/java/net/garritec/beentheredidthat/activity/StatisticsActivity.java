/*
 * Shows the user's statistics as a web page loaded into a WebView, with the URL formed from a base
 * address plus the current user ID, and a banner ad below. The remaining overrides only delegate
 * to the base class.
 */
package net.garritec.beentheredidthat.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.garritec.beentheredidthat.R;

import retrofit2.Retrofit;

public class StatisticsActivity extends BaseActivity {
    private static String TAG = "StatisticsActivity";

    private static int NUM_COLUMNS = 3;

    private Retrofit serviceAPI;

    Dialog myDialog;

    TabLayout tabLayout;
    ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        getSupportActionBar().setTitle(getResources().getString(R.string.nav_stats));

        final WebView mWebView = findViewById(R.id.webView);
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        // With a plain WebViewClient, link navigation stays inside this WebView rather than
        // opening another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript is enabled, and the wide viewport with overview mode scales the page to fit
        // the screen width.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        // Pinch zoom stays supported, but no on-screen zoom buttons are shown.
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.setPadding(0, 0, 0, 0);
        mWebView.loadUrl(getString(R.string.global_stats_base_url) + viewModel.getUserId());

        // Initialize banner ads
        initBannerAds();
    }

    // Screen width as a percentage of 1920 pixels
    private int getScale(){
        // Converts the screen width into a whole percentage of 1920 pixels; for example, a width
        // of 1080 gives 56.25, truncated to 56.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        Double val = new Double(width)/new Double(1920);
        val = val * 100d;
        return val.intValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
