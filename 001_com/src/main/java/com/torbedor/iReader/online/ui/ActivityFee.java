package com.torbedor.iReader.online.ui;

public class ActivityFee extends com.torbedor.iReader.app.ui.ActivityBase {
}
