// Stand-in for zhpan BannerViewPager 3.1 (com.zhpan.bannerview): the members this app calls.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a FrameLayout holding a ViewPager2 whose pages the BaseBannerAdapter makes. Set it up
 * with the setters, then create(), then give it pages with refreshData. With auto play on and more
 * than one page it turns to the next page every few seconds while attached, from the last back to
 * the first. The indicator setters only keep their values; no indicator is drawn.
 */
public class BannerViewPager<T, VH extends BaseViewHolder<T>> extends FrameLayout {

    private static final long AUTO_PLAY_INTERVAL_MS = 3000;

    private final ViewPager2 viewPager;
    private final List<T> pages = new ArrayList<>();
    private BaseBannerAdapter<T, VH> adapter;
    private OnPageClickListener onPageClickListener;
    private boolean autoPlay;
    private boolean playing;

    private int indicatorStyle;
    private int indicatorSlideMode;
    private int indicatorSliderGap;
    private final int[] indicatorMargin = new int[4];
    private int indicatorNormalRadius;
    private int indicatorCheckedRadius;
    private int indicatorNormalColor;
    private int indicatorCheckedColor;

    /**
     * The library stops turning while the banner is touched and starts again on release; this stub
     * keeps turning during a drag.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                // Going from the last page back to the first jumps here without animation; the
                // library loops by default, so it scrolls on smoothly.
                viewPager.setCurrentItem(next, next != 0);
            }
            postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T, VH> setAdapter(BaseBannerAdapter<T, VH> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T, VH> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        updatePlaying();
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderGap(int gap) {
        indicatorSliderGap = gap;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorMargin(int left, int top, int right, int bottom) {
        indicatorMargin[0] = left;
        indicatorMargin[1] = top;
        indicatorMargin[2] = right;
        indicatorMargin[3] = bottom;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSlideMode(int slideMode) {
        indicatorSlideMode = slideMode;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderRadius(int normalRadius, int checkedRadius) {
        indicatorNormalRadius = normalRadius;
        indicatorCheckedRadius = checkedRadius;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicatorNormalColor = normalColor;
        indicatorCheckedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T, VH> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener listener) {
        onPageClickListener = listener;
        return this;
    }

    /** Puts the pager up with no pages yet; refreshData gives them. */
    public void create() {
        if (adapter == null) {
            throw new IllegalStateException("BannerViewPager: setAdapter before create");
        }
        viewPager.setAdapter(new Pages());
    }

    /** Shows these pages, from the first. */
    public void refreshData(List<T> list) {
        pages.clear();
        if (list != null) {
            pages.addAll(list);
        }
        RecyclerView.Adapter<?> shown = viewPager.getAdapter();
        if (shown != null) {
            shown.notifyDataSetChanged();
        }
        viewPager.setCurrentItem(0, false);
        updatePlaying();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updatePlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlaying();
        super.onDetachedFromWindow();
    }

    private void updatePlaying() {
        boolean shouldPlay = autoPlay && pages.size() > 1 && isAttachedToWindow();
        if (shouldPlay && !playing) {
            playing = true;
            postDelayed(turnPage, AUTO_PLAY_INTERVAL_MS);
        } else if (!shouldPlay) {
            stopPlaying();
        }
    }

    private void stopPlaying() {
        playing = false;
        removeCallbacks(turnPage);
    }

    /** Told which page was tapped. */
    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final class Pages extends RecyclerView.Adapter<VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(adapter.getLayoutId(viewType), parent, false);
            // ViewPager2 needs each page to fill it.
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            VH holder = adapter.createViewHolder(view, viewType);
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onPageClickListener != null) {
                    onPageClickListener.onPageClick(position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            adapter.onBind(holder, pages.get(position), position, pages.size());
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }
}
