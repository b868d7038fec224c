/*
 * Plays one set of places as a series of cards. onCreate reads the set id from the intent, and
 * loadPlaces fetches a batch of up to ten places starting at offset. showNextPlace takes places
 * off the front of that batch one at a time and calls loadPlaces again when the batch is used up.
 * A button press sends a Tag for the current place, and only a non-null reply moves offset and
 * shows the next card. The options menu toggles whether only unvisited places are requested, which
 * sets offset to 0 and reloads.
 */
package net.garritec.beentheredidthat.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.garritec.beentheredidthat.R;
import net.garritec.beentheredidthat.api.PlacesAPI;
import net.garritec.beentheredidthat.helper.GeneralHelper;
import net.garritec.beentheredidthat.model.Place;
import net.garritec.beentheredidthat.model.Tag;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays one set (extra "set_id"): shows its places one at a time and answers each with a Tag.
 */
public class CardsActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "CardsActivity";

    /**
     * Batch size, sent as the amount parameter of each request.
     */
    private static final int AMOUNT = 10;

    private PlacesAPI placesAPI;
    private String setId;

    private List<Place> places = new ArrayList<>();
    /**
     * The card now shown and the place that onClick tags. It stays null until the first non-empty
     * batch arrives.
     */
    private Place place;
    // Position of the next batch in the server's list; answered places drop out of it while
    // only unvisited places are shown, skipped ones stay.
    private int offset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);

        setId = getIntent().getStringExtra("set_id");
        // The Retrofit service is built from the base URL resource and then used for both fetching
        // and tagging.
        placesAPI = GeneralHelper.buildServiceAPI(getString(R.string.global_api_base_url)).create(PlacesAPI.class);

        findViewById(R.id.buttonVisited).setOnClickListener(this);
        findViewById(R.id.buttonBucketList).setOnClickListener(this);
        findViewById(R.id.buttonUnvisited).setOnClickListener(this);
        findViewById(R.id.buttonSkip).setOnClickListener(this);

        // Only sets for which isSetWithAd holds load a banner; for any other set the ad view keeps
        // its layout state.
        if (GeneralHelper.isSetWithAd(this, setId)) {
            initBannerAds();
        }

        loadPlaces();
    }

    private void loadPlaces() {
        // Hides the card and the end text while a request runs, so that no stale card is shown
        // during the load.
        findViewById(R.id.cardContainer).setVisibility(View.GONE);
        findViewById(R.id.noMorePlacesText).setVisibility(View.GONE);
        findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);

        // Sends auth built from the user id, the user id, the set, the batch size, the offset, the
        // order "random" and the unvisited-only flag. Example: with the filter off and three
        // places answered, offset is 3, so the request asks for ten places starting at position 3.
        placesAPI.getRandomPlaces(GeneralHelper.getAuth(viewModel.getUserId()), viewModel.getUserId(), setId, AMOUNT, offset, "random", viewModel.isShowOnlyUnvisitedPlaces()).enqueue(new Callback<List<Place>>() {
            @Override
            public void onResponse(Call<List<Place>> call, Response<List<Place>> response) {
                findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                // Retrofit gives a null body both for an error status and for no content. That
                // case is shown as a load error, while an empty list means the set has no places
                // left.
                if (response.body() == null) {
                    findViewById(R.id.loadErrorContainer).setVisibility(View.VISIBLE);
                    GeneralHelper.handleError(CardsActivity.this, "getRandomPlaces: empty response");
                } else if (response.body().isEmpty()) {
                    findViewById(R.id.noMorePlacesText).setVisibility(View.VISIBLE);
                } else {
                    // Copied into a new ArrayList because showNextPlace removes entries from it.
                    places = new ArrayList<>(response.body());
                    showNextPlace();
                }
            }

            @Override
            public void onFailure(Call<List<Place>> call, Throwable t) {
                findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                findViewById(R.id.loadErrorContainer).setVisibility(View.VISIBLE);
                GeneralHelper.handleError(CardsActivity.this, "getRandomPlaces: failed", t);
            }
        });
    }

    private void showNextPlace() {
        // A used-up batch starts the next request rather than ending the round. Only an empty
        // reply from the server shows the end text.
        if (places.isEmpty()) {
            loadPlaces();
            return;
        }
        // Taking from the front keeps the order of the server's reply.
        place = places.remove(0);

        GeneralHelper.glide(this, findViewById(R.id.cardImage), GeneralHelper.getAbsoluteImageSrc(place.getImageSrc()));
        ((TextView) findViewById(R.id.cardName)).setText(place.getPlaceNameEN());
        TextView location = findViewById(R.id.cardLocation);
        location.setText(place.getLocationNameEN());
        GeneralHelper.setCountryIcon(this, location, place);
        findViewById(R.id.cardContainer).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        final int tag;
        switch (v.getId()) {
            case R.id.buttonVisited:
                tag = Tag.VISITED;
                break;
            case R.id.buttonBucketList:
                tag = Tag.BUCKET_LIST;
                break;
            case R.id.buttonUnvisited:
                tag = Tag.UNVISITED;
                break;
            default:
                tag = Tag.SKIPPED;
        }

        // The next place is shown once the answer is stored, so that a reload never brings it back
        placesAPI.tagPlace(GeneralHelper.getAuth(viewModel.getUserId()), place.getPlaceId(), viewModel.getUserId(), tag).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // On a null body the card and offset stay as they were, so the same place can be
                // answered again.
                if (response.body() == null) {
                    GeneralHelper.handleError(CardsActivity.this, "tagPlace: empty response");
                    return;
                }
                // Example with the filter on: Visited, Skip and Bucket list take offset from 0 to
                // 1. With the filter off, the same three answers take it to 3.
                if (tag == Tag.SKIPPED || !viewModel.isShowOnlyUnvisitedPlaces()) {
                    offset++;
                }
                showNextPlace();
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                // A failed call also leaves the current card and offset unchanged.
                GeneralHelper.handleError(CardsActivity.this, "tagPlace: failed", t);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cards, menu);
        // Sets the checkbox from the stored preference each time the menu is built.
        menu.findItem(R.id.menu_only_unvisited).setChecked(viewModel.isShowOnlyUnvisitedPlaces());
        // The base class adds the shared navigation items to the same menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_only_unvisited) {
            // Android does not toggle checkable options-menu items by itself, so the state is
            // flipped here before it is saved.
            item.setChecked(!item.isChecked());
            viewModel.setShowOnlyUnvisitedPlaces(this, item.isChecked());
            // Switching the filter changes which list offset indexes into, so it starts again at 0
            // before the reload.
            offset = 0;
            loadPlaces();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
