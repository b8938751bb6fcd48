package com.torbedor.read.kt.model;

/** Posted when the reward guide countdown should stop. */
public class EventCancelRewardGuideCountDown {
}
