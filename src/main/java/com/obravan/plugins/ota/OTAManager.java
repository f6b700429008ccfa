/*
 * Holds one eagerly built OTAManager, reached through getInstance, whose onApplicationCreate hook
 * has an empty body.
 */
package com.obravan.plugins.ota;

import com.obravan.app.GameApplication;

public class OTAManager {
    private static final OTAManager _instance = new OTAManager();

    public static OTAManager getInstance() { return _instance; }

    public void onApplicationCreate(GameApplication app) {
    }
}
