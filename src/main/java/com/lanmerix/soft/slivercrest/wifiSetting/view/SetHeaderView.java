/*
 * Inflates set_header_layout and adds it as this LinearLayout's child, so the fragment can attach
 * the whole header in one call.
 */
package com.lanmerix.soft.slivercrest.wifiSetting.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanmerix.soft.slivercrest.R;

public class SetHeaderView extends LinearLayout{
	View view;
	public SetHeaderView(Context context) {
		this(context,null);
	}
	public SetHeaderView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs,0);
	}

	public SetHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating with a null parent skips the layout root's own params; addView then gives it
		// this LinearLayout's default params.
		view= LayoutInflater.from(context).inflate(R.layout.set_header_layout,null);
		addView(view);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
