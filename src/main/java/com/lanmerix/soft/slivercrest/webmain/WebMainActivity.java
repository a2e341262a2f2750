/*
 * Hosts the main-menu WebMainFragment in the fragment_layout container. On first creation it adds
 * a new fragment under the tag "mainweb_fragment". After recreation it finds the fragment the
 * FragmentManager restored under that tag and shows it, instead of adding a second copy.
 */
package com.lanmerix.soft.slivercrest.webmain;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.lanmerix.soft.common.BaseActivity;
import com.lanmerix.soft.slivercrest.R;
import com.lanmerix.soft.slivercrest.webmain.view.WebMainFragment;

/**
 * Describe: 主页面容器
 */

public class WebMainActivity extends BaseActivity {
    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            WebMainFragment wf = WebMainFragment.newInstance("");
            fm.beginTransaction().add(R.id.fragment_layout, wf, "mainweb_fragment").commit();
        } else {
            WebMainFragment wf = (WebMainFragment) fm.findFragmentByTag("mainweb_fragment");
            fm.beginTransaction().show(wf).commit();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        Log.e(this.getClass().getName() + "被finish", "----->");
        super.onDestroy();
    }

    @Override
    public int initLayout() {
        // This layout must contain R.id.fragment_layout, the container that onCreate adds the
        // fragment to.
        return R.layout.activity_login;
    }
}
