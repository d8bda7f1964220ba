// Stand-in for the notch-support library (com.notch.support): the answer to getNotchInfo.
package com.notch.support.core;

public interface NotchCallback {
    void onNotchResult(NotchInfo notchInfo);
}
