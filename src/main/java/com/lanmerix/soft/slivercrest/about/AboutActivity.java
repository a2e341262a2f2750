/*
 * Shows an about screen with the app's version name and a one-row list whose only row logs the
 * user out. initData has to run before initView, because it builds the row and the adapter that
 * initView attaches to the RecyclerView. Tapping the row clears the task back to LoginActivity. It
 * then posts a form-encoded logout request over HTTPS to the current Wi-Fi device and only logs
 * the outcome, so the response never changes the UI.
 */
package com.lanmerix.soft.slivercrest.about;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.adpater.OnItemClickListener;
import com.jcodecraeer.xrecyclerview.adpater.RecyclerCommonAdapter;
import com.jcodecraeer.xrecyclerview.adpater.RecyclerViewHolder;
import com.lanmerix.soft.common.BaseActivity;
import com.lanmerix.soft.common.http.RetrofitWrapper1;
import com.lanmerix.soft.common.http.api.RouteAPi;
import com.lanmerix.soft.common.utils.JumpUtils;
import com.lanmerix.soft.common.utils.LogUtil;
import com.lanmerix.soft.common.utils.wifi.WifiAdmin;
import com.lanmerix.soft.commonapp.utils.model.DeviceManager;
import com.lanmerix.soft.commonapp.utils.model.WifiDevice;
import com.lanmerix.soft.slivercrest.R;
import com.lanmerix.soft.slivercrest.login.LoginActivity;
import com.lanmerix.soft.slivercrest.webmain.model.ButtonItem;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.version_tv)
    TextView versionTv;

    /**
     * Backing list for the adapter; initData adds a single logout entry, so every click position
     * means logout.
     */
    private ArrayList<ButtonItem> items = new ArrayList<>();

    private RecyclerCommonAdapter<ButtonItem> adapter;
    /**
     * Holds the subscription of the pending logout request so each terminal callback can release
     * it.
     */
    Disposable disposable;
    @Override
    public void initView() {
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is created in initData, so that method has to have run before this line.
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                // The position is ignored because the list has one entry; navigation starts before
                // the request, so the logout call runs while LoginActivity opens and its result is
                // only logged.
                new JumpUtils(AboutActivity.this).startActivityClear(LoginActivity.class);
                logout();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, int position) {
                return false;
            }
        });

        setTitle("");


        // The label text is followed by the version name, which is empty when the package lookup
        // fails.
        versionTv.setText(getResources().getText(R.string.version) + getVersionName(this));
    }

    @Override
    public void initData() {

        ButtonItem item = new ButtonItem();
        item.setTitleId(R.string.logout);
        item.setImgId(R.mipmap.mian_icon);

        items.add(item);

        // convert puts each ButtonItem's string and image resource ids into the row's text and
        // image views.
        adapter = new RecyclerCommonAdapter<ButtonItem>(this, R.layout.about_item_layout, items) {
            @Override
            public void convert(RecyclerViewHolder holder, ButtonItem s) {
                holder.setText(R.id.set_tv, s.getTitleId());
                holder.setImageResource(R.id.set_iv, s.getImgId());
            }
        };

    }

    @Override
    public int initLayout() {
        return R.layout.activity_about;
    }

    private void logout() {
        // The body has the form api=applogout&ipaddr=<local IP> and is sent as
        // application/x-www-form-urlencoded.
        String postContent = getFormData();
        WifiDevice device = DeviceManager.getInstance(this).getNewDevice();
        String domainUrl = "";
        if (device != null) {
            domainUrl += device.wifi_ip;
        }

        String url = "https://"+ domainUrl+ "/";
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), postContent);
        // The request runs on an IO thread and its callbacks arrive on the main thread.
        RetrofitWrapper1.getInstance(url, this).create(RouteAPi.class).logout(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
             .subscribe(new Observer<ResponseBody>() {
                 @Override
                 public void onSubscribe(Disposable d) {
                     // Saved so that onNext, onError and onComplete can each dispose the
                     // subscription.
                     disposable = d;
                 }

                 @Override
                 public void onNext(ResponseBody responseBody) {
                     disposable.dispose();
                     try {
                         // string() reads the whole body; a read failure throws IOException, which
                         // is only printed.
                         LogUtil.e("退出", responseBody.string());
                     } catch (IOException e) {
                         e.printStackTrace();
                     }
                     LogUtil.e("退出", "成功");
                 }

                 @Override
                 public void onError(Throwable e) {
                     e.printStackTrace();
                     disposable.dispose();
                     LogUtil.e("退出", "失败");
                 }

                 @Override
                 public void onComplete() {
                     disposable.dispose();
                 }
             });
    }

    private String getFormData() {
        // Two key=value pairs joined by &, with the IP taken from WifiAdmin.getlocalip at call
        // time.
        StringBuilder builder = new StringBuilder();
        builder.append("api");
        builder.append("=");
        builder.append("applogout");
        builder.append("&");

        WifiAdmin wifiAdmin = new WifiAdmin(this);
        String ip = wifiAdmin.getlocalip();

        builder.append("ipaddr");
        builder.append("=");
        builder.append(ip);

        LogUtil.e("拼成的字符",builder.toString());
        return  builder.toString();
    }

    /**
     * 获取版本名
     *
     * */
    private String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
