/*
 * Plain Activity that passes each permission result's request code to AndPermission, letting a
 * pending runtime request finish.
 */
package com.obravan.compat;

import android.app.Activity;

import com.obravan.permission.AndPermission;

public class FragmentActivity extends Activity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(requestCode);
    }
}
