// Stand-in for UMeng's analytics agent: only the page collection mode the game agent is given.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        LEGACY_AUTO
    }
}
