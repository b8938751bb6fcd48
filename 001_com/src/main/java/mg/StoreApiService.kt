/*
 * Declares the HTTP contract the app uses to reach its reading-store backend: book details,
 * chapters and fees, recharge and VIP subscription, activities, pop-ups, tasks, A/B tests and
 * account calls. Retrofit builds the implementation from the annotations. Each method maps its
 * arguments onto query strings, form fields or headers and yields a decoded Result wrapper, either
 * directly for suspend methods or through a Call for the rest. Many methods take the X-ZY-Sign,
 * X-ZY-Client and X-ZY-Timestamp headers as arguments, so the caller must compute and pass them
 * for each request, while a few carry a fixed X-ZY-Account-Sign header instead. Several endpoints
 * are declared twice, once as a suspend function and once as a Call, so either calling style can
 * reach them.
 */
package mg

import com.torbedor.iReader.active.bean.MissionGiftRewardBean
import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean
import com.torbedor.iReader.nativeBookStore.model.BaseResult
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.iReader.nativeBookStore.model.RechargeWayListBean
import com.torbedor.iReader.nativeBookStore.model.RecommendBook
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.nativeBookStore.model.ResultStatus
import com.torbedor.read.kt.account.model.AccountRegisterBody
import com.torbedor.read.kt.batchBuyView.model.BatchBuyItemList
import com.torbedor.read.kt.bookdetail.model.BookChapterListBean
import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerData
import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerDataV2
import com.torbedor.read.kt.model.ABTestBodyItem
import com.torbedor.read.kt.model.AbTestBody
import com.torbedor.read.kt.model.ActivityCommonInfo
import com.torbedor.read.kt.model.ActivityEntryInfo
import com.torbedor.read.kt.model.ActivityInvitationEntry
import com.torbedor.read.kt.model.ActivityPrizeInfo
import com.torbedor.read.kt.model.AdConfigBean
import com.torbedor.read.kt.model.AdOpenScreeConfigBean
import com.torbedor.read.kt.model.AdOpenScreeConfigBeanV2
import com.torbedor.read.kt.model.AdOpenScreenInfoModel
import com.torbedor.read.kt.model.AdReportBody
import com.torbedor.read.kt.model.AdReportResultBody
import com.torbedor.read.kt.model.AuthorBookData
import com.torbedor.read.kt.model.AuthorBookItem
import com.torbedor.read.kt.model.BookDetail
import com.torbedor.read.kt.model.BookInfo
import com.torbedor.read.kt.model.BookInfoTag
import com.torbedor.read.kt.model.CategoryBookList
import com.torbedor.read.kt.model.CategoryItemBean
import com.torbedor.read.kt.model.ChapterDataEntry
import com.torbedor.read.kt.model.ChapterRecommendBody
import com.torbedor.read.kt.model.CommonConfigBean
import com.torbedor.read.kt.model.CompensateInfo
import com.torbedor.read.kt.model.Data
import com.torbedor.read.kt.model.DataPaged
import com.torbedor.read.kt.model.DotConfigBean
import com.torbedor.read.kt.model.FeeBatchBean
import com.torbedor.read.kt.model.InvitationEntry
import com.torbedor.read.kt.model.InvitationResultEntry
import com.torbedor.read.kt.model.InviteUserBean
import com.torbedor.read.kt.model.IsFirstRecharge
import com.torbedor.read.kt.model.NewBookDetailBean
import com.torbedor.read.kt.model.PagedDataListItemBean
import com.torbedor.read.kt.model.PopupBean
import com.torbedor.read.kt.model.PopupInfoBeanV2
import com.torbedor.read.kt.model.PrizeInfoBean
import com.torbedor.read.kt.model.ReadMissionConfigBean
import com.torbedor.read.kt.model.ReadMissionDescBean
import com.torbedor.read.kt.model.ReadMissionDetailBean
import com.torbedor.read.kt.model.RecBookSheetBody
import com.torbedor.read.kt.model.RecommendBody
import com.torbedor.read.kt.model.RecommendBookOnShelf
import com.torbedor.read.kt.model.RecommendByBooKBody
import com.torbedor.read.kt.model.RenewCoinsBody
import com.torbedor.read.kt.model.ResultCompensate
import com.torbedor.read.kt.model.RewardVideoInfo
import com.torbedor.read.kt.model.ShareInviteBody
import com.torbedor.read.kt.model.SignReq
import com.torbedor.read.kt.model.SpecialDetail
import com.torbedor.read.kt.model.StoreWelfareBean
import com.torbedor.read.kt.model.SubscriptionInfoBody
import com.torbedor.read.kt.model.Successful
import com.torbedor.read.kt.model.SuccessfulInt
import com.torbedor.read.kt.model.TaskItemBean
import com.torbedor.read.kt.model.TopUpCardBody
import com.torbedor.read.kt.model.UserBodyV2
import com.torbedor.read.kt.model.UserCancel
import com.torbedor.read.kt.model.UserInfo
import com.torbedor.read.kt.model.UserProfileBody
import com.torbedor.read.kt.model.VipSubscribeInfo
import com.torbedor.read.kt.model.VipSubscribeStatus
import com.torbedor.read.kt.model.WelfareDetail
import com.torbedor.read.kt.model.WelfarePageBody
import com.torbedor.read.kt.opt.activity.model.NewUserRechargeActivityBody
import com.torbedor.read.kt.opt.activity.model.OptActivityBody
import com.torbedor.read.kt.opt.activity.model.OptActivityRewardBody
import com.torbedor.read.kt.opt.activity.model.SignEnter
import com.torbedor.read.kt.opt.readtime.ReadTaskReceivePrize
import com.torbedor.read.kt.opt.readtime.ReadTimeTask
import com.torbedor.read.kt.rank.model.RankBookListBody
import com.torbedor.read.kt.rank.model.RankCategoryBody
import com.torbedor.read.kt.read.detail.model.BookDetailBodyInRead
import com.torbedor.read.kt.read.models.BookPrice
import com.torbedor.read.kt.read.models.UserAssetChapterIds
import com.torbedor.read.kt.subscribe.model.SubscribeVipReceive
import com.torbedor.read.kt.subscribe.model.SubscribeVipReceivedDes
import com.torbedor.read.kt.subscribe.model.SubscriptionVipBody
import com.torbedor.read.kt.subscribe.model.VipProductInRead
import com.torbedor.read.kt.topup.model.MaxDiscountBanner
import com.torbedor.read.kt.topup.model.RechargeWayListV2

