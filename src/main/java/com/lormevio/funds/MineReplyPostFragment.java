package com.lormevio.funds;

import com.lormevio.adapter2.BaseListAdapter;
import com.lormevio.adapter2.ReplyPostAdapter;
import com.lormevio.apiservice.ForumApiService;
import com.lormevio.data.ReplyPostInfo;
import com.lormevio.data.ReplayPostListInfo;
import com.lormevio.data.RecordCount;
import com.lormevio.retrofit.model.HttpResults;
import com.gjj.sbgj.R;

import java.util.List;

import io.reactivex.Observable;

/**
 * Lists the posts the current user commented on, with that comment.
 */
public class MineReplyPostFragment extends MinePostListFragment<ReplyPostInfo, ReplayPostListInfo> {

    @Override
    protected BaseListAdapter<ReplyPostInfo> createAdapter() {
        return new ReplyPostAdapter(getContext(), R.layout.list_forum_message_item);
    }

    @Override
    protected Observable<HttpResults<ReplayPostListInfo>> load(ForumApiService service, String pageNo, String pageSize) {
        return service.getMyReplayedArticles(pageNo, pageSize);
    }

    @Override
    protected List<ReplyPostInfo> itemsOf(ReplayPostListInfo data) {
        return data.articles;
    }

    @Override
    protected RecordCount pageOf(ReplayPostListInfo data) {
        return data.page;
    }

    @Override
    protected String articleIdOf(ReplyPostInfo item) {
        return item.articleId;
    }
}
