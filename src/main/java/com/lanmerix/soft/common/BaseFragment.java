/*
 * Base fragment whose onCreateView inflates initLayout, runs initData and then initView on the new
 * view, and registers with the default EventBus. onDestroyView unregisters, so network events
 * reach the subclass only while its view exists. Each MessageEvent state is routed on the main
 * thread to one of four abstract callbacks, and any other state value is ignored.
 */
package com.lanmerix.soft.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inflates initLayout, runs initData then initView, and while its view lives turns the network
 * MessageEvents into unLinkNet, linkedNet, reLinkNet and linkFail.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(initLayout(), container, false);
        initData();
        initView(view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // This pairs with the register in onCreateView, so a view created later can register again
        // without EventBus refusing a second registration.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getState()) {
            case MessageEvent.UNLINK:
                unLinkNet();
                break;
            case MessageEvent.LINKED:
                linkedNet();
                break;
            case MessageEvent.RELINK:
                reLinkNet();
                break;
            case MessageEvent.LINK_FAIL:
                linkFail();
                break;
        }
    }

    public abstract int initLayout();

    public abstract void initData();

    public abstract void initView(View view);

    public abstract void unLinkNet();

    public abstract void linkedNet();

    public abstract void reLinkNet();

    public abstract void linkFail();
}
