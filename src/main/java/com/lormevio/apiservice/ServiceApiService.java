/*
 * Declares Retrofit endpoints for the service section, each returning an RxJava Observable of
 * HttpResults: two GETs to the recommendation path and a form-encoded POST for policy articles by
 * address code and city tag.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.GroupModel;
import com.lormevio.data.ServePolicyModel;
import com.lormevio.retrofit.model.HttpResults;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @Description : 帮帮的接口
 */
public interface ServiceApiService {

    //查询其他服务
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getAllAroundService(@Query("existenceType") String existenceType,
                                                                      @Query("locationKey") String locationKey);

    //查询服务政策论坛
    @FormUrlEncoded
    @POST("/service/getArticel.go")
    Observable<HttpResults<ServePolicyModel>> getPolicyForum(@Field("addressCode") String addressCode,
                                                    @Field("cityTag") String tagTag);

    /**
     * Same endpoint and query names as getAllAroundService with the arguments in swapped order;
     * the names, not the order, decide the URL.
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getNewService(@Query("locationKey") String locationKey,
                                             @Query("existenceType") String existenceType);

}
