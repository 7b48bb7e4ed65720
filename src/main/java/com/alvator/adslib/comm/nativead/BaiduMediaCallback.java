/*
 * Bridges video-player events from VideoView to two optional targets. The first is the native
 * response set through setNativeResponse, which receives each event along with the stored context.
 * The second is a MediaCallback for the app. Each handler checks both targets for null on its own,
 * so either one can be missing or set later. Where both targets are notified, the native response
 * is called first.
 */
package com.alvator.adslib.comm.nativead;

import android.content.Context;
import android.media.MediaPlayer;

import com.baidu.a.a.e;
import com.alvator.adslib.comm.widget.VideoView;

public class BaiduMediaCallback implements VideoView.Callback {

    private MediaCallback mediaCallback;

    private e nativeResponse;
    private Context context;

    public BaiduMediaCallback(Context context) {
        this.context = context;
    }

    public void setMediaCallback(MediaCallback mediaCallback) {
        this.mediaCallback = mediaCallback;
    }

    @Override
    public void onClickAd() {
        if (nativeResponse != null) {

            nativeResponse.d(context);
        }
        if (mediaCallback != null) {
            mediaCallback.onADButtonClicked();
        }

    }

    @Override
    public void onCloseVideo(int i) {
        if (nativeResponse != null) {
            nativeResponse.a(context, i);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (nativeResponse != null) {
            nativeResponse.c(context);
        }
        if (mediaCallback != null) {
            mediaCallback.onVideoComplete();
        }

    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int i, int i1) {
        if (nativeResponse != null) {
            nativeResponse.a(context, i, i1);
        }
        if (mediaCallback != null) {
            // The two error codes go only to the native response; the app callback receives a
            // fixed message instead.
            mediaCallback.onAdFail("baidu video error");
        }
    }

    @Override
    public void onFullScreen(int i) {
        if (nativeResponse != null) {
            nativeResponse.b(context, i);
        }
        if (mediaCallback != null) {
            // Always reports true, whatever value is passed in.
            mediaCallback.onFullScreenChanged(true);
        }
    }

    @Override
    public void onStart() {
        if (nativeResponse != null) {
            nativeResponse.b(context);
        }
        if (mediaCallback != null) {
            mediaCallback.onVideoStart();
        }

    }

    public void setNativeResponse(e nativeResponse) {
        this.nativeResponse = nativeResponse;
    }
}
