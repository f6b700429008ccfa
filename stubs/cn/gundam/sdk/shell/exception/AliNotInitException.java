// Stand-in for the UC game SDK (sign-in and billing are not rebuilt here): thrown when the SDK is
// used before a successful init.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