import java.util.HashMap

import retrofit2.Call

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

import okhttp3.ResponseBody

/**
 * Retrofit endpoint declarations for store, activity, account, download and payment calls. Methods
 * marked suspend return the decoded body directly. Retrofit throws for non-2xx responses instead
 * of returning them, so callers must catch. Methods returning Call depend on whatever call
 * adapter is registered for that type. Paths with a leading slash resolve from the host root of
 * the base URL. Paths without one resolve relative to the base URL's own path.
 */
interface StoreApiService {

    /**
     * The flag is an Int query value, so a caller holding a Boolean converts it first. For
     * example, getStoreWelfare(1) requests /activity/store/welfare/get?isNewUser=1.
     */
    @GET("/activity/store/welfare/get")
    fun getStoreWelfare(
        @Query("isNewUser") isNewUser: Int
    ): Call<Result<StoreWelfareBean>>

    /**
     * Form-encoded POST, so pop_id and gift_id travel in the request body rather than the URL. The
     * three signing headers are nullable. Retrofit skips a header whose value is null, so passing
     * null sends the request without that header rather than with an empty one.
     */
    @FormUrlEncoded
    @POST("/activity/popup/gift")
    fun receivePopupGift(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Field("pop_id") popId: String,
        @Field("gift_id") giftId: String
    ): Call<Result<Successful>>

    /**
     * Nullable form fields are dropped from the body when null, while chapter_count, a plain Int,
     * is always sent. For example, ("12", null, 20, null) posts book_id=12&chapter_count=20. The
     * start chapter is a String id here, whereas batchDownloadChapterContent takes start_chapter
     * as an Int.
     */
    @FormUrlEncoded
    @POST("/download/chapter/batchNew")
    suspend fun batchDownloadChapters(
        @Field("book_id") bookId: String?,
        @Field("start_chapter_id") startChapterId: String?,
        @Field("chapter_count") chapterCount: Int,
        @Field("voucher_key") voucherKey: String?
    ): Result<DownloadBookBean>

    /**
     * If the caller omits functionKeys, the Kotlin default is filled in before Retrofit sees the
     * call, so the functionKeys query parameter is still present in the URL. getAbTestWithoutLog
     * has the same response shape but no default.
     */
    @GET("/common/ab_test/exp_info")
    suspend fun getAbTestV2(
        @Query("functionKeys") functionKeys: String = ""
    ): Result<List<ABTestBodyItem>>

    // 带Header+Query
    @GET("/store/base_category/books")
    suspend fun getBaseCategoryBooks(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("category_ids") categoryIds: String?,
        @Query("filter_tags") filterTags: String?,
        @Query("filter_status") filterStatus: String?,
        @Query("current_page") currentPage: Int?,
        @Query("page_size") pageSize: Int?
    ): Result<CategoryBookList>

    /**
     * All three fields are non-null Ints, so every call posts bookId, chapterId and dataType. The
     * Any data type leaves the decoded payload untyped, and callers must cast it or ignore it.
     */
    @FormUrlEncoded
    @POST("/activity/data/report")
    suspend fun reportActivityData(
        @Field("bookId") bookId: Int,
        @Field("chapterId") chapterId: Int,
        @Field("dataType") dataType: Int
    ): Result<Any>

    /**
     * Takes no parameters or signing headers. The data decodes as SubscribeVipReceivedDes.
     */
    @GET("/account/charge/vip/received")
    suspend fun getVipReceived(): Result<SubscribeVipReceivedDes>

    /**
     * 领取VIP权益
     */
    @GET("/account/charge/vip_right/receive")
    suspend fun receiveVipRight(): Result<SubscribeVipReceive>

    /**
     *  获取福利中心信息
     */
    @GET("/store/welfare/page")
    suspend fun getWelfarePage(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?
    ): Result<WelfarePageBody>

    /**
     *  福利页推荐书籍列表
     */
    @GET("/store/welfare/subject")
    suspend fun getWelfareSubject(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("subject_id") subjectId: Int,
        @Query("current_page") pageIndex: Int,
        @Query("page_size") pageSize: Int
    ): Result<SpecialDetail>

    /**
     * 福利页组件广告上报
     */
    @GET("/store/welfare/ad/report")
    suspend fun reportWelfareAd(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("ad_id") adId: Int
    ): Result<AdReportBody>

    /**
     * user_group is non-null and always sent. Paging uses current_page and page_size, the same
     * query names as the other paged store calls, and the data decodes as a DataPaged list of
     * InviteUserBean.
     */
    @GET("/activity/share/user_list")
    suspend fun getShareUserList(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("user_group") userGroup: String,
        @Query("current_page") pageIndex: Int,
        @Query("page_size") pageSize: Int
    ): Result<DataPaged<InviteUserBean>>

    /**
     * 订阅信息
     */
    @GET("/account/charge/vip/page")
    suspend fun getVipPage(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("charge_type") chargeType: Int
    ): Result<SubscriptionInfoBody>

    /**
     * The response is read only through the Call wrapper, and this call takes no parameters or
     * signing headers.
     */
    @GET("/account/vip_info/package/vip_subscribe")
    fun getVipSubscribeStatus(): Call<Result<VipSubscribeStatus>>

    /**
     * 校验促销码
     */
    @GET("/account/charge/vip/check_promo_code")
    suspend fun checkPromoCode(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("client_id") clientId: String,
        @Query("promo_code") promoCode: String,
        @Query("product_id") productId: String,
        @Query("recharge_type") rechargeType: String
    ): Result<Any>

