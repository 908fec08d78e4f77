/*
 * Declares the app's HTTP endpoints as a Retrofit interface: GET calls pass values in the path or
 * query string, POST calls send form-encoded fields, and calls made for a signed-in user take the
 * Authorization header value as their first argument. Login, registration, password reset and
 * Google sign-in take no such header, so they are the calls usable before a token exists.
 */
package app.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Field;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoint definitions; every call returns the raw ResponseBody body, so parsing is left to the
 * caller. Each method repeats the same source and version headers, so a version bump must touch
 * every annotation.
 */
public interface ApiService {

    /**
     * Path values are percent-encoded by Retrofit because encoded is false, so reserved characters
     * in the id do not change the request path.
     */
    @GET("courses/{course_id}")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> getCourse(@Header("Authorization") String auth,
                       @Path(value = "course_id", encoded = false) String courseId);

    @GET("topics/{topic_id}")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> getTopic(@Header("Authorization") String auth,
                       @Path(value = "topic_id", encoded = false) String topicId);

    /**
     * Sent without an Authorization header, so it can be called before login; the only field is
     * email.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> resetPassword(@Field("email") String email);

    /**
     * A caller passing these arguments must keep their order, since all eight are Strings and the
     * compiler cannot catch a swap such as phone with email.
     */
    @FormUrlEncoded
    @POST("registerUser")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> registerUser(@Field("first_name") String firstName,
                          @Field("last_name") String lastName,
                          @Field("mobile_no") String phone,
                          @Field("email") String email,
                          @Field("referred_by") String referredBy,
                          @Field("password") String password,
                          @Field("target_device") String targetDevice,
                          @Field("studying_in_grade") String grade);

    @FormUrlEncoded
    @POST("update_studying_in_grade")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> updateStudyingInGrade(@Header("Authorization") String auth,
                          @Field(value = "studying_in_grade", encoded = false) String grade);

    /**
     * The Boolean is sent in its string form, true or false, and Retrofit leaves the field out
     * when the value is null.
     */
    @FormUrlEncoded
    @POST("updatereferralshared")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> updateReferralShared(@Header("Authorization") String auth,
                                       @Field("shared_app") Boolean shared_app);

    /**
     * Retrofit drops null query values from the URL, so a caller can leave out referral_code or
     * any other parameter here.
     */
    @GET("sharemessage")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> shareMessage(@Header("Authorization") String auth,
                               @Query(value = "share_channel", encoded = false) String share_channel,
                               @Query(value = "message_type", encoded = false) String message_type,
                               @Query(value = "referral_code", encoded = false) String referral_code);

    @GET("get_referral_details")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> getReferralDetails(@Header("Authorization") String auth,
                          @Query(value = "referral_code", encoded = false) String referral_code);

    @FormUrlEncoded
    @POST("login")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> login(@Field("email") String email,
                   @Field("password") String password,
                   @Field("target_device") String targetDevice);

    /**
     * Six form fields, all Strings; the pin parameter is sent under the name pincode.
     */
    @FormUrlEncoded
    @POST("updateparentdetails")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> updateParentDetails(@Header("Authorization") String auth,
                                @Field("parent_first_name") String parentFirstName,
                                @Field("parent_last_name") String parentLastName,
                                @Field("school_name") String schoolName,
                                @Field("city") String city,
                                @Field("state") String state,
                                @Field("pincode") String pin);

    @FormUrlEncoded
    @POST("updatereferredby")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> updateReferredBy(@Header("Authorization") String auth,
                                    @Field("referral_code") String referralCode);

    /**
     * Topic and course ids go in the form body here, unlike getCourse and getTopic, which put them
     * in the path.
     */
    @FormUrlEncoded
    @POST("markascompleted")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> markAsCompleted(@Header("Authorization") String auth,
                              @Field("topic_id") String topicId,
                              @Field("course_id") String courseId);

    /**
     * Sends auth_code and grade as form fields with no Authorization header.
     */
    @FormUrlEncoded
    @POST("oauth/google")
    @Headers({"X-CALL-SOURCE: ROBOTICS_APP", "X-APP-VERSION: 1.8.0"})
    Call<ResponseBody> loginWithGoogle(@Field("auth_code") String authCode,
                             @Field("studying_in_grade") String grade);
}
