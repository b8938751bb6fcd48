package com.torbedor.iReader.JNI.ui;

/** Key and touch codes handed to the layout engine; the engine receives the ordinal. */
public class JNIEnum {
    public enum KeyCode {
        KeyCode_Unknow, Keycode_Back, KeyCode_Menu, KeyCode_Search, KeyCode_Volume_Up, KeyCode_Volume_Down
    }

    public enum KeyAction {
        KeyAction_Unknow, KeyAction_Down, KeyAction_Up
    }

    public enum TouchAction {
        TouchAction_Unknow, TouchAction_Down, TouchAction_Move, TouchAction_Up
    }
}
