package com.torrifen.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

/**
 * Player engine behind PlayerActivity: the standard engine, a wrapper of android.media.MediaPlayer
 * that also reports the play position every second while playing.
 */
public class AbsMediaPlayer {

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(AbsMediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(AbsMediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(AbsMediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(AbsMediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(AbsMediaPlayer mp);
	}

	public interface OnProgressUpdateListener {
		void onProgressUpdate(AbsMediaPlayer mp, int time, int length);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChangedListener(AbsMediaPlayer mp, int width, int height);
	}

	private static final int PROGRESS_INTERVAL = 1000;

	private final MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Bound to the main looper, so progress callbacks always run on the main thread, whatever
	 * thread calls start.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnProgressUpdateListener mProgressListener;
	private OnCompletionListener mCompletionListener;
	private OnErrorListener mErrorListener;
	private boolean mDataSourceRefused;

	private final Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			if (mProgressListener != null) {
				mProgressListener.onProgressUpdate(AbsMediaPlayer.this, mPlayer.getCurrentPosition(), mPlayer.getDuration());
			}
			// Reposts itself every 1000 ms. Only stopProgress ends the loop, so every path that
			// stops or ends playback calls it.
			mHandler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	/** Only the standard engine exists, so both values give it. */
	public static AbsMediaPlayer getMediaPlayer(boolean useDefault) {
		return new AbsMediaPlayer();
	}

	private void stopProgress() {
		mHandler.removeCallbacks(mProgressTask);
	}

	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		// listener must not be null: it is wrapped and called without a check. The same holds for
		// the other setters below.
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				listener.onBufferingUpdate(AbsMediaPlayer.this, percent);
			}
		});
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		// Also kept for setDataSource, which reports a refused source to it directly.
		mCompletionListener = listener;
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopProgress();
				listener.onCompletion(AbsMediaPlayer.this);
			}
		});
	}

	public void setOnErrorListener(final OnErrorListener listener) {
		// Also kept for setDataSource, which reports a refused source to it directly.
		mErrorListener = listener;
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The loop stops before the listener runs, so no progress update follows an error.
				stopProgress();
				return listener.onError(AbsMediaPlayer.this, what, extra);
			}
		});
	}

	public void setOnInfoListener(final OnInfoListener listener) {
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return listener.onInfo(AbsMediaPlayer.this, what, extra);
			}
		});
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				listener.onPrepared(AbsMediaPlayer.this);
			}
		});
	}

	public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
		mProgressListener = listener;
	}

	public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				listener.onVideoSizeChangedListener(AbsMediaPlayer.this, width, height);
			}
		});
	}

	public void reset() {
		stopProgress();
		// Clears the refusal so that the next setDataSource can be prepared again.
		mDataSourceRefused = false;
		mPlayer.reset();
	}

	public void setDisplay(SurfaceHolder holder) {
		mPlayer.setDisplay(holder);
	}

	public void setDataSource(String path) {
		try {
			mPlayer.setDataSource(path);
		} catch (Exception e) {
			e.printStackTrace();
			// A refused source is reported as MediaPlayer reports an error: to the error listener,
			// then as the end of playback unless that listener handled it. No prepare follows.
			mDataSourceRefused = true;
			if ((mErrorListener == null || !mErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)) && mCompletionListener != null) {
				mCompletionListener.onCompletion(this);
			}
		}
	}

	public void prepareAsync() {
		// After a refused source this does nothing, so no onPrepared arrives.
		if (!mDataSourceRefused) {
			mPlayer.prepareAsync();
		}
	}

	/** After prepareAsync has finished MediaPlayer refuses a second prepare; that is ignored. */
	public void prepare() {
		try {
			mPlayer.prepare();
		} catch (Exception e) {
		}
	}

	public void start() {
		mPlayer.start();
		// Removing first keeps a single loop when start is called again, for example while already
		// playing.
		stopProgress();
		// The first update runs at once, then every 1000 ms.
		mHandler.post(mProgressTask);
	}

	public void pause() {
		stopProgress();
		mPlayer.pause();
	}

	public void stop() {
		stopProgress();
		mPlayer.stop();
	}

	public void release() {
		stopProgress();
		// Stopped before release: the loop would otherwise call getCurrentPosition on a released
		// player, which throws IllegalStateException.
		mPlayer.release();
	}

	public void seekTo(int msec) {
		mPlayer.seekTo(msec);
	}

	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	public int getVideoWidth() {
		return mPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mPlayer.getVideoHeight();
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}
}
