package com.torbedor.iReader.JNI.graphics;

public interface IJNIPaintInfoBar {
}
