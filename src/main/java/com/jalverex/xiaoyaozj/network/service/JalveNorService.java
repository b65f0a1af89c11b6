package com.jalverex.xiaoyaozj.network.service;

import com.jalverex.xiaoyaozj.data.route.detail.RbAddBean;
import com.jalverex.xiaoyaozj.data.route.detail.RbDetailBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Road books (路书) and their forum threads: detail, home feed, my road books, create / update /
 * delete, comments, likes, favourites and stay-point sign-ins. Paths are relative to a base URL
 * ending in "/"; the logged-in user's token travels in the "token" header. Every call answers the
 * raw JSON text, parsed by the caller into the bean named on each method.
 */
public interface JalveNorService {

    /** One road book by id, with its stops as a JSON string in data[0].data → RbDetailBean. */
    @GET("api/v1/jalvenor/jalvenor")
    Observable<String> getJalveNorList(@Query("id") String id);

    /**
     * Home feed of shared road books → JSON array of HomeRecommendRbListBean (the item id is the
     * thread id). Keys: page (from 1), start (start city adcode), time ("3", "5", "7", "x"; absent =
     * any), order ("default", "time", "posts"), search (keyword over titles).
     */
    @GET("api/v1/jalvenor/home")
    Observable<String> getHomeRoadBooks(@QueryMap Map<String, String> params);

    /** The logged-in user's road books → JalveNorListBean. Kotlin: myJalveNorList. */
    @GET("api/v1/jalvenor/mine")
    Observable<String> getMyJalveNorList();

    /** Deletes one of my road books → RbAddCallBackBean (error_code "0"). */
    @DELETE("api/v1/jalvenor/jalvenor")
    Observable<String> deleteRoadBook(@Query("id") String id);

    /**
     * Creates a road book from an RbAddBean (JSON body) → RbAddCallBackBean {error_code, data.id}.
     */
    @POST("api/v1/jalvenor/jalvenor")
    Observable<String> addRoadBook(@Body RbAddBean body);

    /** Updates a road book (body carries its id; absent keys stay as they were) → RbAddCallBackBean. */
    @PUT("api/v1/jalvenor/jalvenor")
    Observable<String> updateRoadBook(@Body RbDetailBean.DataBeanX body);

    /**
     * Likes a comment (post) for the user of the token, or takes the like back when it was already
     * there → LikeBean: code "1" = liked now, "0" = the earlier like was withdrawn.
     */
    @FormUrlEncoded
    @POST("api/v1/bbs/like")
    Observable<String> createLike(@Field("token") String token, @Field("pid") String pid);

    /** Posts a comment: tid, message, doctype, quotepid ("0" or the pid replied to), bbs_token → CommentBean. */
    @FormUrlEncoded
    @POST("api/v1/bbs/post")
    Observable<String> createComment(@FieldMap Map<String, String> params);

    /** Comments of a thread, oldest first, 15 a page (page from 1) → CommentListBean. */
    @GET("api/v1/bbs/posts")
    Observable<String> getCommentList(@Query("tid") String tid, @Query("token") String token, @Query("page") int page);

    /** Favours a thread → OnlyDataBean (code "0"). */
    @FormUrlEncoded
    @POST("api/v1/bbs/favorite")
    Observable<String> favorJalveNor(@Field("tid") String tid);

    /** Takes a thread out of my favourites → OnlyDataBean (code "0"). */
    @DELETE("api/v1/bbs/favorite")
    Observable<String> disFavorJalveNor(@Query("tid") String tid);

    /** The forum thread of a shared road book (rbid, favorite, posts, views, likes) → SubjectBean. */
    @GET("api/v1/bbs/thread")
    Observable<String> getSubjectDetail(@Query("tid") String tid);

    /** Stay-point sign-ins of a road book (user_id narrows them to one user) → StayPointSignBean. */
    @GET("api/v1/jalvenor/sign")
    Observable<String> getStayPointSign(@Query("rb_id") String rbId, @Query("user_id") String userId);

    /** Signs in at a stay point; xy is "lng,lat" → StayPointSignResultBean (error_code "0"). */
    @FormUrlEncoded
    @POST("api/v1/jalvenor/sign")
    Observable<String> stayPointSign(@Field("rb_id") String rbId, @Field("user_id") String userId,
                                     @Field("event_id") String eventId, @Field("xy") String xy,
                                     @Field("amap_id") String amapId);

    /**
     * Older home feed: path "index-1-1" (recommended) or "index" (newest) → HomeRecommendRbListBean
     * envelope {code, message: [items]}; city is a start city adcode.
     */
    @GET("api/v1/bbs/{path}")
    Observable<String> getRecommendRbList(@Path("path") String path, @Query("page") int page, @Query("city") String cityCode);

    /** Any absolute or relative URL answering a road book detail → RbBean. */
    @GET
    Observable<String> getDetail(@Url String url);
}
