/*
 * Declares Retrofit endpoints for user accounts, each returning an RxJava Observable of
 * HttpResults except submitAddAccount. Collections are deleted by identity and refetched with a
 * no-cache header; profile, gjj account info, paged push messages and multipart avatar upload
 * follow, and the upload sends its extra params as query strings. The phone login group checks the
 * number, sends codes through three overloads of one path that add either a channel type or an
 * image code, sets, changes or resets passwords, and logs in with a password plus device fields.
 * Gjj account adding sends whole field maps, followed by rank queries.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import com.lormevio.data.EmptyModel;
import com.lormevio.data.GjjAccountData;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GjjQueryArenaModel;
import com.lormevio.data.GjjUserInfo;
import com.lormevio.data.LoanListItemData;
import com.lormevio.data.LoginLogicInfo;
import com.lormevio.data.PushMessageData;
import com.lormevio.data.QueryArenaGroupModel;
import com.lormevio.data.UserInfoModel;
import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.retrofit.model.PageResultsModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * @Description : 用户网关API接口
 */
public interface UserApiService {

    /**
     * 删除用户喜欢的列表
     */
    @DELETE("/appapi/collection")
    Observable<HttpResults<EmptyModel>> deleteCollection(@Query("identity") String id);

    /**
     * 获取用户喜欢的列表（删除后重新获取，不走缓存）
     */
    @Headers("Cache-Control: no-cache")
    @GET("/appapi/collection")
    Observable<HttpResults<PageResultsModel<LoanListItemData>>> getUserCollection();

    /**
     * 公积金账户信息
     */
    @FormUrlEncoded
    @POST("/gjj/indexNew.go")
    Observable<HttpResults<GjjDefaultUserData>> getUserAccountInfo(@Field("placeholder") String placeHolder);

    /**
     * 获取个人信息
     */
    @FormUrlEncoded
    @POST("/user/queryuserinfo.go")
    Observable<HttpResults<GjjUserInfo>> getUserInfo(@Field("placeholder") String placeHolder);

    /**
     * 获取PUSH消息的记录，分页
     * @param pageNo    页码
     * @param pageSize  每页条数
     * @param type      消息类型
     */
    @GET("/appapi/message")
    Observable<HttpResults<PageResultsModel<PushMessageData>>> querySystemMessage(
            @Query("page") int pageNo,
            @Query("rows") int pageSize,
            @Query("messageType") String type);

    /**
     * 上传头像，图片格式用Multipart
     */
    @Multipart
    @POST("/user/uploadIcon.go")
    Observable<HttpResults<EmptyModel>> uploadPhoto(@Part MultipartBody.Part part, @QueryMap Map<String, String> params);


    /*****************用户账号登录流程*********************/
    //这部分是用户账号和密码登录的，没有走公积金的用户流程

    /**
     * 是否使用“未注册手机”进行登录？
     */
    @FormUrlEncoded
    @POST("/user/loginMobileChkNew.go")
    Observable<HttpResults<LoginLogicInfo>> getLoginLogic(@Field("mobileNo") String mobileNo);

    /**
     * 发验证码
     * @param mobileNo  手机号码
     * @param type      验证码类型
     */
    @FormUrlEncoded
    @POST("/user/sendYzmNew.go")
    Observable<HttpResults<LoginLogicInfo>> getSendYzm(@Field("mobileNo") String mobileNo,
                                              @Field("yzmType") String type);

    /**
     * 发验证码，带验证码通道类型
     */
    @FormUrlEncoded
    @POST("/user/sendYzmNew.go")
    Observable<HttpResults<LoginLogicInfo>> getSendYzm(@Field("mobileNo") String mobileNo,
                                              @Field("yzmType") String type,
                                              @Field("yzmChannelType") String yzmChannelType);

