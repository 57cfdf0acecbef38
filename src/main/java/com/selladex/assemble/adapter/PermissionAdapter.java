package com.selladex.assemble.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions on behalf of an activity, which forwards every permission result
 * to onRequestPermissionsResult.
 */
public class PermissionAdapter {

    private static final int REQUEST_CAMERA = 1;

    private final Activity mActivity;
    private PermissionVerifyCallBack mCameraCallBack;

    public PermissionAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Calls back at once when the camera may be used; otherwise asks the user and calls back with
     * the answer. A null callback only asks.
     */
    public void requestCameraPermission(PermissionVerifyCallBack callBack) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (callBack != null) {
                callBack.onPermissionGet();
            }
            return;
        }
        mCameraCallBack = callBack;
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA || mCameraCallBack == null) {
            return;
        }
        PermissionVerifyCallBack callBack = mCameraCallBack;
        mCameraCallBack = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callBack.onPermissionGet();
        } else {
            callBack.onPermissionLost();
        }
    }

    public interface PermissionVerifyCallBack {
        void onPermissionGet();

        void onPermissionLost();
    }
}
