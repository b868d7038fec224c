/*
 * Supplies the welcome tutorial pages to a ViewPager. Each page inflates the slide layout and
 * fills its image, heading and HTML-formatted description from three arrays indexed by page
 * position. The page count comes from the heading array, so all three arrays must stay the same
 * length, four entries each. Pages are added to the container when created and removed when
 * destroyed, and each page's view serves as its own key.
 */
package net.garritec.beentheredidthat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import net.garritec.beentheredidthat.R;
import net.garritec.beentheredidthat.helper.GeneralHelper;

public class WelcomeSliderAdapter extends PagerAdapter {
    private Context context;
    /**
     * Indexed by page position in step with the heading and description arrays.
     */
    private int[] slide_image = {
            R.drawable.welcome_img_01a,
            R.drawable.welcome_img_03a,
            R.drawable.welcome_img_02a,
            R.drawable.welcome_img_04a
    };

    public WelcomeSliderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Built anew from resources on every call, including each getCount.
     */
    private String[] getSlideHeading() {
        return new String[]{
                context.getString(R.string.welcome_header_01),
                context.getString(R.string.welcome_header_02),
                context.getString(R.string.welcome_header_03),
                context.getString(R.string.welcome_header_04)
        };
    }

    private String[] getSlideDescription() {
        return new String[]{
                context.getString(R.string.welcome_description_01),
                context.getString(R.string.welcome_description_02),
                context.getString(R.string.welcome_description_03),
                context.getString(R.string.welcome_description_04)
        };
    }

    @Override
    public int getCount() {
        // Counts the heading array, giving four pages.
        return getSlideHeading().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.item_slider_layout, container, false);

        ImageView imageView = view.findViewById(R.id.tvImage);
        TextView heading = view.findViewById(R.id.tvHeading);
        TextView description = view.findViewById(R.id.tvDescription);

        imageView.setImageResource(slide_image[position]);
        heading.setText(getSlideHeading()[position]);
        description.setText(GeneralHelper.fromHtml(getSlideDescription()[position]));

        // The adapter must add the view to the container itself; ViewPager keeps only the returned
        // key.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the root of item_slider_layout is a RelativeLayout.
        container.removeView((RelativeLayout)object);
    }
}
