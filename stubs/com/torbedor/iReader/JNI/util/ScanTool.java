package com.torbedor.iReader.JNI.util;

public class ScanTool {
}
