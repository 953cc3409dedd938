/*
 * Declares Retrofit GET endpoints for credit content, each returning an RxJava Observable of
 * HttpResults: recommendation groups chosen by locationKey, a strategy summary, and a paged
 * strategy list.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.GroupModel;
import com.lormevio.data.StrategyCreditModel;
import com.lormevio.data.StrategyListModel;
import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.retrofit.model.PageResultsModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * @Description : 信用相关的
 */
public interface CreditApiService {

    /**
     * 获取功能/服务/行情相关数据
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getCreditData(@Query("locationKey") String apiIdentity);

    @GET("/appapi/credit/strategy")
    Observable<HttpResults<StrategyCreditModel>> getStrategyCreditData();

    /**
     * Paging uses page and rows plus a numeric category, and the rows come back inside
     * PageResultsModel.
     */
    @GET("/appapi/credit/strategy/list")
    Observable<HttpResults<PageResultsModel<StrategyListModel>>> getStrategyCreditListData(@Query("category") int category,
                                                                                  @Query("page") int page,
                                                                                  @Query("rows") int rows);
}
