/*
 * Feeds a ViewPager2 with three gallery tabs, creating a new GalleryTabFragment for each position
 * so that the position becomes its tab number.
 */
package net.garritec.beentheredidthat.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ViewPagerAdapter extends FragmentStateAdapter {
    /**
     * Must match the tab numbers that GalleryTabFragment filters on, 0 to 2.
     */
    private static final int TAB_COUNT = 3;

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Return a NEW fragment instance in createFragment(int)
        return GalleryTabFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        return TAB_COUNT;
    }
}
