/*
 * Holds one eagerly built FeedbackManager, reached through getInstance, whose onApplicationCreate
 * hook has an empty body.
 */
package com.obravan.plugins.feedback;

import com.obravan.app.GameApplication;

public class FeedbackManager {
    private static final FeedbackManager _instance = new FeedbackManager();

    public static FeedbackManager getInstance() { return _instance; }

    public void onApplicationCreate(GameApplication app) {
    }
}
