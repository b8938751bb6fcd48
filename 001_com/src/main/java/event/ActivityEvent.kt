package event

/**
 * What the reader shows for its activity slot: type 1 a reading-time task, 2 a luck draw, 3 a reward
 * video, 4 nothing, 5 the VIP subscription (VIP-only mode); data is that type's payload.
 */
data class ActivityEvent(val type: Int, val data: Any?)
