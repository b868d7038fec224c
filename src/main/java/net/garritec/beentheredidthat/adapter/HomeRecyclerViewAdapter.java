/*
 * Shows one card per Set on the home screen, with title, optional icon, description, image and
 * four stat labels. Each bind puts the card into one of three states: coming soon for PREVIEW
 * sets, locked when GeneralHelper.isSetUnlocked says no, or unlocked. Unlocked cards show the
 * counts and open CardsActivity with the set id. Locked cards route taps to HomeActivity's unlock
 * popup. Every branch resets the visibility, text and listeners the other branches set, because
 * holders are recycled between rows in different states.
 */
package net.garritec.beentheredidthat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.garritec.beentheredidthat.R;
import net.garritec.beentheredidthat.activity.CardsActivity;
import net.garritec.beentheredidthat.activity.HomeActivity;
import net.garritec.beentheredidthat.helper.GeneralHelper;
import net.garritec.beentheredidthat.model.Set;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.ViewHolder> {
    private static String TAG = "HomeRecyclerViewAdapter";
    /**
     * One row per element; replaced by updateData.
     */
    private Set[] mData;
    private LayoutInflater mInflater;
    /**
     * Optional whole-row callback; null until setClickListener is called.
     */
    private HomeRecyclerViewAdapter.ItemClickListener mClickListener;
    private Context context;

    // data is passed into the constructor
    public HomeRecyclerViewAdapter(Context context, Set[] data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public HomeRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_home_card_item, parent, false);
        return new HomeRecyclerViewAdapter.ViewHolder(view);
    }

    // binds the data to the Viewholder
    @Override
    public void onBindViewHolder(HomeRecyclerViewAdapter.ViewHolder holder, final int position) {
        holder.titleView.setText(mData[position].getSetNameEN());
        // An icon goes left of the title only for a non-empty icon source; the else branch clears
        // any icon left on a recycled holder.
        if (mData[position].getIconSrc() != null && !"".equals(mData[position].getIconSrc())) {
            Drawable dr = GeneralHelper.getDrawable(mData[position].getIconSrc());
            // setCompoundDrawables draws using the drawable's own bounds, so fixed 50x50 pixel
            // bounds must be set first.
            dr.setBounds(0, 0, 50, 50);//Left,Top,Right,Bottom;
            holder.titleView.setCompoundDrawables(dr, null, null, null);
        } else {
            holder.titleView.setCompoundDrawables(null, null, null, null);
        }

        holder.textView.setText(mData[position].getDescriptionEN());

        if (mData[position].getImageSrc() != null) {
            GeneralHelper.glide(context, holder.imageView, GeneralHelper.getAbsoluteImageSrc(mData[position].getImageSrc()));
        }

        // PREVIEW sets get the coming-soon look, except the highlights_of_the_us set, which falls
        // through to the lock check like any released set.
        if (mData[position].getStatus().equals("PREVIEW") && !"highlights_of_the_us".equals(mData[position].getSetId())) {
            holder.stats1View.setText("  \u2713 -  ");
            holder.stats2View.setText("  \u2708 -  ");
            holder.stats3View.setText("  \u2212 -  ");
            holder.stats4View.setText("  ? -  ");

            // Stats show only dashes and the main button stays visible but disabled.
            holder.button1View.setEnabled(false);
            GeneralHelper.greyFade(holder.imageView, true);
            holder.comingSoonText.setVisibility(View.VISIBLE);
            // Undo what the locked and unlocked states set on a recycled holder
            holder.comingSoonText.setText(R.string.home_coming_soon);
            holder.comingSoonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.comingSoonText.setOnClickListener(null);
            holder.imageView.setOnClickListener(null);
            holder.button1View.setVisibility(View.VISIBLE);
            holder.button2View.setVisibility(View.GONE);
        }
        else if (!GeneralHelper.isSetUnlocked(context, mData[position])) {
            holder.stats1View.setText("  \u2713 -  ");
            holder.stats2View.setText("  \u2708 -  ");
            holder.stats3View.setText("  \u2212 -  ");
            holder.stats4View.setText("  ? -  ");
            holder.button1View.setEnabled(false);
            GeneralHelper.greyFade(holder.imageView, true);
            holder.comingSoonText.setText("\ud83d\udd12");
            holder.comingSoonText.setVisibility(View.VISIBLE);
            holder.comingSoonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            holder.comingSoonText.setTextColor(Color.WHITE);
            holder.button1View.setVisibility(View.GONE);
            holder.button2View.setVisibility(View.VISIBLE);
            // The image click is cleared so a holder recycled from an unlocked row no longer opens
            // the cards.
            holder.imageView.setOnClickListener(null);

            // Both the lock label and button2 open HomeActivity's unlock popup; the cast requires
            // the context to be a HomeActivity.
            holder.comingSoonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)context).showUnlockPopup(mData[position]);
                }
            });
            holder.button2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)context).showUnlockPopup(mData[position]);
                }
            });
        }
        else {
            holder.stats1View.setText("  \u2713 " + mData[position].getVisited() + "  ");
            holder.stats2View.setText("  \u2708 " + mData[position].getBucketList() + "  ");
            holder.stats3View.setText("  \u2212 " + mData[position].getUnvisited() + "  ");
            // Sets not counted in any other bucket: for example, total 20, bucket list 3, visited
            // 5 and unvisited 2 show "? 10".
            int remaining = mData[position].getTotal() - mData[position].getBucketList() - mData[position].getVisited() - mData[position].getUnvisited();
            holder.stats4View.setText("  ? " + remaining + "  ");
            holder.button1View.setEnabled(true);
            GeneralHelper.greyFade(holder.imageView, false);
            // Clearing the text and hiding the label removes a coming-soon or lock look left on a
            // recycled holder.
            holder.comingSoonText.setText("");
            holder.comingSoonText.setVisibility(View.GONE);
            holder.button1View.setVisibility(View.VISIBLE);
            holder.button2View.setVisibility(View.GONE);

            // The listeners capture the bound position and read mData[position] only when clicked,
            // so they open whichever set sits at that index at click time.
            holder.button1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToCardsActivity(mData[position].getSetId());
                }
            });
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToCardsActivity(mData[position].getSetId());
                }
            });
        }
    }

    /**
     * Redirect to CardsActivity
     */
    private void goToCardsActivity(String set_id) {
        Intent cardsActivity = new Intent(context, CardsActivity.class);
        // The receiving activity must read the set id under the "set_id" key.
        cardsActivity.putExtra("set_id", set_id);
        context.startActivity(cardsActivity);
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mData.length;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView titleView;
        TextView textView;
        Button button1View;
        Button button2View;
        TextView stats1View;
        TextView stats2View;
        TextView stats3View;
        TextView stats4View;
        TextView comingSoonText;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            titleView = itemView.findViewById(R.id.titleView);
            textView = itemView.findViewById(R.id.textView);
            button1View = itemView.findViewById(R.id.button1View);
            button2View = itemView.findViewById(R.id.button2View);
            stats1View = itemView.findViewById(R.id.stats1View);
            stats2View = itemView.findViewById(R.id.stats2View);
            stats3View = itemView.findViewById(R.id.stats3View);
            stats4View = itemView.findViewById(R.id.stats4View);

            // Whole-row clicks go to onClick below; the image and button listeners set during
            // binding handle their own views.
            itemView.setOnClickListener(this);

            comingSoonText = itemView.findViewById(R.id.comingSoonText);
        }

        @Override
        public void onClick(View view) {
            // Forwards the holder's current adapter position; nothing happens until
            // setClickListener has supplied a listener.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(HomeRecyclerViewAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // convenience method for getting data at click position
    Set getItem(int id) {
        return mData[id];
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void updateData(Set[] sets) {
        // Stores a shallow copy, so later slot changes in the caller's array don't reach the
        // adapter; no change notification is sent here, so rows redraw only once the adapter is
        // notified.
        mData = sets.clone();
    }
}
