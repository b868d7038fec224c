/*
 * Shows the user's places in three tabs on a ViewPager2, and each tab takes its title from
 * TAB_TITLES by its page position. showPopup is public and fills the single Dialog created in
 * onCreate with one place's image, name, location, info and credits. Each call rebuilds the
 * dialog's content before showing it.
 */
package net.garritec.beentheredidthat.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import net.garritec.beentheredidthat.R;
import net.garritec.beentheredidthat.fragment.ViewPagerAdapter;
import net.garritec.beentheredidthat.helper.Constants;
import net.garritec.beentheredidthat.helper.GeneralHelper;
import net.garritec.beentheredidthat.model.Place;

/**
 * The user's places in three tabs: visited, bucket list and unvisited.
 */
public class GalleryActivity extends BaseActivity {
    private static String TAG = "GalleryActivity";

    /**
     * onConfigureTab indexes this array by page position, so the adapter must not offer more pages
     * than the three entries here.
     */
    private static final int[] TAB_TITLES = {R.string.global_visited, R.string.global_bucket_list, R.string.global_unvisited};

    Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getSupportActionBar().setTitle(getResources().getString(R.string.nav_gallery));

        ViewPager2 viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter(this));
        // attach() creates the tabs from the adapter and links tab selection to page swiping in
        // both directions. Without it the tab bar stays empty.
        new TabLayoutMediator(findViewById(R.id.tabLayout), viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(TAB_TITLES[position]);
            }
        }).attach();

        // A single dialog per activity, so showing another place replaces the content instead of
        // opening a second dialog.
        myDialog = new Dialog(this);
    }

    public void showPopup(Place place) {
        // Setting the content view again creates new views, so the close listener and all texts
        // must be set after it on every call.
        myDialog.setContentView(R.layout.item_gallery_popup);
        myDialog.findViewById(R.id.closeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // Requests the large image size, while the cards screen passes only the image source.
        GeneralHelper.glide(this, myDialog.findViewById(R.id.popupImage), GeneralHelper.getAbsoluteImageSrc(place.getImageSrc(), Constants.SIZE_LARGE));
        ((TextView) myDialog.findViewById(R.id.popupName)).setText(place.getPlaceNameEN());
        TextView location = myDialog.findViewById(R.id.popupLocation);
        location.setText(place.getLocationNameEN());
        GeneralHelper.setCountryIcon(this, location, place);
        ((TextView) myDialog.findViewById(R.id.popupInfo)).setText(place.getInfoEN());
        ((TextView) myDialog.findViewById(R.id.popupCredits)).setText(place.getCreditsText());

        // A transparent window background lets the popup layout's own shape show in place of the
        // default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }
}
