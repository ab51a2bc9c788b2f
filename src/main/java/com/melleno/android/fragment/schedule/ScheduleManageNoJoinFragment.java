/*
 * Screen for a user who has not joined a group. It offers creating a group, scanning a group code
 * and searching for a group by name. Scanning first checks the camera permission; when it is
 * missing, a request is made through PermissionRequester with a loading tip, and the capture
 * screen opens from permissionCallback once the permission is granted. The system's permission
 * result is forwarded to PermissionsManager, and onDestroy dismisses the loading tip.
 */
package com.melleno.android.fragment.schedule;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.log.Logger;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.permission.PermissionRequester;
import com.melleno.android.utils.ActivityNavigator;

/**
 * 
 * 未加入小组
 *
 */
public class ScheduleManageNoJoinFragment extends BaseNewFragment {

    private TextView searchTipText, inviteGroupText;
    private LinearLayout inviteGroupLayout, scanGroupLayout, searchNoneLayout;
    /**
     * Request code used on both scan paths, direct and after the grant. onActivityResult here only
     * passes results to the parent class.
     */
    public final int REQUEST_CODE_SCAN = 101;
    private final int REQUEST_CODE_OTHER = 102;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_schedule_manage_no_join,
                parent, false);
    }

    @Override
    public void initViews() {
        searchNoneLayout = (LinearLayout) findView(R.id.layout_search_none_ll);
        searchNoneLayout.setOnClickListener(clickListener);
        searchTipText = findView(R.id.layout_search_none_tip);
        searchTipText
                .setText(getResources().getString(R.string.search_group_name));
        ImageView backImage = findView(R.id.item_search_top_iv_search_back);
        backImage.setOnClickListener(new View.OnClickListener() { // 返回
            @Override
            public void onClick(View v) {
                notifyBackClick();
            }
        });
        inviteGroupText = (TextView) findView(R.id.fragment_schedule_manage_tv_invite_group);
        // The create-group text starts invisible. setInviteVisible shows it, and its null check
        // covers calls made before initViews.
        inviteGroupText.setVisibility(View.INVISIBLE);
        inviteGroupLayout = findView(R.id.fragment_schedule_manage_ll_invite_group);
        scanGroupLayout = (LinearLayout) findView(R.id.fragment_schedule_manage_ll_scan_group);
        inviteGroupLayout.setOnClickListener(clickListener);
        scanGroupLayout.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PermissionRequester.dismissLoading();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fragment_schedule_manage_ll_invite_group: // 创建组
                    ActivityNavigator.openInviteJoinGroup(activity);
                    break;
                case R.id.fragment_schedule_manage_ll_scan_group: // 扫
                    // When the camera permission is missing, scanning starts from
                    // permissionCallback.onGranted once it is granted.
                    boolean check = PermissionChecker.lacksPermissions(activity,
                            PermissionChecker.CAMERA_PERMISSIONS);
                    if (check) {
                        requestCameraPermission(); // 权限判断
                    } else {
                        ActivityNavigator.openCaptureForResult(activity,
                                REQUEST_CODE_SCAN, 0); // 扫一扫
                    }
                    break;
                case R.id.layout_search_none_ll: // 搜索
                    // The search screen is opened with type 23.
                    ActivityNavigator.openSearchActivityByType(activity,
                            23);
                    break;
            }
        }
    };

    public void setInviteVisible(boolean visible) { // 创建组
        if (inviteGroupText != null) {
            inviteGroupText.setVisibility(visible ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestCameraPermission() { // 相机权限
        // The request is sent before the loading tip is shown. Every path of permissionCallback
        // except onGranted ends in onRationaleNeeded, which dismisses the tip.
        PermissionRequester.requestPermissions(null, this,
                PermissionChecker.CAMERA_PERMISSIONS, permissionCallback); // 回调
        PermissionRequester.showLoading(getResources().getString(
                R.string.camera_permission));
    }

    PermissionRequester.PermissionCallback permissionCallback = new PermissionRequester.PermissionCallback() {
        @Override
        public void onGranted() {
            ActivityNavigator.openCaptureForResult(activity, REQUEST_CODE_SCAN,
                    0); // 扫一扫
        }

        @Override
        public void onDenied() {
            onRationaleNeeded();
        }

        @Override
        public void onDeniedQuickly() {
            // A quick denial opens the app's settings screen and then dismisses the loading tip.
            PermissionChecker.openAppSettings(activity);
            onRationaleNeeded();
        }

        @Override
        public void onRationaleNeeded() {
            PermissionRequester.dismissLoading();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.logInfo("info",
                "Activity-onRequestPermissionsResult() PermissionsManager.notifyPermissionsChange()");
        PermissionsManager.getInstance().notifyPermissionsChange(permissions,
                grantResults);
    }

}
