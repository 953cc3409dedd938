/*
 * Declares Retrofit GET endpoints for loans, each returning an RxJava Observable of HttpResults:
 * help-loan totals, the application address, the loan list with or without filters, the evaluation
 * result and user voices. Only getHelpUrl sets a no-cache header.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.EvaluateData;
import com.lormevio.data.HelpLoanApply;
import com.lormevio.data.HelpLoanNumber;
import com.lormevio.data.HomeGroupModel;
import com.lormevio.data.UserSoundData;
import com.lormevio.retrofit.model.HttpResults;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * @Description : 贷款网关API接口
 */
public interface LoanApiService {

    /**
     * 查询已发放贷款额度
     */
    @GET("/appapi/helploan/apply/loansum")
    Observable<HttpResults<HelpLoanNumber>> getApplyMoney();

    /**
     * Returns the same HelpLoanNumber model as getApplyMoney; the path alone selects the count
     * instead of the sum.
     */
    @GET("/appapi/helploan/apply/count")
    Observable<HttpResults<HelpLoanNumber>> getApplyNumber();

    /**
     * Fetches the help-loan application address as a HelpLoanApply. It depends on the login, so it
     * is asked of the server each time rather than taken from the 60-second cache.
     */
    @Headers("Cache-Control: no-cache")
    @GET("/appapi/helploan/apply/url")
    Observable<HttpResults<HelpLoanApply>> getHelpUrl();

    /**
     * 获取贷款机构列表数据接口
     */
    @GET("/appapi/loan/list")
    Observable<HttpResults<HomeGroupModel>> getHomeConfigLoan(@Query("source") String source,
                                                     @Query("addressName") String addressName,
                                                     @Query("amount") float loanMoney,
                                                     @Query("period") int loanLimit,
                                                     @Query("tag") String loanType);


    /**
     * Same path as getHomeConfigLoan but sends only source and addressName, leaving amount, period
     * and tag out of the query.
     */
    @GET("/appapi/loan/list")
    Observable<HttpResults<HomeGroupModel>> getHomeLoan(@Query("source") String source,
                                                @Query("addressName") String addressName);

    /*****************帮贷*****************************/
    //查询贷款评估结果
    @GET("/appapi/helploan/apply/evaluation")
    Observable<HttpResults<EvaluateData>> getLoanEvaluate();

    //查询用户声音
    @GET("/appapi/helploan/user/voice")
    Observable<HttpResults<UserSoundData>> getUserSound();
}
