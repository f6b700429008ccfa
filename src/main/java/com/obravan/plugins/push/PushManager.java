/*
 * Holds one eagerly built PushManager, reached through getInstance, whose onApplicationCreate hook
 * has an empty body.
 */
package com.obravan.plugins.push;

import com.obravan.app.GameApplication;

public class PushManager {
    private static final PushManager _instance = new PushManager();

    public static PushManager getInstance() { return _instance; }

    public void onApplicationCreate(GameApplication app) {
    }
}
