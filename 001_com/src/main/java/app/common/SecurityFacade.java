package app.common;

import security.SecurityCore;

public class SecurityFacade {

    /**
     * 获取安全ID
     *
     * @return 安全ID
     */
    public static String getSecureId() {
        return SecurityCore.INSTANCE.getId(AppContext.getApplication());
    }

    /**
     * Check if the security class is ready to use.
     *
     * @return true if the security class is ready to use
     */
    public static boolean isSecureReady() {
        return SecurityCore.isReady(AppContext.getApplication());
    }
}
