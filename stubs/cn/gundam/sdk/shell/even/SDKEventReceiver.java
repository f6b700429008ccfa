// Stand-in for the UC game SDK (sign-in and billing are not rebuilt here): base class of the
// receivers whose @Subscribe methods get the SDK's events.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
