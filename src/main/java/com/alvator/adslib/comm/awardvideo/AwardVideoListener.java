/*
 * Callbacks for the rewarded-video flow. Failure reporting comes from the inherited Failable
 * interface, which AwardVideoAd calls through onAdFail when no strategy loads.
 */
package com.alvator.adslib.comm.awardvideo;

import com.alvator.adslib.comm.Failable;

public interface AwardVideoListener extends Failable {

    void onVideoCached(boolean success);

    void onVideoStart();

    void onVideoError(String msg);

    void onVideoCompletion(boolean isStartDownLoadApp);

    void onLandingPageClose(boolean isStartDownLoadApp);

    void onVideoClose(int mode);

    void onAdExist(boolean isExist, long adID);

    void onDownloadStart();

}