    /**
     * 上报
     */
    @FormUrlEncoded
    @POST("/common/ab_test/exp_info/report")
    suspend fun reportAbTestExp(
        @Field("functionKey") functionKey: String,
        @Field("expId") expId: String?,
        @Field("groupId") groupId: String?
    ): Result<String>

    /**
     * 小红点配置
     */
    @GET("/activity/red_dot/conf")
    fun getRedDotConfig(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?
    ): Call<Result<DotConfigBean>>

    /**
     * 任务中心领取奖励接口
     *
     *@param taskId 任务ID
     */
    @GET("/itask/utask/draw_all")
    fun drawAllTask(
        @Query("task_id") taskId: Int
    ): Call<Result<SuccessfulInt>>

    /**
     * 任务中心领取任务奖励接口
     *
     *@param json 完成的任务相关信息
     */
    @GET("/itask/utask/draw_all_new")
    fun drawAllNewTask(
        @Query("json") json: String
    ): Call<Result<MissionGiftRewardBean>>

    /**
     * 阅读服务
     */
    @GET("/activity/read/get")
    suspend fun getReadTask(
        @Query("isReading") isReading: String,
        @Query("taskIndex") taskIndex: String
    ): Result<ReadTimeTask>

    /**
     * 广告上报
     */
    @GET("/activity/ad/report")
    suspend fun reportAd(
        @Query("ad_type") adType: String
    ): Result<AdReportResultBody>

    /**
     * Parameterless suspend fetch returning AdConfigBean. Other ad configuration comes from
     * getOpenScreen and getOpenScreenConfigV2 on different paths with different result types.
     */
    @GET("/activity/ad/conf")
    suspend fun getAdConfig(): Result<AdConfigBean>

    /**
     * Posts to the same path as reportPopupWithBook but sends only pop_id, so the form body
     * carries one field.
     */
    @FormUrlEncoded
    @POST("/activity/popup/report")
    fun reportPopup(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Field("pop_id") popId: String
    ): Call<Result<Successful>>

    /**
     * Adds book_id next to pop_id on the same report path. For example, ("p1", "b9") posts
     * pop_id=p1&book_id=b9, plus whichever signing headers are non-null.
     */
    @FormUrlEncoded
    @POST("/activity/popup/report")
    fun reportPopupWithBook(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Field("pop_id") popId: String,
        @Field("book_id") bookId: String
    ): Call<Result<Successful>>

    /**
     * 请求数据列表
     */
    @GET("/activity/popup/list/v2")
    fun getPopupListV2(
        @Query("pop_type") popType: Int,
        @Query("is_launch") isLaunch: Int
    ): Call<Result<FloatViewAndBannerDataV2>>

    /**
     * actId is an Int but step is a String, so a numeric step must be converted by the caller.
     * Both values are always present in the query.
     */
    @GET("/activity/read/receive/prize")
    fun receiveReadPrize(
        @Query("actId") actId: Int,
        @Query("step") step: String
    ): Call<Result<ReadTaskReceivePrize>>


    /**
     * 获取入口信息
     */
    @GET("/activity/client/activityEntry")
    suspend fun getActivityEntry(): Result<ActivityEntryInfo>

    /**
     * Same path and response as the suspend getActivityEntry, exposed through the Call wrapper
     * for non-coroutine callers.
     */
    @GET("/activity/client/activityEntry")
    fun getActivityEntryCall(): Call<Result<ActivityEntryInfo>>

    /**
     * 注销
     */
    @FormUrlEncoded
    @POST("/user/cancellation/add")
    suspend fun addCancellation(@Field("deviceId") deviceId: String): Result<UserCancel>

    /**
     * 删除注销
     */
    @FormUrlEncoded
    @POST("/user/cancellation/del")
    suspend fun stopCancelAccount(@Field("deviceId") deviceId: String? = ""): Result<String>

    /**
     * No arguments and no signing headers. The ActivityPrizeInfo result is read through the Call.
     */
    @GET("/activity/client/getActivityAndPrize")
    fun getActivityAndPrize(): Call<Result<ActivityPrizeInfo>>

    /**
     * 完成任务调用该接口
     */
    @GET("/activity/client/completeTask")
    fun completeTask(
        @Query("activity_id") activityId: Int,
        @Query("task_id") taskId: Int
    ): Call<Result<PrizeInfoBean>>


    /**
     * The payload is nested twice: Result wraps Data, which wraps a List of ReadMissionConfigBean,
     * so callers unwrap both layers to reach the items.
     */
    @GET("/activity/read_mission/index")
    fun getReadMissionIndex(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?
    ): Call<Result<Data<List<ReadMissionConfigBean>>>>

    /**
     * The id is sent as query id. This is one of three signed calls under /activity/read_mission
     * that take the same header trio, the others being getReadMissionIndex and getReadMissionInfo.
     */
    @GET("/activity/read_mission/desc")
    fun getReadMissionDesc(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("id") id: String
    ): Call<Result<ReadMissionDescBean>>

    /**
     * 推荐书籍
     */
    @GET("/store/book/recommend_book")
    fun getRecommendBook(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("book_id") bookId: String,
        @Query("author_name") authorName: String
    ): Call<Result<RecommendBody>>

    /**
     * 获取图书馆分类数据
     */
    @GET("/store/base_category/books")
    fun getBaseCategoryBooksCall(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("category_ids") categoryIds: String?,
        @Query("filter_tags") filterTags: String?,
        @Query("filter_status") filterStatus: String?,
        @Query("current_page") currentPage: Int?,
        @Query("page_size") pageSize: Int?
    ): Call<Result<CategoryBookList>>

    /**
     * Signed GET on a separate v2 path returning UserBodyV2. getUserInfo and getUserInfoForPay
     * both use /user/info and decode UserInfo instead.
     */
    @GET("/user/info/v2")
    fun getUserInfoV2(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?
    ): Call<Result<UserBodyV2>>

