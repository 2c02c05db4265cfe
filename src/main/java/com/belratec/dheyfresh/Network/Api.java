/*
 * Declares the Retrofit service for the shop backend, where each method maps to one relative
 * endpoint under BASE_URL. Retrofit turns the arguments into query parameters, form fields or
 * multipart parts. Every argument is a String or a RequestBody, so ids, quantities, amounts, dates
 * and coordinates all travel as text in whatever format the caller chose. Most methods return
 * Call<String> and leave the JSON body for the caller to parse. The StatusSchema and
 * List<NotiSchema> results depend on the converter registered on the Retrofit instance. No request
 * is sent until the caller executes or enqueues the returned Call.
 */
package com.belratec.dheyfresh.Network;

import com.belratec.dheyfresh.JSONSchemas.NotiSchema;
import com.belratec.dheyfresh.JSONSchemas.StatusSchema;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit implements this interface at runtime from the annotations. Query parameters are
 * appended in the order the method parameters are declared, so logIn("c1", "p1") requests
 * logIn?code=c1&phone=p1 relative to BASE_URL.
 */
public interface Api {
    /**
     * Relative paths in the annotations below resolve against this base, so it must keep its
     * trailing slash. Without it Retrofit drops the last path segment. The JVM system property
     * api.base_url overrides it (runs and tests point it at the replacement in stubs/backend).
     */
    public static final String BASE_URL = System.getProperty("api.base_url", "https://shop.example/api/");
    /**
     * Holds the host alone, without the api/ path, and nothing in this interface reads it. Unlike
     * BASE_URL it ignores the api.base_url property, so it keeps naming this host when that
     * property points somewhere else.
     */
    public static final String BASE_URL_PREFIX = "https://shop.example";
    /**
     * Sends code and phone as query parameters and no auth_token. A null argument makes Retrofit
     * leave that parameter out of the URL instead of sending an empty value.
     */
    @GET("logIn")
    Call<String> logIn(
            @Query("code") String code,
            @Query("phone") String phone
    );
    /**
     * Like most GET calls below, the auth_token goes in the query string, where Retrofit
     * percent-encodes it.
     */
    @GET("userDashboard")
    Call<String> userDashboard(@Query("auth_token") String auth_token);
    @GET("userdata")
    Call<String> userdata(@Query("auth_token") String auth_token);
    @FormUrlEncoded
    @POST("healthClubRegister")
    Call<String> healthClubRegister(
            @Field("name") String name,
            @Field("address") String address,
            @Field("phone") String phone,
            @Field("dob") String dob,
            @Field("age") String age,
            @Field("suffering") String suffering,
            @Field("illness") String illness,
            @Field("insurance") String insurance);
    /**
     * Sends the otp together with the registration fields in one form body and no auth_token. dob
     * and the other values are passed through exactly as the caller formatted them.
     */
    @FormUrlEncoded
    @POST("appRegister")
    Call<String> appRegister(
            @Field("phone") String phone,
            @Field("name") String name,
            @Field("email") String email,
            @Field("blood_group") String blood_group,
            @Field("gender") String gender,
            @Field("dob") String dob,
            @Field("otp") String otp);
    /**
     * Takes only user_id and otp in the query string, with no auth_token.
     */
    @GET("verify_otp")
    Call<String> verify_otp(@Query("user_id") String user_id,
                            @Query("otp") String otp);
    /**
     * This is the only method here that returns a typed list. The converter must turn the JSON
     * array body into NotiSchema objects, rather than the caller parsing a string.
     */
    @GET("get_notification")
    Call<List<NotiSchema>> get_notification(@Query("auth_token") String auth_token);
    @GET("get_district")
    Call<String> get_district(@Query("auth_token") String auth_token);
    /**
     * district_id is sent as text exactly as given. The query carries district_id first and
     * auth_token second, following the parameter order.
     */
    @GET("get_panchayath_by_district")
    Call<String> get_panchayath_by_district(
            @Query("district_id") String district_id,
            @Query("auth_token") String auth_token
    );
    @GET("get_ward_by_panchayath")
    Call<String> get_ward_by_panchayath(
            @Query("panchayath_id") String panchayath_id,
            @Query("auth_token") String auth_token
    );
    /**
     * Form body with no auth_token. ward, panchayath_id and district_id are all plain strings, so
     * numeric ids must be converted to text by the caller.
     */
    @FormUrlEncoded
    @POST("register_user")
    Call<String> register_user(
            @Field("user") String user,
            @Field("code") String code,
            @Field("phone") String phone,
            @Field("ward") String ward,
            @Field("panchayath_id") String panchayath_id,
            @Field("district_id") String district_id
    );
    @GET("get_home_page_data")
    Call<String> get_home_page_data(@Query("auth_token") String auth_token);
    /**
     * Changes server state through a GET, so user_id, product_id and auth_token all appear in the
     * request URL. remove_from_favourite takes the same three parameters in the same order.
     */
    @GET("add_to_favourite")
    Call<String> add_to_favourite(
            @Query("user_id") String user_id,
            @Query("product_id") String product_id,
            @Query("auth_token") String auth_token
    );
    @GET("get_favourite")
    Call<String> get_favourite(@Query("auth_token") String auth_token);
    @GET("remove_from_favourite")
    Call<String> remove_from_favourite(
            @Query("user_id") String user_id,
            @Query("product_id") String product_id,
            @Query("auth_token") String auth_token
    );
    @GET("get_banner")
    Call<String> get_banner(@Query("auth_token") String auth_token);
    @GET("get_item")
    Call<String> get_item(@Query("auth_token") String auth_token);
    @GET("my_orders")
    Call<String> my_orders(
            @Query("user_id") String user_id,
            @Query("auth_token") String auth_token
    );
    /**
     * quantity is text; the caller formats the number, so a quantity of 2 must be passed as "2".
     */
    @GET("add_cart")
    Call<String> add_cart(
            @Query("quantity") String quantity,
            @Query("product_id") String product_id,
            @Query("auth_token") String auth_token
    );
    @GET("cart")
    Call<String> cart(@Query("auth_token") String auth_token);
    /**
     * Unlike remove_cart_ddp_ph, this sends no user_id, only the product and the token.
     */
    @GET("remove_cart")
    Call<String> remove_cart(
            @Query("product_id") String product_id,
            @Query("auth_token") String auth_token
    );
    @GET("get_wallet")
    Call<String> get_wallet(
            @Query("user_id") String user_id,
            @Query("auth_token") String auth_token
    );

