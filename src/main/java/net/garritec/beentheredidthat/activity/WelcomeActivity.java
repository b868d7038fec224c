/*
 * Decides at startup whether to show the welcome tutorial or go straight to HomeActivity. It skips
 * straight home only when the first start is already recorded and a non-empty user_id is stored.
 * Otherwise it builds a Retrofit PlacesAPI client, tries to register the user, and shows a
 * four-page ViewPager with dot indicators and Next/Back/Finish buttons. viewListener keeps
 * mCurrentPage and the button states in step with the visible page. The buttons move relative to
 * mCurrentPage, and Finish logs a tutorial-complete analytics event before opening home.
 */
package net.garritec.beentheredidthat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.garritec.beentheredidthat.R;
import net.garritec.beentheredidthat.adapter.WelcomeSliderAdapter;
import net.garritec.beentheredidthat.api.PlacesAPI;
import net.garritec.beentheredidthat.helper.GeneralHelper;
import net.garritec.beentheredidthat.helper.SharedPrefUtils;
import net.garritec.beentheredidthat.viewmodel.BTDTViewModel;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WelcomeActivity extends AppCompatActivity {
    private static String TAG = "WelcomeActivity";
    public static final int ACCESS_FINE_LOCATION_CODE = 1001;

    ViewPager viewPagerSlider;
    LinearLayout linearLayoutDots;

    Button buttonNext;
    Button buttonPrevious;
    Button buttonFinish;

    private WelcomeSliderAdapter sliderAdapter;
    private TextView[] mDots;
    /**
     * Index of the page last reported by onPageSelected; Next and Back step from it, and its
     * default 0 matches the pager's first page.
     */
    private int mCurrentPage;
    private PlacesAPI placesAPI;
    private Retrofit serviceAPI;
    private BTDTViewModel viewModel;
    protected FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        // Both conditions must hold to skip: first start already past and a non-empty stored
        // user_id; a returning install whose id was never saved runs the tutorial and registration
        // again.
        if (!isFirstTimeStartApp() && !SharedPrefUtils.getString(this, "user_id", "").equals("")) {
            startHomeActivity();
        }
        else {
            // The client is built only on the tutorial path, where registration and the Next
            // button need placesAPI.
            serviceAPI = new Retrofit.Builder()
                    .baseUrl(getString(R.string.global_api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            placesAPI = serviceAPI.create(PlacesAPI.class);

            GeneralHelper.registerUser(this, placesAPI);

            viewPagerSlider = findViewById(R.id.viewPagerSlider);
            linearLayoutDots = findViewById(R.id.linearLayoutDots);

            buttonNext = findViewById(R.id.buttonNext);
            buttonPrevious = findViewById(R.id.buttonPrevious);
            buttonFinish = findViewById(R.id.buttonFinish);

            viewModel = ViewModelProviders.of(this).get(BTDTViewModel.class);

            sliderAdapter = new WelcomeSliderAdapter(this);

            viewPagerSlider.setAdapter(sliderAdapter);
            // Draws the dots with page 0 highlighted before any page change has been reported.
            addDotsIndicator(0);

            viewPagerSlider.addOnPageChangeListener(viewListener);

            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing user_id reads back as the sentinel default, so registration is
                    // retried on each Next press until an id has been stored.
                    if ("<Unknown User>".equals(SharedPrefUtils.getString(getApplication(), "user_id", "<Unknown User>"))) {
                        GeneralHelper.registerUser(WelcomeActivity.this, placesAPI);
                    }
                    // On the last page Next is disabled and hidden, so in normal use the index
                    // never goes past the fourth page.
                    viewPagerSlider.setCurrentItem(mCurrentPage + 1);
                }
            });

            buttonPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back is disabled and invisible on page 0, so this does not step below the
                    // first page in normal use.
                    viewPagerSlider.setCurrentItem(mCurrentPage - 1);
                }
            });

            buttonFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Log FireBase event
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "Welcome_Tutorial");
                    // mFirebaseAnalytics is assigned at the end of onCreate, which has finished
                    // before any click can be delivered.
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, params);

                    startHomeActivity();
                }
            });
        }

        // implementation of FirebaseAnalytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Runs on both paths, so the screen is reported even when the activity has already called
        // startHomeActivity.
        String name = this.getClass().getSimpleName();
        mFirebaseAnalytics.setCurrentScreen(this, name, null /* class override */);
    }

    private void startHomeActivity() {
        Intent homeActivity = new Intent(WelcomeActivity.this, HomeActivity.class);
        // finish() only schedules the close, so startActivity still launches home afterwards, and
        // the welcome screen drops out of the back stack.
        finish();
        startActivity(homeActivity);
    }

    /**
     * Rebuilds all dot views on every call: each is tinted white, then the one at position gets
     * the primary colour; position must be 0 to 3 or the array access fails.
     */
    public void addDotsIndicator(int position) {
        // The fixed count of 4 matches the slider's four pages, and onPageSelected uses
        // mDots.length - 1 to detect the last page.
        mDots = new TextView[4];
        linearLayoutDots.removeAllViews();

        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new TextView(this);
            mDots[i].setText(GeneralHelper.fromHtml("&#8226"));
            mDots[i].setTextSize(35);
            mDots[i].setTextColor(getResources().getColor(R.color.colorWhite));

            linearLayoutDots.addView(mDots[i]);
        }

        if (mDots.length > 0) {
            mDots[position].setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Redraws the dots and records the page before the button states are switched below.
            addDotsIndicator(i);
            // Update Current Page
            mCurrentPage = i;

            // Three layouts: the first page shows Next only, with Back invisible but still taking
            // space; the last page shows Back and Finish with Next removed; middle pages show Next
            // and Back. For example, selecting page 3 hides Next and shows Finish.
            if (i == 0) {
                buttonNext.setEnabled(true);
                buttonPrevious.setEnabled(false);
                buttonFinish.setEnabled(false);

                buttonPrevious.setVisibility(View.INVISIBLE);
                buttonFinish.setVisibility(View.GONE);

                buttonNext.setText(R.string.global_next);
                buttonPrevious.setText("");
            } else if (i == mDots.length - 1) {
                buttonNext.setEnabled(false);
                buttonPrevious.setEnabled(true);
                buttonFinish.setEnabled(true);

                buttonPrevious.setVisibility(View.VISIBLE);
                buttonFinish.setVisibility(View.VISIBLE);
                buttonNext.setVisibility(View.GONE);

                buttonPrevious.setText(R.string.global_back);
            } else {
                buttonNext.setEnabled(true);
                buttonPrevious.setEnabled(true);
                buttonFinish.setEnabled(false);

                buttonPrevious.setVisibility(View.VISIBLE);
                buttonFinish.setVisibility(View.GONE);
                // Next must be made visible again here because the last-page branch set it to
                // GONE.
                buttonNext.setVisibility(View.VISIBLE);

                buttonNext.setText(R.string.global_next);
                buttonPrevious.setText(R.string.global_back);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private boolean isFirstTimeStartApp() {
        // Shared Preferences
        return SharedPrefUtils.isFirstStart(this);
    }
}
