/*
 * Loads pages of tasks through ContentLoader and wraps each TWContent in a read-only Content.
 * loadNexPageContents checks the app key and the parsed auth string, joins the status filter into
 * a comma list and passes the stored page cursor mNextPage. The callback replaces mNextPage with
 * the next-page value it receives, then hands the wrapped array to the listener. Repeated calls on
 * one instance therefore walk successive pages, while a new instance starts again from the empty
 * cursor. Every failure path reports an empty array and a total of 0.
 */
package com.teltenor.lib.twall;

import android.content.Context;

import com.teltenor.util.StringUtils;
import com.teltenor.util.Logger;
import com.teltenor.twall.core.AuthParser;
import com.teltenor.twall.core.ContentLoader;
import com.teltenor.twall.models.TWContent;
import com.teltenor.twall.models.TWResponse;

/**
 * 简要描述 : 任务平台内容管理类
 * <p/>
 * 详细描述 : 任务平台内容管理类,可以通过 TWActivity.showTaskList() 显示出来,也可以自己横向展示
 * 返回的 Content.
 */
public class TWLoader {
    /**
     * Returns true before any load because mNextPage starts as ""; it turns false only once a load
     * callback stores a null next-page value.
     */
    public boolean hasNextPage() {
        return mNextPage != null;
    }

    private String mNextPage = "";
    private ContentLoader mLoaderCore = new ContentLoader();

    public static enum ContentStatus {
        New(0, "新任务"),
        Ongoing(1, "进行中"),
        Submitted(2, "已提交"),
        Passed(3, "已通过"),
        NotPassed(4, "未通过"),
        Cancelled(5, "已放弃"),
        Expired(6, "已超时");

        private int value;

        /**
         * Changing a constant's value is process-wide and alters the numbers sent as filters.
         * getStatus maps the fixed numbers 0–6 and is not affected.
         */
        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }

        private String description;

        ContentStatus(int value, String description) {
            this.value = value;
            this.description = description;
        }
    }

    public static class Content {
        private TWContent mContentCore;

        public String getUid() {
            return mContentCore.uid;
        }

        public String getTitle() {
            return mContentCore.name;
        }

        public String getDescription() {
            return mContentCore.desc;
        }

        public double getPrice() {
            return mContentCore.price;
        }

        public int getRemainCount() {
            return mContentCore.remain;
        }

        public int getLimitCount() {
            return mContentCore.limit;
        }

        /**
         * A null record, or any status outside 0–6, yields New; for example, status 3 gives
         * Passed.
         */
        public ContentStatus getStatus() {
            ContentStatus ret = ContentStatus.New;
            if (mContentCore.record != null) {
                switch (mContentCore.record.status) {
                    case 0:
                        ret = ContentStatus.New;
                        break;
                    case 1:
                        ret = ContentStatus.Ongoing;
                        break;
                    case 2:
                        ret = ContentStatus.Submitted;
                        break;
                    case 3:
                        ret = ContentStatus.Passed;
                        break;
                    case 4:
                        ret = ContentStatus.NotPassed;
                        break;
                    case 5:
                        ret = ContentStatus.Cancelled;
                        break;
                    case 6:
                        ret = ContentStatus.Expired;
                        break;
                    default:
                        break;
                }
            }

            return ret;
        }

        /**
         * Private, so Content objects come only from the loader's callback.
         */
        private Content(TWContent content) {
            this.mContentCore = content;
        }
    }

    public static interface OnContentLoadListener {
        void onContentLoaded(Content[] contents, int totalCount);
    }


    public void loadNexPageContents(Context context, ContentStatus[] statusFilter, int pageSize, TWAuthInfo authInfo, final OnContentLoadListener listener) {

        if (StringUtils.isEmpty(TWManager.sCurrentAppKey)) {
            Logger.error("Cannot load any content with an invalid app key!");
            if (listener != null) {
                // The listener is called synchronously here, before the method returns, whereas
                // the success path calls it from ContentLoader's callback.
                listener.onContentLoaded(new Content[0], 0);
            }
            return;
        }

        // Filters [Ongoing, Submitted] give "1,2"; a null or empty filter sends an empty string.
        boolean hasStatusFilter = statusFilter != null && statusFilter.length > 0;
        String statusParams = "";
        if (hasStatusFilter) {
            for (int i = 0; i < statusFilter.length; i++) {
                statusParams = statusParams + statusFilter[i].getValue();
                if (i != statusFilter.length - 1) {
                    statusParams = statusParams + ",";
                }
            }
        }


        // authInfo must be non-null here. Unlike the activities, this path needs a phone number as
        // well as a token, so a UID alone fails.
        TWResponse.AuthResponse authResponse = AuthParser.parse(authInfo.getAuthStr());
        if (authResponse == null || StringUtils.isEmpty(authResponse.getUserPoneNo())
                || StringUtils.isEmpty(authResponse.getTokenString())) {
            Logger.error("Cannot show TWActivity list, parse authInfo failed!");
            if (listener != null) {
                listener.onContentLoaded(new Content[0], 0);
            }
            return;
        }

        mLoaderCore.load(context,
                mNextPage,
                TWManager.sCurrentAppKey,
                TWManager.sCurrentDeviceId,
                authResponse.getUserPoneNo(),
                authResponse.getTokenString(),
                pageSize,
                statusParams,
                new ContentLoader.ContentLoadCallback() {
                    @Override
                    public void onLoaded(TWContent[] contents, String nextPage, int totalCount) {
                        // The cursor is updated before the listener runs, so hasNextPage already
                        // reflects this page inside onContentLoaded.
                        mNextPage = nextPage;

                        // One Content is made per TWContent, in the same order.
                        Content[] retContent = new Content[contents.length];

                        for (int i = 0; i < contents.length; i++) {
                            retContent[i] = new Content(contents[i]);
                        }

                        if (listener != null) {
                            listener.onContentLoaded(retContent, totalCount);
                        }
                    }
                });

    }

}
