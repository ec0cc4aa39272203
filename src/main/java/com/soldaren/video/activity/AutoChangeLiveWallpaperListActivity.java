/*
 * Shows a list fragment once read and write access to external storage is granted. onCreate sets
 * the title and the back button, then asks for the permissions. On grant, the fragment is placed
 * into the content container along with the integer "enable" extra, which defaults to 0. On
 * denial, a dialog offers either to open the system permission settings with request code 1100 or
 * to close the screen. Returning from the settings page reaches onActivityResult, which asks
 * again, so the cycle repeats until the user grants or cancels.
 */
package com.soldaren.video.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.resources.IdResources;
import app.resources.LayoutResources;

import com.soldaren.common.dialog.PermissionDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class AutoChangeLiveWallpaperListActivity extends AppCompatActivity {

    /**
     * Called from onCreate and after every return from the settings page; a grant uses replace, so
     * repeated grants leave only one list fragment in the container.
     */
    private void requestStoragePermission() {
        AndPermission.with(this).runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                showVideoList();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // A new dialog is built for each denial.
                PermissionDialog.Builder mConfirmDialog = new PermissionDialog.Builder(AutoChangeLiveWallpaperListActivity.this);
                mConfirmDialog.setConfirmListener(new PermissionDialog.ConfirmListener() {
                    @Override
                    public boolean handle(PermissionDialog dialog) {
                        // 打开权限设置页，返回后在 onActivityResult 中重新申请
                        AndPermission.with(AutoChangeLiveWallpaperListActivity.this).runtime().setting().start(1100);
                        return false;
                    }
                });
                mConfirmDialog.setCancelListener(new PermissionDialog.CancelListener() {
                    @Override
                    public boolean handle(PermissionDialog dialog) {
                        // Cancelling closes the screen, because the list is shown only after the
                        // permissions are granted.
                        AutoChangeLiveWallpaperListActivity.this.finish();
                        return false;
                    }
                });
                mConfirmDialog.show();
            }
        }).start();

    }

    private void showVideoList() {
        final int enable = getIntent().getIntExtra("enable", 0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(IdResources.content_fl, AutoChangeLiveWallpaperListFragment.newInstance(enable));
        // commitAllowingStateLoss lets the transaction run even if the grant callback arrives
        // after the activity state was saved; the cost is that the change may not survive a state
        // restore.
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, and the result code is ignored, so permissions are
        // requested again whatever the user did in settings.
        if (requestCode == 1100) {
            requestStoragePermission();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.video_activity_current_video_list);

        ((TextView) findViewById(IdResources.title_name_tv)).setText("当前视频");
        findViewById(IdResources.title_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestStoragePermission();
    }
}
