// Stand-in for the UC/Aligames channel SDK (cn.gundam.sdk.shell), offline.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
