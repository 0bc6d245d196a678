// A stand-in for the Banner Slider library's ImageSlideViewHolder (ss.com.bannerslider), written from the app's calls.
// Wraps one slide's ImageView; bindImageSlide loads the image URL into it with Glide.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageSlideViewHolder {

    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Loads with Glide directly, unlike the library, which loads through the ImageLoadingService
     * given to Slider.init.
     */
    public void bindImageSlide(String imageUrl) {
        Glide.with(imageView).load(imageUrl).into(imageView);
    }
}
