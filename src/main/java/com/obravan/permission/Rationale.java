/*
 * Shows an explanation for the data; calling the executor makes the request.
 */
package com.obravan.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
