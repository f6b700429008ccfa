// Stand-in for the UC game SDK (sign-in and billing are not rebuilt here): screen orientation of
// the game.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE
}
