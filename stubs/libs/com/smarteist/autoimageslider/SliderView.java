/*
 * Stand-in for the auto image slider library's view (not served by any registry reachable here),
 * written from the app's calls only: shows the adapter's slides one at a time, with a row of dots
 * in the indicator colours, and once startAutoCycle is called moves on every scrollTimeInSec
 * seconds (direction 0 backwards, 1 forwards, 2 back and forth). Slides change without animation.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {

    private final FrameLayout slides;
    private final LinearLayout indicator;
    private int current, step = 1, direction = 1, scrollTimeInSec = 2;
    private int selectedColor = Color.WHITE, unselectedColor = Color.GRAY;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = slides.getChildCount();
            if (count > 1) {
                if (direction == 2 && (current + step < 0 || current + step >= count)) {
                    step = -step;
                }
                show((current + step + count) % count);
            }
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slides = new FrameLayout(context);
        addView(slides, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setSliderAdapter(SliderViewAdapter adapter) {
        slides.removeAllViews();
        indicator.removeAllViews();
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(slides);
            adapter.onBindViewHolder(holder, i);
            slides.addView(holder.itemView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
            params.setMargins(dot / 2, dot, dot / 2, dot);
            indicator.addView(new View(getContext()), params);
        }
        show(0);
    }

    /** Shows the slide at position and marks its dot. */
    private void show(int position) {
        current = position;
        for (int i = 0; i < slides.getChildCount(); i++) {
            slides.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
            indicator.getChildAt(i).setBackgroundColor(i == position ? selectedColor : unselectedColor);
        }
    }

    /**
     * Ignored in this stub: the dots only change colour on each move, unlike the library, which
     * animates its indicator in the given style.
     */
    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    /**
     * Ignored as well: slides are swapped by visibility with no transition, where the library
     * applies the chosen page transformation.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
        step = direction == 0 ? -1 : 1;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        show(current);
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        show(current);
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }
}