    /**
     * Form-encoded, with auth_token sent as a body field rather than in the query string.
     */
    @FormUrlEncoded
    @POST("add_address")
    Call<String> add_address(
            @Field("user_id") String user_id,
            @Field("house_no") String house_no,
            @Field("street") String street,
            @Field("landmark") String landmark,
            @Field("city") String city,
            @Field("pincode") String pincode,
            @Field("address_type") String address_type,
            @Field("auth_token") String auth_token
    );
    @GET("get_address_by_user")
    Call<String> get_address_by_user(
            @Query("user_id") String user_id,
            @Query("auth_token") String auth_token
    );

    /**
     * Takes the same fields as add_address in the same order, plus a leading address_id naming the
     * stored address.
     */
    @FormUrlEncoded
    @POST("edit_address")
    Call<String> edit_address(
            @Field("address_id") String address_id,
            @Field("user_id") String user_id,
            @Field("house_no") String house_no,
            @Field("street") String street,
            @Field("landmark") String landmark,
            @Field("city") String city,
            @Field("pincode") String pincode,
            @Field("address_type") String address_type,
            @Field("auth_token") String auth_token
    );
    /**
     * Returns a StatusSchema produced by the converter, unlike add_address and edit_address, which
     * return the raw string.
     */
    @FormUrlEncoded
    @POST("delete_address")
    Call<StatusSchema> delete_address(
            @Field("address_id") String address_id,
            @Field("auth_token") String auth_token
    );
    /**
     * The free-text address and razorpayPaymentID go in the query string, so Retrofit
     * percent-encodes them; an address containing spaces or commas is escaped rather than
     * rejected.
     */
    @GET("save_payment_info")
    Call<String> save_payment_info(
            @Query("payment_method") String payment_method,
            @Query("address_id") String address_id,
            @Query("address") String address,
            @Query("razorpayPaymentID") String razorpayPaymentID,
            @Query("auth_token") String auth_token
    );
    /**
     * Coordinates are text, so the caller decides their precision; for example
     * String.valueOf(10.5) sends latitude=10.5.
     */
    @GET("doctor_list")
    Call<String> doctor_list(
            @Query("latitude") String latitude,
            @Query("longitude") String longitude,
            @Query("auth_token") String auth_token
    );
    @GET("meditips_list_by_specialisation")
    Call<String> meditips_list_by_specialisation(
            @Query("specialization_id") String specialization_id,
            @Query("auth_token") String auth_token
    );
    @GET("get_product_by_category")
    Call<String> get_product_by_category(
            @Query("category_id") String category_id,
            @Query("auth_token") String auth_token
    );

