package com.torbedor.iReader.online;

public class JavascriptAction {
}
