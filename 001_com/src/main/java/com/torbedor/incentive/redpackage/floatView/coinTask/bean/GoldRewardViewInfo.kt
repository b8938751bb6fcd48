package com.torbedor.incentive.redpackage.floatView.coinTask.bean

/**
 * 激励弹框数据bean 黄金可以直接领取和金币激励弹框
 */
data class GoldRewardViewInfo(var rewardTips: String = "",  // 金币可以领取的话 领取成功:恭喜您获得; 激励弹框需要领取的话 立即领取
                              var rewardAmount: String = "", // 金币可以领取的话 显示领取的金币数；
                              // 如果上面的是激励弹框需要领取的话看下面几个字段 领取的金币数 上面字段就显示 ""
                              var watchAdText: String = "",
                              var watchAdIcon: Int = -1,
                              var countDown: Int = 0,
                              var rewardTips2: String = "",
                              var adPosition: String = "")
