/*
 * Shows the download manager's tasks in a RecyclerView, split into an unfinished group and a
 * completed group, each headed by a title row that carries its count. The activity registers
 * itself as task, progress and package listener in onCreate and removes all three in onDestroy.
 * Task deletions, state changes and package events rebuild the list through loadDownloadItems and
 * swap it into the shared downloadItems under the activity's monitor. Progress events only repaint
 * the matching row's holder. The first load goes through PageContentLayout, whose hasData reports
 * an empty page when there are no tasks.
 */
package com.aldevio.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.aldevio.R;
import com.aldevio.model.TitleInfo;
import com.aldevio.model.ViewTypeInfo;
import com.aldevio.recyclerview.BBSRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.ActionBarLayout;
import unnamed.DownloadItemHolder;
import unnamed.DownloadListAdapter;
import unnamed.DownloadManager;
import unnamed.Logger;
import unnamed.PageContentLayout;
import unnamed.ThreadUtils;

/**
 * 下载管理页面
 */
public class DownloadActivity extends ActionBarActivity implements
        DownloadManager.TaskListener, DownloadManager.ProgressListener, DownloadManager.PackageListener
{

    /**
     * Page wrapper built in createContentView; reloadDownloadList uses it to switch to the empty
     * state when the last task disappears.
     */
    private PageContentLayout contentView;

    /**
     * Rows handed to the adapter: title rows and download infos in display order. Every read and
     * write is wrapped in synchronized on the activity, because loadData, hasData, createPageView
     * and the reload callback all touch this list.
     */
    private List<ViewTypeInfo> downloadItems = new ArrayList<ViewTypeInfo>();

    /**
     * Created in createPageView. While it is null, reloadDownloadList does nothing, so events that
     * arrive before the page view exists trigger no reload.
     */
    private DownloadListAdapter adapter;

    /**
     * Null until createPageView runs, which is why refreshItemView checks it first.
     */
    private BBSRecyclerView recyclerView;

    @Override
    protected int getPageId()
    {
        return 78643200;
    }

    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // Each cast picks the listener interface being registered, so the activity is added once
        // for each role; onDestroy undoes the same three registrations.
        DownloadManager.getInstance(this).addListener((DownloadManager.TaskListener) this);
        DownloadManager.getInstance(this).addListener((DownloadManager.PackageListener) this);
        DownloadManager.getInstance(this).addListener((DownloadManager.ProgressListener) this);
    }

    @Override
    public View createContentView()
    {
        contentView = new PageContentLayout(this)
        {

            @Override
            public boolean loadData(View pageView)
            {
                // Passes true so that every task's selected flag is reset on the first load. The
                // list is built before the lock is taken, so the lock is held only for the swap.
                List<ViewTypeInfo> listTmp = loadDownloadItems(true);
                synchronized (DownloadActivity.this)
                {
                    // Clear plus addAll keeps the same list instance that createPageView gave to
                    // the adapter.
                    downloadItems.clear();
                    downloadItems.addAll(listTmp);
                    return true;
                }
            }

            @Override
            public View createPageView()
            {
                recyclerView = new BBSRecyclerView(DownloadActivity.this);
                recyclerView.setBackgroundColor(DownloadActivity.this.getLocalizedColor(R.color.bg_page));
                synchronized (DownloadActivity.this)
                {
                    // The adapter receives downloadItems itself, not a copy, so later refills of
                    // that list are what the adapter shows.
                    adapter = new DownloadListAdapter(DownloadActivity.this, downloadItems);
                }

                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(adapter.new ItemDecoration());
                return recyclerView;
            }

            @Override
            public boolean hasData()
            {
                synchronized (DownloadActivity.this)
                {
                    // An empty list, for example when the manager has no tasks, makes the layout
                    // show the no-content text and drawable below.
                    if (downloadItems.size() > 0)
                    {
                        return true;
                    }
                    return false;
                }
            }

            @Override
            public String getNoContentText()
            {
                return DownloadActivity.this.getLocalizedString(R.string.dl_no_content);
            }

            @Override
            protected int getNoContentDrawable()
            {
                return R.drawable.bg_blankpage_dl;
            }
        };
        contentView.load();
        return contentView;
    }

    public ActionBarView createActionBar()
    {
        ActionBarLayout actionBarImpl = new ActionBarLayout(this);
        actionBarImpl.setTitle(R.string.download_title);
        return actionBarImpl;
    }

    /**
     * 判断下载任务是否已经完成
     *
     * @return true 任务完成<br>
     * false 任务未完成
     */
    public static boolean isCompletedState(int status)
    {
        // Only status 5 counts as completed; every other value, including unknown ones, goes into
        // the unfinished group in loadDownloadItems.
        return status == 5;

    }

    /**
     * Tags every task with view type 3 and sorts it into unfinished or completed, keeping the
     * manager's order, then puts a TitleInfo with the group's count in front of each non-empty
     * group. For example, statuses [5, 2, 5] give [title(type 4, "1"), task 2, title(type 5, "2"),
     * task 1, task 3]. With clearSelected true, every task's selected flag is also reset; with
     * false, selections survive. No tasks gives an empty list.
     */
    private List<ViewTypeInfo> loadDownloadItems(boolean clearSelected)
    {

        List<AnzhiDownloadInfo> allDownloadItems = DownloadManager.getInstance(this).getDownloadInfos();
        List<ViewTypeInfo> na = new ArrayList<ViewTypeInfo>(allDownloadItems.size());
        List<ViewTypeInfo> completed = new ArrayList<ViewTypeInfo>(allDownloadItems.size());
        if (clearSelected)
        {
            for (int i = 0; i < allDownloadItems.size(); i++)
            {
                AnzhiDownloadInfo appInfo = allDownloadItems.get(i);
                appInfo.setSelected(false);
                if (isCompletedState(appInfo.getStatus()))
                {
                    completed.add(appInfo);
                } else
                {
                    na.add(appInfo);
                }
                appInfo.setViewType(3);
            }
        } else
        {
            for (int i = 0; i < allDownloadItems.size(); i++)
            {
                AnzhiDownloadInfo appInfo = allDownloadItems.get(i);
                if (isCompletedState(appInfo.getStatus()))
                {
                    completed.add(appInfo);
                } else
                {
                    na.add(appInfo);
                }
                appInfo.setViewType(3);
            }
        }
        // The capacity leaves room for the two possible title rows.
        List<ViewTypeInfo> downloads = new ArrayList<ViewTypeInfo>(allDownloadItems.size() + 2);
        if (na.size() > 0)
        {
            TitleInfo title = new TitleInfo();
            title.setViewType(4);
            title.setCount(String.valueOf(na.size()));
            downloads.add(title);
            downloads.addAll(na);
        }
        if (completed.size() > 0)
        {
            TitleInfo title = new TitleInfo();
            title.setViewType(5);
            title.setCount(String.valueOf(completed.size()));
            downloads.add(title);
            downloads.addAll(completed);
        }

        return downloads;
    }

    @Override
    public void onTaskAdded(AnzhiDownloadInfo task)
    {
    }

    @Override
    public void onTaskDeleted(AnzhiDownloadInfo task)
    {
        // Deleting a task changes the groups and their counts, so the whole list is rebuilt
        // instead of one row being repainted.
        reloadDownloadList();
    }

    @Override
    public void onTaskProgress(AnzhiDownloadInfo task, long speed, long size)
    {
        // Progress ticks only repaint the visible row; the list itself is not rebuilt.
        refreshItemView(task);
    }

    @Override
    public void onTaskStateChanged(final AnzhiDownloadInfo info, int newState)
    {

        Logger.debug("----------info" + info.getAppName()
                + "------newState--------" + newState);
        // The reload runs asynchronously, so refreshItemView below still acts on the holders
        // currently bound, before the regrouped list arrives.
        reloadDownloadList();
        refreshItemView(info);
    }

    /**
     * Looks up the row using the task's start position as the RecyclerView item id. If no holder
     * is bound for that id, or the holder is not a DownloadItemHolder, nothing is repainted.
     */
    private void refreshItemView(final AnzhiDownloadInfo info)
    {
        if (recyclerView == null)
        {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForItemId(info.getStartPosition());
        if (holder instanceof DownloadItemHolder)
        {
            DownloadItemHolder itemHolder = (DownloadItemHolder) holder;
            itemHolder.refreshProgress();
        }
    }

    /**
     * Rebuilds the list inside ThreadUtils.execute with clearSelected false, so user selections
     * are kept, then applies it through runOnUiThread. The whole step is skipped until the adapter
     * exists.
     */
    private void reloadDownloadList()
    {
        if (adapter != null)
        {
            ThreadUtils.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    final List<ViewTypeInfo> listTmp = loadDownloadItems(false);
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (DownloadActivity.this)
                            {
                                downloadItems.clear();
                                downloadItems.addAll(listTmp);
                                // setItems receives the same list instance that was just refilled.
                                adapter.setItems(downloadItems);
                                if (downloadItems.size() == 0)
                                {
                                    // Only the empty case switches the page here, because the
                                    // empty-state view is owned by the content layout.
                                    contentView.showEmptyState();
                                    contentView.refresh();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onPackageAdded(final PackageInfo packageInfo, boolean isUpdated)
    {
        Logger.debug("DownloadActivity onPackageAdd "
                + packageInfo.packageName);
        // Installing a package can change how its download row looks, so the list is rebuilt.
        reloadDownloadList();
    }

    @Override
    public void onPackageRemoved(String pkgName, boolean dataRemove)
    {
        Logger.debug("DownloadActivity onPackageRemoved " + pkgName);
        reloadDownloadList();
    }

    @Override
    public void onPackageChanged(int stateCode, AnzhiDownloadInfo info, boolean changeType)
    {
        reloadDownloadList();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Mirrors the three registrations made in onCreate, so the manager keeps no listener for
        // this activity after it is destroyed.
        DownloadManager.getInstance(this).removeListener((DownloadManager.TaskListener) this);
        DownloadManager.getInstance(this).removeListener((DownloadManager.PackageListener) this);
        DownloadManager.getInstance(this).removeListener((DownloadManager.ProgressListener) this);
    }

}
