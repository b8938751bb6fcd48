/*
 * Hides clipboard contents from the app's own clipboard reads until the user has accepted the
 * privacy policy. It uses reflection to swap the platform's clipboard service fetcher for a proxy
 * that hands back one prepared ClipboardManager. That manager's internal service field is then
 * replaced with a proxy of the clipboard interface. Once hookClipboard has run, the three
 * content-reading methods return null until PrivacyPolicyHelper reports acceptance, and every
 * other call passes through to the real service.
 */
package privacy;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.privacy.PrivacyPolicyHelper;

public class ClipboardHook {
    public static final String HOOK_TAG = "HookUtil";

    public static void hookClipboard(Context context) throws Throwable {
        // 获取剪切板控制器
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");

        // 通过反射获取 SYSTEM_SERVICE_FETCHERS ，获得剪切板的 ServiceFetcher
        Field fServiceFetchers = Class.forName("android.app.SystemServiceRegistry").getDeclaredField("SYSTEM_SERVICE_FETCHERS");
        fServiceFetchers.setAccessible(true);

        // The registry map is a static field, so get(null) reads it without an instance.
        ArrayMap SYSTEM_SERVICE_FETCHERS = (ArrayMap) fServiceFetchers.get(null);
        // The original fetcher is kept so that every fetcher method except getService can still be
        // delegated to it.
        Object mClipBoardFetcher = SYSTEM_SERVICE_FETCHERS.get("clipboard");

        // 动态代理 mClipBoardFetcher
        Class<?> mClipFetcherClass = Class.forName("android.app.SystemServiceRegistry$ServiceFetcher");
        // The fetcher proxy makes later getService lookups for the clipboard return the same
        // manager that is patched below.
        Object mClipFetcherProxy = Proxy.newProxyInstance(context.getClassLoader(),
                new Class[]{mClipFetcherClass}, (proxy, method, args) -> handleServiceFetcher(clipboard, mClipBoardFetcher, proxy, method, args));
        // 用代理替换 SYSTEM_SERVICE_FETCHERS 中原有的剪切板 ServiceFetcher
        SYSTEM_SERVICE_FETCHERS.put("clipboard", mClipFetcherProxy);
        // 通过反射获取目标服务
        Field proxyField = ClipboardManager.class.getDeclaredField("mService");
        proxyField.setAccessible(true);
        // The real service object is read before mService is overwritten, so forwarded calls reach
        // the service and not the proxy itself.
        Object source = proxyField.get(clipboard);
        // 从代理创建过程看出，需要一个 Class[] ，这里也就是需要源的接口，所以，仍然通过反射拿到Class[]
        Class<?> iClipboardClass = Class.forName("android.content.IClipboard");
        // 未同意隐私协议时拦截读取剪切板内容的调用
        Object proxy = Proxy.newProxyInstance(context.getClass().getClassLoader(), new Class[]{iClipboardClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                final String methodName = method.getName();
                if (null != args && args.length > 0) {
                    for (Object arg : args) {
                        LOG.D(HOOK_TAG, "invoke:arg =" + arg);
                    }
                }
                if (!TextUtils.isEmpty(methodName)) {
                    LOG.D(HOOK_TAG, "method name:" + methodName);
                }
                // Returning null for getPrimaryClipDescription, getPrimaryClip or getText before
                // acceptance means a caller sees an empty clipboard.
                if ("getPrimaryClipDescription".equals(methodName)) {
                    LOG.D(HOOK_TAG, "检测到有人访问getPrimaryClipDescription");
                    Util.printStackTraceOnDebug(HOOK_TAG);
                    if (!PrivacyPolicyHelper.hasAcceptedPrivacy()) {
                        LOG.D(HOOK_TAG, "未同意隐私协议，拦截");
                        return null;
                    }
                } else if ("getPrimaryClip".equals(methodName)) {
                    LOG.D(HOOK_TAG, "检测到有人访问getPrimaryClip");
                    Util.printStackTraceOnDebug(HOOK_TAG);
                    if (!PrivacyPolicyHelper.hasAcceptedPrivacy()) {
                        LOG.D(HOOK_TAG, "未同意隐私协议，拦截");
                        return null;
                    }
                } else if ("getText".equals(methodName)) {
                    LOG.D(HOOK_TAG, "检测到有人访问getText");
                    Util.printStackTraceOnDebug(HOOK_TAG);
                    if (!PrivacyPolicyHelper.hasAcceptedPrivacy()) {
                        LOG.D(HOOK_TAG, "未同意隐私协议，拦截");
                        return null;
                    }
                }
                // Allowed reads and all other methods, such as setPrimaryClip, go to the real
                // service with the same arguments.
                return method.invoke(source, args);
            }
        });

        Field mService = ClipboardManager.class.getDeclaredField("mService");
        mService.setAccessible(true);
        // This replacement must come after the proxy is built, because the proxy uses the original
        // service captured in source.
        mService.set(clipboard, proxy);
    }

    /**
     * Only getService is answered directly; it returns the patched manager, so lookups that go
     * through this proxy fetcher get the hooked instance.
     */
    public static Object handleServiceFetcher(ClipboardManager clipboard, Object mClipBoardFetcher, Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals("getService")) {
            return clipboard;
        } else {
            // 如果是其它方法，就不分析了，直接执行目标
            return method.invoke(mClipBoardFetcher, args);
        }
    }
}
