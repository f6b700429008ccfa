// Stand-in for the UC game SDK (sign-in and billing are not rebuilt here): thrown when no activity
// is given.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
