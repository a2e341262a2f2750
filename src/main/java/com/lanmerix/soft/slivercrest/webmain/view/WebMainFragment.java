/*
 * Shows the main menu as a two-column grid of four buttons between a header and a footer, and
 * opens the device's pages from it. initData builds the button list, the adapter and its click
 * handler; initView attaches that adapter to the XRecyclerView and adds the header with the about
 * button and the footer with the Wi-Fi name. A click first checks that Wi-Fi is enabled and the
 * device is linked. It then maps the position to a button type, builds an https URL from the
 * device's wifi_ip, and opens it in WebActivity or, for setup, in an outside app. The network
 * hooks inherited from BaseFragment update the Wi-Fi name or close the activity.
 */
package com.lanmerix.soft.slivercrest.webmain.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.adpater.OnItemClickListener;
import com.jcodecraeer.xrecyclerview.adpater.RecyclerCommonAdapter;
import com.jcodecraeer.xrecyclerview.adpater.RecyclerViewHolder;
import com.jcodecraeer.xrecyclerview.divider.DividerGridItemDecoration;
import com.lanmerix.soft.common.BaseFragment;
import com.lanmerix.soft.common.utils.JumpUtils;
import com.lanmerix.soft.common.utils.LogUtil;
import com.lanmerix.soft.common.utils.NetworkUtil;
import com.lanmerix.soft.commonapp.utils.model.DeviceManager;
import com.lanmerix.soft.slivercrest.R;
import com.lanmerix.soft.slivercrest.about.AboutActivity;
import com.lanmerix.soft.slivercrest.web.WebActivity;
import com.lanmerix.soft.slivercrest.webmain.model.ButtonItem;

import java.util.ArrayList;

/**
 * Describe: 主页面
 */
public class WebMainFragment extends BaseFragment {

    /**
     * Created in initData. initView passes it to setAdapter, so it must already exist by then for
     * the grid to show the buttons.
     */
    RecyclerCommonAdapter<ButtonItem> adapter;
    private ArrayList<ButtonItem> items = new ArrayList<>();

    Unbinder unbinder;
    @BindView(R.id.recycler_view)
    XRecyclerView recyclerView;

    private TextView wifiNameTv;//连接wifi名称


