/*
 * Retrofit turns each method into an HTTP request on a path relative to its base URL and returns a
 * Call for the caller to enqueue. FormUrlEncoded methods send their @Field values as form fields;
 * Multipart methods send file parts. Every method before getBanner carries no Authorization
 * header, so OTP, registration, status and the lookup lists work before login. getBanner and all
 * later ones need the token. Replies are read into wrapper types that extend BaseResponse or carry
 * lists.
 */
package cg.vanijya.app.network;

import cg.vanijya.app.datamodels.response.BannerDataWrapper;
import cg.vanijya.app.datamodels.response.BaseResponse;
import cg.vanijya.app.datamodels.response.BusinessDetailWrapper;
import cg.vanijya.app.datamodels.response.CatalogueWrapper;
import cg.vanijya.app.datamodels.response.CheckStatusWrapper;
import cg.vanijya.app.datamodels.response.DistrictDataWrapper;
import cg.vanijya.app.datamodels.response.NewsDataWrapper;
import cg.vanijya.app.datamodels.response.NewsDetailWrapper;
import cg.vanijya.app.datamodels.response.NotificationDataWrapper;
import cg.vanijya.app.datamodels.response.OtpWrapper;
import cg.vanijya.app.datamodels.response.RegistrationWrapper;
import cg.vanijya.app.datamodels.response.RequirementDataWrapper;
import cg.vanijya.app.datamodels.response.ServicesDataWrapper;
import cg.vanijya.app.datamodels.response.ShopServicesWrapper;
import cg.vanijya.app.datamodels.response.UpdatePhotoWrapper;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The REST server's calls. "token" is "Bearer " and the saved access token; id lists travel as
 * ArrayList.toString() text, e.g. "[3, 7]".
 */
public interface ApiInterface {

    /**
     * send_otp and resend_otp share the same field and reply type.
     */
    @FormUrlEncoded
    @POST("send_otp")
    Call<OtpWrapper> sendOTP(@Field("mobileno") String mobileno);

    @FormUrlEncoded
    @POST("resend_otp")
    Call<OtpWrapper> resendOTP(@Field("mobileno") String mobileno);

    /**
     * Posts the number, the code entered and fb_token as given, and replies with a
     * RegistrationWrapper, as register does.
     */
    @FormUrlEncoded
    @POST("verify_otp")
    Call<RegistrationWrapper> verifyOTP(@Field("mobileno") String mobileno, @Field("otp") String otp, @Field("fb_token") String fb_token);

    /**
     * Needs no token, so an account can be created before any login.
     */
    @FormUrlEncoded
    @POST("register")
    Call<RegistrationWrapper> register(@Field("name") String name, @Field("firm_name") String firm_name, @Field("office_address") String office_address,
                                       @Field("services") String services, @Field("district_id") String district_id,
                                       @Field("categories") String categories, @Field("mobileno") String mobileno);

    /**
     * Checked by user_id alone, without a token.
     */
    @FormUrlEncoded
    @POST("check_status")
    Call<CheckStatusWrapper> checkStatus(@Field("user_id") String user_id);

    @GET("services")
    Call<ShopServicesWrapper> getServices();

    /**
     * Categories and districts share the DistrictDataWrapper reply type.
     */
    @GET("categories")
    Call<DistrictDataWrapper> getCategories();

    @GET("districts")
    Call<DistrictDataWrapper> getDistricts();

    @GET("banners")
    Call<BannerDataWrapper> getBanner(@Header("Authorization") String token);

    /**
     * Filters firms by one category id and one district id; the reply type is the same as
     * search's.
     */
    @FormUrlEncoded
    @POST("firms")
    Call<ServicesDataWrapper> getFirms(@Header("Authorization") String token, @Field("category_id") String category_id, @Field("district_id") String district_id);

    @FormUrlEncoded
    @POST("search")
    Call<ServicesDataWrapper> searchBusiness(@Header("Authorization") String token, @Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("business_details")
    Call<BusinessDetailWrapper> getBusinessDetails(@Header("Authorization") String token, @Field("id") String id);

    /**
     * requirements and my_requirements share a reply type and differ only by path.
     */
    @GET("requirements")
    Call<RequirementDataWrapper> getRequirements(@Header("Authorization") String token);

    @GET("my_requirements")
    Call<RequirementDataWrapper> getMyRequirements(@Header("Authorization") String token);

    /**
     * service_ids and category_ids are list texts; title is sent as it stands.
     */
    @FormUrlEncoded
    @POST("add_requirement")
    Call<BaseResponse> addRequirement(@Header("Authorization") String token, @Field("service_ids") String service_ids, @Field("category_ids") String category_ids, @Field("title") String title);

    /**
     * Sets the status text of the requirement with this id; only a BaseResponse comes back.
     */
    @FormUrlEncoded
    @POST("requirement_status")
    Call<BaseResponse> postAction(@Header("Authorization") String token, @Field("id") String id, @Field("status") String status);

    @FormUrlEncoded
    @POST("delete_requirement")
    Call<BaseResponse> postDelete(@Header("Authorization") String token, @Field("id") String id);

    @GET("notifications")
    Call<NotificationDataWrapper> getNotifications(@Header("Authorization") String token);

    @GET("news")
    Call<NewsDataWrapper> getNews(@Header("Authorization") String token);

    @FormUrlEncoded
    @POST("news_details")
    Call<NewsDetailWrapper> getNewsDetails(@Header("Authorization") String token, @Field("id") String id);

    @GET("catalogue")
    Call<CatalogueWrapper> getCatalogue(@Header("Authorization") String token);

    @Multipart
    @POST("add_catalogue")
    Call<CatalogueWrapper> addCatalogue(@Header("Authorization") String token, @Part MultipartBody.Part[] images);

    /**
     * Sends one catalogue id per call.
     */
    @FormUrlEncoded
    @POST("delete_catalogue")
    Call<BaseResponse> deleteCatalogueImages(@Header("Authorization") String token, @Field("id") String id);

    /**
     * Changes the firm name and the owner name in one request.
     */
    @FormUrlEncoded
    @POST("update_name")
    Call<BaseResponse> updateName(@Header("Authorization") String token, @Field("firm_name") String firm_name, @Field("name") String name);

    @FormUrlEncoded
    @POST("edit_about")
    Call<BaseResponse> editAboutBusiness(@Header("Authorization") String token, @Field("about_business") String about_business);

    /**
     * The edit endpoints for services, categories and districts reply with the updated list types,
     * while updateName and editAbout reply with a bare BaseResponse.
     */
    @FormUrlEncoded
    @POST("edit_services")
    Call<ShopServicesWrapper> editServices(@Header("Authorization") String token, @Field("services") String services);

    @FormUrlEncoded
    @POST("edit_categories")
    Call<DistrictDataWrapper> editChoosedCategories(@Header("Authorization") String token, @Field("categories") String categories);

    /**
     * The field here is district_ids, while register sends district_id.
     */
    @FormUrlEncoded
    @POST("edit_districts")
    Call<DistrictDataWrapper> editDistrict(@Header("Authorization") String token, @Field("district_ids") String district_ids);

    @Multipart
    @POST("update_banner")
    Call<UpdatePhotoWrapper> updateBanner(@Header("Authorization") String token, @Part MultipartBody.Part theme);

    @Multipart
    @POST("update_profile_pic")
    Call<UpdatePhotoWrapper> updateProfilePic(@Header("Authorization") String token, @Part MultipartBody.Part profile_pic);
}
