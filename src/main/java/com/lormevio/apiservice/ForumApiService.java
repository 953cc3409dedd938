/*
 * Declares Retrofit form-encoded POST endpoints for the community forum, each returning an RxJava
 * Observable of HttpResults. Paging goes out as the string fields pn and ps rather than ints, so
 * callers format page number and size themselves. Listing calls cover articles by city tag,
 * default tags, a keyword preview that yields a plain List, and the user's own posts, replies and
 * received comments, with a separate count call for those comments. sendPost publishes a new
 * article.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.ForumMinePostCommentListInfo;
import com.lormevio.data.ForumMinePostListInfo;
import com.lormevio.data.ForumPageArticle;
import com.lormevio.data.ForumSearchedPostInfo;
import com.lormevio.data.ForumUnReadMsgCountModel;
import com.lormevio.data.PostTags;
import com.lormevio.data.ReplayPostListInfo;
import com.lormevio.data.SendPostResultModel;
import com.lormevio.retrofit.model.HttpResults;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @Description : 论坛网关API接口
 */
public interface ForumApiService {

    /**
     * 首页获取论坛文章列表
     */
    @FormUrlEncoded
    @POST("/community/showArticleListByCityTag.go")
    Observable<HttpResults<ForumPageArticle>> getForumArticles(@Field("pn") String page,
                                                      @Field("ps") String pageSize,
                                                      @Field("cityTag") String tag);

    /**
     * 获取若干个标签
     */
    @FormUrlEncoded
    @POST("/community/getDefaultTags.go")
    Observable<HttpResults<PostTags>> getForumPostTags(@Field("placeHolder") String placeHolder);

    /**
     * getHomeEntryData:assist home entry page，which shows ForumSearchedPostInfo list
     */
    @FormUrlEncoded
    @POST("/community/queryPreviewContents.go")
    Observable<HttpResults<List<ForumSearchedPostInfo>>> getHomeEntryData(@Field("keyword") String title);

    /**
     * 获取我回复的文章列表
     */
    @FormUrlEncoded
    @POST("/community/myReply.go")
    Observable<HttpResults<ReplayPostListInfo>> getMyReplayedArticles(@Field("pn") String pageno,
                                                             @Field("ps") String pagesize);

    /**
     * 获取我发表的文章列表
     */
    @FormUrlEncoded
    @POST("/community/myArticle.go")
    Observable<HttpResults<ForumMinePostListInfo>> getMyArticles(@Field("pn") String pageno,
                                                        @Field("ps") String pagesize);

    /**
     * 获取别人评论我的文章列表
     */
    @FormUrlEncoded
    @POST("/community/commentAboutMe.go")
    Observable<HttpResults<ForumMinePostCommentListInfo>> getCommentMyArticles(@Field("pn") String pageno,
                                                                      @Field("ps") String pagesize,
                                                                      @Field("readAll") String readAll);

    /**
     * 查询别人评论我的文章数量
     */
    @FormUrlEncoded
    @POST("/community/commentAboutMeCnt.go")
    Observable<HttpResults<ForumUnReadMsgCountModel>> getCommentMyArticlesCount(@Field("placeHolder") String placeHolder);


    /**
     * Tags travel as one string field, so several tags have to be joined into that single string
     * by the caller; the content is form-encoded as given.
     */
    @FormUrlEncoded
    @POST("/community/addArticle.go")
    Observable<HttpResults<SendPostResultModel>> sendPost(@Field("tags") String tags,
                                                 @Field("content") String content);

}