    @Override
    public void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // With two columns, the four buttons form two rows.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh and load-more are turned off because the list is the fixed set built in
        // initData.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getContext()));

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.web_header_layout, null);
        recyclerView.addHeaderView(headerView);
        moreIv = headerView.findViewById(R.id.more_iv);
        moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtils jumpUtils = new JumpUtils(WebMainFragment.this.getActivity());
                jumpUtils.startActivity(AboutActivity.class);
            }
        });

        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.web_footer_layout, null);
        wifiNameTv = footerView.findViewById(R.id.wifi_name_tv);
        // The footer text starts as the SSID of DeviceManager's current device; the network hooks
        // below update it later.
        wifiNameTv.setText(DeviceManager.getInstance(getContext()).getNewDevice().wifi_ssid);

        recyclerView.addFootView(footerView);

    }

    private ImageView moreIv;

    /**
     * Stores url under "myurl", which initData reads back into mUrl.
     */
    public static WebMainFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("myurl", url);
        WebMainFragment fragment = new WebMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These values match the order in which initData adds the items: wizard, Wi-Fi, device status,
     * setup.
     */
    private static final int WIZARD_TYPE = 0;
    private static final int WIFI_TYPE = 1;
    private static final int DEVICE_STATUS_TYPE = 2;
    private static final int SETUP_TYPE = 3;

    @Override
    public int initLayout() {
        return R.layout.fragment_web_main;
    }

    @Override
    public void unLinkNet() {
        // Clears the footer Wi-Fi name when the link is lost.
        wifiNameTv.setText("");
    }

    @Override
    public void linkedNet() {
        // Refreshes the footer name and then closes the hosting activity.
        wifiNameTv.setText(DeviceManager.getInstance(getContext()).getNewDevice().wifi_ssid);
        getActivity().finish();
    }

    @Override
    public void reLinkNet() {
        // Refreshes only the footer name and keeps the activity open.
        wifiNameTv.setText(DeviceManager.getInstance(getContext()).getNewDevice().wifi_ssid);
    }

    @Override
    public void linkFail() {
        // Closes the hosting activity without touching the footer.
        getActivity().finish();
    }

    @Override
    public void initData() {

        // The order of these additions sets the grid positions and the *_TYPE values that getUrl
        // maps to.
        ButtonItem item = new ButtonItem();
        item.setImgId(R.mipmap.wizard);
        item.setTitleId(R.string.wizard);
        items.add(item);

        item = new ButtonItem();
        item.setImgId(R.mipmap.wifi);
        item.setTitleId(R.string.sliver_WiFi);
        items.add(item);

        item = new ButtonItem();
        item.setImgId(R.mipmap.devices_status);
        item.setTitleId(R.string.sliver_Dev);
        items.add(item);

        item = new ButtonItem();
        item.setImgId(R.mipmap.setup);
        item.setTitleId(R.string.sliver_up);
        items.add(item);

        adapter = new RecyclerCommonAdapter<ButtonItem>(getContext(), R.layout.set_item_layout, items) {
            @Override
            public void convert(RecyclerViewHolder holder, ButtonItem buttonItem) {
                // Each cell takes its image and title from the item's resource ids.
                holder.setImageResource(R.id.set_iv, buttonItem.getImgId());
                holder.setText(R.id.set_tv, buttonItem.getTitleId());
            }
        };
        mUrl = getArguments().getString("myurl");

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                //判断wifi是否可用
                if (!NetworkUtil.isWifiEnabled(getActivity())) {
                    //不可用
                    Toast.makeText(getContext(), R.string.wifi_notavalable, Toast.LENGTH_LONG).show();
                    return;
                }
                // The position is shifted down by two and clamped at zero, so positions 0 to 2 all
                // give WIZARD_TYPE. For example, position 4 gives res 2 (DEVICE_STATUS_TYPE) and
                // position 5 gives res 3 (SETUP_TYPE).
                int res = position - 2;
                if (res < 0) {
                    res = 0;
                }

                // Runs after the Wi-Fi-enabled test, so disabled Wi-Fi shows wifi_notavalable, and
                // enabled Wi-Fi without a device link shows no_connect.
                if (!DeviceManager.getInstance(getContext()).isLinkToWifi()) {
                    //不可用
                    Toast.makeText(getActivity(), R.string.no_connect, Toast.LENGTH_LONG).show();
                    return;
                }

                //可用
                String tUrl = getUrl(res);
                LogUtil.e("tUrl--->", tUrl);
                // Setup sends the bare device URL out with ACTION_VIEW to whatever app handles it;
                // every other type loads inside WebActivity, which gets the URL as a string extra.
                if (res == SETUP_TYPE) {
                    Uri uri = Uri.parse(tUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    JumpUtils jumpUtils = new JumpUtils(getActivity());
                    jumpUtils.startActivityWithString(WebActivity.class, tUrl);
                }
            }


            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, int position) {
                // Long presses are not consumed.
                return false;
            }
        });
    }

    /**
     * Formats the device's wifi_ip into the page for the given type: wizard.shtml,
     * wifi_base.shtml, devicestat.shtml, or the bare host for setup. Any other value returns an
     * empty string.
     */
    private String getUrl(int res) {
        String tUrl = "";
        if (res == WIZARD_TYPE) {
            tUrl = "https://%s/wizard.shtml";
            tUrl = String.format(tUrl, DeviceManager.getInstance(getContext()).getNewDevice().wifi_ip);
        } else if (res == WIFI_TYPE) {
            tUrl = "https://%s/wifi_base.shtml";
            tUrl = String.format(tUrl, DeviceManager.getInstance(getContext()).getNewDevice().wifi_ip);
        } else if (res == DEVICE_STATUS_TYPE) {
            tUrl = "https://%s/devicestat.shtml";
            tUrl = String.format(tUrl, DeviceManager.getInstance(getContext()).getNewDevice().wifi_ip);
        } else if (res == SETUP_TYPE) {
            tUrl = "https://%s";
            tUrl = String.format(tUrl, DeviceManager.getInstance(getContext()).getNewDevice().wifi_ip);
        }
        return tUrl;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings that initView made.
        unbinder.unbind();
    }

    private String mUrl;
}
