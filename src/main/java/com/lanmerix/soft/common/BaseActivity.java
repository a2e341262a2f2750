/*
 * Base screen whose onCreate sets the layout id from initLayout, shows the up arrow when there is
 * an action bar, and then runs initData and initView; a tap on that arrow finishes the screen.
 */
package com.lanmerix.soft.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Sets the layout from initLayout, then runs initData and initView in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initData and initView, so subclasses can already find
        // their views there.
        setContentView(initLayout());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initData();
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public abstract int initLayout();

    public abstract void initData();

    public abstract void initView();
}
