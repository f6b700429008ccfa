/*
 * Single-method callback that returns a status, an age and a pi string.
 */
package com.obravan.account;

public interface RealNameSubmitCallback {
    void callback(int status, int age, String pi);
}
