/*
 * Application subclass that adds no behaviour of its own.
 */
package com.obravan.app;

import android.app.Application;

public class BaseApplication extends Application {
}
