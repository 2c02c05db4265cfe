/*
 * Feeds banner pages to an auto image slider. Each page inflates banner_slider_item and loads the
 * item's image URL into it with Glide, using center crop. The item list can be replaced, appended
 * to or shortened by index. Each change calls notifyDataSetChanged so the slider rebuilds its
 * pages from the current list.
 */
package com.belratec.dheyfresh.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.belratec.dheyfresh.Models.SliderItemBanner;
import com.belratec.dheyfresh.R;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterBanner extends SliderViewAdapter<SliderAdapterBanner.SliderAdapterVH> {

    private final Context context;
    SliderView sliderView;
    private List<SliderItemBanner> mSliderItemBanners = new ArrayList<>();

    public SliderAdapterBanner(Context context, SliderView sliderView) {
        this.context = context;
        this.sliderView = sliderView;
    }

    public void renewItems(List<SliderItemBanner> sliderItems) {
        // The caller's list is kept by reference, so later addItem and deleteItem calls change it.
        // If that list is unmodifiable, those calls throw UnsupportedOperationException.
        this.mSliderItemBanners = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // This uses the remove(int) overload, which throws IndexOutOfBoundsException when position
        // is outside 0 to size minus 1.
        this.mSliderItemBanners.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItemBanner sliderItem) {
        this.mSliderItemBanners.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {

        // Because the layout is inflated with no parent, the layout_ attributes on its root are
        // not applied; the suppression silences that lint warning.
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_slider_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        final SliderItemBanner sliderItemBanner = mSliderItemBanners.get(position);

        // Passing the item view ties the Glide request to that view, and optionalCenterCrop fills
        // the banner by cropping the image instead of stretching it.
        Glide.with(viewHolder.itemView)
                .asBitmap()
                .load(sliderItemBanner.getImageUrl())
                .optionalCenterCrop()
                .into(viewHolder.iv_banner);

    }

    /**
     * getIdentifier returns 0 when the app package has no drawable with that name.
     */
    public int getImage(String imageName) {
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItemBanners.size();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView iv_banner;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_banner = itemView.findViewById(R.id.iv_banner);
        }
    }
}
