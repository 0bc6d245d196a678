/*
 * Declares the Retrofit endpoints the screens use; each method returns a Call that the caller
 * enqueues for an asynchronous reply. Relative paths resolve against the base URL of the Retrofit
 * instance that creates the proxy. Every reply arrives as a raw Gson JsonObject, so screens read
 * status and their data fields themselves. Callers build each request body, for example with
 * app_key and user_id.
 */
package com.dorvifen.kb_matka.Utility;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The app's server API. Each call posts a JSON body to the path named after the method.
 */
public interface APPApi {

    /**
     * Account entry calls for login, mobile check, sign-in and the OTP send, resend and verify
     * steps; each takes whatever JSON body its screen builds.
     */
    @POST("login")
    Call<JsonObject> login(@Body JsonObject body);

    @POST("checkMobile")
    Call<JsonObject> checkMobile(@Body JsonObject body);

    @POST("resendOtp")
    Call<JsonObject> resendOtp(@Body JsonObject body);

    @POST("signIn")
    Call<JsonObject> signIn(@Body JsonObject body);

    @POST("getOtp")
    Call<JsonObject> getOtp(@Body JsonObject body);

    @POST("verifyOtp")
    Call<JsonObject> verifyOtp(@Body JsonObject body);

    /**
     * Changing and resetting a password use separate paths; ChangePasswordActivity posts mobile,
     * otp and new_pass to the forgot-password one.
     */
    @POST("apichangepassword")
    Call<JsonObject> apichangepassword(@Body JsonObject body);

    @POST("apiforgotpassword")
    Call<JsonObject> apiforgotpassword(@Body JsonObject body);

    @POST("apigetcontactdetails")
    Call<JsonObject> apigetcontactdetails(@Body JsonObject body);

    @POST("apigetprofile")
    Call<JsonObject> apigetprofile(@Body JsonObject body);

    @POST("apiprofileupdate")
    Call<JsonObject> apiprofileupdate(@Body JsonObject body);

    @POST("apigetnotice")
    Call<JsonObject> apigetnotice(@Body JsonObject body);

    @POST("apigetnotification")
    Call<JsonObject> apigetnotification(@Body JsonObject body);

    @POST("apihowtoplay")
    Call<JsonObject> apihowtoplay(@Body JsonObject body);

    @POST("apigamerates")
    Call<JsonObject> apigamerates(@Body JsonObject body);

    /**
     * Starline has its own rates, game-list and status-check paths alongside the market ones.
     */
    @POST("apistarlinegamerates")
    Call<JsonObject> apistarlinegamerates(@Body JsonObject body);

    @POST("apistarlinegame")
    Call<JsonObject> apistarlinegame(@Body JsonObject body);

    @POST("apicheckstarlinegamestatus")
    Call<JsonObject> apicheckstarlinegamestatus(@Body JsonObject body);

    /**
     * Winning history has separate paths for market, starline and roulette entries.
     */
    @POST("apiwininghistorydata")
    Call<JsonObject> apiwininghistorydata(@Body JsonObject body);

    @POST("apistarlinewininghistorydata")
    Call<JsonObject> apistarlinewininghistorydata(@Body JsonObject body);

    @POST("apiroulettewininghistorydata")
    Call<JsonObject> apiroulettewininghistorydata(@Body JsonObject body);

    @POST("apigetstatement")
    Call<JsonObject> apigetstatement(@Body JsonObject body);

    @POST("apiwallettransactionhistory")
    Call<JsonObject> apiwallettransactionhistory(@Body JsonObject body);

    /**
     * Home posts app_key and user_id here on each resume and reads status and wallet_amt from the
     * reply.
     */
    @POST("apiuserwalletbalance")
    Call<JsonObject> apiuserwalletbalance(@Body JsonObject body);

    /**
     * Checking the receiving user and transferring the balance are two separate calls.
     */
    @POST("apicheckuserfortransferamt")
    Call<JsonObject> apicheckuserfortransferamt(@Body JsonObject body);

    @POST("apiusertransferwalletbalance")
    Call<JsonObject> apiusertransferwalletbalance(@Body JsonObject body);

    @POST("apiuserpaymentmethodlist")
    Call<JsonObject> apiuserpaymentmethodlist(@Body JsonObject body);

    @POST("apiuserwithdrawtransactionhistory")
    Call<JsonObject> apiuserwithdrawtransactionhistory(@Body JsonObject body);

    @POST("apiuserwithdrawfundrequest")
    Call<JsonObject> apiuserwithdrawfundrequest(@Body JsonObject body);

    @POST("apiadminbankdetails")
    Call<JsonObject> apiadminbankdetails(@Body JsonObject body);

    @POST("apilastfundrequestdetail")
    Call<JsonObject> apilastfundrequestdetail(@Body JsonObject body);

    @POST("apifundrequestadd")
    Call<JsonObject> apifundrequestadd(@Body JsonObject body);

    @POST("apiaddmoneyviaupi")
    Call<JsonObject> apiaddmoneyviaupi(@Body JsonObject body);

    @POST("apiadduserbankdetails")
    Call<JsonObject> apiadduserbankdetails(@Body JsonObject body);

    @POST("apiadduserupidetails")
    Call<JsonObject> apiadduserupidetails(@Body JsonObject body);

    @POST("apigetuserpaymentdetails")
    Call<JsonObject> apigetuserpaymentdetails(@Body JsonObject body);

    @POST("apigetdashboarddata")
    Call<JsonObject> apigetdashboarddata(@Body JsonObject body);

    /**
     * Dashboard posts here, and DashboardStarline overrides submitCall to use the starline path
     * below; both bodies carry the bids as a JSON string.
     */
    @POST("apisubmitbid")
    Call<JsonObject> apisubmitbid(@Body JsonObject body);

    @POST("apistarlinesubmitbid")
    Call<JsonObject> apistarlinesubmitbid(@Body JsonObject body);

    /**
     * BithistoryStar chooses between these two by its screen extra and sends the same body to
     * either.
     */
    @POST("apibidhistorydata")
    Call<JsonObject> apibidhistorydata(@Body JsonObject body);

    @POST("apistarlinebidhistorydata")
    Call<JsonObject> apistarlinebidhistorydata(@Body JsonObject body);

    /**
     * The only multipart call: the slip goes as a file part whose name comes from its own
     * MultipartBody.Part, and app_key and fund_request_id go as separate text parts instead of a
     * JSON body.
     */
    @Multipart
    @POST("editfundpayment")
    Call<JsonObject> editfundpayment(@Part MultipartBody.Part payment_slip,
                                     @Part("app_key") RequestBody app_key,
                                     @Part("fund_request_id") RequestBody fund_request_id);
}
