/*
 * Binds a list of Place items to gallery cells. Each cell loads the place's image through
 * GeneralHelper.glide, which also gets the cell's progress bar, and shows the English place name
 * with a country icon. A tap on the image asks the hosting GalleryActivity to show a popup for
 * that place. The tab index passed to the constructor decides whether the images are greyed out.
 */
package net.garritec.beentheredidthat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.garritec.beentheredidthat.R;
import net.garritec.beentheredidthat.activity.GalleryActivity;
import net.garritec.beentheredidthat.helper.GeneralHelper;
import net.garritec.beentheredidthat.model.Place;

/**
 * An {@link RecyclerView.Adapter} that can display a {@link Place}.
 */
public class GalleryStaggeredRecyclerViewAdapter extends RecyclerView.Adapter<GalleryStaggeredRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = "StaggeredRecyclerViewAd";

    private ArrayList<Place> mPlaces = new ArrayList<>();
    private Context context;
    /**
     * Tab index of the hosting page; only the value 2 changes how cells are bound.
     */
    private int tabNo;

    public GalleryStaggeredRecyclerViewAdapter(Context context, ArrayList<Place> places, int tabNo) {
        // The caller's list is kept as given, replacing the empty default, and its size drives
        // getItemCount.
        mPlaces = places;
        this.context = context;
        this.tabNo = tabNo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Log.d(TAG, "onBindViewHolder: called.");
        Place place = mPlaces.get(position);

        // The image path comes from the place's image source and the "_small" suffix argument.
        GeneralHelper.glide(context, holder.image, holder.progressBar, GeneralHelper.getAbsoluteImageSrc(place.getImageSrc(), "_small"));
        GeneralHelper.setCountryIcon(context, holder.name, place);

        // Grey out images on the third tab
        if (tabNo == 2) {
            // No branch undoes the grey; each adapter has one fixed tabNo, so every holder it
            // recycles already has the same greyed or plain state.
            GeneralHelper.greyFade(holder.image, true);
        }

        // Place Name
        holder.name.setText(place.getPlaceNameEN());

        // Click Function
        holder.image.setOnClickListener(new View.OnClickListener() {
            // The cast requires the adapter's context to be a GalleryActivity; place is the one
            // captured when this holder was bound.
            @Override
            public void onClick(View v) {
                ((GalleryActivity)context).showPopup(place);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPlaces.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView name;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageview_widget);
            name = itemView.findViewById(R.id.name_widget);
            progressBar = itemView.findViewById(R.id.progressBar2);
        }
    }

}
