package com.torbedor.read.kt.model;

/** Posted when the reward guide countdown should start. */
public class EventStartRewardGuideCountDown {
}
