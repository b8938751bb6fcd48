package com.torbedor.read.kt.viewmodel;

public class CancelAccountViewModel {
}