    /**
     * 带图形验证码发验证码
     */
    @FormUrlEncoded
    @POST("/user/sendYzmNew.go")
    Observable<HttpResults<LoginLogicInfo>> getSendFromImg(@Field("mobileNo") String mobileNo,
                                                  @Field("yzmType") String type,
                                                  @Field("imgYzm") String imgYzm);

    /**
     * 初次登陆设置密码：未注册手机号登录，进入设置密码界面，设置密码
     */
    @FormUrlEncoded
    @POST("/user/loginSetPwd.go")
    Observable<HttpResults<EmptyModel>> initializePwd(@Field("newPwd") String newPwd);

    /**
     * 登陆成功后修改密码
     */
    @FormUrlEncoded
    @POST("/user/modifyPwd.go")
    Observable<HttpResults<LoginLogicInfo>> changePwd(@Field("oPwd") String oldPwd, @Field("newPwd") String newPwd);

    /**
     * 忘记密码界面的发验证码
     */
    @FormUrlEncoded
    @POST("/user/isLoadImgYzm.go")
    Observable<HttpResults<EmptyModel>> forgetPwd(@Field("mobileNo") String mobileNo,
                                              @Field("yzmType") String type);

    /**
     * 登陆成功后如果是自定义用户，需要上传username
     * @param nickname  用户昵称
     */
    @FormUrlEncoded
    @POST("/user/updateUgcNickName.go")
    Observable<HttpResults<EmptyModel>> updateUgcNickName(@Field("ugccnickid") String nickname);


    /**
     * 忘记密码是重新设置密码
     * @param newPwd    用户的新密码
     * @param mobileNo  用户的手机号码
     */
    @FormUrlEncoded
    @POST("/user/forgetAlterPwd.go")
    Observable<HttpResults<EmptyModel>> resetPwd(@Field("newPwd") String newPwd,
                                        @Field("mobileNo") String mobileNo);

    /**
     * 账号登录
     * @param mobileNo  用户的手机号码
     * @param password  用户的密码
     */
    @FormUrlEncoded
    @POST("/user/pwdLogin.go")
    Observable<HttpResults<UserInfoModel>> loginWithPwd(@Field("mobileNo") String mobileNo,
                                               @Field("pwd") String password,
                                               @Field("merchantacctId") String merchantacctId,
                                               @Field("signType") String signType,
                                               @Field("signMsg") String signMsg,
                                               @Field("cdevicemodel") String cdevicemodel,
                                               @Field("cdeviceos") String cdeviceos,
                                               @Field("cdevicebrand") String cdevicebrand,
                                               @Field("cdeviceimei") String cdeviceimei,
                                               @Field("cdeviceresolution") String cdeviceresolution,
                                               @Field("cgetuiid") String cgetuiid,
                                               @Field("cxmid") String cxmid,
                                               @Field("chwid") String chwid);



    /*************************************用户账号登录流程结束************************************************/

    /*************************************用户公积金账号添加流程************************************************/

    @FormUrlEncoded
    @POST("/user/preLogin.go")
    Observable<HttpResults<GjjAccountData>> accountPreLogin(@FieldMap Map<String, String> map);

    /**
     * Returns a raw Call of ResponseBody instead of an Observable, so the caller must execute or
     * enqueue it and parse the body itself. Every form field comes from the map, as in
     * accountPreLogin, so its keys must match the field names the server reads.
     */
    @FormUrlEncoded
    @POST("/user/gjjlogin.go")
    Call<ResponseBody> submitAddAccount(@FieldMap Map<String, String> map);

    /**
     * 获取查询成功的结果
     */
    @GET("/appapi/rank/query")
    Observable<HttpResults<GjjQueryArenaModel>> getQueryArenaInfo(@Query("account") String account,
                                                         @Query("cityCode") String cityCode);

    /**
     * 获取分界排名
     */
    @GET("/appapi/rank/query/credit")
    Observable<HttpResults<QueryArenaGroupModel>> getQueryArenaLoanInfo(@Query("percentage") float percentage);


}
