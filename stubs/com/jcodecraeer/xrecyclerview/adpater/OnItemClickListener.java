// Stand-in for the XRecyclerView library's item click listener (no package registry serves it).
package com.jcodecraeer.xrecyclerview.adpater;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View view, int position);

    boolean onItemLongClick(ViewGroup parent, View view, int position);
}
