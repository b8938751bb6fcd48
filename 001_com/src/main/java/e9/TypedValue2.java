/*
 * Holds a string value and an int code, plus three type constants numbered 1 to 3.
 */
package e9;

public class TypedValue2 {

    public String value;
    public int code;

    public static final int TYPE_ALPHA = 1;//阿尔法
    public static final int TYPE_BETA = 2;//贝塔
    public static final int TYPE_GAMMA = 3;//伽玛

}
