/*
 * Builder-style entry point: with(activity) wraps an activity, and runtime() or install() return a
 * request configured by chained setters and run by start(). A runtime request finds the missing
 * permissions, optionally goes through a Rationale, then parks itself in the static
 * _pendingRequest before asking the system; onRequestPermissionsResult empties that slot and
 * checks the grants again to choose the granted or denied action. An install request checks the
 * unknown-sources permission, then either opens its settings page or launches the package
 * installer.
 */
package com.obravan.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests, the app settings page and the install-unknown-apps permission.
 * One runtime request waits for its result at a time; compat.FragmentActivity and GameActivity hand the result in.
 */
public class AndPermission {

    /**
     * Every runtime request uses this code; results under any other code are ignored.
     */
    private static final int REQUEST_CODE = 0x7A01;

    /**
     * Holds at most one request: starting another before the result arrives replaces it, and the
     * replaced request's actions never run.
     */
    private static RuntimeRequest _pendingRequest = null;

    private final Activity activity;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public RuntimeRequest runtime() {
        return new RuntimeRequest(activity);
    }

    public InstallRequest install() {
        return new InstallRequest(activity);
    }

    /**
     * True when a listed permission is not granted and the system will no longer explain it,
     * i.e. the user chose not to be asked again.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> permissions) {
        // Stops at the first match; an empty list gives false.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static void onRequestPermissionsResult(int requestCode) {
        if (requestCode != REQUEST_CODE || _pendingRequest == null) {
            return;
        }
        // The slot is emptied before onResult, so an action that starts a new request can park it
        // without it being wiped afterwards; the grants are read back from the activity rather
        // than passed in.
        RuntimeRequest request = _pendingRequest;
        _pendingRequest = null;
        request.onResult();
    }

    public static class RuntimeRequest {
        private final Activity activity;
        /**
         * Defaults to an empty array, so start() without permission() finds nothing missing and
         * runs the granted action with an empty list.
         */
        private String[] permissions = new String[0];
        private Rationale<List<String>> rationale;
        private Action<List<String>> grantedAction;
        private Action<List<String>> deniedAction;

        private RuntimeRequest(Activity activity) {
            this.activity = activity;
        }

        public RuntimeRequest permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public RuntimeRequest rationale(Rationale<List<String>> rationale) {
            this.rationale = rationale;
            return this;
        }

        public RuntimeRequest onGranted(Action<List<String>> action) {
            this.grantedAction = action;
            return this;
        }

        public RuntimeRequest onDenied(Action<List<String>> action) {
            this.deniedAction = action;
            return this;
        }

        public Setting setting() {
            return new Setting(activity);
        }

        public void start() {
            // Example: asking for CAMERA and RECORD_AUDIO with CAMERA already granted hands
            // [RECORD_AUDIO] to the rationale.
            List<String> missing = getDenied();
            if (missing.isEmpty()) {
                onResult();
                return;
            }

            RequestExecutor executor = new RequestExecutor() {
                @Override
                public void execute() {
                    // The slot is filled before requestPermissions so the result callback finds
                    // this request; the missing list is worked out again because a rationale may
                    // call execute later, after grants have changed.
                    _pendingRequest = RuntimeRequest.this;
                    activity.requestPermissions(getDenied().toArray(new String[0]), REQUEST_CODE);
                }
            };

            // With a rationale, the request goes out only if it calls execute; without one it goes
            // out at once.
            if (rationale != null) {
                rationale.showRationale(activity, missing, executor);
            } else {
                executor.execute();
            }
        }

        private void onResult() {
            // The granted action gets the full requested list, the denied action only the
            // permissions still missing; a null action means nothing runs for that outcome.
            List<String> denied = getDenied();
            if (denied.isEmpty()) {
                if (grantedAction != null) {
                    grantedAction.onAction(Arrays.asList(permissions));
                }
            } else if (deniedAction != null) {
                deniedAction.onAction(denied);
            }
        }

        private List<String> getDenied() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            return denied;
        }
    }

    public static class Setting {
        private final Activity activity;

        private Setting(Activity activity) {
            this.activity = activity;
        }

        /**
         * Opens this app's details page in the system settings; the result comes back to the
         * activity's onActivityResult with requestCode.
         */
        public void start(int requestCode) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static class InstallRequest {
        private final Activity activity;
        /**
         * Must be set before start, since both actions and the installer intent use it.
         */
        private File file;
        private Rationale<File> rationale;
        private Action<File> grantedAction;
        private Action<File> deniedAction;

        private InstallRequest(Activity activity) {
            this.activity = activity;
        }

        public InstallRequest file(File file) {
            this.file = file;
            return this;
        }

        public InstallRequest rationale(Rationale<File> rationale) {
            this.rationale = rationale;
            return this;
        }

        public InstallRequest onGranted(Action<File> action) {
            this.grantedAction = action;
            return this;
        }

        public InstallRequest onDenied(Action<File> action) {
            this.deniedAction = action;
            return this;
        }

        /**
         * Without the install permission, the executor only opens its settings page and reports
         * the request denied; the caller tries again once the user has granted it.
         */
        public void start() {
            // Below API 26 there is no install permission to check, so the request goes straight
            // to the installer.
            if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
                RequestExecutor executor = new RequestExecutor() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + activity.getPackageName()));
                        // The denied action runs right after the settings page opens, without
                        // waiting for the user's choice, and the installer is not launched.
                        activity.startActivity(intent);
                        if (deniedAction != null) {
                            deniedAction.onAction(file);
                        }
                    }
                };

                if (rationale != null) {
                    rationale.showRationale(activity, file, executor);
                } else {
                    executor.execute();
                }
                return;
            }

            // The granted action runs before the installer intent is sent.
            if (grantedAction != null) {
                grantedAction.onAction(file);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
