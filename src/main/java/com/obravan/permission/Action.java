/*
 * Callback that receives one value, such as the permissions granted or denied.
 */
package com.obravan.permission;

public interface Action<T> {
    void onAction(T data);
}
