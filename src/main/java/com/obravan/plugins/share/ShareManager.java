/*
 * Holds one eagerly built ShareManager, reached through getInstance, whose onApplicationCreate
 * hook has an empty body.
 */
package com.obravan.plugins.share;

import com.obravan.app.GameApplication;

public class ShareManager {
    private static final ShareManager _instance = new ShareManager();

    public static ShareManager getInstance() { return _instance; }

    public void onApplicationCreate(GameApplication app) {
    }
}
