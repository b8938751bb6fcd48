package com.torbedor.incentive.redpackage.goldegg.viewmodel

/** The action types of the video tasks in the gold task list. */
object Constants {
    const val ACTIVE_REDPACKET_TYPE = "task_video_player"
    const val ACTIVE_INSTERSTIAL_TYPE = "video_player_insert"
    const val ACTIVE_UNLOCK_TYPE = "video_player_unlock"
    const val ACTIVE_RETAIN_TYPE = "video_player"
    const val ACTIVE_VIDEO_TYPE = "video_fullscreen_unlock"
}
