/*
 * Carries the single id returned after publishing or updating a post.
 */
package com.lormevio.data;

/**
 *	发表动态/更新动态返回model
 */
public class SendPostResultModel {

    public String articleId;    // 动态id
}
