package com.jalverex.xiaoyaozj.network.service;

import com.jalverex.xiaoyaozj.network.body.AddClockRequestBody;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Check-ins (打卡): the two feeds, one check-in with its thread, publishing, deleting, and the tag
 * list. Paths are relative to a base URL ending in "/"; the token travels in the "token" header.
 */
public interface ClockService {

    /** Feed page (page from 1): path "forum-2" (recommended) or "forum-2-1" (newest) → ClockListBean. */
    @GET("api/v1/bbs/{path}")
    Observable<String> getClockList(@Path("path") String path, @Query("page") int page);

    /** One check-in thread with its data (title, description, x, y, imgs, tags) → ClockDetailBean. */
    @GET("api/v1/bbs/thread")
    Observable<String> getClockSubjectDetail(@Query("tid") String tid);

    /** Publishes a check-in (JSON body) → PublishResponseBean (error_code 0, data.tid). */
    @POST("api/v1/clock/clock")
    Observable<String> postClockInfo(@Body AddClockRequestBody body);

    /** Deletes one of my check-ins → {error_code: 0, code: "0", message}. */
    @DELETE("api/v1/clock/clock")
    Observable<String> deleteClock(@Query("tid") String tid);

    /** All check-in tags → ClockTagsBean {error_code: 0, data: [{id, name}]}. */
    @GET("api/v1/clock/tags")
    Observable<String> getClockTags();
}
