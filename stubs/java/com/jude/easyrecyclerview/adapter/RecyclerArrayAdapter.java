// A small replacement of the EasyRecyclerView library (com.jude.easyrecyclerview), which is not served,
// written from its callers: a RecyclerView adapter over a list, with headers first, then the rows, then
// one footer: "more" (its listener loads the next page when the footer is shown) or "no more".
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnItemClickListener {
        /** position in the data, headers not counted. */
        void onItemClick(int position);
    }

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    // Rows use view type 0; headers and footers negative types (DividerDecoration skips those).
    private static final int TYPE_MORE = -1;
    private static final int TYPE_NO_MORE = -2;
    private static final int TYPE_HEADER = -1000;

    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_MORE = 1;
    private static final int FOOTER_NO_MORE = 2;

    private final Context context;
    private final List<T> objects = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private int moreLayout;
    private int noMoreLayout;
    private OnLoadMoreListener onLoadMoreListener;
    private OnNoMoreListener onNoMoreListener;
    private OnItemClickListener onItemClickListener;
    private int footer = FOOTER_NONE;
    /** Whether the listener of the current footer has been told that it is shown. */
    private boolean footerTold;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void addHeader(ItemView header) {
        headers.add(header);
        notifyItemInserted(headers.size() - 1);
    }

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        moreLayout = layoutRes;
        onLoadMoreListener = listener;
    }

    public void setNoMore(int layoutRes, OnNoMoreListener listener) {
        noMoreLayout = layoutRes;
        onNoMoreListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Appends a page: a non-empty one shows the "more" footer, an empty (or null) one "no more". */
    public void addAll(Collection<? extends T> items) {
        int count = items == null ? 0 : items.size();
        if (count > 0) {
            int start = headers.size() + objects.size();
            objects.addAll(items);
            notifyItemRangeInserted(start, count);
        }
        setFooter(count > 0 ? FOOTER_MORE : FOOTER_NO_MORE);
    }

    /** Ends paging: shows the "no more" footer. */
    public void stopMore() {
        setFooter(FOOTER_NO_MORE);
    }

    /** Removes every row and the footer. */
    public void clear() {
        objects.clear();
        footer = FOOTER_NONE;
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    private void setFooter(int newFooter) {
        if (newFooter == FOOTER_MORE && moreLayout == 0 || newFooter == FOOTER_NO_MORE && noMoreLayout == 0) {
            newFooter = FOOTER_NONE;
        }
        if (newFooter == footer && newFooter != FOOTER_MORE) {
            return;
        }
        boolean had = footer != FOOTER_NONE;
        footer = newFooter;
        footerTold = false;
        int position = headers.size() + objects.size();
        if (had && footer != FOOTER_NONE) {
            notifyItemChanged(position);
        } else if (had) {
            notifyItemRemoved(position);
        } else if (footer != FOOTER_NONE) {
            notifyItemInserted(position);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + objects.size() + (footer == FOOTER_NONE ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Each header gets the view type -1000 minus its index here, so a header's type
            // depends on where it sits in the list. EasyRecyclerView instead gives a header its
            // object's hashCode as the type.
            return TYPE_HEADER - position;
        }
        if (position < headers.size() + objects.size()) {
            // Every data row gets view type 0 in this stub, and subclasses have no hook to vary
            // it. EasyRecyclerView asks the overridable getViewType(position) for a row's type,
            // and that method returns 0 by default.
            return 0;
        }
        return footer == FOOTER_MORE ? TYPE_MORE : TYPE_NO_MORE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= TYPE_HEADER) {
            View view = headers.get(TYPE_HEADER - viewType).onCreateView(parent);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseViewHolder(view);
        }
        if (viewType == TYPE_MORE || viewType == TYPE_NO_MORE) {
            View view = LayoutInflater.from(context).inflate(viewType == TYPE_MORE ? moreLayout : noMoreLayout,
                    parent, false);
            if (viewType == TYPE_NO_MORE) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onNoMoreListener != null) {
                            onNoMoreListener.onNoMoreClick();
                        }
                    }
                });
            }
            return new BaseViewHolder(view);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - headers.size();
                if (onItemClickListener != null && position >= 0 && position < objects.size()) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType <= TYPE_HEADER) {
            headers.get(position).onBindView(holder.itemView);
        } else if (viewType >= 0) {
            holder.setData(getItem(position - headers.size()));
        } else if (!footerTold) {
            // The footer is being shown: tell its listener once.
            footerTold = true;
            if (viewType == TYPE_MORE && onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            } else if (viewType == TYPE_NO_MORE && onNoMoreListener != null) {
                onNoMoreListener.onNoMoreShow();
            }
        }
    }
}
