package com.torbedor.read.kt.model;

/**
 * Posted when the new-user recharge activity was fetched or cleared; the store updates its recharge entry.
 */
public class EventNewUserRechargeActivity {
}
