/*
 * Home screen that shows the user's per-set progress and profile and offers sign-in and unlocking
 * of sets. onCreate builds the sign-in client, rating dialog, API client and billing processor,
 * and shows cached profile totals at once. onStart then fetches per-set stats, fills the
 * two-column grid and overwrites the cached totals. Google sign-in results come back through
 * onActivityResult and are linked to the app's user ID on the server. Billing callbacks unlock
 * every loaded set when the pro product is bought, and showUnlockPopup offers early-access, ad or
 * pro unlocking for a single set.
 */
package net.garritec.beentheredidthat.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import net.garritec.beentheredidthat.R;
import net.garritec.beentheredidthat.adapter.HomeRecyclerViewAdapter;
import net.garritec.beentheredidthat.api.PlacesAPI;
import net.garritec.beentheredidthat.helper.GeneralHelper;
import net.garritec.beentheredidthat.helper.SharedPrefUtils;
import net.garritec.beentheredidthat.model.Set;
import net.garritec.beentheredidthat.model.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeActivity extends BaseActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {
    private static String TAG = "HomeActivity";

    private PlacesAPI placesAPI;
    private Retrofit serviceAPI;

    private HomeRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Per-set stats from the last successful getStatsForUser response; null until that response
     * arrives.
     */
    private Set[] sets;

    /**
     * A single dialog reused by every showUnlockPopup call; each call replaces its content view,
     * so old listeners are dropped.
     */
    Dialog myDialog;

    /**
     * Created at the end of onCreate and released in onDestroy; its callbacks arrive on this
     * activity's IBillingHandler methods.
     */
    private BillingProcessor bp;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that onActivityResult compares against to find the Google sign-in result.
     */
    private int RC_SIGN_IN = 9001;

    /**
     * Counts taps on the profile image; reset to zero on each onCreate.
     */
    int counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().setTitle(getResources().getString(R.string.nav_home));

        // Initialize AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Show the last signed-in account, if any
        updateUI(GoogleSignIn.getLastSignedInAccount(this));
        // Passing null makes initProfile show the totals cached in shared preferences until fresh
        // stats arrive in onStart.
        initProfile(null);

        counter = 0;

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Set the click listeners of the sign-in and sign-out buttons.
        findViewById(R.id.signInButton).setOnClickListener(this);
        findViewById(R.id.signOutButton).setOnClickListener(this);

        // Create and build rating dialog
        RatingDialog r = createRatingDialog().build();
        // The builder's session and threshold settings are left to the rating library, which
        // decides what the user sees.
        r.show();

        // Check and show status notification if available
        if(!"-".equals(mFirebaseRemoteConfig.getString(getString(R.string.remote_config_status_notification)))) {
            if (!"default".equals(mFirebaseRemoteConfig.getString(getString(R.string.remote_config_status_notification)))) {
                ((TextView) findViewById(R.id.statusNotificationText)).setText(mFirebaseRemoteConfig.getString(getString(R.string.remote_config_status_notification)));
            }
            findViewById(R.id.statusNotificationBlock).setVisibility(View.VISIBLE);
        }

        // Contact button click listener
        findViewById(R.id.buttonContactUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Log event to analytics
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "HomeToContactLink");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                // A mailto SENDTO intent restricts the chooser to apps that handle email.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",getString(R.string.app_email), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Places Been Android");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        // Build the API client
        serviceAPI = GeneralHelper.buildServiceAPI(this.getString(R.string.global_api_base_url));
        // placesAPI must exist before onStart, which calls it; feedback and sign-in also use it.
        placesAPI = serviceAPI.create(PlacesAPI.class);

        // sets is still null here; initRecyclerView replaces this adapter with one attached to the
        // grid once stats arrive.
        recyclerViewAdapter = new HomeRecyclerViewAdapter(this, sets);
        myDialog = new Dialog(this);

        // Tapping the profile image repeatedly consumes the pro purchase
        findViewById(R.id.profileImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps one to five only raise the counter; the sixth tap and every later tap
                // consume the pro purchase and refresh the grid.
                if(counter == 5){
                    bp.consumePurchase("btdt_pro_version");
                    recyclerViewAdapter.notifyDataSetChanged();
                    Toast.makeText(HomeActivity.this, "Disabled Pro", Toast.LENGTH_SHORT).show();
                }else{
                    counter++;
                }
            }
        });

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // The activity is both the context and the billing handler, so onBillingInitialized,
        // onProductPurchased and onBillingError are called back here.
        bp = new BillingProcessor(this, base64EncodedPublicKey, this);
        bp.initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A device with no registered user ID is registered first; placesAPI is recreated from the
        // same Retrofit instance on the way.
        if("<Unknown User>".equals(viewModel.getUserId())){
            GeneralHelper.registerUser(this, placesAPI = serviceAPI.create(PlacesAPI.class));
        }
        // Runs on every onStart, so returning to the screen refreshes the stats; the result
        // arrives asynchronously on the Retrofit callback.
        placesAPI.getStatsForUser(GeneralHelper.getAuth(viewModel.getUserId()), viewModel.getUserId()).enqueue(new Callback<List<Set>>() {
            @Override
            public void onResponse(Call<List<Set>> call, Response<List<Set>> response) {
                // The grid and banner are revealed on any HTTP response, including error statuses
                // that have no body.
                findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                findViewById(R.id.homeReyclerView).setVisibility(View.VISIBLE);
                findViewById(R.id.placesBeenBanner).setVisibility(View.VISIBLE);

                findViewById(R.id.placesBeenBanner).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String appPackageName = getPackageName();
                        try {
                            // Tries the store app URI first; on devices without a handler for it,
                            // the catch opens the store's web page instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"net.garritec.placesbeen")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+"net.garritec.placesbeen")));
                        }
                    }
                });

                // Retrofit gives a null body for error statuses, so this branch also covers failed
                // HTTP responses.
                if(response != null && response.body() != null) {
                    // Sizing the array from the list makes toArray fill it in place rather than
                    // allocate a second one.
                    sets = response.body().toArray(new Set[response.body().size()]);
                    // initRecyclerView must run first, since it installs the adapter that
                    // updateData and notifyDataSetChanged then act on.
                    initRecyclerView();
                    recyclerViewAdapter.updateData(sets);
                    recyclerViewAdapter.notifyDataSetChanged();
                    // The fresh list is summed and also written to shared preferences, so later
                    // cache-only calls show these totals.
                    initProfile(response.body());
                }else {
                    findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                    findViewById(R.id.loadErrorContainer).setVisibility(View.VISIBLE);
                    GeneralHelper.handleError(HomeActivity.this, "getStatsForUser: empty response");
                }
            }

            @Override
            public void onFailure(Call<List<Set>> call, Throwable t) {
                GeneralHelper.handleError(HomeActivity.this, "getStatsForUser: failed", t);
                findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                findViewById(R.id.loadErrorContainer).setVisibility(View.VISIBLE);
                // On network failure the profile falls back to the last cached totals.
                initProfile(null);
            }
        });

        initBannerAds();
    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    /**
     * Sums the four counters across all sets and shows them; a non-null list refreshes the cache,
     * while null reads the cache instead.
     */
    private void initProfile(List<Set> sets){
        int visited = 0;
        int bucketList = 0;
        int unvisited = 0;
        int undiscovered = 0;

        // An empty list gives zeros and writes those zeros to the cache.
        if(sets != null) {
            for (Set set : sets) {
                visited += set.getVisited();
                bucketList += set.getBucketList();
                unvisited += set.getUnvisited();
                // Places not otherwise counted: a set with total 10, visited 3, bucket list 2 and
                // unvisited 1 adds 10 - 3 - 2 - 1 = 4.
                undiscovered += set.getTotal() - set.getVisited() - set.getBucketList() - set.getUnvisited();
            }

            SharedPrefUtils.putInt(HomeActivity.this, "user_visited", visited);
            SharedPrefUtils.putInt(HomeActivity.this, "user_bucket_list", bucketList);
            SharedPrefUtils.putInt(HomeActivity.this, "user_unvisited", unvisited);
            SharedPrefUtils.putInt(HomeActivity.this, "user_undiscovered", undiscovered);
        }else{
            // Read from shared preferences
            visited = SharedPrefUtils.getInt(HomeActivity.this, "user_visited");
            bucketList = SharedPrefUtils.getInt(HomeActivity.this, "user_bucket_list");
            unvisited = SharedPrefUtils.getInt(HomeActivity.this, "user_unvisited");
            undiscovered = SharedPrefUtils.getInt(HomeActivity.this, "user_undiscovered");
        }

        ((TextView) findViewById(R.id.profileStats1View)).setText("  ✓ " + visited + " " + getString(R.string.global_visited) + "  ");
        ((TextView) findViewById(R.id.profileStats2View)).setText("  ✈ " + bucketList + " " + getString(R.string.global_bucket_list) + "  ");
        ((TextView) findViewById(R.id.profileStats3View)).setText("  − " + unvisited + " " + getString(R.string.global_unvisited) + "  ");
        ((TextView) findViewById(R.id.profileStats4View)).setText("  ? " + undiscovered + " " + getString(R.string.global_undiscovered) + "  ");
    }

    /**
     * Called on each successful stats response, so each refresh installs a new adapter and grid
     * layout manager.
     */
    private void initRecyclerView(){
        RecyclerView recyclerView = findViewById(R.id.homeReyclerView);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerViewAdapter = new HomeRecyclerViewAdapter(this, new Set[0]);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Lets the grid scroll together with its enclosing layout instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_share_app, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns an unbuilt builder; onCreate builds and shows it. Submitted feedback is logged to
     * analytics and sent to the API under the current user ID.
     */
    private RatingDialog.Builder createRatingDialog(){
        return new RatingDialog.Builder(this)
                .session(5)
                .threshold(5)
                .title(getResources().getString(R.string.rating_dialog_text))
                .titleTextColor(R.color.black)
                .positiveButtonText(getResources().getString(R.string.rating_dialog_positive_button))
                .negativeButtonText(getResources().getString(R.string.rating_dialog_negative_button))
                .positiveButtonTextColor(R.color.grey_500)
                .negativeButtonTextColor(R.color.grey_500)
                .formTitle(getResources().getString(R.string.rating_dialog_form_title))
                .formHint(getResources().getString(R.string.rating_dialog_form_hint))
                .formSubmitText(getResources().getString(R.string.rating_dialog_form_submit))
                .formCancelText(getResources().getString(R.string.rating_dialog_form_cancel))
                .ratingBarColor(R.color.colorAccent)
                .playstoreUrl(getResources().getString(R.string.url_play_store))
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "FeedbackSent");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.POST_SCORE, bundle);

                        // Uses the application context, so sending does not depend on this
                        // activity staying alive.
                        GeneralHelper.sendAppFeedback(viewModel.getUserId(), feedback, getApplicationContext(), placesAPI);
                        Toast.makeText(HomeActivity.this, getResources().getString(R.string.rating_dialog_form_thank_you), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Handles only the two buttons registered in onCreate; any other view ID falls through
        // without action.
        switch (v.getId()) {
            case R.id.signInButton:
                // Log event to analytics
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SignInButtonOnBackupClicked");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                signIn();
                break;
            case R.id.signOutButton:
                // Log event to analytics
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SignOutButtonOnBackupClicked");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                // The UI resets to the signed-out state only once the sign-out task completes.
                mGoogleSignInClient.signOut()
                        .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                updateUI(null);
                            }
                        });

                // This toast appears straight away, before the sign-out task has finished.
                Toast.makeText(getApplicationContext(), R.string.text_signed_out, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /*
     * ##############################################################################################################
     * Google SignIn
     * ##############################################################################################################
     */
    private void signIn() {
        // The result comes back in onActivityResult under RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Billing gets the result first, and super sees it only when billing does not claim it; the
     * sign-in check then runs regardless.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // bp activity result
        if(!bp.handleActivityResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // getSignedInAccountFromIntent returns a task that has already completed, so it can be
            // read at once.
            handleSignInResult(task);
        }
    }

    /**
     * getResult throws ApiException on a failed sign-in, and that is reported in the catch. On
     * success, the account is linked to the app's user ID on the server.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, account.getId());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, account.getDisplayName());
            bundle.putString("success", "true");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

            // Assign the Google account to the user ID via the API
            placesAPI.assignUser(GeneralHelper.getAuth(viewModel.getUserId()), viewModel.getUserId(), account.getEmail(), account.getId(), account.getGivenName(), account.getFamilyName(), account.getDisplayName()).enqueue(new Callback<User>() {
                // If the server returns a different user ID, the app adopts it and restarts this
                // activity so every view reloads under that ID.
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    // An error status has no body
                    if (response.body() == null) {
                        GeneralHelper.handleError(HomeActivity.this, getString(R.string.text_signin_failed));
                        return;
                    }

                    // Check if the user id changed (means the user restored his account from google account)
                    if(!viewModel.getUserId().equals(response.body().getUserId())) {
                        // Change the user id in the app
                        viewModel.setUserId(HomeActivity.this, response.body().getUserId());
                        Toast.makeText(HomeActivity.this, getString(R.string.text_restored_account), Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    // API call failed
                    GeneralHelper.handleError(HomeActivity.this, getString(R.string.text_signin_failed));
                }
            });

            // Save username
            viewModel.setUserName(this, account.getDisplayName());

            // Runs at once, without waiting for the assignUser response, so the signed-in UI shows
            // even if linking later fails.
            updateUI(account);
            Toast.makeText(getApplicationContext(), R.string.text_signin_successful, Toast.LENGTH_SHORT).show();
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Bundle bundle = new Bundle();
            // The failed login is logged with only the success flag, since no account is
            // available.
            bundle.putString("success", "false");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

            Log.w(TAG, e);
            Toast.makeText(getApplicationContext(), R.string.text_signin_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a popup offering only the unlock methods whose names appear in the set's price group;
     * unused option containers are hidden.
     */
    public void showUnlockPopup(Set set) {
        // Re-inflating the layout each time restores any containers hidden by an earlier call.
        myDialog.setContentView(R.layout.item_home_unlock_popup);
        ImageView closeImg = myDialog.findViewById(R.id.closeImg);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // contains is a substring test, so a price group naming both EARLY_ACCESS and ADS shows
        // both options at once.
        if(set.getPricegroup().contains("EARLY_ACCESS")){
            myDialog.findViewById(R.id.buttonUnlockEarlyAccess).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralHelper.unlockSet(HomeActivity.this, set, "EARLY_ACCESS");

                    Toast.makeText(HomeActivity.this, getString(R.string.home_unlock_category_successfully) + " " + set.getSetNameEN() + "!", Toast.LENGTH_SHORT).show();
                    recyclerViewAdapter.notifyDataSetChanged();

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, set.getSetId());
                    bundle.putString("method", "EARLY_ACCESS");
                    mFirebaseAnalytics.logEvent("unlock_achievement", bundle);

                    myDialog.dismiss();
                }
            });
        }else{
            myDialog.findViewById(R.id.containerUnlockEarlyAccess).setVisibility(View.GONE);
        }

        if(set.getPricegroup().contains("ADS")){
            // The remote-config interval replaces the [[INTERVAL]] marker in the description text.
            long interval = mFirebaseRemoteConfig.getLong(getString(R.string.remote_config_admob_interval));
            ((TextView) myDialog.findViewById(R.id.textUnlockAds)).setText(getString(R.string.home_unlock_category_option_view_ads_description).replace("[[INTERVAL]]", interval + ""));
            myDialog.findViewById(R.id.buttonUnlockAds).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralHelper.unlockSet(HomeActivity.this, set, "ADS");

                    Toast.makeText(HomeActivity.this, getString(R.string.home_unlock_category_successfully) + " " + set.getSetNameEN() + "!", Toast.LENGTH_SHORT).show();
                    recyclerViewAdapter.notifyDataSetChanged();

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, set.getSetId());
                    bundle.putString("method", "ADS");
                    mFirebaseAnalytics.logEvent("unlock_achievement", bundle);

                    myDialog.dismiss();
                }
            });
        }else{
            myDialog.findViewById(R.id.containerUnlockAds).setVisibility(View.GONE);
        }

        if(set.getPricegroup().contains("PRO")){
            myDialog.findViewById(R.id.buttonUnlockPro).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks that in-app billing is available before starting a purchase; the
                    // outcome arrives later in onProductPurchased or onBillingError.
                    if (!BillingProcessor.isIabServiceAvailable(HomeActivity.this)) {
                        Toast.makeText(HomeActivity.this, R.string.purchase_service_not_available, Toast.LENGTH_SHORT).show();
                    } else {
                        bp.purchase(HomeActivity.this, "btdt_pro_version", null);
                    }
                }
            });
        }else{
            myDialog.findViewById(R.id.containerUnlockPro).setVisibility(View.GONE);
        }

        // A transparent window background lets the popup layout's own shape show through.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Show the signed-in user in the user interface.
     *
     * @param user The currently signed-in Google account.
     */
    private void updateUI(@Nullable GoogleSignInAccount user) {
        // Show profile picture
        if (user != null && user.getPhotoUrl() != null) {
            // The Google profile photo is loaded only when an account with a photo URL exists;
            // otherwise the placeholder drawable is used.
            GeneralHelper.glide(this, findViewById(R.id.profileImageView), user.getPhotoUrl().toString());
        } else {
            ((ImageView) findViewById(R.id.profileImageView)).setImageDrawable(getDrawable(R.drawable.icon_profile_pic_dummy_svg));
        }

        // Toggle login button state
        if (user != null) {
            // Signed in: only sign-out is enabled and the title shows the stored user name; signed
            // out, the title shows the user ID.
            findViewById(R.id.signInButton).setEnabled(false);
            findViewById(R.id.signOutButton).setEnabled(true);
            ((TextView) findViewById(R.id.profileTitle)).setText(viewModel.getUserName());
        } else {
            findViewById(R.id.signInButton).setEnabled(true);
            findViewById(R.id.signOutButton).setEnabled(false);
            ((TextView) findViewById(R.id.profileTitle)).setText(viewModel.getUserId());
        }
    }

    /*
     * ##############################################################################################################
     * Google In-App Billing Purchases
     * ##############################################################################################################
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only the pro product is handled here; other product IDs are ignored.
        switch(productId){
            case "btdt_pro_version":
                Toast.makeText(HomeActivity.this, R.string.purchase_pro_upgrade_successful, Toast.LENGTH_SHORT).show();
                // Whenever the user buys a pro version we will unlock all sets
                for(Set set : sets){
                    // Every set from the last stats response is unlocked by its ID with the PRO
                    // method, so this relies on sets having been loaded.
                    GeneralHelper.unlockSet(HomeActivity.this, set.getSetId(), "PRO");
                }
                recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Any billing error shows the same purchase-failed message, whatever the error code.
        Toast.makeText(HomeActivity.this, R.string.purchase_pro_upgrade_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {
        // Called once the billing processor is ready, so purchases are synchronized only after
        // bp.initialize has completed.
        GeneralHelper.synchronizePurchases(getApplicationContext(), bp);
    }
}
