/*
 * Starts or stops market notification pushes according to the intent's EXTRA_OPT_TYPE. Type 1
 * starts pushing for the EXTRA_PUSH_LEVEL bitmask after filterPushLevel narrows it by the
 * configured filter, and type 2 stops pushing for the given level. Both run on TaskQueue and call
 * stopSelf(startId) in the completion callback, except that a start with level 4 or higher keeps
 * the service alive. A null intent stops the service at once, and the binder returned by onBind
 * has no methods.
 */
package com.aldevio.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import unnamed.AppPreferences;
import unnamed.Logger;
import unnamed.PostActions;
import unnamed.PushController;
import unnamed.PushLevelChecker;
import unnamed.TaskCallback;
import unnamed.TaskQueue;

/**
 * 市场通知栏
 */
public class PushService extends Service {
    /**
     * Holds the opt type read by the latest onStart and is overwritten on every start.
     */
    private int currentOptType;
    private final IBinder binder = new PushBinder();
    private PushController pushManager;

    public class PushBinder extends Binder {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pushManager = PushController.getInstance(getApplicationContext());
    }

    @Override
    public void onStart(Intent intent, final int startId) {
        super.onStart(intent, startId);
        // pushManager is set in onCreate, which runs before any onStart.
        if (null != intent && null != pushManager) {
            currentOptType = intent.getIntExtra("EXTRA_OPT_TYPE", 0);
            int level = intent.getIntExtra("EXTRA_PUSH_LEVEL", 0);

            PostActions.trace("PushService start, mCurrentOptType mCurrentOptType=%s  level=%s", currentOptType, level);

            switch (currentOptType) {
                case 1:
                    level = filterPushLevel(level);
                    startPushIfNeeded(startId, level);
                    break;
                case 2:
                    stopPush(startId, level);
                    break;
                // Any other opt type does nothing and does not call stopSelf, so the service stays
                // started.
                default:
            }
            Logger.info("PushService start, mCurrentOptType " + currentOptType + " level " + level);
        } else {
            stopSelf(startId);
        }
    }

    /**
     * 启动推送
     * @param startId 启动 id
     * @param level 通知栏等级
     */
    private void startPushIfNeeded(final int startId, final int level) {
        PostActions.trace("startPushIfNec startId=%s  level=%s", startId, level);
        // A filtered level of 0 or less means nothing is allowed to push, so this start finishes
        // immediately.
        if (level > 0) {
            TaskQueue.execute(new Runnable() {
                @Override
                public void run() {
                    // The pids are read on the worker thread when the task runs, not when it is
                    // queued.
                    String needToInstallPids = AppPreferences.getInstance(PushService.this).getCurrentAPIReqPushPids();
                    pushManager.start("KEY_AD_PUSH", level, needToInstallPids, null, true);
                }
            }, new TaskCallback() {
                @Override
                public void onComplete() {
                    // Levels below 4 contain only bits 1 and 2 and stop after starting; a level of
                    // 4 or more keeps the service running.
                    if (level < 4) {
                        stopSelf(startId);
                    }
                }
            });
        } else {
            stopSelf(startId);
        }
    }

    /**
     * 结束通知栏
     * @param startId 服务的 id
     * @param level 通知栏等级
     */
    private void stopPush(final int startId, final int level) {
        TaskQueue.execute(new Runnable() {
            @Override
            public void run() {
                pushManager.stop("KEY_AD_PUSH", level);
            }
        }, new TaskCallback() {
            @Override
            public void onComplete() {
                stopSelf(startId);
            }
        });
    }

    /**
     * 根据配置过滤通知栏等级
     *
     * @param level 级别
     * @return 过滤后的通知等级
     */
    private int filterPushLevel(int level) {
        int filterLevel = AppPreferences.getInstance(getApplicationContext()).getPushLevelFilter();

        // Example: with filter 13 (8|4|1) and a request of 6, level becomes 4; if
        // canExtendToLevel8 is true, level becomes 4|(13&8) = 12.
        level = filterLevel & level;

        // 位4与位8在条件满足时互相带上对方（仍受配置限制）
        if ((level & 4) != 0) {
            if (PushLevelChecker.getInstance(getApplicationContext()).canExtendToLevel8()) {
                level = level | (filterLevel & 8);
            }
        } else {
            if ((level & 8) != 0) {
                if (PushLevelChecker.getInstance(getApplicationContext()).canExtendToLevel4()) {
                    level = level | (filterLevel & 4);
                }
            }
        }

        return level;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
