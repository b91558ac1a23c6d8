/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each path comes from a Constant
 * string and resolves against the base URL of the Retrofit instance that creates this interface.
 * Most calls are form-url-encoded POSTs whose @Field names become request keys. The recipe upload
 * and profile edit are multipart POSTs instead. Every method returns Call<ResponseBody>, so
 * callers get the raw body and parse it themselves, and nothing is sent until the Call is executed
 * or enqueued.
 */
package com.pelravel.cookit.app.Network;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIService {
    /**
     * Sends all eleven registration values as form fields. A null argument is left out of the form
     * rather than sent as empty.
     */
    @FormUrlEncoded
    @POST(Constant.RegisterApi)
    public Call<ResponseBody> RegisterApi(@Field("email") String email, @Field("oauth_uid") String oauth_uid, @Field("oauth_provide") String oauth_provide,
                                          @Field("name") String name, @Field("phone") String phone, @Field("address") String address,
                                          @Field("city") String city, @Field("state") String state, @Field("pincode") String pincode,
                                          @Field("password") String password, @Field("country") String country);


    /**
     * Sends only email and password. Whatever marks a session comes back in the raw body.
     */
    @FormUrlEncoded
    @POST(Constant.LoginApi)
    public Call<ResponseBody> LoginApi(@Field("email") String email,@Field("password") String password);

    /**
     * Pairs a user id with an OTP to activate that account.
     */
    @FormUrlEncoded
    @POST(Constant.ACTIVE_USER)
    public Call<ResponseBody> activeUser(@Field("user_id") String userId, @Field("otp") String otp);


    /**
     * Sends email, the new password and the OTP together in one request.
     */
    @FormUrlEncoded
    @POST(Constant.forgotpasswordApi)
    public Call<ResponseBody> ForgotPasswordApi(@Field("email") String email,@Field("password") String password,@Field("otp") String otp);

    /**
     * Sends the email alone. It is a separate endpoint from ForgotPasswordApi.
     */
    @FormUrlEncoded
    @POST(Constant.forgotpasswordOtpApi)
    public Call<ResponseBody> ForgotOtpPasswordApi(@Field("email") String email);

    @FormUrlEncoded
    @POST(Constant.GetPointCollect)
    public Call<ResponseBody> GetCollectionCoinApi(@Field("user_id") String userId);


    /**
     * Takes the same user_id and video_id pair as GetViewApi but posts to the like endpoint.
     */
    @FormUrlEncoded
    @POST(Constant.Like)
    public Call<ResponseBody> GetLikeApi(@Field("user_id") String userId,@Field("video_id") String videoId);






    /**
     * Filters the recipe list by both the user and a category id.
     */
    @FormUrlEncoded
    @POST(Constant.GetDashboardList)
    public Call<ResponseBody> GetDashboard_list(@Field("user_id") String userId, @Field("category_id") String category_id);

    @FormUrlEncoded
    @POST(Constant.UserDetails)
    public Call<ResponseBody> GetUserDetails(@Field("user_id") String userId);

    /**
     * Takes the video id first, then the user id, so check the argument order at call sites.
     */
    @FormUrlEncoded
    @POST(Constant.RecepiDetailsApi)
    public Call<ResponseBody> GetRecepiDetails(@Field("video_id") String videoId,@Field("user_id") String userId);

    /**
     * The second id names the user being followed.
     */
    @FormUrlEncoded
    @POST(Constant.GetFollow)
    public Call<ResponseBody> GetfollowingAPi(@Field("user_id") String userId,@Field("follow_user_id") String followid);


    @FormUrlEncoded
    @POST(Constant.GetContest)
    public Call<ResponseBody> GetContest(@Field("") String userId);

    @FormUrlEncoded
    @POST(Constant.GetContestDetails)
    public Call<ResponseBody> GetContestDetails(@Field("contest_id") String contestId);


    @FormUrlEncoded
    @POST(Constant.GetView)
    public Call<ResponseBody> GetViewApi(@Field("user_id") String userId, @Field("video_id") String videoId);


    @FormUrlEncoded
    @POST(Constant.GeBanner)
    public Call<ResponseBody> GetBanner(@Field("") String userId);

    /**
     * Posts the comment text with the commenting user and the target video.
     */
    @FormUrlEncoded
    @POST(Constant.USER_comment)
    public Call<ResponseBody> user_comment(@Field("user_id") String user_id, @Field("video_id") String video_id, @Field("comment") String comment);

    @FormUrlEncoded
    @POST(Constant.AllCommend)
    public Call<ResponseBody> GetCOmmand(@Field("video_id") String video_id);


    @FormUrlEncoded
    @POST(Constant.Getcoupon)
    public Call<ResponseBody> GeMyrewordListApi(@Field("user_id") String user_id);


    /**
     * Sends coupon_id before user_id, the reverse of most calls here.
     */
    @FormUrlEncoded
    @POST(Constant.Getpurchase)
    public Call<ResponseBody> PurchaseApi(@Field("coupon_id") String coupon_id, @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST(Constant.Getwallet)
    public Call<ResponseBody> Getwiner(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST(Constant.HISTORY)
    public Call<ResponseBody> getHistoryList(@Field("user_id") String user_id);


    /**
     * Sends only a category id, with no user id.
     */
    @FormUrlEncoded
    @POST(Constant.CATEGORIESWise)
    public Call<ResponseBody> categoriesList(@Field("category_id") String categoryID);


    /**
     * Builds a multipart request. The video and image arguments are MultipartBody.Part objects
     * that carry their own form name, filename and bytes. Each RequestBody is sent as a part named
     * by its annotation.
     */
    @Multipart
    @POST(Constant.GeUploadRecipe)
    public Call<ResponseBody> upload_videoo(@Part MultipartBody.Part video,
                                            @Part("description") RequestBody description,
                                            @Part("user_id") RequestBody user_id,
                                            @Part("title") RequestBody title,
                                            @Part("type") RequestBody type,
                                            @Part MultipartBody.Part image,
                                            @Part("category_id") RequestBody category_id,
                                            @Part("object") JSONArray steps,
                                            @Part("contest_id") RequestBody contest_id,
                                            @Part("hashtag") RequestBody hashtag,
                                            @Part("steps") RequestBody step);


    /**
     * Posts to the same path as user_profile but adds follow_user_id, so the server sees the
     * viewing user and the profile owner.
     */
    @FormUrlEncoded
    @POST(Constant.USER_profile)
    public Call<ResponseBody> usersApi(@Field("user_id") String user_id, @Field("follow_user_id") String follow_user_id);

    @FormUrlEncoded
    @POST(Constant.USER_profile)
    public Call<ResponseBody> user_profile(@Field("user_id") String user_id);

    /**
     * Sends the picture as a prebuilt part, plus thirteen named text parts covering the account,
     * address, password, user_id, country and bio.
     */
    @Multipart
    @POST(Constant.GetEditProfile)
    public Call<ResponseBody> EditProfileApi(@Part MultipartBody.Part pic,
                                             @Part("email") RequestBody email,
                                             @Part("oauth_uid") RequestBody oauth_uid,
                                             @Part("oauth_provide") RequestBody oauth_provide,
                                             @Part("name") RequestBody name,
                                             @Part("phone") RequestBody phone,
                                             @Part("address") RequestBody address,
                                             @Part("city") RequestBody city,
                                             @Part("state") RequestBody state,
                                             @Part("pincode") RequestBody pincode,
                                             @Part("password") RequestBody password,
                                             @Part("user_id") RequestBody user_id,
                                             @Part("country") RequestBody country,
                                             @Part("bio") RequestBody bio);

}
