/*
 * Walks the task list in a fetched task response and passes each task to the GoldTaskViewModel
 * parse method that matches its sub_type. The Result is unwrapped through body, the act_695b64f1
 * entry and task_list, and a failure or null at any step ends the walk with no calls. The
 * isRefresh flag decides whether the reward and watch types are dispatched. The unlock, insert and
 * fullscreen unlock types are dispatched whatever the flag, and tasks reach the view model in list
 * order.
 */
package com.torbedor.incentive.redpackage.goldegg.viewmodel

import com.torbedor.incentive.redpackage.floatView.coinTask.bean.ActTask
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.BaseResult

/**
 * Holds one fetched result and the refresh flag, and invoke reads them again on each call, so
 * invoking twice dispatches the same tasks twice.
 */
class GoldTaskLoadGoldApply(
    private val thisApply: Result<BaseResult<ActTask>>,
    private val isRefresh: Boolean,
    private val viewModel: GoldTaskViewModel
) {
    operator fun invoke() {
        // getOrNull turns a failed Result into null, so a network or parse failure produces no
        // parse calls and no exception here.
        thisApply.getOrNull()
            ?.takeIf { it !== null }
            ?.let { baseResult ->
                baseResult.body?.takeIf { it !== null }
                    ?.let { item ->
                        item.act_695b64f1
                            ?.takeIf { it !== null }
                            ?.let { item ->
                                item.task_list
                                    ?.takeIf { it !== null }
                                    ?.let { list ->
                                        val iterator = list.iterator()
                                        while (iterator.hasNext()) {
                                            val item = iterator.next()
                                            // Reward and watch tasks are only parsed when not refreshing
                                            if (!isRefresh) {
                                                // Only the first gift is passed; an empty or null
                                                // gift_info list passes
                                                // null.
                                                if ("task_video_player" == item.sub_type) {
                                                    viewModel.parse(item, item.gift_info?.firstOrNull())
                                                } else if ("video_player" == item.sub_type) {
                                                    viewModel.parseWatch(
                                                        item,
                                                        item.gift_info?.firstOrNull()
                                                    )
                                                }
                                            }
                                            // The string constant sits on the left of each equals,
                                            // so a null sub_type matches nothing and the task is
                                            // skipped without a throw. For example,
                                            // "video_player_unlock" with isRefresh true still
                                            // reaches parseUnlock.
                                            if ("video_player_unlock" == item.sub_type) {
                                                viewModel.parseUnlock(item, item.gift_info?.firstOrNull())
                                            } else if ("video_player_insert" == item.sub_type) {
                                                viewModel.parseInsert(item, item.gift_info?.firstOrNull())
                                            } else if ("video_fullscreen_unlock" == item.sub_type) {
                                                // The fullscreen unlock task also gets its first sub
                                                // task, which is null when sub_task_list is null or empty.
                                                viewModel.parseFullscreenUnlock(
                                                    item,
                                                    item.gift_info?.firstOrNull(),
                                                    item.sub_task_list?.firstOrNull()
                                                )
                                            }
                                        }
                                    }
                            }
                    }
            }
    }
}
