// Stand-in for BaseRecyclerViewAdapterHelper 2.x: the members this app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, one row layout, bound by {@link #convert}. It keeps
 * the list it is given (not a copy), so callers that change that list see it here. Rows and
 * child views report clicks to the listeners; load-more asks its listener for the next page when
 * the last row is bound, with no footer row of its own.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView loadMoreRecyclerView;
    private boolean loadMoreEnabled;
    private boolean loading;
    private boolean loadMoreEnded;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /** Binds one item to its row. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the list (keeping the given one) and lets load-more run again. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loading = false;
        loadMoreEnded = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    // ---- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    // ---- load more

    /** Turns load-more on: binding the last row asks the listener for more, once per page. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreRecyclerView = recyclerView;
        loadMoreEnabled = listener != null;
        loading = false;
        loadMoreEnded = false;
    }

    /** The page asked for has arrived; the next last-row bind may ask again. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** There is nothing more: no further requests until setNewData. */
    public void loadMoreEnd() {
        loading = false;
        loadMoreEnded = true;
    }

    /** The page asked for failed; binding the last row again retries. */
    public void loadMoreFail() {
        // The library instead shows a fail footer and asks again only once that footer is tapped;
        // here nothing is shown, and the next bind of the last row asks again.
        loading = false;
    }

    private void maybeLoadMore(int position) {
        if (position != getItemCount() - 1 || !loadMoreEnabled || loading || loadMoreEnded
                || loadMoreListener == null) {
            return;
        }
        loading = true;
        RequestLoadMoreListener listener = loadMoreListener;
        Runnable request = listener::onLoadMoreRequested;
        if (loadMoreRecyclerView != null) {
            loadMoreRecyclerView.post(request);
        } else {
            // Without a RecyclerView the library calls the listener at once; this stub posts the
            // call to the main thread instead.
            new Handler(Looper.getMainLooper()).post(request);
        }
    }

    // ---- expandable items (IExpandable): their sub items are shown as rows below them

    public int expand(int position) {
        return expand(position, true);
    }

    /**
     * animate is ignored: this stub always sends notifyItemChanged and a range insert, where the
     * library sends notifyDataSetChanged when animate is false.
     */
    public int expand(int position, boolean animate) {
        IExpandable<?> item = expandableAt(position);
        if (item == null || item.isExpanded()) {
            return 0;
        }
        item.setExpanded(true);
        List<Object> rows = new ArrayList<>();
        visibleSubItems(item, rows);
        addRows(position + 1, rows);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, rows.size());
        return rows.size();
    }

    public int collapse(int position) {
        return collapse(position, true);
    }

    /**
     * animate is ignored here too, unlike the library, which falls back to notifyDataSetChanged
     * when it is false.
     */
    public int collapse(int position, boolean animate) {
        IExpandable<?> item = expandableAt(position);
        if (item == null || !item.isExpanded()) {
            return 0;
        }
        List<Object> rows = new ArrayList<>();
        visibleSubItems(item, rows);
        item.setExpanded(false);
        int count = Math.min(rows.size(), mData.size() - position - 1);
        mData.subList(position + 1, position + 1 + count).clear();
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    private IExpandable<?> expandableAt(int position) {
        Object item = getItem(position);
        return item instanceof IExpandable ? (IExpandable<?>) item : null;
    }

    /** The rows an expanded item shows below itself: its sub items, and theirs when expanded. */
    private static void visibleSubItems(IExpandable<?> item, List<Object> out) {
        List<?> subs = item.getSubItems();
        if (subs == null) {
            return;
        }
        for (Object sub : subs) {
            out.add(sub);
            if (sub instanceof IExpandable && ((IExpandable<?>) sub).isExpanded()) {
                visibleSubItems((IExpandable<?>) sub, out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void addRows(int index, List<Object> rows) {
        ((List<Object>) mData).addAll(index, rows);
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** The row layout of a view type; one layout for all unless a subclass says otherwise. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(getLayoutId(viewType), parent, false);
        K holder = createBaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        view.setOnLongClickListener(v -> onItemLongPress(holder, v));
        return holder;
    }

    /** A long press on a row: the long-click listener's answer, false without one. */
    protected boolean onItemLongPress(K holder, View view) {
        int position = holder.getAdapterPosition();
        return position != RecyclerView.NO_POSITION && onItemLongClickListener != null
                && onItemLongClickListener.onItemLongClick(this, view, position);
    }

    void dispatchItemChildClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && onItemChildClickListener != null) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
        maybeLoadMore(position);
    }

    /**
     * Makes the holder class the subclass names as its K (it needs a (View) constructor), or a
     * plain BaseViewHolder.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = holderClass(getClass());
        if (holderClass == null || holderClass == BaseViewHolder.class) {
            return (K) new BaseViewHolder(view);
        }
        try {
            // Only a (View) constructor is looked up, so a non-static inner holder class fails
            // here; the library also tries the (outer adapter, View) constructor for such classes.
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            // The library returns a plain BaseViewHolder when it cannot make the holder; this stub
            // throws.
            throw new IllegalStateException("Cannot make " + holderClass.getName() + "(View)", e);
        }
    }

    private static Class<?> holderClass(Class<?> adapterClass) {
        for (Class<?> c = adapterClass; c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                Type raw = argument instanceof ParameterizedType
                        ? ((ParameterizedType) argument).getRawType() : argument;
                if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                    return (Class<?>) raw;
                }
            }
        }
        return null;
    }

    // ---- listener types

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
