package com.torbedor.iReader.JNI;

public class JNICartCore {
}
