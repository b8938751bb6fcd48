package app.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {


    public static final String PHONE_PATTERN = "^1[3456789]\\d{9}$";

    /**
     * 验证 手机号码（ 国内）
     * 13-19的3位号段，都位于1开头
     *
     * @param source 待验证字符串
     * @return 如果是符合的格式返回true，否则返回false
     */
    public static boolean isValidPhone(String source) {
        // 编译正则表达式
        Pattern pattern = Pattern.compile(PHONE_PATTERN);
        // 模式匹配
        Matcher matcher = pattern.matcher(source);
        return matcher.matches();
    }
}
