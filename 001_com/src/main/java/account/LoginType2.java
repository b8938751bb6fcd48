/*
 * Lists account operations (login methods, password recovery and change, phone binding) and maps
 * integer codes to them.
 */
package account;

public enum LoginType2 {
    Unkonw,                 // 未知
    Phone,                  // 手机登录
    TorbedorId,             // ID账号登录
    Forget,                 // 找回密码
    AuthCode,               // AuthCode登录
    ThirdPlatformWeixin,    // 微信登录
    ThirdPlatformQQ,        // QQ登录
    ThirdPlatformWeibo,     // 微博登录
    ChangePwd,              // 修改密码
    BundPhone,              //绑定手机号
    PhoneBind,              //手机号绑定
    Email;                  //邮箱登录

    /**
     * Each code from 1 to 11 equals the ordinal of the constant it returns; for example 4 gives
     * AuthCode, the fifth constant. Any other code, including 0 and negative values, gives Unkonw.
     */
    public static LoginType2 fromCode(int code) {
        switch (code) {
            case 1: return Phone;
            case 2: return TorbedorId;
            case 3: return Forget;
            case 4: return AuthCode;
            case 5: return ThirdPlatformWeixin;
            case 6: return ThirdPlatformQQ;
            case 7: return ThirdPlatformWeibo;
            case 8: return ChangePwd;
            case 9: return BundPhone;
            case 10: return PhoneBind;
            case 11: return Email;
            default: return Unkonw;
        }
    }
}
