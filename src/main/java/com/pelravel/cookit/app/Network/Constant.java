/*
 * Collects the server roots and endpoint paths used by the network layer. Each path is a script
 * name that is resolved against a base URL. Because APIService uses these strings inside @POST
 * annotations, each must stay a static final String with a constant value, or the annotations will
 * not compile.
 */
package com.pelravel.cookit.app.Network;

public class Constant {

    /**
     * Holds a second API root on another host. The endpoint names below do not say which root they
     * belong to.
     */
    public static final String BASE_URL2="https://api-two.example/makeup/api/";
    /**
     * Ends with a slash so that relative names such as "login.php" resolve inside the api
     * directory.
     */
    public static final String BASE_URL = "https://api-one.example/cookit/api/";
    public static final String RegisterApi="register.php";
    public static final String LoginApi="login.php";
    public static final String forgotpasswordApi="forgot_password.php";
    public static final String forgotpasswordOtpApi="forgot_password_otp.php";
    public static final String GetPointCollect="daily_point.php";
    public static final String Like="video_like.php";
    public static final String GetDashboardList="latest_receipie.php";
    public static final String UserDetails="user_videos.php";
    public static final String RecepiDetailsApi="video_details.php";
    public static final String GetFollow="follow.php";
    public static final String GetContestDetails="contest_detail.php";
    public static final String GetContest="contest.php";
    public static final String GetView="video_view.php";
    public static final String GeBanner="banner.php";
    /**
     * Used by two APIService methods, usersApi and user_profile.
     */
    public static final String USER_profile="user_profile.php";
    public static final String USER_comment="add_comments.php";
    public static final String AllCommend="all_comment.php";
    public static final String Getcoupon="coupon.php";
    public static final String Getpurchase="purchase.php";
    public static final String Getwallet="winner_coupon_list.php";
    public static final String HISTORY="point_history.php";
    public static final String CATEGORIESWise="category.php";
    /**
     * Serves as the multipart recipe upload target, although the script is named update_video.php.
     */
    public static final String GeUploadRecipe="update_video.php";
    public static final String GetEditProfile="edit_profile.php";
    public static final String ACTIVE_USER="activate_account.php";
}
