// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: a RecyclerView adapter with one item layout,
// a header row, an empty view, a load-more footer and item / child click listeners.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int TYPE_HEADER = 0x10000111;
    private static final int TYPE_FOOTER = 0x10000222;
    private static final int TYPE_EMPTY = 0x10000555;

    private static final int LOAD_IDLE = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_FAIL = 2;
    private static final int LOAD_END = 3;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private RecyclerView mRecyclerView;

    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private int mLoadStatus = LOAD_IDLE;
    private boolean mEndGone;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private SpanSizeLookup mSpanSizeLookup;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one data row. */
    protected abstract void convert(K helper, T item);

    // ---------------------------------------------------------------- data

    /** The live backing list. */
    public List<T> getData() {
        return mData;
    }

    /** Replaces the list and resets load-more (enabled again when a listener is set). */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mLoadStatus = LOAD_IDLE;
            mEndGone = false;
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        boolean wasEmpty = mData.isEmpty();
        mData.add(data);
        if (wasEmpty) notifyDataSetChanged();
        else notifyItemInserted(getHeaderLayoutCount() + mData.size() - 1);
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) return;
        boolean wasEmpty = mData.isEmpty();
        mData.addAll(newData);
        if (wasEmpty) notifyDataSetChanged();
        else notifyItemRangeInserted(getHeaderLayoutCount() + mData.size() - newData.size(), newData.size());
    }

    // ---------------------------------------------------------------- header

    public int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    /** Adds a view to the header row (the first adapter position); returns its index in that row. */
    public int addHeaderView(View header) {
        boolean had = getHeaderLayoutCount() == 1;
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(header);
        mHeaderLayout.addView(header);
        if (!had) notifyItemInserted(0);
        return mHeaderLayout.getChildCount() - 1;
    }

    /** Puts the view first in the header row, replacing the view there if any. */
    public int setHeaderView(View header) {
        if (mHeaderLayout == null || mHeaderLayout.getChildCount() == 0) return addHeaderView(header);
        if (mHeaderLayout.getChildAt(0) != header) {
            mHeaderLayout.removeViewAt(0);
            detach(header);
            mHeaderLayout.addView(header, 0);
        }
        return 0;
    }

    // ---------------------------------------------------------------- empty view

    /** Inflates the layout (not attached to parent) as the view shown while the data is empty. */
    public void setEmptyView(@LayoutRes int layoutResId, ViewGroup parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        if (mData.isEmpty()) notifyDataSetChanged();
    }

    /** The container holding the empty view, or null before setEmptyView. */
    public View getEmptyView() {
        return mEmptyLayout;
    }

    private int getEmptyViewCount() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty() ? 1 : 0;
    }

    // ---------------------------------------------------------------- load more

    /** Registers the listener and enables load-more; the footer asks for the next page when it is bound. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int old = getLoadMoreViewCount();
        mLoadMoreListener = listener;
        if (recyclerView != null) mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
        mLoadStatus = LOAD_IDLE;
        mEndGone = false;
        footerCountChanged(old);
    }

    public boolean isEnableLoadMore() {
        return mLoadMoreEnable;
    }

    public void setEnableLoadMore(boolean enable) {
        int old = getLoadMoreViewCount();
        if (enable && !mLoadMoreEnable) {
            mLoadStatus = LOAD_IDLE;
            mEndGone = false;
        }
        mLoadMoreEnable = enable;
        footerCountChanged(old);
    }

    private void footerCountChanged(int old) {
        int now = getLoadMoreViewCount();
        if (old == 1 && now == 0) notifyItemRemoved(footerPosition());
        else if (old == 0 && now == 1) notifyItemInserted(footerPosition());
    }

    /** The page is in; the footer goes back to idle and may ask again. A finished list stays finished. */
    public void loadMoreComplete() {
        if (mLoadStatus == LOAD_END) return;
        mLoadStatus = LOAD_IDLE;
        if (getLoadMoreViewCount() == 1) notifyItemChanged(footerPosition());
    }

    public void loadMoreFail() {
        if (mLoadStatus == LOAD_END) return;
        mLoadStatus = LOAD_FAIL;
        if (getLoadMoreViewCount() == 1) notifyItemChanged(footerPosition());
    }

    /** No more data: gone = true removes the footer, otherwise it says so. */
    public void loadMoreEnd(boolean gone) {
        int old = getLoadMoreViewCount();
        mLoadStatus = LOAD_END;
        mEndGone = gone;
        if (old == 1 && !gone) notifyItemChanged(footerPosition());
        else footerCountChanged(old);
    }

    private int getLoadMoreViewCount() {
        if (mLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) return 0;
        return mLoadStatus == LOAD_END && mEndGone ? 0 : 1;
    }

    private int footerPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    private void bindFooter(TextView footer) {
        switch (mLoadStatus) {
            case LOAD_FAIL:
                footer.setText("加载失败，点击重试");
                break;
            case LOAD_END:
                footer.setText("没有更多了");
                break;
            default:
                footer.setText("正在加载…");
        }
        if (mLoadStatus == LOAD_IDLE) requestLoadMore(footer);
    }

    private void requestLoadMore(View footer) {
        if (mLoadMoreListener == null || !mLoadMoreEnable) return;
        mLoadStatus = LOAD_LOADING;
        // Posted: the listener may change the adapter, which is not allowed during a layout pass.
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (mLoadStatus == LOAD_LOADING && mLoadMoreEnable && mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMoreRequested();
                }
            }
        };
        if (mRecyclerView != null) mRecyclerView.post(call);
        else footer.post(call);
    }

    /**
     * The footer here is a plain TextView with fixed texts and no progress view, whereas the
     * library builds its load-more row from a LoadMoreView layout.
     */
    private TextView createFooter(Context context) {
        final TextView footer = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footer.setTextColor(0xff999999);
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadStatus == LOAD_FAIL) {
                    footer.setText("正在加载…");
                    requestLoadMore(footer);
                }
            }
        });
        return footer;
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    void dispatchChildClick(BaseViewHolder holder, View view) {
        int position = dataPosition(holder);
        if (mOnItemChildClickListener != null && position >= 0) {
            mOnItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? -1 : position - getHeaderLayoutCount();
    }

    /** A child view of the bound row at this data position, or null when that row is not on screen. */
    public View getViewByPosition(int position, @IdRes int viewId) {
        // Without a bound RecyclerView this stub returns null, unlike the library, which throws
        // and asks for the RecyclerView to be bound first.
        if (mRecyclerView == null || position < 0) return null;
        RecyclerView.ViewHolder holder =
                mRecyclerView.findViewHolderForLayoutPosition(position + getHeaderLayoutCount());
        return holder == null ? null : holder.itemView.findViewById(viewId);
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // The header row is counted next to the empty view here, unlike the library, which by
        // default shows only the empty view unless setHeaderAndEmpty(true) is called.
        int rows = getEmptyViewCount() == 1 ? 1 : mData.size();
        return getHeaderLayoutCount() + rows + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int header = getHeaderLayoutCount();
        if (position < header) return TYPE_HEADER;
        int index = position - header;
        if (getEmptyViewCount() == 1) return TYPE_EMPTY;
        return index < mData.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == TYPE_HEADER) {
            view = detach(mHeaderLayout);
        } else if (viewType == TYPE_EMPTY) {
            view = detach(mEmptyLayout);
        } else if (viewType == TYPE_FOOTER) {
            view = createFooter(mContext);
        } else {
            view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        // Each holder is a plain BaseViewHolder cast to K, so an adapter that declares a
        // BaseViewHolder subclass fails with ClassCastException once code typed with that subclass
        // receives the holder; the library instead creates the subclass by reflection on K.
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType == 0) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = dataPosition(holder);
                    if (mOnItemClickListener != null && position >= 0) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == 0) {
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        } else if (type == TYPE_FOOTER) {
            bindFooter((TextView) holder.itemView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) != 0) return grid.getSpanCount();
                    return mSpanSizeLookup == null ? 1
                            : mSpanSizeLookup.getSpanSize(grid, position - getHeaderLayoutCount());
                }
            });
        }
    }

    private static View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
        return view;
    }
}
