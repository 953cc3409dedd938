/*
 * Stand-in for the community forum's server paths (ForumApiService, AppConfig's articleDetail and
 * addComment). It keeps the posts and comments: seeded from data.json's "forum", added by the
 * app's calls with their authors from the request's session. A post belongs to the cities among
 * its tags; a comment is "about" the author of the post, or of the comment it replies to. The
 * service tab's 社区 block (CityArea) is made from the city's posts here.
 */
package com.lormevio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ForumArea implements StubBackend.Area {

    private static final class Post {
        String id;
        String author;
        String content;
        String tags;
        boolean stick;
        long time;
        final List<Comment> comments = new ArrayList<>();
    }

    private static final class Comment {
        String id;
        Post post;
        String author;
        String content;
        Comment replyTo;
        long time;
        boolean read;

        /** The phone of whom the comment answers. */
        String about() {
            return replyTo != null ? replyTo.author : post.author;
        }
    }

    private final StubBackend backend;
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private int lastCommentId;

    ForumArea(StubBackend backend) {
        this.backend = backend;
    }

    private void seed() throws JSONException {
        JSONArray seeds = backend.data.getJSONObject("forum").getJSONArray("articles");
        long now = System.currentTimeMillis();
        for (int i = 0; i < seeds.length(); i++) {
            JSONObject seed = seeds.getJSONObject(i);
            Post post = addPost(seed.getString("author"), seed.getString("tags"), seed.getString("content"),
                    now - seed.getLong("minutesAgo") * 60000L);
            post.stick = seed.optBoolean("stickFlag");
            JSONArray comments = seed.optJSONArray("comments");
            for (int j = 0; comments != null && j < comments.length(); j++) {
                JSONObject c = comments.getJSONObject(j);
                Comment replyTo = c.has("replyTo") ? post.comments.get(c.getInt("replyTo")) : null;
                addComment(post, c.getString("author"), c.getString("content"), replyTo,
                        now - c.getLong("minutesAgo") * 60000L).read = true;
            }
        }
    }

    @Override
    public synchronized Object answer(String path, Map<String, String> params, byte[] body) throws Exception {
        if (!path.startsWith("/community/")) {
            return null;
        }
        if (posts.isEmpty()) {
            seed();
        }
        switch (path.substring("/community/".length())) {
            case "showArticleListByCityTag.go":
                return articles(params);
            case "getDefaultTags.go":
                return new JSONObject().put("tags", backend.data.getJSONObject("forum").getJSONArray("tags"));
            case "queryPreviewContents.go":
                return search(params.get("keyword"));
            case "articleDetail.go":
                return detail(params);
            default:
                break;
        }
        JSONObject user = backend.userOf(params);
        if (user == null) {
            return StubBackend.Raw.failure(9001, "请先登录");
        }
        String phone = user.getString("CMOBILENO");
        switch (path.substring("/community/".length())) {
            case "addArticle.go":
                return publish(phone, params);
            case "addComment.go":
                return comment(phone, params);
            case "myArticle.go":
                return myArticles(phone, params);
            case "myReply.go":
                return mine(phone, params, false, "articles");
            case "commentAboutMe.go":
                if ("1".equals(params.get("readAll"))) {
                    for (Comment c : aboutMe(phone)) {
                        c.read = true;
                    }
                }
                return mine(phone, params, true, "notifications");
            case "commentAboutMeCnt.go":
                int unread = 0;
                for (Comment c : aboutMe(phone)) {
                    unread += c.read ? 0 : 1;
                }
                return new JSONObject().put("unreadCnt", unread);
            default:
                return null;
        }
    }

    private Post addPost(String author, String tags, String content, long time) {
        Post post = new Post();
        post.id = String.valueOf(posts.size() + 1);
        post.author = author;
        post.tags = tags;
        post.content = content;
        post.time = time;
        posts.put(post.id, post);
        return post;
    }

    private Comment addComment(Post post, String author, String content, Comment replyTo, long time) {
        Comment comment = new Comment();
        comment.id = String.valueOf(++lastCommentId);
        comment.post = post;
        comment.author = author;
        comment.content = content;
        comment.replyTo = replyTo;
        comment.time = time;
        post.comments.add(comment);
        return comment;
    }

    /** The city's posts: pinned first, then the newest. */
    private JSONObject articles(Map<String, String> params) throws JSONException {
        List<Post> found = ofCity(params.get("cityTag"));
        JSONArray articles = new JSONArray();
        JSONObject page = page(found.size(), params);
        for (Post post : slice(found, page)) {
            articles.put(row(post));
        }
        return new JSONObject().put("articles", articles).put("page", page);
    }

    /** The service tab's 社区 block (社区热帖): the city's posts as the forum lists them, the most commented first. */
    synchronized JSONArray hot(String cityTag, int count) throws JSONException {
        if (posts.isEmpty()) {
            seed();
        }
        List<Post> found = ofCity(cityTag);
        Collections.sort(found, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return b.comments.size() - a.comments.size();
            }
        });
        JSONArray hot = new JSONArray();
        for (Post post : found.subList(0, Math.min(count, found.size()))) {
            hot.put(row(post));
        }
        return hot;
    }

    /** The posts among whose tags the city is, pinned first, then the newest. */
    private List<Post> ofCity(String cityTag) {
        String city = cityName(cityTag);
        List<Post> found = new ArrayList<>();
        for (Post post : posts.values()) {
            for (String tag : post.tags.split(",")) {
                if (cityName(tag).equals(city)) {
                    found.add(post);
                    break;
                }
            }
        }
        Collections.sort(found, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return a.stick != b.stick ? (a.stick ? -1 : 1) : Long.compare(b.time, a.time);
            }
        });
        return found;
    }

    /** A post as a list shows it (ForumListData). */
    private static JSONObject row(Post post) throws JSONException {
        long last = post.comments.isEmpty() ? post.time : latest(post.comments).time;
        return new JSONObject().put("articleId", post.id).put("content", post.content).put("tags", post.tags)
                .put("stickFlag", post.stick).put("commentCount", post.comments.size()).put("lastcmttime", ago(last));
    }

    /** "上海市" and "上海" name one city. */
    private static String cityName(String name) {
        name = name == null ? "" : name.trim();
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    private JSONArray search(String keyword) throws JSONException {
        JSONArray found = new JSONArray();
        String word = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Post> all = new ArrayList<>(posts.values());
        Collections.reverse(all);
        for (Post post : all) {
            if (!word.isEmpty() && post.content.toLowerCase(Locale.ROOT).contains(word)) {
                found.put(new JSONObject().put("articleId", post.id).put("previewContent", post.content));
            }
        }
        return found;
    }

    /** The post and a page of its comments, the newest first, each with the one it replies to. */
    private Object detail(Map<String, String> params) throws JSONException {
        Post post = posts.get(params.get("articleId"));
        if (post == null) {
            return StubBackend.Raw.failure(404, "帖子不存在或已删除");
        }
        JSONObject author = backend.user(post.author);
        JSONObject article = new JSONObject().put("content", post.content).put("tags", post.tags)
                .put("authorName", author.getString("UGCCNICKID")).put("authorAvatar", author.getString("CICON"))
                .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(post.time)));
        List<Comment> newest = new ArrayList<>(post.comments);
        Collections.reverse(newest);
        JSONObject page = page(newest.size(), params);
        JSONArray comments = new JSONArray();
        for (Comment c : slice(newest, page)) {
            JSONObject json = commentJson(c);
            if (c.replyTo != null) {
                json.put("comment", commentJson(c.replyTo));
            }
            comments.put(json);
        }
        return new JSONObject().put("article", article).put("comments", comments).put("page", page);
    }

    private JSONObject commentJson(Comment c) throws JSONException {
        JSONObject author = backend.user(c.author);
        return new JSONObject().put("commentId", c.id).put("commentContent", c.content)
                .put("commentAuthorName", author.getString("UGCCNICKID")).put("commentAuthorAvatar", author.getString("CICON"))
                .put("commentCreateTime", ago(c.time));
    }

    private Object publish(String phone, Map<String, String> params) throws JSONException {
        String content = params.get("content");
        String tags = params.get("tags");
        if (content == null || content.trim().isEmpty() || tags == null || tags.trim().isEmpty()) {
            return StubBackend.Raw.failure(0, "内容和标签不能为空");
        }
        Post post = addPost(phone, tags, content.trim(), System.currentTimeMillis());
        return reply("发帖成功", new JSONObject().put("articleId", post.id));
    }

    private Object comment(String phone, Map<String, String> params) throws JSONException {
        Post post = posts.get(params.get("articleId"));
        String content = params.get("commentContent");
        if (post == null) {
            return StubBackend.Raw.failure(404, "帖子不存在或已删除");
        }
        if (content == null || content.trim().isEmpty()) {
            return StubBackend.Raw.failure(0, "评论内容不能为空");
        }
        Comment replyTo = null;
        for (Comment c : post.comments) {
            if (c.id.equals(params.get("originalCommentId"))) {
                replyTo = c;
            }
        }
        addComment(post, phone, content.trim(), replyTo, System.currentTimeMillis());
        return reply("评论成功", new JSONObject());
    }

    /** A success whose desc the app shows. */
    private static StubBackend.Raw reply(String desc, JSONObject results) throws JSONException {
        return StubBackend.Raw.json(new JSONObject().put("code", 1).put("desc", desc).put("results", results));
    }

    private JSONObject myArticles(String phone, Map<String, String> params) throws JSONException {
        List<Post> mine = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.author.equals(phone)) {
                mine.add(0, post);
            }
        }
        JSONObject user = backend.user(phone);
        JSONObject page = page(mine.size(), params);
        JSONArray articles = new JSONArray();
        for (Post post : slice(mine, page)) {
            articles.put(new JSONObject().put("articleId", post.id).put("articleContent", post.content)
                    .put("articleAuthorName", user.getString("UGCCNICKID")).put("articleAuthorThumbnailURL20", user.getString("CICON"))
                    .put("timeAgo", ago(post.time)));
        }
        return new JSONObject().put("articles", articles).put("page", page);
    }

    private List<Comment> aboutMe(String phone) {
        List<Comment> found = new ArrayList<>();
        for (Post post : posts.values()) {
            for (Comment c : post.comments) {
                if (!c.author.equals(phone) && c.about().equals(phone)) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    /**
     * A page of posts, the latest activity first, each with its latest comment that is the user's
     * (aboutMe false) or answers the user (aboutMe true), and what that comment answers.
     */
    private JSONObject mine(String phone, Map<String, String> params, boolean aboutMe, String key) throws JSONException {
        Map<Post, Comment> latest = new LinkedHashMap<>();
        List<Comment> comments = new ArrayList<>();
        if (aboutMe) {
            comments = aboutMe(phone);
        } else {
            for (Post post : posts.values()) {
                for (Comment c : post.comments) {
                    if (c.author.equals(phone)) {
                        comments.add(c);
                    }
                }
            }
        }
        for (Comment c : comments) {
            if (!latest.containsKey(c.post) || latest.get(c.post).time <= c.time) {
                latest.put(c.post, c);
            }
        }
        List<Comment> rows = new ArrayList<>(latest.values());
        Collections.sort(rows, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return Long.compare(b.time, a.time);
            }
        });
        JSONObject page = page(rows.size(), params);
        JSONArray items = new JSONArray();
        for (Comment c : slice(rows, page)) {
            JSONObject author = backend.user(c.author);
            JSONObject item = new JSONObject().put("articleId", c.post.id).put("commentType", c.replyTo == null ? 0 : 1)
                    .put("originContent", c.replyTo == null ? c.post.content : c.replyTo.content)
                    .put("articleLatestCmt", new JSONObject().put("commentContent", c.content)
                            .put("commentAuthorName", author.getString("UGCCNICKID"))
                            .put("commentAuthorThumbnailURL", author.getString("CICON")).put("timeAgo", ago(c.time)));
            if (c.replyTo != null) {
                item.put("originAuthorName", backend.user(c.replyTo.author).getString("UGCCNICKID"));
            }
            items.put(item);
        }
        return new JSONObject().put(key, items).put("page", page);
    }

    private static Comment latest(List<Comment> comments) {
        Comment latest = comments.get(0);
        for (Comment c : comments) {
            latest = c.time >= latest.time ? c : latest;
        }
        return latest;
    }

    /** The page asked for (pn from 1, ps rows) of a list of the given size: {pn, tp, tr}. */
    private static JSONObject page(int total, Map<String, String> params) throws JSONException {
        int size = Math.max(1, parse(params.get("ps"), 15));
        int pn = Math.max(1, parse(params.get("pn"), 1));
        return new JSONObject().put("pn", pn).put("tp", (total + size - 1) / size).put("tr", total).put("ps", size);
    }

    private static <T> List<T> slice(List<T> list, JSONObject page) throws JSONException {
        int size = page.getInt("ps");
        int from = Math.min(list.size(), (page.getInt("pn") - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** How long ago, as the app shows it: 刚刚, 5分钟前, 2小时前, 3天前. */
    private static String ago(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000L;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 60 * 24) {
            return (minutes / 60) + "小时前";
        }
        return (minutes / (60 * 24)) + "天前";
    }
}
