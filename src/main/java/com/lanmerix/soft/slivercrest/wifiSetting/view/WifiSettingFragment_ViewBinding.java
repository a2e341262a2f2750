/*
 * Fills the fragment's recyclerView and loginTv from the inflated view when ButterKnife.bind is
 * called, and sets them back to null on unbind.
 */
package com.lanmerix.soft.slivercrest.wifiSetting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanmerix.soft.common.utils.RoundTextView;
import com.lanmerix.soft.slivercrest.R;

public class WifiSettingFragment_ViewBinding implements Unbinder {
  private WifiSettingFragment target;

  @UiThread
  public WifiSettingFragment_ViewBinding(WifiSettingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and its
    // message names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
    target.loginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'loginTv'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiSettingFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loginTv = null;
  }
}
