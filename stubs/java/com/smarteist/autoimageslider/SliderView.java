// Replacement for Smarteist's auto image slider (com.smarteist.autoimageslider), which no registry
// here serves: shows the adapter's pages one at a time and, after startAutoCycle, moves to the next
// page every scroll time, wrapping around. The indicator colours are kept as set.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike Smarteist's SliderView, which the user can swipe between pages, this stub has no touch
 * handling: the page changes only through the auto cycle.
 */
public class SliderView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 0) {
                position = (position + 1) % adapter.getCount();
                showPage();
            }
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    private SliderViewAdapter<?> adapter;
    private SliderViewAdapter.ViewHolder holder;
    private int position;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private int indicatorSelectedColor;
    private int indicatorUnselectedColor;

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        holder = null;
        position = 0;
        removeAllViews();
        showPage();
    }

    /**
     * Only stored: this stub draws no page indicator, while the library's SliderView shows one in
     * these colours.
     */
    public void setIndicatorSelectedColor(int color) {
        indicatorSelectedColor = color;
    }

    public void setIndicatorUnselectedColor(int color) {
        indicatorUnselectedColor = color;
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
    }

    public void startAutoCycle() {
        autoCycle = true;
        scheduleNext();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle) {
            scheduleNext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private void scheduleNext() {
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    /**
     * Binds the current page into the one page view; an empty adapter shows nothing.
     */
    @SuppressWarnings("unchecked")
    private void showPage() {
        if (adapter == null || adapter.getCount() == 0) {
            removeAllViews();
            return;
        }
        if (position >= adapter.getCount()) {
            position = 0;
        }
        SliderViewAdapter<SliderViewAdapter.ViewHolder> pages = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) adapter;
        if (holder == null) {
            holder = pages.onCreateViewHolder(this);
        }
        if (holder.itemView.getParent() != this) {
            removeAllViews();
            addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        pages.onBindViewHolder(holder, position);
    }
}
