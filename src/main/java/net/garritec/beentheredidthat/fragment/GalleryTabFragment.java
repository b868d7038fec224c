/*
 * Shows one tab of the user's place gallery. It fetches every visited place of the user, keeps
 * those whose tag matches the tab number and lays them out in a three-column staggered grid.
 * newInstance stores the tab number in the arguments, onCreate reads it back and builds the
 * PlacesAPI client, and onViewCreated starts the request. The reply arrives asynchronously, so the
 * callbacks check that the view still exists before touching it. Failures hide the spinner, show
 * the error container and raise a toast.
 */
package net.garritec.beentheredidthat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.garritec.beentheredidthat.R;
import net.garritec.beentheredidthat.adapter.GalleryStaggeredRecyclerViewAdapter;
import net.garritec.beentheredidthat.api.PlacesAPI;
import net.garritec.beentheredidthat.helper.GeneralHelper;
import net.garritec.beentheredidthat.model.Place;
import net.garritec.beentheredidthat.model.Tag;
import net.garritec.beentheredidthat.viewmodel.BTDTViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GalleryTabFragment extends Fragment {

    private static String TAG = "GalleryTabFragment";
    /**
     * Bundle key under which newInstance stores the tab number and onCreate reads it back.
     */
    private static final String ARG_TAB_NO = "param1";

    /**
     * Tab index 0, 1 or 2 from ViewPagerAdapter; it stays null when the fragment has no arguments.
     */
    private Integer tabNo;

    private Retrofit serviceAPI;
    private PlacesAPI placesAPI;

    public GalleryTabFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the number through setArguments lets the framework restore it when it recreates the
     * fragment through the empty constructor.
     */
    public static GalleryTabFragment newInstance(Integer tabNo) {
        GalleryTabFragment fragment = new GalleryTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_NO, tabNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabNo = getArguments().getInt(ARG_TAB_NO);
        }
        // Each fragment builds its own Retrofit client from the base URL string resource.
        serviceAPI = GeneralHelper.buildServiceAPI(getString(R.string.global_api_base_url));
        placesAPI = serviceAPI.create(PlacesAPI.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_gallery_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getVisitedPlaces(tabNo);
    }

    public void getVisitedPlaces(int tabNo) {

        // The ViewModel is scoped to the activity, so every tab reads the same user id.
        BTDTViewModel btdtViewModel = ViewModelProviders.of(this.getActivity()).get(BTDTViewModel.class);

        // One user id serves both as the Basic auth user and as the path segment.
        Call<List<Place>> call = placesAPI.getVisitedPlaces(GeneralHelper.getAuth(btdtViewModel.getUserId()), btdtViewModel.getUserId());
        call.enqueue(new Callback<List<Place>>() {

            @Override
            public void onResponse(Call<List<Place>> call, Response<List<Place>> placesForAll) {

                // The view is gone once the user has left the tab or the screen
                if (getView() == null) return;

                // The spinner is hidden and the grid shown before the body is checked, so the
                // loading state also ends when the body is missing.
                getView().findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                getView().findViewById(R.id.stagRecycleViewVisited).setVisibility(View.VISIBLE);


                // A response without a parsed body, as with an HTTP error status, is handled like
                // a failure.
                if (placesForAll == null || placesForAll.body() == null) {
                    // stop progress bar and show error
                    getView().findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                    getView().findViewById(R.id.loadErrorContainer).setVisibility(View.VISIBLE);

                    GeneralHelper.handleError(getActivity(), getString(R.string.text_error_loading_data));
                } else {

                    // Tab 0 keeps VISITED, 1 keeps BUCKET_LIST and 2 keeps UNVISITED places; any
                    // other number gives an empty list. The filter reads the parameter tabNo,
                    // which shadows the field.
                    ArrayList<Place> placesWithTag = new ArrayList<>();
                    for (Place place : placesForAll.body()) {
                        if (tabNo == 0 && (place.getTag() == Tag.VISITED)) {
                            placesWithTag.add(place);
                        } else if (tabNo == 1 && (place.getTag() == Tag.BUCKET_LIST)) {
                            placesWithTag.add(place);
                        } else if (tabNo == 2 && (place.getTag() == Tag.UNVISITED)) {
                            placesWithTag.add(place);
                        }
                    }
                    initRecyclerView(placesWithTag);

                }
            }

            @Override
            public void onFailure(Call<List<Place>> call, Throwable t) {

                // Same guard as in onResponse: the fragment may have lost its view while the
                // request was running.
                if (getView() == null) return;
                // stop progress bar and show error
                getView().findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                getView().findViewById(R.id.loadErrorContainer).setVisibility(View.VISIBLE);

                GeneralHelper.handleError(getActivity(), getString(R.string.text_error_loading_data), t);
            }
        });
    }

    /**
     * Must run only while the view exists, because getView is dereferenced without a check; the
     * guard in onResponse ensures this.
     */
    private void initRecyclerView(ArrayList<Place> placesWithTag) {
        RecyclerView recyclerView = getView().findViewById(R.id.stagRecycleViewVisited);
        // The adapter receives the field tabNo, so it knows which tab it serves.
        GalleryStaggeredRecyclerViewAdapter recyclerViewAdapter = new GalleryStaggeredRecyclerViewAdapter(getActivity(), placesWithTag, tabNo);
        // Three vertical columns, with each item keeping its own height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(recyclerViewAdapter);

        // INVISIBLE rather than GONE keeps the empty text's space in the layout when there are
        // places.
        if (placesWithTag.size() == 0) {
            getView().findViewById(R.id.galleryEmptyText).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.galleryEmptyText).setVisibility(View.INVISIBLE);
        }
    }

}
