package com.lormevio.funds;

import com.lormevio.adapter2.BaseListAdapter;
import com.lormevio.adapter2.ForumMinePostAdapter;
import com.lormevio.apiservice.ForumApiService;
import com.lormevio.data.ForumMinePostInfo;
import com.lormevio.data.ForumMinePostListInfo;
import com.lormevio.data.RecordCount;
import com.lormevio.retrofit.model.HttpResults;
import com.gjj.sbgj.R;

import java.util.List;

import io.reactivex.Observable;

/**
 * Lists the posts the current user published.
 */
public class MyPostsFragment extends MinePostListFragment<ForumMinePostInfo, ForumMinePostListInfo> {

    @Override
    protected BaseListAdapter<ForumMinePostInfo> createAdapter() {
        return new ForumMinePostAdapter(getContext(), R.layout.list_forum_message_item);
    }

    @Override
    protected Observable<HttpResults<ForumMinePostListInfo>> load(ForumApiService service, String pageNo, String pageSize) {
        return service.getMyArticles(pageNo, pageSize);
    }

    @Override
    protected List<ForumMinePostInfo> itemsOf(ForumMinePostListInfo data) {
        return data.articles;
    }

    @Override
    protected RecordCount pageOf(ForumMinePostListInfo data) {
        return data.page;
    }

    @Override
    protected String articleIdOf(ForumMinePostInfo item) {
        return item.articleId;
    }
}
