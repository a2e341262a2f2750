/*
 * Connects LoginFragment's view fields to the inflated layout. The constructor looks up each id,
 * casts the view to the field's type and assigns it. It also routes clicks on round_text and
 * pwd_iv to the fragment's onClick through DebouncingOnClickListener. unbind reverses this by
 * nulling the fields and removing both listeners, and a second unbind throws.
 */
package com.lanmerix.soft.slivercrest.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmerix.soft.common.utils.RoundTextView;
import com.lanmerix.soft.slivercrest.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept so that unbind can remove the click listener set on each of these views.
   */
  private View roundTextView;
  private View pwdIvView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.ssidTv = Utils.findRequiredViewAsType(source, R.id.ssid_tv, "field 'ssidTv'", TextView.class);
    target.inputUserEt = Utils.findRequiredViewAsType(source, R.id.input_user_et, "field 'inputUserEt'", EditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'pwdEt'", EditText.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.round_text, "field 'roundText' and method 'onClick'");
    target.roundText = Utils.castView(view, R.id.round_text, "field 'roundText'", RoundTextView.class);
    roundTextView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a rapid double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.netIv = Utils.findRequiredViewAsType(source, R.id.net_iv, "field 'netIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.pwd_iv, "field 'pwdIv' and method 'onClick'");
    target.pwdIv = Utils.castView(view, R.id.pwd_iv, "field 'pwdIv'", ImageView.class);
    pwdIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // Guards against a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ssidTv = null;
    target.inputUserEt = null;
    target.pwdEt = null;
    target.checkbox = null;
    target.roundText = null;
    target.netIv = null;
    target.pwdIv = null;

    // Detaching the listeners removes their references to the fragment.
    roundTextView.setOnClickListener(null);
    roundTextView = null;
    pwdIvView.setOnClickListener(null);
    pwdIvView = null;
  }
}