    /**
     * add_user below takes the same field set in the same order, differing only in the first
     * field's name.
     */
    @FormUrlEncoded
    @POST("add_agent_by_distributor")
    Call<String> add_agent_by_distributor(
            @Field("agent") String agent,
            @Field("phone") String phone,
            @Field("panchayath_id") String panchayath_id,
            @Field("ward") String ward,
            @Field("auth_token") String auth_token
    );
    @FormUrlEncoded
    @POST("add_user")
    Call<String> add_user(
            @Field("user") String user,
            @Field("phone") String phone,
            @Field("panchayath_id") String panchayath_id,
            @Field("ward") String ward,
            @Field("auth_token") String auth_token
    );

    @FormUrlEncoded
    @POST("add_ward_by_distributor")
    Call<String> add_ward_by_distributor(
            @Field("ward") String ward,
            @Field("panchayath_id") String panchayath_id,
            @Field("auth_token") String auth_token
    );
    @GET("get_ward_by_panchayath_head")
    Call<String> get_ward_by_panchayath_head(@Query("auth_token") String auth_token);
    @GET("end_user_by_ddp")
    Call<String> end_user_by_ddp(@Query("auth_token") String auth_token);
    /**
     * Takes only ddp_id and sends no auth_token.
     */
    @GET("end_user_by_ddp_id")
    Call<String> end_user_by_ddp_id(@Query("ddp_id") String ddp_id);
    @GET("ddp_assign_ward")
    Call<String> ddp_assign_ward(
            @Query("user_id") String user_id,
            @Query("panchayath_id") String panchayath_id,
            @Query("ward_id") String ward_id,
            @Query("auth_token") String auth_token
    );
    @GET("ddp_assign_ward_list")
    Call<String> ddp_assign_ward_list(
            @Query("user_id") String user_id,
            @Query("auth_token") String auth_token
    );
    /**
     * The deletion calls delete_assign_ward, delete_ward_agent and delete_ward all return
     * StatusSchema.
     */
    @FormUrlEncoded
    @POST("delete_assign_ward")
    Call<StatusSchema> delete_assign_ward(
            @Field("user_assign_id") String user_assign_id,
            @Field("auth_token") String auth_token
    );
    /**
     * amount and date are sent as the caller formatted them; nothing here checks their format.
     */
    @FormUrlEncoded
    @POST("ddp_make_payment")
    Call<String> ddp_make_payment(
            @Field("user_id") String user_id,
            @Field("amount") String amount,
            @Field("date") String date,
            @Field("auth_token") String auth_token
    );
    @FormUrlEncoded
    @POST("delete_ward_agent")
    Call<StatusSchema> delete_ward_agent(
            @Field("id") String id,
            @Field("auth_token") String auth_token
    );
    @GET("ward_agent")
    Call<String> ward_agent(@Query("auth_token") String auth_token);
    @FormUrlEncoded
    @POST("delete_ward")
    Call<StatusSchema> delete_ward(
            @Field("id") String id,
            @Field("auth_token") String auth_token
    );
    @GET("get_ward")
    Call<String> get_ward(@Query("auth_token") String auth_token);
    @GET("ward_agent_by_panchayath_head")
    Call<String> ward_agent_by_panchayath_head(@Query("auth_token") String auth_token);
    /**
     * Sends token and auth_token together as query parameters.
     */
    @GET("add_notification_token")
    Call<String> add_notification_token(
            @Query("token") String token,
            @Query("auth_token") String auth_token
    );
    @GET("get_panchayath")
    Call<String> get_panchayath(@Query("auth_token") String auth_token);
    @GET("ward_agent_by_panchayath_head_by_ward")
    Call<String> ward_agent_by_panchayath_head_by_ward(
            @Query("ward_id") String ward_id,
            @Query("auth_token") String auth_token
    );
    @GET("end_user_by_panchayath_head")
    Call<String> end_user_by_panchayath_head(@Query("auth_token") String auth_token);
    @GET("end_user_by_ward")
    Call<String> end_user_by_ward(
            @Query("ward_id") String ward_id,
            @Query("auth_token") String auth_token
    );
    @GET("end_user")
    Call<String> end_user(@Query("auth_token") String auth_token);

