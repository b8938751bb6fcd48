/*
 * Declares callbacks for reading-setting changes: brightness, auto brightness, system bar,
 * direction, theme, size, spacing and mode, plus generic setters keyed by string, int, float or
 * boolean, and apply and reset actions. No implementation or required call order is defined here.
 */
package app.style;

public interface ReadSettingsListener {

    void brightnessTo(float brightness);         // 当屏幕亮度调整时的回调

    void enableAutoBrightness(boolean enabled); // 当自动亮度调整功能开关状态改变时的回调

    void enableShowSysBar(boolean enabled);     // 当系统状态栏显示开关状态改变时的回调

    void setDirection(int direction);

    void setTheme(int theme);

    void sizeTo(int size);

    void setSpacing(float spacing);

    void setMode(int mode);

    void setName(String name);

    void setToggle(boolean enabled);

    void setStringIntFlag(String key, int value, boolean enabled);

    void setStringIntValue(String key, int value);

    void setStringValue(String value);

    void setFloatValue(float value);

    void setIntValue(int value);

    void setFlag(boolean enabled);

    void onApply();

    void onReset();

    void setScale(float scale);

    void setIndex(int index);

    void setTitle(String title);

    void setEnabled(boolean enabled);
}
