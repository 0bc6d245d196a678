// A stand-in for the Banner Slider library's Slider view (ss.com.bannerslider), written from the app's calls.
// A FrameLayout holding a HorizontalScrollView with a horizontal LinearLayout of one ImageView per slide
// (each as wide as the slider); setAdapter builds the slides and lets the adapter bind each one.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {

    private final LinearLayout slides;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        slides = new LinearLayout(context);
        slides.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(slides, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Lays every slide side by side in one scroll view at once, with no snapping, looping,
     * indicators or timed auto-slide, unlike the library's slider.
     */
    public void setAdapter(SliderAdapter adapter) {
        slides.removeAllViews();
        if (adapter == null) return;
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slides.addView(image, new LinearLayout.LayoutParams(slideWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            adapter.onBindImageSlide(i, new ImageSlideViewHolder(image));
        }
    }

    private int slideWidth() {
        int w = getWidth();
        return w > 0 ? w : getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || w == oldw) return;
        // resize the slides after this layout pass, not during it
        post(new Runnable() {
            @Override
            public void run() {
                int width = getWidth();
                for (int i = 0; i < slides.getChildCount(); i++) {
                    ViewGroup.LayoutParams lp = slides.getChildAt(i).getLayoutParams();
                    if (lp.width != width) {
                        lp.width = width;
                        slides.getChildAt(i).setLayoutParams(lp);
                    }
                }
            }
        });
    }
}
