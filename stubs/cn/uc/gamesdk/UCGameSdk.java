// Stand-in for the UC/Aligames channel SDK entry point: offline sign-in with random session ids,
// payments always answer unpaid (event 8). Events reach @Subscribe methods on the main thread.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private volatile boolean initialised;
    private volatile SDKParams lastRoleData;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null) receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) throw new AliLackActivityException("activity is null");
        if (params == null || !(params.get("gameParams") instanceof ParamInfo)) {
            throw new IllegalArgumentException("gameParams (ParamInfo) missing");
        }
        initialised = true;
        post(1, null);
    }

    public void login(Activity activity, String extra) throws AliLackActivityException, AliNotInitException {
        check(activity);
        // No sign-in screen is shown and success is reported at once, unlike the UC SDK, whose
        // login opens its own account UI.
        post(4, UUID.randomUUID().toString().replace("-", ""));
    }

    public void logout(Activity activity, String extra) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(13, null);
    }

    public void exit(Activity activity, String extra) throws AliLackActivityException {
        if (activity == null) throw new AliLackActivityException("activity is null");
        post(15, extra);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        SDKParams p = params == null ? new SDKParams() : params;
        Object id = p.get("cpOrderId") != null ? p.get("cpOrderId") : p.get("callbackInfo");
        float amount = 0f;
        try {
            amount = Float.parseFloat(String.valueOf(p.get("amount")));
        } catch (NumberFormatException e) { /* not a number: 0 */ }
        // No cashier opens and nothing is charged, unlike the UC SDK's pay; the answer only echoes
        // cpOrderId (else callbackInfo) and the parsed amount, with pay way 0.
        post(8, new OrderInfo(id == null ? null : String.valueOf(id), amount, 0));
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        SDKParams copy = new SDKParams();
        if (params != null) copy.putAll(params);
        // The role data is only kept in memory for getLastRoleData, whereas the UC SDK reports it
        // to its platform.
        lastRoleData = copy;
    }

    public SDKParams getLastRoleData() {
        return lastRoleData;
    }

    public boolean isInitialised() {
        return initialised;
    }

    /** Forgets init state, receivers and role data (for tests). */
    public void reset() {
        initialised = false;
        receivers.clear();
        lastRoleData = null;
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) throw new AliLackActivityException("activity is null");
        if (!initialised) throw new AliNotInitException("SDK not initialised");
    }

    private void post(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver r : receivers) deliver(r, event, arg);
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object arg) {
        for (Class<?> c = receiver.getClass(); c != null && c != SDKEventReceiver.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null || s.event() != event) continue;
                m.setAccessible(true);
                try {
                    if (m.getParameterTypes().length == 1) m.invoke(receiver, arg);
                    else m.invoke(receiver);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
