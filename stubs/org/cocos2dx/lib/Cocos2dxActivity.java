// Stand-in for cocos2d-x's engine activity (the engine and its renderer are not rebuilt here):
// runOnGLThread runs each task on one "GL" thread of its own, in order.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
