// Stand-in for the UC/Aligames channel SDK (cn.gundam.sdk.shell), offline.
package cn.gundam.sdk.shell.open;

public enum UCOrientation { PORTRAIT, LANDSCAPE }
