package com.torbedor.iReader.JNI.graphics;

public class AndroidVDC {
}
