/*
 * Feeds a list of Slider items to an auto image slider and loads each item's image into its slide
 * view with Glide.
 */
package com.zalrofen.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrofen.app.DataModel.Slider;
import com.zalrofen.app.R;
import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class SliderAdapterExample extends
        SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private Context context;
    ArrayList<Slider> sliders;
    int size;
    public SliderAdapterExample(Context context, ArrayList<Slider> sliders) {
        this.context = context;
        this.sliders=sliders;
        size=sliders.size();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {

        // Inflated with a null parent, so the layout's own root parameters apply without attaching
        // it to the slider.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(view);
    }


    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
      viewHolder.bind(sliders.get(position));


    }

    @Override
    public int getCount() {
        // The slide count is fixed at 4 whatever the list holds, so onBindViewHolder reads
        // positions 0 to 3 and needs sliders to hold at least four items.
        return 4;
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);

            this.itemView = itemView;

        }
        /**
         * Glide loads slider.getImg() asynchronously into the background image, with the request
         * scoped to this slide's view.
         */
        void bind(final Slider slider){
            Glide.with(itemView)
                    .load(slider.getImg())

                    .into( imageViewBackground);

        }
    }

}
