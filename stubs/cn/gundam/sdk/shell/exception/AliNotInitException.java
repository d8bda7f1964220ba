// Stand-in for the UC/Aligames channel SDK (cn.gundam.sdk.shell), offline.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