    /**
     * The _ddp_ph cart calls match remove_cart, add_cart and cart, but each adds an explicit
     * user_id parameter.
     */
    @GET("remove_cart_ddp_ph")
    Call<String> remove_cart_ddp_ph(
            @Query("user_id") String user_id,
            @Query("product_id") String product_id,
            @Query("auth_token") String auth_token
    );
    @GET("add_cart_ddp_ph")
    Call<String> add_cart_ddp_ph(
            @Query("user_id") String user_id,
            @Query("quantity") String quantity,
            @Query("product_id") String product_id,
            @Query("auth_token") String auth_token
    );
    @GET("cart_ddp_ph")
    Call<String> cart_ddp_ph(
            @Query("user_id") String user_id,
            @Query("auth_token") String auth_token
    );
    /**
     * Same parameters as save_payment_info, with user_id inserted before razorpayPaymentID.
     */
    @GET("save_payment_info_ddp_ph")
    Call<String> save_payment_info_ddp_ph(
            @Query("payment_method") String payment_method,
            @Query("address_id") String address_id,
            @Query("address") String address,
            @Query("user_id") String user_id,
            @Query("razorpayPaymentID") String razorpayPaymentID,
            @Query("auth_token") String auth_token
    );
    /**
     * date is passed as text, so its format is whatever the caller and server agree on.
     */
    @GET("orders_by_ddp")
    Call<String> orders_by_ddp(
            @Query("date") String date,
            @Query("user_id") String user_id,
            @Query("auth_token") String auth_token
    );
    @GET("change_order_status")
    Call<StatusSchema> change_order_status(
            @Query("order_id") String order_id,
            @Query("status") String status,
            @Query("auth_token") String auth_token
    );

    /**
     * Callers use the Java name updateReferal, while the request goes to the path
     * update_referal_code.
     */
    @GET("update_referal_code")
    Call<StatusSchema> updateReferal(
            @Query("mylink") String mylink,
            @Query("invitedid") String invitedid,
            @Query("auth_token") String auth_token);

    /**
     * Multipart POST: each named RequestBody becomes a form-data part under its annotation name.
     * The images list carries no name because each MultipartBody.Part already holds its own
     * headers; an empty list adds no image parts.
     */
    @Multipart
    @POST("share_prescription_to_patient")
    Call<StatusSchema> share_prescription_to_patient(
            @Part("booking_id") RequestBody booking_id,
            @Part("message") RequestBody message,
            @Part("auth_token") RequestBody auth_token,
            @Part List<MultipartBody.Part> images
    );
}
