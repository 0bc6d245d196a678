// A stand-in for the Banner Slider library's SliderAdapter (ss.com.bannerslider), written from the app's calls.
// Tells the Slider how many slides there are and binds each slide's ImageSlideViewHolder.
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder viewHolder);
}
