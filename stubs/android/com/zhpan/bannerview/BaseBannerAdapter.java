// Stand-in for zhpan BannerViewPager 3.1 (com.zhpan.bannerview): the members this app calls.
package com.zhpan.bannerview;

import android.view.View;

/** What a BannerViewPager's pages look like: a layout per view type, its holder, and the binding. */
public abstract class BaseBannerAdapter<T, VH extends BaseViewHolder<T>> {

    public abstract int getLayoutId(int viewType);

    public abstract VH createViewHolder(View itemView, int viewType);

    public abstract void onBind(VH holder, T data, int position, int pageSize);
}
