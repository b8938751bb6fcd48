/*
 * Retrofit service for delay-unlock records, written as Kotlin suspend functions seen from Java.
 * Each takes a Continuation as its last argument and returns Object, which is either the result or
 * the coroutine suspension marker.
 */
package cf;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.delayunlock.bean.DelayUnlockBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import kotlin.coroutines.Continuation;

/**
 * The list call sends no parameters and yields a DelayUnlockBody. The add and update calls both
 * post book_id and chapter_id and yield a String result.
 */
public interface DelayUnlockApi {


    /**
     * 延时解锁数据列表
     */
    @GET("/activity/delay/list")
    @Nullable
    Object getDelayList(@NotNull Continuation<? super Result<DelayUnlockBody>> continuation);

    /**
     * 新增延时解锁
     */
    @FormUrlEncoded
    @POST("/activity/delay/add")
    @Nullable
    Object addDelay(
            @Field("book_id") @NotNull String bookId,
            @Field("chapter_id") int chapterId,
            @NotNull Continuation<? super Result<String>> continuation
    );

    /**
     * 更新延时解锁
     */
    @FormUrlEncoded
    @POST("/activity/delay/update")
    @Nullable
    Object updateDelay(
            @Field("book_id") @NotNull String bookId,
            @Field("chapter_id") int chapterId,
            @NotNull Continuation<? super Result<String>> continuation
    );


}
