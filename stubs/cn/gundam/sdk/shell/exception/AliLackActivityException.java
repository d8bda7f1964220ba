// Stand-in for the UC/Aligames channel SDK (cn.gundam.sdk.shell), offline.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
