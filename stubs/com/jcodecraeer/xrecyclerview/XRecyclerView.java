// Stand-in for the XRecyclerView widget, which no package registry serves: a RecyclerView whose
// rows are a refresh header (row 0, with no height while pull refresh is off), the added headers,
// the adapter's items, the added footers, then a loading-more row while loading more is enabled.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * This class only lays out rows and never responds to a pull gesture or to scrolling to the end.
 * XRecyclerView, by contrast, reports both to the listener set with setLoadingListener, which this
 * class does not have.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_ROW_BASE = -1000;

    private final List<View> rows = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final View refreshHeader;
    private final View loadingMoreFooter;
    private boolean loadingMoreEnabled = true;
    private WrapAdapter wrapAdapter;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new ProgressBar(context);
        loadingMoreFooter = new ProgressBar(context);
        rows.add(refreshHeader);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        refreshHeader.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        changed();
    }

    public void addHeaderView(View view) {
        rows.add(view);
        changed();
    }

    public void addFootView(View view) {
        footers.add(view);
        changed();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    private void changed() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Rows before the items, then the footers and the loading-more row after them. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        /** The header, footer or loading-more view at this position, or null for an item. */
        private View rowAt(int position) {
            if (position < rows.size()) {
                return rows.get(position);
            }
            int after = position - rows.size() - adapter.getItemCount();
            if (after < 0) {
                return null;
            }
            return after < footers.size() ? footers.get(after) : loadingMoreFooter;
        }

        @Override
        public int getItemCount() {
            return rows.size() + adapter.getItemCount() + footers.size() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return rowAt(position) == null ? adapter.getItemViewType(position - rows.size()) : TYPE_ROW_BASE - position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType > TYPE_ROW_BASE) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            View view = rowAt(TYPE_ROW_BASE - viewType);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, view.getVisibility() == GONE ? 0 : LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (rowAt(position) == null) {
                adapter.onBindViewHolder(holder, position - rows.size());
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return rowAt(position) == null ? 1 : grid.getSpanCount();
                    }
                });
            }
        }
    }
}
