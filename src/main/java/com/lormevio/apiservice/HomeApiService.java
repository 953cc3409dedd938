/*
 * Declares Retrofit endpoints for home-page content: two form-encoded POSTs for detail banners and
 * loan ads, and GETs to the recommendation path that choose a group by locationKey, mostly
 * filtered by existenceType. Each returns an RxJava Observable of HttpResults.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.DetailAdvertisementModel;
import com.lormevio.data.DetailGjjloanAdvertisementModel;
import com.lormevio.data.DetailbannerModel;
import com.lormevio.data.GroupModel;
import com.lormevio.retrofit.model.HttpResults;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @Description : 首页相关的
 */
public interface HomeApiService {

    /**
     * 查询详情横幅广告
     */
    @FormUrlEncoded
    @POST("/gjj/advertisementNew.go")
    Observable<HttpResults<DetailbannerModel>> getDetailBanner(@Field("addressCode") String cCode,
                                                      @Field("caccount") String caccount,
                                                      @Field("businessType") String businessType);

    /**
     * existenceType is a String here, so it is sent exactly as the caller formats it.
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getHomeAdvertisement(@Query("existenceType") String existenceType,
                                                    @Query("locationKey") String locationKey);


    /**
     * 查询详情贷款广告
     * @param address 省份或者城市名称
     */
    @FormUrlEncoded
    @POST("/gjj/detailLoanConfig.go")
    Observable<HttpResults<DetailAdvertisementModel>> getDetailAdervertisement(@Field("addressName") String address);
    
    /**
     * 公积金贷款入口
     */
    @GET("/appapi/recommend/detail/gjjloan")
    Observable<HttpResults<DetailGjjloanAdvertisementModel>> getDetailGjjloanAdervertisement(@Query("source") String source);
    
    /**
     * existenceType is a boxed Integer; Retrofit skips a query parameter whose value is null, so
     * passing null drops that filter.
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getHomeBanner(@Query("existenceType") Integer existenceType,
                                             @Query("locationKey") String apiIdentity);

    /**
     * locationKey is fixed in the path string; only existenceType comes from the caller.
     */
    @GET("/appapi/recommend/?locationKey=index_credit_v290")
    Observable<HttpResults<GroupModel>> getHomeCredit(@Query("existenceType") Integer existenceType);
    

    /**
     * Same request shape as getHomeBanner; the caller's locationKey alone selects the group.
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getHomeEntry(@Query("existenceType") Integer existenceType,
                                            @Query("locationKey") String apiIdentity);

    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getHomeLoan(@Query("existenceType") Integer existenceType,
                                           @Query("locationKey") String apiIdentity);
    
    
    /**
     * Sends only locationKey, with no existenceType filter.
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getHotNews(@Query("locationKey") String apiIdentity);
}
