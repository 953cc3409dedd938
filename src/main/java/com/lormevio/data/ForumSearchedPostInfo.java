/*
 * Article id and preview text, with a no-argument constructor and one that sets both fields.
 */
package com.lormevio.data;

public class ForumSearchedPostInfo {

    public String articleId;
    public String previewContent;

    public ForumSearchedPostInfo() {
    }

    public ForumSearchedPostInfo(String articleId, String previewContent) {
        this.articleId = articleId;
        this.previewContent = previewContent;
    }
}
