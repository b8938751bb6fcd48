package com.torbedor.read.kt.model;

/**
 * Posted when the invite flow asks the home pages to close the recharge banner.
 */
public class EventInviteCloseRechargeBanner {
}
