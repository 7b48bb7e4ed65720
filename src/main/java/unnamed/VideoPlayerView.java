package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays one video (a local file Uri or a URL) centred in the view, without controls, and reports
 * its events to a {@link VideoPlayerListener}.
 */
public class VideoPlayerView extends FrameLayout implements VideoPlayer {

    /**
     * 500 ms between progress events, which is about two a second.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private final VideoView videoView;
    /**
     * The main looper keeps progress callbacks on the thread the VideoView is used on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayerListener listener;
    private boolean paused = false;
    private int pausedPosition = 0;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null && videoView.isPlaying()) {
                listener.onProgress(VideoPlayerView.this, videoView.getCurrentPosition(), videoView.getDuration());
            }
            // This reposts itself even when not playing. Only removeCallbacks ends the loop, so
            // every stopping path removes it.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A video prepared while the view is paused stays stopped until resume() starts
                // it.
                if (paused) {
                    return;
                }
                videoView.start();
                // Removing before posting keeps at most one progress loop running.
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
                if (listener != null) {
                    listener.onVideoStarted(VideoPlayerView.this);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                if (listener != null) {
                    listener.onCompletion(VideoPlayerView.this);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AdLog.logWarn("VideoPlayerView", "error " + what + "/" + extra);
                handler.removeCallbacks(progressTask);
                if (listener != null) {
                    listener.onError(VideoPlayerView.this);
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call the completion listener.
                return true;
            }
        });
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoUri(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void setVideoUrl(String url) {
        videoView.setVideoURI(Uri.parse(url));
    }

    /**
     * Pauses a playing video and remembers where it stood.
     */
    public void pause() {
        if (videoView.isPlaying()) {
            // The position is saved before pausing; resume() seeks back to it.
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
            paused = true;
            handler.removeCallbacks(progressTask);
            if (listener != null) {
                listener.onVideoPaused(this);
            }
        }
    }

    /**
     * Goes on from where {@link #pause()} stopped; does nothing if not paused.
     */
    public void resume() {
        if (paused) {
            paused = false;
            videoView.seekTo(pausedPosition);
            videoView.start();
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
            if (listener != null) {
                listener.onVideoReplay(this);
            }
        }
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        // The listener is cleared so no event arrives after release.
        listener = null;
        videoView.stopPlayback();
    }
}
