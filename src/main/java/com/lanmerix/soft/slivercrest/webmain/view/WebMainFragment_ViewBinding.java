/*
 * Binds WebMainFragment's XRecyclerView field from the fragment's root view and nulls it on
 * unbind, so the fragment stops holding the view.
 */
package com.lanmerix.soft.slivercrest.webmain.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanmerix.soft.slivercrest.R;

public class WebMainFragment_ViewBinding implements Unbinder {
  private WebMainFragment target;

  @UiThread
  public WebMainFragment_ViewBinding(WebMainFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not an XRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target null, a repeated unbind throws.
    this.target = null;

    target.recyclerView = null;
  }
}