    /**
     * All four form fields are non-null, so every call posts share_user, activity_id, aaid and
     * device_id. Call<Result<Any>> leaves the returned data untyped.
     */
    @FormUrlEncoded
    @POST("/activity/share/report")
    fun reportShare(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Field("share_user") shareUser: String,
        @Field("activity_id") activityId: String,
        @Field("aaid") aaid: String,
        @Field("device_id") deviceId: String
    ): Call<Result<Any>>

    /**
     * Same path as getTaskDetailListV2, but it sends isReading instead of position, carries no
     * signing headers, and decodes WelfareDetail rather than a list of TaskItemBean.
     */
    @GET("/itask/utask/detail_list_new_v2")
    fun getWelfareDetailList(@Query("isReading") isReading: String): Call<Result<WelfareDetail>>

    /**
     * position is an Int query and is always sent. The returned data is a plain List of
     * TaskItemBean.
     */
    @GET("/itask/utask/detail_list")
    fun getTaskDetailList(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("position") position: Int
    ): Call<Result<List<TaskItemBean>>>

    /**
     * Signature and return type match getTaskDetailList exactly; only the path differs. Switching
     * between the two changes the endpoint without touching caller code.
     */
    @GET("/itask/utask/detail_list_new_v2")
    fun getTaskDetailListV2(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("position") position: Int
    ): Call<Result<List<TaskItemBean>>>

