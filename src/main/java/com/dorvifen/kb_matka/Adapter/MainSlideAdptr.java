/*
 * Supplies a banner slider with one slide per string in the given list, passing each string
 * unchanged to the library's image slide holder. The list is kept as the same object, so
 * getItemCount reads its current size.
 */
package com.dorvifen.kb_matka.Adapter;

import android.content.Context;

import java.util.ArrayList;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class MainSlideAdptr extends  SliderAdapter {
    Context context;
    ArrayList<String> slideritems;

    public MainSlideAdptr( Context context,ArrayList<String> slideritems) {
        this.slideritems=slideritems;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return slideritems.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
        viewHolder.bindImageSlide( slideritems.get( position ));

    }
}
