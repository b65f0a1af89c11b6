package com.jalverex.xiaoyaozj.network.service;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The user's own lists, feedback, and the account calls (SMS codes, register, the two logins, the
 * upload token). Paths are relative to a base URL ending in "/"; the token travels in the "token"
 * header. Account answers are {code: "0", message: ...} on success and {code: non-zero, message:
 * "reason"} otherwise, so read code before parsing the rest.
 */
public interface UserService {

    /** Road-book threads I favoured → MyFavorListBean. Kotlin: myFavors. */
    @GET("api/v1/user/favorites")
    Observable<String> getMyFavors();

    /** Check-ins I favoured → JSON array of MyFavorClockBean. Kotlin: myClockFavors. */
    @GET("api/v1/user/clock_favorites")
    Observable<String> getMyClockFavors();

    /** My check-ins → MyClockBean {children: [...]}. */
    @GET("api/v1/user/clocks")
    Observable<String> getMyClock();

    /** Comments I wrote and comments on my threads or replying to me, newest first → CommentListBean. */
    @GET("api/v1/user/comments")
    Observable<String> getMyComments();

    /** Feedback, a JSON body {"user": userId, "message": text} → OnlyDataBean (code "0"). */
    @POST("api/v1/user/feedback")
    Observable<String> postUserFeedBack(@Body RequestBody body);

    /** Sends a registration SMS code to a phone not yet registered → OnlyDataBean {code, message, sid}. */
    @FormUrlEncoded
    @POST("api/v1/user/sms_code")
    Observable<String> sendCode(@Field("mobile") String mobile);

    /**
     * Registers: mobile, username, password (MD5, 32 lower-case hex), code, bbs_sid (the sid of
     * sendCode) → {code: "0", message: "注册成功"}.
     */
    @FormUrlEncoded
    @POST("api/v1/user/register")
    Observable<String> register(@FieldMap Map<String, String> params);

    /** Logs in with a user name or phone and the MD5 of the password → UserBean {code, message: {token, sid, user}}. */
    @FormUrlEncoded
    @POST("api/v1/user/login")
    Observable<String> loginWithPassword(@Field("username") String username, @Field("password") String md5Password);

    /** Sends a login SMS code to a registered phone → OnlyDataBean {code, message, sid}. */
    @FormUrlEncoded
    @POST("api/v1/user/login_sms_code")
    Observable<String> getSid(@Field("mobile") String mobile);

    /** Logs in with phone, SMS code and the sid of getSid → UserBean {code, message: {token, sid, user}}. */
    @FormUrlEncoded
    @POST("api/v1/user/login_sms")
    Observable<String> loginWithSmsCode(@Field("mobile") String mobile, @Field("code") String code, @Field("sid") String sid);

    /** A Qiniu upload token for the logged-in user → OnlyDataBean {code: "0", message: "<token>"}. */
    @GET("api/v1/upload/token")
    Observable<String> getUploadToken();
}
