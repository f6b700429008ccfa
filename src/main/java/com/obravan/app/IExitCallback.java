/*
 * Result of an exit request: onExit carries a flag, while onCancel means the request was
 * cancelled.
 */
package com.obravan.app;

public interface IExitCallback {
    void onExit(boolean exit);

    void onCancel();
}