    /**
     * The result type inside Call is nullable, so callers must handle a null Result as well as a
     * failed call.
     */
    @GET("/store/book/list")
    fun getBookList(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("book_id") book_id: String,
        @Query("book_ids") book_ids: String,
        @Query("info_id") info_id: String,
        @Query("info_type") info_type: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Call<Result<NewBookDetailBean>?>

    // 用于获取用户权限信息
    @GET("/account/vip_info/package/mine")
    fun getVipSubscribeMine(
        @Query("pay_type") payType: Int,
        @Query("scene") scene: Int
    ): Call<Result<VipSubscribeInfo>>

    /**
     * Nullable device_id and aaid are dropped from the form body when null. If both are null, the
     * POST goes out with an empty form body.
     */
    @FormUrlEncoded
    @POST("/user/login/token")
    suspend fun loginByToken(
        @Field("device_id") deviceId: String?,
        @Field("aaid") aaid: String?
    ): Result<AccountRegisterBody>

    // 活动相关接口
    @GET("/activity/ad/openScreen")
    suspend fun getOpenScreenAd(@Query("ad_id") adId: Int): Result<AdOpenScreenInfoModel>

    /**
     * Parameterless. getNewUserRechargeActivity below uses the same path with a fixed query and
     * decodes a different type.
     */
    @GET("/activity/info")
    suspend fun getActivityInfo(): Result<OptActivityBody>

    /**
     * The actType query is written into the path literal, so it is always sent and callers cannot
     * change it. The data decodes as NewUserRechargeActivityBody rather than OptActivityBody.
     */
    @GET("/activity/info?actType=3")
    suspend fun getNewUserRechargeActivity(): Result<NewUserRechargeActivityBody>

    /**
     * All three query values are nullable, and each is left out of the URL when null. For example,
     * ("5", null, "2") requests /activity/gift/draw?actId=5&boxId=2.
     */
    @GET("/activity/gift/draw")
    suspend fun drawGift(
        @Query("actId") actId: String?,
        @Query("itemKey") itemKey: String?,
        @Query("boxId") boxId: String?
    ): Result<OptActivityRewardBody>

    /**
     * Same shape as drawGift without itemKey. A null actId or boxId is omitted from the URL, and
     * the Any data leaves interpretation to the caller.
     */
    @GET("/activity/double_gift/draw")
    suspend fun drawDoubleGift(
        @Query("actId") actId: String?,
        @Query("boxId") boxId: String?
    ): Result<Any>

    /**
     * signDate is a caller-built string, so its format is whatever the caller produces. day is an
     * Int and is always sent.
     */
    @GET("/activity/sign/new/signing")
    fun signSigning(
        @Query("actId") actId: Int,
        @Query("signDate") signDate: String,
        @Query("day") day: Int
    ): Call<Result<SignReq>>

    /**
     * Mirrors signSigning, but sends reSignDate instead of signDate on the resign path. Both
     * return SignReq through a Call.
     */
    @GET("/activity/sign/new/resign")
    fun resign(
        @Query("actId") actId: Int,
        @Query("reSignDate") reSignDate: String,
        @Query("day") day: Int
    ): Call<Result<SignReq>>

    // 上报签到
    @FormUrlEncoded
    @POST("/activity/sign/report")
    suspend fun reportSign(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Field("switch") switch: Int
    ): Result<Any>


    // Store相关接口
    @GET("/store/bookshelf/recommend")
    suspend fun getBookshelfRecommend(): Result<RecommendBookOnShelf>

    /**
     * 碎片阅读时长礼包领取
     */
    @GET("/activity/read_mission/gift")
    fun receiveReadMissionGift(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("id") id: String,
        @Query("gift_id") gift_id: String
    ): Call<Result<Successful>>

    /**
     * 推荐阅读
     */
    @GET("/store/book/recommend_book/v2")
    fun getRecommendBookV2(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("book_id") bookId: String,
        @Query("author_name") authorName: String
    ): Call<Result<AuthorBookData>>


    // 书籍相关接口
    @GET("/store/bookshelf/recommend/report")
    suspend fun reportBookshelfRecommend(
        @Query("testId") testId: Int,
        @Query("bookId") bookId: Int
    ): Result<String>



    /**
     * The Kotlin parameter is named bookId, but the form field is bookIdList. Only this single
     * string is posted, so several ids must already be joined by the caller.
     */
    @FormUrlEncoded
    @POST("/store/search/getBookTag")
    fun getBookTags(
        @Field("bookIdList") bookId: String
    ): Call<Result<BookInfoTag>>

    /**
     * Both fields are non-null Ints, so bookId and recommendType are always present in the form
     * body.
     */
    @FormUrlEncoded
    @POST("/store/launchBook/list")
    fun getLaunchBookList(
        @Field("bookId") bookId: Int,
        @Field("recommendType") recommendType: Int
    ): Call<Result<RecommendBook>>

    /**
     * Parameterless suspend fetch whose data decodes as RankCategoryBody.
     */
    @GET("/store/ranking")
    suspend fun getRanking(): Result<RankCategoryBody>

    /**
     *  V2版本的详情页
     */
    @GET("/store/book/detail_conciseV2")
    fun getBookDetailConciseV2(
        @Query("book_id") bookId: String?,
        @Query("with_chapters") withChapters: String,
        @Query("with_comments") withComments: String
    ): Call<Result<BookDetailBodyInRead>>


    // Download相关接口
    @GET("/download/fee_tpl/chapter")
    suspend fun getJalmeFen(
        @Query("book_id") bookId: String?,
        @Query("chapter_id") chapterId: String?,
        @Query("button_show") buttonShow: Int,
        @Query("track") track: String?
    ): Result<FeeResultBean>

    /**
     * Same parameters as getJalmeFen, aimed at the subscription variant of the chapter fee
     * template.
     */
    @GET("/download/fee_tpl/chapter/subscription")
    suspend fun getJalmeFenSubscription(
        @Query("book_id") bookId: String?,
        @Query("chapter_id") chapterId: String?,
        @Query("button_show") buttonShow: Int,
        @Query("track") track: String?
    ): Result<FeeResultBean>

    /**
     * Suspend twin of getBookDetailConciseCall on the same path. A null book_id is omitted from
     * the URL, while with_chapters and with_comments are always sent.
     */
    @GET("/store/book/detail_concise")
    suspend fun getBookDetailConcise(
        @Query("book_id") bookId: String?,
        @Query("with_chapters") with_chapters: String,
        @Query("with_comments") with_comments: String
    ): Result<BookDetailBodyInRead>

    /**
     * Fee template for a whole book. A null book_id or track is dropped from the query.
     */
    @GET("/download/fee_tpl/book")
    suspend fun getBookFee(
        @Query("book_id") bookId: String?,
        @Query("track") track: String?
    ): Result<FeeResultBean>

    /**
     * Same arguments and FeeResultBean type as getBookFee; only the /subscription path suffix
     * differs.
     */
    @GET("/download/fee_tpl/book/subscription")
    suspend fun getBookSubscriptionFee(
        @Query("book_id") bookId: String?,
        @Query("track") track: String?
    ): Result<FeeResultBean>

    /**
     * subject_id, an Int, and book_id, a String, are both always posted. The SuccessfulInt result
     * is read through the Call.
     */
    @FormUrlEncoded
    @POST("/download/donated_book")
    fun donateBook(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Field("subject_id") subjectId: Int,
        @Field("book_id") bookId: String
    ): Call<Result<SuccessfulInt>>

    /**
     * The data decodes as a HashMap of String to String, so content comes back keyed by whatever
     * strings the server uses. The start is an Int start_chapter, unlike the String
     * start_chapter_id of batchDownloadChapters.
     */
    @FormUrlEncoded
    @POST("/download/chapter_content/batch")
    suspend fun batchDownloadChapterContent(
        @Field("book_id") bookId: String,
        @Field("start_chapter") startChapter: Int,
        @Field("chapter_count") chapterCount: Int
    ): Result<HashMap<String, String>>

    // Rank相关接口
    @GET("/store/ranking/books")
    suspend fun getRankingBooks(
        @Query("rankingId") rankingId: String?,
        @Query("currentPage") currentPage: Int?,
        @Query("pageSize") pageSize: Int?
    ): Result<RankBookListBody>

    // 浮层和弹窗相关接口
    @GET("/activity/popup/info")
    fun getPopupInfo(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?
    ): Call<Result<PopupBean>>

    /**
     * Unsigned variant of getPopupInfo on a v2 path. It always sends book_id and is_launch and
     * decodes PopupInfoBeanV2.
     */
    @GET("/activity/popup/info/v2")
    fun getPopupInfoV2(
        @Query("book_id") bookId: String,
        @Query("is_launch") isLaunch: Int
    ): Call<Result<PopupInfoBeanV2>>

    /**
     * Same path as getFloatViewAndBannerList, but this Call variant sends an optional book_id
     * instead of pop_type and decodes a List of PopupBean. A null book_id is dropped from the URL.
     */
    @GET("/activity/popup/list")
    fun getPopupList(@Header("X-ZY-Sign") sign: String?,
                     @Header("X-ZY-Client") client: String?,
                     @Header("X-ZY-Timestamp") timestamp: String?,
                     @Query("book_id") bookId:String?
    ): Call<Result<List<PopupBean>>>

    /**
     * Third signed read_mission call keyed by query id. It decodes ReadMissionDetailBean.
     */
    @GET("/activity/read_mission/info")
    fun getReadMissionInfo(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("id") id: String
    ): Call<Result<ReadMissionDetailBean>>


    // 用户相关接口
    @GET("/demo/header/get")
    suspend fun getDemoHeader(@Query("param") param: Int): Result<Any>

    /**
     * The X-ZY-Account-Sign header is fixed by the annotation and added to every request this
     * method makes, so callers pass only param, which goes into the form body. getDemoHeader above
     * carries no such header.
     */
    @Headers("X-ZY-Account-Sign: 1")
    @FormUrlEncoded
    @POST("/demo/header/post")
    suspend fun postDemoHeader(@Field("param") param: Int): Result<Any>

    /**
     * Neither suspend nor Call, so the method returns Result<String>? directly, which Retrofit can
     * produce only through a call adapter registered for that type. All four query values are
     * non-null and always appear in the URL.
     */
    @GET("/account/charge/google/vip_subscribe")
    fun verifyGoogleSubscription(@Query("purchase_token") purchaseToken: String,
                                 @Query("product_id") productId: String,
                                 @Query("package_name") packageName: String,
                                 @Query("external_product_id") externalProductId: String):
            Result<String>?

    // 是否首充
    @GET("/user/isFirstRecharge")
    fun getIsFirstRecharge(): Call<Result<IsFirstRecharge>>

    /**
     * use_status, current_page and page_size are plain Ints, so each is always in the URL, and the
     * data decodes as TopUpCardBody.
     */
    @GET("/user/recharge_voucher/list")
    suspend fun getRechargeVoucherList(
        @Query("use_status") useStatus: Int,
        @Query("current_page") currentPage: Int,
        @Query("page_size") pageSize: Int
    ): Result<TopUpCardBody>

    // 用于获取广告的数据
    @GET("/activity/ad/openScreenV2")
    suspend fun getOpenScreenConfigV2(): Result<AdOpenScreeConfigBeanV2>

    /**
     * Takes no arguments. The response is read through the Call wrapper.
     */
    @GET("/activity/book/recommend/get")
    fun getRecBookSheet(): Call<Result<RecBookSheetBody>>

    /**
     * 混排推荐接口
     * */
    @GET("store/book/recommend_by_book/page")
    suspend fun getRecommendByBookPage(
        @Query("bookId") bookId: String,
        @Query("currentPage") currentPage: Int,
        @Query("pageSize") pageSize: Int
    ): Result<RecommendByBooKBody>

    /**
     * Open-screen configuration read from a /common path. It differs from getOpenScreenConfigV2,
     * which lives under /activity and returns AdOpenScreeConfigBeanV2.
     */
    @GET("/common/open_screen/config")
    suspend fun getOpenScreen(): Result<AdOpenScreeConfigBean>

    // 用于获取激励视频的广告数值
    @GET("/activity/reward_video_ad/getInfo")
    fun getRewardVideoInfo(): Call<Result<RewardVideoInfo>>

    /**
     * Decodes SignEnter, the same type getNewActivityInfo returns. getRewardVideoInfo on the
     * sibling path returns RewardVideoInfo instead.
     */
    @GET("/activity/reward_video_ad/getNewInfo")
    fun getRewardVideoNewInfo(): Call<Result<SignEnter>>

    // 领取激励视频奖励
    @GET("/activity/reward_video_ad/receive_rewards")
    fun receiveRewardVideo(@Query("ad_id") ad_id: Int): Call<BaseResult>

    // 用于获取浮层和轮播图的接口
    @GET("/activity/popup/list")
    suspend fun getFloatViewAndBannerList(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("pop_type") popType: Int
    ): Result<List<FloatViewAndBannerData>>

    /**
     * h5from is non-null and always sent as the only query value.
     */
    @GET("/activity/pop/aggregation/info")
    fun getPopAggregationInfo(
        @Query("h5from") h5from: String
    ): Call<Result<ActivityCommonInfo>>

    /**
     * Parameterless; decodes ActivityInvitationEntry. getInvitationPop returns the separate
     * InvitationEntry type.
     */
    @GET("/activity/invitation/entry")
    fun getInvitationEntry(): Call<Result<ActivityInvitationEntry>>

    /**
     * Parameterless; decodes InvitationEntry through the Call.
     */
    @GET("/activity/invitation/getPop")
    fun getInvitationPop(): Call<Result<InvitationEntry>>

    @GET("/user/invitation/invite")
    @Headers("X-ZY-Account-Sign: 1")
    fun invite(@Query("invitation_code") code: String): Call<Result<InvitationResultEntry>>


    /**
     * pay_type and scene are always sent. The same pair appears in getVipSubscribeMine and
     * getUserInfoForPay.
     */
    @GET("/account/charge/vip/subscription")
    suspend fun getVipSubscription(
        @Query("pay_type") payType: Int,
        @Query("scene") scene: Int
    ): Result<SubscriptionVipBody>

    /**
     * Parameterless suspend fetch decoding RenewCoinsBody.
     */
    @GET("/account/charge/renew_coin/page")
    suspend fun getRenewCoinsPage(): Result<RenewCoinsBody>

    /**
     * Subscribes the device (its advertising id) to the offer fee_id through the vendor vendor_id.
     */
    @FormUrlEncoded
    @POST("/account/charge/vip/subscribe")
    suspend fun subscribeVip(
        @Field("aaid") aaid: String,
        @Field("fee_id") feeId: String,
        @Field("vendor_id") vendorId: String
    ): Result<Any>

    /**
     * Same /user/info path as getUserInfo, but this variant sends the fixed account-sign header
     * plus pay_type and scene queries instead of the three caller-supplied signing headers.
     */
    @GET("/user/info")
    @Headers("X-ZY-Account-Sign: 1")
    suspend fun getUserInfoForPay(
        @Query("pay_type") payType: Int,
        @Query("scene") scene: Int
    ): Result<UserInfo>

    /**
     * The query name is camel-case bookId here, while most store calls use book_id. Renaming
     * either side changes what the server receives.
     */
    @GET("/store/book/maxDiscountByPortrait")
    suspend fun getMaxDiscountBanner(
        @Query("bookId") bookId: String
    ): Result<MaxDiscountBanner>

    /**
     * Signed Call variant of /user/info with no query parameters, decoding the same UserInfo type
     * as getUserInfoForPay.
     */
    @GET("/user/info")
    fun getUserInfo(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?
    ): Call<Result<UserInfo>>

    /**
     * The path has no leading slash, so it resolves under the base URL's own path. With a base
     * whose path is /api/, the request goes to /api/account/getBatchDiscountPortrait. A null
     * start_chapter_id is omitted from the query.
     */
    @GET("account/getBatchDiscountPortrait")
    @Headers("X-ZY-Account-Sign: 1")
    suspend fun getBatchDiscount(
        @Query("book_id") bookId: String,
        @Query("start_chapter_id") startChapterId: String?
    ): Result<BatchBuyItemList>

    /**
     * version is an Int, and source, conf_name and model_name are non-null, so all four are always
     * sent alongside the signing headers.
     */
    @GET("/common/config")
    fun getCommonConfig(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("version") version: Int,
        @Query("source") source: String,
        @Query("conf_name") confName: String,
        @Query("model_name") modelName: String
    ): Call<Result<CommonConfigBean>>

    /**
     * Signed read of UserProfileBody. updateUserProfile posts changes back as a single data field.
     */
    @GET("/user/profile/get")
    fun getUserProfile(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?
    ): Call<Result<UserProfileBody>>

    // 书籍相关接口
    @GET("/store/book/chapter_content")
    fun getChapterContent(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("book_id") bookId: String,
        @Query("chapter_id") chapterId: String
    ): Call<Result<String>>

    /**
     * book_id is the only argument; the data decodes as BookPrice.
     */
    @GET("/store/book/price")
    suspend fun getBookPrice(
        @Query("book_id") bookId: String
    ): Result<BookPrice>

    /**
     * book_id is an Int here, while getChapterContent and most other book calls take it as a
     * String. page and size are always sent.
     */
    @GET("/store/book/chapters")
    fun getBookChapters(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("book_id") bookId: Int,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Call<Result<BookChapterListBean>>

    /**
     * The payload is nested: an outer Result wraps another Result that holds ChapterDataEntry, so
     * callers unwrap twice. The query name is bookId, not book_id.
     */
    @GET("/activity/book/getChapterContent")
    fun getActivityChapterContent(
        @Query("bookId") bookId: Int
    ): Call<Result<Result<ChapterDataEntry>>>

    /**
     * The body decodes directly as ResultCompensate with no Result wrapper, unlike checkVipInfo,
     * which wraps CompensateInfo in Result.
     */
    @GET("/account/vip/getPayForVip")
    fun getPayForVip(): Call<ResultCompensate>

    /**
     * Parameterless; decodes Result<CompensateInfo> through the Call.
     */
    @GET("/account/vip/checkVipInfo")
    fun checkVipInfo(): Call<Result<CompensateInfo>>

    /**
     * The whole Call return is nullable, and the body is a raw ResponseBody instead of a typed
     * Result. A null field value is left out of the form.
     */
    @FormUrlEncoded
    @POST("/account/charge/info/codapay")
    fun getCodaPayInfo(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Field("fee_id") feeId: String?,
        @Field("recharge_type") rechargeType: Int,
        @Field("order_from") orderFrom: String?,
        @Field("af_id") afId: String?
    ): Call<ResponseBody>?

    @GET("/store/book/detail")
    fun getBookDetail(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("book_id") bookId: String,
        @Query("with_chapters") withChapters: String,
        @Query("with_comments") withComments: String,
        @Query("need_reply") needReply: String
    ): Call<Result<BookDetail>>

    /**
     * channel_fb_id, current_page and page_size are non-null and always sent. The data is a paged
     * list of BookInfo.
     */
    @GET("/store/fb_ads")
    fun getFbAds(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("channel_fb_id") channelFbId: String,
        @Query("current_page") currentPage: Int,
        @Query("page_size") pageSize: Int
    ): Call<Result<PagedDataListItemBean<BookInfo>>>

    /**
     * Despite the search path, the data decodes as ChapterRecommendBody. book_id is the only
     * query.
     */
    @GET("/store/search/tags")
    fun getSearchTags(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("book_id") bookId: String
    ): Call<Result<ChapterRecommendBody>>

    /**
     * Paged author search: author_name is always sent with current_page and page_size, and items
     * decode as AuthorBookItem.
     */
    @GET("/store/search/author")
    fun searchAuthorBooks(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("author_name") authorName: String,
        @Query("current_page") currentPage: Int,
        @Query("page_size") pageSize: Int
    ): Call<Result<PagedDataListItemBean<AuthorBookItem>>>

    /**
     * All profile changes travel in one string form field named data, so the caller builds its
     * contents.
     */
    @FormUrlEncoded
    @POST("/user/profile/update")
    fun updateUserProfile(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Field("data") data: String
    ): Call<Result<Successful>>

    /**
     * position defaults to 0 when the caller omits it, so position=0 is still sent, while a null
     * conf_id is left out. For example, getAllCategories(null) requests
     * /store/category/list?position=0.
     */
    @GET("/store/category/list")
    suspend fun getAllCategories(
        @Query("conf_id") confId: String?,
        @Query("position") position: Int = 0
    ): Result<List<CategoryItemBean>>

    /**
     * Fee template for a batch. Null book_id or start_chapter_id values are omitted from the
     * query, while chapter_count is always sent.
     */
    @GET("/download/fee_tpl/chapter/new_batch")
    suspend fun getNewBatchJalmeFen(
        @Query("book_id") bookId: String?,
        @Query("start_chapter_id") startChapterId: String?,
        @Query("chapter_count") chapterCount: Int
    ): Result<FeeResultBean>

    /**
     * Both ids are non-null strings here, unlike the nullable ones in getNewBatchJalmeFen.
     */
    @GET("/download/batch_options")
    fun getBatchOptions(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("book_id") bookId: String,
        @Query("start_chapter_id") startChapterId: String
    ): Call<Result<FeeBatchBean>>

    /**
     * Another path without a leading slash, resolved under the base URL's path like
     * getBatchDiscount. It also carries the fixed account-sign header and uses camel-case bookId.
     */
    @GET("account/asset/getUserAssetChapterIds")
    @Headers("X-ZY-Account-Sign: 1")
    suspend fun getUserAssetChapterIds(@Query("bookId") bookId: String): Result<UserAssetChapterIds>

    // 推送开关上报
    @FormUrlEncoded
    @POST("/common/push_switch/report")
    suspend fun reportPushSwitch(
        @Field("switch") switch: Int,
        @Field("push_type") pushType: String
    ): Result<Any>

    // 充值相关接口
    @GET("/account/charge/v2")
    suspend fun getRechargeListV2(
        @Query("source") source: String?,
        @Query("recharge_type") rechargeType: Int,
        @Query("pay_type") payType: Int,
        @Query("scene") scene: Int,
        @Query("scene_key") sceneKey: String?,
        @Query("bookId") bookId: String?,
        @Query("h5from") h5from: String?
    ): Result<RechargeListBean>

    /**
     * Shares source, recharge_type, pay_type and scene with getRechargeListV2, but hits
     * /account/charge and never sends scene_key, bookId or h5from.
     */
    @GET("/account/charge")
    suspend fun getRechargeList(
        @Query("source") source: String?,
        @Query("recharge_type") rechargeType: Int,
        @Query("pay_type") payType: Int,
        @Query("scene") scene: Int
    ): Result<RechargeListBean>

    /**
     * Same v2 path and RechargeListBean type as getRechargeListV2, but only source and
     * recharge_type can appear in the URL.
     */
    @GET("/account/charge/v2")
    suspend fun getRechargeListBySource(
        @Query("source") source: String?,
        @Query("recharge_type") rechargeType: Int
    ): Result<RechargeListBean>

    /**
     * Path without a leading slash, so it resolves relative to the base URL's path. Its queries
     * match getRechargeListV2 minus recharge_type, and the data decodes as VipProductInRead.
     */
    @GET("account/cashier/list")
    suspend fun getCashierList(
        @Query("source") source: String?,
        @Query("pay_type") payType: Int,
        @Query("scene") scene: Int,
        @Query("scene_key") sceneKey: String?,
        @Query("bookId") bookId: String?,
        @Query("h5from") h5from: String?
    ): Result<VipProductInRead>

    /**
     * Both queries are nullable and dropped when null. The data decodes as RechargeWayListBean.
     */
    @GET("/account/charge/page")
    suspend fun getRechargePage(
        @Query("source") source: String?,
        @Query("deeplink_source") deeplinkSource: String?
    ): Result<RechargeWayListBean>

    /**
     * Same arguments as getRechargePage, but the pageV2 path decodes RechargeWayListV2 instead.
     */
    @GET("/account/charge/pageV2")
    suspend fun getRechargePageV2(
        @Query("source") source: String?,
        @Query("deeplink_source") deeplinkSource: String?
    ): Result<RechargeWayListV2>

    /**
     * Suspend call that returns the raw ResponseBody, so status handling is left to the caller.
     */
    @GET("/account/charge/result/android")
    suspend fun getChargeResult(
        @Query("order_id") orderId: String?
    ): ResponseBody

    /**
     * chapter_id is an Int and ad_type a String, and all three fields are always posted. The data
     * decodes as DownloadBookBean, the same type batchDownloadChapters returns.
     */
    @FormUrlEncoded
    @POST("/download/donated_chapter")
    suspend fun donateChapter(
        @Field("book_id") bookId: String,
        @Field("chapter_id") chapterId: Int,
        @Field("ad_type") adType: String
    ): Result<DownloadBookBean>

    /**
     * id is a non-null Int and always sent with the signing headers; the data decodes as
     * ShareInviteBody.
     */
    @GET("/activity/share")
    suspend fun getShareInvite(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("id") id: Int
    ): Result<ShareInviteBody>

    /**
     * Same List of ABTestBodyItem as getAbTestV2, but from the without_log path. functionKeys has
     * no default here, so every caller must pass it.
     */
    @GET("/common/ab_test/exp_info_without_log")
    suspend fun getAbTestWithoutLog(
        @Query("functionKeys") functionKeys: String
    ): Result<List<ABTestBodyItem>>

    /**
     * Fetched through Call with signing headers. The suspend A/B calls take function keys
     * instead.
     */
    @GET("/common/ab_test/conf")
    fun getAbTestConfig(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?
    ): Call<Result<AbTestBody>>

    /**
     * The tags are posted as one string field, so any list must already be joined by the caller.
     */
    @FormUrlEncoded
    @POST("/store/prefer_tags/set")
    fun setPreferTags(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Field("tags") tags: String
    ): Call<Result<Successful>>

    /**
     * Call twin of the suspend getBookDetailConcise on the same path.
     */
    @GET("/store/book/detail_concise")
    fun getBookDetailConciseCall(
        @Query("book_id") bookId: String?,
        @Query("with_chapters") withChapters: String,
        @Query("with_comments") withComments: String
    ): Call<Result<BookDetailBodyInRead>>

    /**
     * place is an Int and always sent. The data decodes as SignEnter, as in getRewardVideoNewInfo.
     */
    @GET("/activity/newInfo")
    fun getNewActivityInfo(
        @Query("place") place: Int
    ): Call<Result<SignEnter>>

    /**
     * Unsigned form post of three nullable fields, each dropped from the body when null. The Call
     * itself is declared nullable. obtainGiftByKey below posts to the same path with signing
     * headers and only gift_key.
     */
    @FormUrlEncoded
    @POST("/activity/gift/obtain")
    fun obtainGift(
        @Field("gift_type") giftType: String?,
        @Field("gift_amount") giftAmount: String?,
        @Field("gift_key") giftKey: String?
    ): Call<Result<ResultStatus>>?

    @FormUrlEncoded
    @POST("/activity/gift/obtain")
    fun obtainGiftByKey(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Field("gift_key") giftKey: String
    ): Call<Result<Successful>>

    /**
     * The single form field is named itermList, and its string content is posted as the caller
     * builds it.
     */
    @FormUrlEncoded
    @POST("/activity/recharge/countDown")
    fun reportRechargeCountDown(
        @Field("itermList") itermList: String
    ): Call<Result<String>>

    /**
     * Same path, task_id query and SuccessfulInt result as drawAllTask, with the three signing
     * headers added.
     */
    @GET("/itask/utask/draw_all")
    fun drawAllTaskWithHeader(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Query("task_id") taskId: Int
    ): Call<Result<SuccessfulInt>>

    /**
     * answer_id, an Int, and content, a non-null String, are always posted together with the
     * signing headers.
     */
    @FormUrlEncoded
    @POST("/helpcenter/answer/submit")
    fun submitHelpAnswer(
        @Header("X-ZY-Sign") sign: String?,
        @Header("X-ZY-Client") client: String?,
        @Header("X-ZY-Timestamp") timestamp: String?,
        @Field("answer_id") answerId: Int,
        @Field("content") content: String
    ): Call<Result<SuccessfulInt>>
}
