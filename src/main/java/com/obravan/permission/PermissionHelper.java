/*
 * Decides whether runtime permissions apply, picks a remotely configured set of necessary
 * permissions, and requests them through the AndPermission runtime builder, passing results to
 * caller-supplied granted and denied actions. Both entry points,
 * requestNecessaryPermissionsWithDescDialog and requestNecessaryPermissions, read the level from
 * ConfigManager and end in requestPermissions, which posts the request onto the UI thread. Two
 * SharedPreferences files carry state across launches: a flag for whether the description dialog
 * has run, and a request counter per app version code. A permanent denial with no denied action
 * leads to a settings prompt, and installApk handles the separate install permission with its own
 * dialog.
 */
package com.obravan.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.obravan.app.App;
import com.obravan.config.ConfigManager;
import com.obravan.sdk.common.utils.BaseUtils;

import java.io.File;
import java.util.List;

public class PermissionHelper {

    public static final String TAG = "ENJOY_GAME";

    public static final String OPEN_APP_SETTING_PERMISSION_HINT = "请开启权限管理中心，授予必须权限哦";

    /**
     * Filled only when a denial with no denied action turns into a settings prompt, holding the
     * permissions denied at that moment; nothing in this class sets it otherwise.
     */
    public static String[] PENDING_PERMISSIONS =  null;

    /**
     * Cached target SDK of the app; 0 means not yet read, so the first needRequestPermission call
     * fills it and later calls reuse it.
     */
    private static int TARGET_SDK_VERSION = 0;

    public static boolean autoRequestNecessaryPermission() {
        // Mode 1 is also the default when the config lacks the key, so auto-request is on unless
        // the config sets some other value.
        return getNecessaryPermissionMode() == 1;
    }

    public static int getNecessaryPermissionMode() {
        return ConfigManager.getConfig().optInt("NECESSARY_PERMISSION_MODE", 1);
    }

    public static boolean needRequestPermission(Context activity) {
        if (TARGET_SDK_VERSION <= 0) {
            TARGET_SDK_VERSION = BaseUtils.getTargetSdkVersion(activity);
            Log.i(TAG, ">>> CURRENT_OS_VERSION => " + Build.VERSION.SDK_INT);
            Log.i(TAG, ">>> TARGET_SDK_VERSION => " + TARGET_SDK_VERSION);
        }

        // Runtime prompts are needed only when the app targets API 23 (M) or later and the device
        // also runs 23 or later; for example, target 22 on an API 30 device gives false.
        boolean needRequestPermission = TARGET_SDK_VERSION >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        Log.d(TAG, ">>> needRequestPermission => " + needRequestPermission);

        return needRequestPermission;
    }

    /**
     * Maps a config level to nested subsets that each drop one more entry from the end: 2 drops
     * fine location, 3 also drops coarse location, and 4 keeps only the two storage permissions.
     * Any other value, including 1 and unknown numbers such as 0 or 9, gets the full five.
     */
    private static String[] getNecessaryPermission(int level) {
        String[] necessaryPermissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        String[] necessaryPermissions2 = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        String[] necessaryPermissions3 = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };

