/*
 * Builds a dialog that explains the storage, phone and location permissions found in the given
 * array, and calls the listener once the user presses its only button. Permissions outside those
 * groups add no line, so the message can be the heading alone.
 */
package com.obravan.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * Tells the user why the permissions about to be requested are needed.
 */
public class PermissionDialog {

    private final Activity activity;
    private final String[] permissions;
    private final View.OnClickListener listener;

    public PermissionDialog(Activity activity, String[] permissions, View.OnClickListener listener) {
        this.activity = activity;
        this.permissions = permissions;
        this.listener = listener;
    }

    public void show() {
        // Not cancelable, so back and outside touches can't close it and the listener is reached
        // only through the button.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("权限说明")
                .setMessage(getMessage())
                .setCancelable(false)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listener gets the positive button's view as the clicked View.
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .create();
        dialog.show();
    }

    private String getMessage() {
        List<String> list = Arrays.asList(permissions);
        StringBuilder message = new StringBuilder("为了游戏的正常运行，需要您授予以下权限：");
        // Example: READ_EXTERNAL_STORAGE plus WRITE_EXTERNAL_STORAGE adds the storage line once;
        // each group's line appears at most once, in this fixed order.
        if (list.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            message.append("\n存储：保存游戏资源和更新文件");
        }
        if (list.contains(Manifest.permission.READ_PHONE_STATE)) {
            message.append("\n电话：识别设备，保障账号安全");
        }
        if (list.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || list.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            message.append("\n位置：获取所在地区，提供本地化服务");
        }
        return message.toString();
    }
}
