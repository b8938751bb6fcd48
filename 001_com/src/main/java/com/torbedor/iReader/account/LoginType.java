/*
 * Lists the ways a login or account action can start, from phone, account ID and auth code to
 * third-party platforms and binding states. The static valueOf(int) maps stored numbers back to
 * constants.
 */
package com.torbedor.iReader.account;

public enum LoginType {
    /**
     * 未知
     */
    Unkonw,
    /**
     * 手机号登入
     */
    Phone,

    /**
     * 掌读账号
     */
    TorbedorId,
    /**
     * 忘记密码
     */
    Forget,
    /**
     * 验证码登入
     */
    AuthCode,
    /**
     * 微信
     */
    ThirdPlatformWeixin,
    /**
     * qq
     */
    ThirdPlatformQQ,
    /**
     * 新浪
     */
    ThirdPlatformWeibo,
    ChangePwd,
    BundPhone,
    NeedBindPhone,
    NeedVerify,

    /**
     * Vivo
     */
    ThirdPlatformBundVivo,

    /**
     * Any constant added here also needs a case in valueOf(int). Without one, its number comes
     * back as Unkonw.
     */
    ;

    /**
     * The case numbers match declaration order 0 to 12. Any out-of-range value comes back as
     * Unkonw.
     */
    public static LoginType valueOf(int ordinal) {
        // This int overload sits beside the valueOf(String) that every enum has. The switch does
        // not use ordinal(), so reordering the constants changes ordinal() while these cases stay
        // fixed.
        switch (ordinal) {
            case 0:
                return Unkonw;
            case 1:
                return Phone;
            case 2:
                return TorbedorId;
            case 3:
                return Forget;
            case 4:
                return AuthCode;
            case 5:
                return ThirdPlatformWeixin;
            case 6:
                return ThirdPlatformQQ;
            case 7:
                return ThirdPlatformWeibo;
            case 8:
                return ChangePwd;
            case 9:
                return BundPhone;
            case 10:
                return NeedBindPhone;
            case 11:
                return NeedVerify;
            case 12:
                return ThirdPlatformBundVivo;
            default:
                return Unkonw;
        }
    }
}