        String[] necessaryPermissions4 = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (level == 2) {
            return necessaryPermissions2;
        } else if (level == 3) {
            return necessaryPermissions3;
        } else if (level == 4) {
            return necessaryPermissions4;
        } else {
            return necessaryPermissions;
        }
    }

    public static void requestNecessaryPermissionsWithDescDialog(final Activity activity, final Action<List<String>> grantedAction, final Action<List<String>> deniedAction, final int requestCode) {
        int necessaryPermissionLevel = 1;
        // Fallbacks if reading config or preferences throws: level 1, and the dialog treated as
        // never shown.
        boolean hadShown = false;

        try {
            necessaryPermissionLevel = ConfigManager.getConfig().optInt("NECESSARY_PERMISSION_LEVEL", 1);

            SharedPreferences sharedPreferences = activity.getSharedPreferences("permission_desc", Context.MODE_PRIVATE);
            hadShown = sharedPreferences.getBoolean("hadshown", false);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The flag is stored as true before the dialog is created, so later calls take the
            // branch below even if the user never tapped the dialog.
            editor.putBoolean("hadshown", true);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String[] permissions = getNecessaryPermission(necessaryPermissionLevel);

        // Repeat calls go through requestNecessaryPermissions and its request limit, while the
        // first-time dialog path calls requestPermissions directly, so that first request is not
        // counted.
        if (hadShown) {
            requestNecessaryPermissions(activity, grantedAction, deniedAction, requestCode);
            return;
        }

        // The system request starts only when the dialog's click listener fires.
        PermissionDialog permissionDialog = new PermissionDialog(activity, permissions, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissions(activity, permissions, grantedAction, deniedAction, requestCode);
            }
        });

        permissionDialog.show();
    }

    /**
     * Applies NECESSARY_PERMISSION_REQ_LIMIT before requesting: -1 (the default) or any other
     * negative value means no limit, 0 skips the request entirely, and a positive value caps how
     * many attempts are made.
     */
    public static void requestNecessaryPermissions(final Activity activity, final Action<List<String>> grantedAction, final Action<List<String>> deniedAction, final int requestCode) {
        try {
            int necessaryPermissionLevel = ConfigManager.getConfig().optInt("NECESSARY_PERMISSION_LEVEL", 1);
            int requestLimitCount = ConfigManager.getConfig().optInt("NECESSARY_PERMISSION_REQ_LIMIT", -1);

            Log.d(TAG, "Necessary Permission Config => " + necessaryPermissionLevel + " : " + requestLimitCount);

            // With the limit at 0 nothing is requested; the granted action runs with a null list
            // if given, otherwise the denied action does, so callers must accept null.
            if (requestLimitCount == 0) {
                if (grantedAction != null) {
                    grantedAction.onAction(null);
                } else if (deniedAction != null) {
                    deniedAction.onAction(null);
                }
                return;
            }

            if (requestLimitCount > 0) {
                // The counter file name includes the version code, so each new app version counts
                // from zero. Example: with limit 2, stored counts 0 and 1 allow two requests, and
                // the third call finds 2 >= 2 and takes the same null callback as above.
                SharedPreferences sharedPreferences = activity.getSharedPreferences("necessary_permission_" + BaseUtils.getVersionCode(activity), Context.MODE_PRIVATE);
                int count = sharedPreferences.getInt("req_count", 0);
                if (count >= requestLimitCount) {
                    Log.w(TAG, "Necessary Permission Request count out of limit : " + count + " >= " + requestLimitCount);

                    if (grantedAction != null) {
                        grantedAction.onAction(null);
                    } else if (deniedAction != null) {
                        deniedAction.onAction(null);
                    }

                    return;
                }

                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The count rises before the request runs, so it counts attempts, not grants.
                editor.putInt("req_count", count + 1);
                editor.apply();
            }

            String[] permissions = getNecessaryPermission(necessaryPermissionLevel);

            requestPermissions(activity, permissions, grantedAction, deniedAction, requestCode);
        } catch (Exception e) {
            // An exception here is only logged; neither action runs.
            Log.e(TAG, "requestNecessaryPermissions Exception => " + e, e);
        }
    }

    public static void requestPermissions(final Activity activity, final String[] reqPermissions,
                                          final Action<List<String>> grantedAction, final Action<List<String>> deniedAction, final int requestCode) {
        // A null or empty array returns without calling either action.
        if (reqPermissions == null || reqPermissions.length < 1) {
            return;
        }

        for (String permission : reqPermissions) {
            Log.d(TAG, "Request Permissions => " + permission);
        }

        // The builder runs on the UI thread, so callers may invoke this from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AndPermission.with(activity)
                            .runtime()
                            .permission(reqPermissions)
                            .rationale(new Rationale<List<String>>() {
                                @Override
                                public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                                    Log.i(TAG, "Permission showRationale.");
                                    // No rationale UI is shown; the executor is resumed at once so
                                    // the request carries on.
                                    executor.execute();
                                }
                            })
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    for (String permission : permissions) {
                                        Log.d(TAG, "Permission Granted : " + permission);
                                    }

                                    if (grantedAction != null) {
                                        Log.d(TAG, "Execute Permission Granted Action.");
                                        grantedAction.onAction(permissions);
                                    }
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    for (String permission : permissions) {
                                        Log.w(TAG, "Permission Denied : " + permission);
                                    }

                                    // A supplied denied action takes over the whole denial; only
                                    // without one does a permanently denied set lead to the
                                    // settings prompt, with requestCode passed on so the activity
                                    // can match the result.
                                    if (deniedAction != null) {
                                        deniedAction.onAction(permissions);
                                    } else if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                                        Log.d(TAG, "Open App Permission Setting Page");
                                        PENDING_PERMISSIONS =  permissions.toArray(new String[0]);
                                        openAppPermissionSetting(activity, OPEN_APP_SETTING_PERMISSION_HINT, requestCode);
                                    }
                                }
                            })
                            .start();
                } catch (Exception e) {
                    // A failure while building or starting the request shows a toast and calls the
                    // denied action with null.
                    Log.e(TAG, "requestPermissions Exception => " + e, e);
                    App.showToast("权限申请失败.", true);

                    if (deniedAction != null) {
                        deniedAction.onAction(null);
                    }
                }
            }
        });
    }

    /**
     * Shows a two-item list dialog titled with hintText; item 1 opens the app's permission
     * settings page started with requestCode, while item 0 only closes the dialog.
     */
    public static void openAppPermissionSetting(final Activity activity, final String hintText, final int requestCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String options[] = {"取消", "确定"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(hintText);
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            AndPermission.with(activity).runtime().setting().start(requestCode);
                        }
                    }
                });

                Dialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Requests the install permission for apkFile; when a rationale is needed, a one-button dialog
     * is shown and its button resumes the executor.
     */
    public static void installApk(final Activity activity, File apkFile) {
        AndPermission.with(activity)
                .install()
                .file(apkFile)
                .rationale(new Rationale<File>() {
                    @Override
                    public void showRationale(Context context, File data, final RequestExecutor executor) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final String options[] = {"确定"};
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("请开启应用安装权限，以便进行版本更新。");
                                // Cancelable, so dismissing the dialog without tapping the button
                                // never calls executor.execute().
                                builder.setCancelable(true);
                                builder.setItems(options, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        executor.execute();
                                    }
                                });

                                Dialog dialog = builder.create();
                                dialog.show();
                            }
                        });
                    }
                })
                .onGranted(new Action<File>() {
                    // The granted and denied callbacks here only log.
                    @Override
                    public void onAction(File data) {
                        Log.d(TAG, "Install Apk Permission Granted.");
                    }
                })
                .onDenied(new Action<File>() {
                    @Override
                    public void onAction(File data) {
                        Log.w(TAG, "Install Apk Permission Denied.");
                    }
                })
                .start();
    }
}
