/*
 * Privacy settings screen that lists runtime permission groups, shows whether each is granted, and
 * sends the user to the system permission settings when a row is tapped. createPermissionItems
 * builds the rows only on API 23 and later, and fills their granted flag through
 * refreshPermissionState. A row tap stores the item in pendingItem. On return, onResume re-checks
 * that one item and redraws the list. Each row's description separately opens a web page chosen by
 * the item's type.
 */
package com.soldaren.wpplugin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.wpplugin.R;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class PolicySettingActivity extends AppCompatActivity {

    private PermissionAdapter adapter;
    /**
     * The row last sent to system settings. A row click sets it, and onResume consumes and clears
     * it, so later resumes do no rechecking.
     */
    private PermissionItem pendingItem;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PolicySettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policysetting);
        initViews();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void onResume() {
        super.onResume();
        // Only the tapped row is rechecked, and the other rows keep their earlier state.
        // notifyDataSetChanged redraws every row because the item's position is not kept.
        if (pendingItem != null) {
            refreshPermissionState(pendingItem);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pendingItem = null;
        }
    }


    private void initViews() {
        ((TextView) findViewById(R.id.titleTextView)).setText("隐私设置");
        findViewById(R.id.close_btn).setOnClickListener((view) -> {
            finish();
        });
        RecyclerView permissionRecyclerView = findViewById(R.id.permission_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        permissionRecyclerView.setLayoutManager(layoutManager);
        adapter = new PermissionAdapter(createPermissionItems());
        permissionRecyclerView.setAdapter(adapter);
        // Tapping anywhere on a row opens the settings page. The description text has its own
        // handler, set in convert.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            PermissionItem item = (PermissionItem) quickAdapter.getItem(position);
            if (item == null) {
                return;
            }
            pendingItem = item;
            // 1001 is the request code for the settings launch. This class reads the outcome in
            // onResume, not from a result callback.
            AndPermission.with(PolicySettingActivity.this).runtime().setting().start(1001);
        });
    }

    private List<PermissionItem> createPermissionItems() {
        List<PermissionItem> permissionItems = new ArrayList<>();
        // Below API 23 the list stays empty, so no rows are shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionItems.add(new PermissionItem(1, "允许多多桌面小助手访问存储权限", "查看详细: 存储权限使用规则"));
            permissionItems.add(new PermissionItem(2, "允许多多桌面小助手访问电话权限", "查看详细: 电话权限使用规则"));
            for (PermissionItem item : permissionItems) {
                refreshPermissionState(item);
            }
        }
        return permissionItems;
    }

    /**
     * Sets granted to true only when every permission in the item's group is granted. For type 1,
     * read granted but write denied gives false.
     */
    private void refreshPermissionState(PermissionItem item) {
        if (item == null) {
            return;
        }
        List<String> permissions = new ArrayList<>();
        switch (item.type) {
            case 1: {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            }
            case 2: {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                break;
            }
        }
        // An unknown type maps to no permissions and leaves granted unchanged.
        if (permissions.size() > 0) {
            boolean allGranted = true;
            for (String permission : permissions) {
                int permissionState = ContextCompat.checkSelfPermission(PolicySettingActivity.this, permission);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            item.granted = allGranted;
        }
    }


    /**
     * Row model. type selects the permission group in refreshPermissionState and the page
     * parameter in the adapter, and granted stays false until it is checked.
     */
    private static class PermissionItem {

        public String title;
        public String description;
        public int type;
        public boolean granted;

        public PermissionItem(int type, String title, String description) {
            this.type = type;
            this.title = title;
            this.description = description;
        }
    }

    private class PermissionAdapter extends BaseQuickAdapter<PermissionItem, BaseViewHolder> {

        public PermissionAdapter(List<PermissionItem> data) {
            super(R.layout.item_permission, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final PermissionItem item) {
            helper.setText(R.id.title, item.title);
            helper.setText(R.id.action, (item.granted) ? "已设置" : "去设置");
            helper.setText(R.id.description, item.description);
            helper.setOnClickListener(R.id.description, view -> {
                // Drops a tap that isFrequentCall judges too close to the last one, so one tap
                // opens one page.
                if (ThreadUtils.isFrequentCall()) {
                    return;
                }
                try {
                    // The item's type becomes the permission query value, so type 2 gives
                    // permission=2. The page opens in whatever app handles ACTION_VIEW, and a
                    // missing handler ends in the catch.
                    String serverUrl = "http://serv.content.example/wallpaper/privacy_permission_wplugin.php?permission=" + item.type;
                    Intent myIntent = new Intent();
                    myIntent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(serverUrl);
                    myIntent.setData(content_url);
                    startActivity(myIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

}
