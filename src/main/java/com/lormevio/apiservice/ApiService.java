/*
 * Declares Retrofit endpoints for the /gjj form-encoded POST paths and for the recommendation
 * path, which picks content by locationKey. Nearly every method returns an RxJava Observable of
 * HttpResults wrapping its model, so the request runs when the Observable is subscribed;
 * getLoginConfig instead returns a raw Call of ResponseBody that the caller executes and parses
 * itself. Several POSTs carry only a placeHolder field, which then makes up the whole request
 * body.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import com.lormevio.data.CalculatorModel;
import com.lormevio.data.CityListModel;
import com.lormevio.data.EmptyModel;
import com.lormevio.data.FundBranchResults;
import com.lormevio.data.GroupModel;
import com.lormevio.data.GuideDetailsModel;
import com.lormevio.data.PaymentOrderModel;
import com.lormevio.data.SupportOrgs;
import com.lormevio.retrofit.model.HttpResults;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @Description : 服务网关API接口
 */
public interface ApiService {

    /**
     * 删除取现金的订单
     */
    @FormUrlEncoded
    @POST("/gjj/deleteQQXBOrder.go")
    Observable<HttpResults<EmptyModel>> deletePaymentOrder(@Field("recordId") String id);


    /**
     * 获取取现金的订单列表
     */
    @FormUrlEncoded
    @POST("/gjj/getOrderList.go")
    Observable<HttpResults<PaymentOrderModel>> getPaymentOrders(
            @Field("pn") int pageNo,
            @Field("ps") int pageSize);

    /**
     * 获取支持公积金的城市列表
     */
    @FormUrlEncoded
    @POST("/gjj/getCityCodes.go")
    Observable<HttpResults<CityListModel>> getCityList(@Field("placeHolder") String placeHolder);


    /**
     * 根据省份来获取支持的城市
     */
    @FormUrlEncoded
    @POST("/gjj/getOrderedCitysByProvince.go")
    Observable<HttpResults<SupportOrgs>> getSupportOrgs(@Field("placeHolder") String placeHolder);

    /**
     * 获取服务网点地址列表接口
     */
    @FormUrlEncoded
    @POST("/gjj/getAgentInfos.go")
    Observable<HttpResults<FundBranchResults>> getAgentBranches(@Field("ccitycode") String ccitycode,
                                                     @Field("clongitude") String clongitude,
                                                     @Field("clatitude") String clatitude,
                                                     @Field("networkPointType")int networkPointType);

    /*--------------------------引导页-------------------------------------*/

    /**
     * 功能列表：首页详情
     */
    @FormUrlEncoded
    @POST("/gjj/measuresResultPageUiConfig.go")
    Observable<HttpResults<GuideDetailsModel>> getGuideDetails(@Field("measuresType") int measuresType);

    /**
     * 首页引导页贷款
     */
    @GET("/appapi/recommend?locationKey=service_loan")
    Observable<HttpResults<GroupModel>> getGuideLoan(@Query("existenceType") int existenceType);

    /**
     * The locationKey is fixed inside the path string, and Retrofit appends existenceType as a
     * further query parameter, so the request carries both.
     */
    @GET("/appapi/recommend?locationKey=service_adv")
    Observable<HttpResults<GroupModel>> getPaymentBanners(@Query("existenceType") int existenceType);

    /**
     * Query names, not Java parameter names, decide what is sent: the first argument goes out as
     * width and the second as height.
     */
    @GET("/appapi/recommend/start/screen")
    Observable<HttpResults<GroupModel>> getSplash(@Query("width") int ccCode,
                                         @Query("height") int measuresType);

    //取广告接口
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getLocationContent(@Query("locationKey") String locationKey);
    /**
     * 获取登录配置文件
     */
    @FormUrlEncoded
    @POST("/gjj/logInPageUiConfig.go")
    Call<ResponseBody> getLoginConfig(@Field("addressCode")String addressCode, @Field("businessType") int businessType);

    //请求城市维护信息
    @FormUrlEncoded
    @POST("/gjj/cityNotificationService.go")
    Observable<HttpResults<String>> getMaintainNotification(@Field("addressCode")String addressCode,
                                                   @Field("businessType") int businessType,
                                                   @Field("handle") String handle);

    /**
     * 获取计算器前的广告
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<CalculatorModel>> getCalculatorAd(@Query("locationKey") String locationKey);

    /**
     * 获取二手房前的广告
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<CalculatorModel>> getOldHouseAd(@Query("locationKey") String locationKey);

    //工具加的内容
    @GET("/appapi/recommend?locationKey=index_calculator")
    Observable<HttpResults<GroupModel>> getToolsData();
}
