/*
 * Plays one video or audio URL in a full-screen activity and drives playback with touch gestures
 * and an on-screen control bar. onCreate takes the URL from the intent data or the PLAY_URL extra
 * and builds the views and listeners. When the video surface is created, an AbsMediaPlayer is
 * built and prepared asynchronously; when it is destroyed, the player is released. Player
 * callbacks are turned into messages for mEventHandler, whose handleMessage sizes the surface,
 * starts playback and updates the seek bar. Swipes seek or change volume or brightness, taps
 * toggle the controls, and a delayed message hides them again after five seconds without input.
 */
package com.torrifen.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.utils.Trace;

import lordera.torrifen.speed.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is every listener it registers: createMediaPlayer sets each player listener to
 * this, and initEvents sets this as the click and seek bar listener.
 */
public class PlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AbsMediaPlayer.OnBufferingUpdateListener,
		AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener, AbsMediaPlayer.OnInfoListener, AbsMediaPlayer.OnPreparedListener,
		AbsMediaPlayer.OnProgressUpdateListener, AbsMediaPlayer.OnVideoSizeChangedListener {

	protected static final String logTag = "PlayerActivity:";
	/**
	 * The two sizing modes of the surface view, applied by AutoFitSufaceViewSize and recorded in
	 * mAspectRatio.
	 */
	protected static final int VIDEO_AUTOFIT_SCREEN = 0x10;
	protected static final int VIDEO_FULL_SCREEN = 0x11;
	/**
	 * Added to or taken from the seek bar progress on each forward or back press.
	 */
	protected static final int SEEK_ONE_DURATION = 20000;
	/**
	 * Values of Message.what posted to mEventHandler by the player callbacks and by the hide
	 * timer.
	 */
	protected static final int MEDIA_PLAYER_BUFFERING_UPDATE = 0x4001;
	protected static final int MEDIA_PLAYER_COMPLETION = 0x4002;
	protected static final int MEDIA_PLAYER_ERROR = 0x4003;
	protected static final int MEDIA_PLAYER_INFO = 0x4004;
	protected static final int MEDIA_PLAYER_PREPARED = 0x4005;
	protected static final int MEDIA_PLAYER_PROGRESS_UPDATE = 0x4006;
	protected static final int MEDIA_PLAYER_VIDEO_SIZE_CHANGED = 0x4007;
	protected static final int MEDIA_PLAYER_HIDE_SETTING_CONTROL = 0x4008;

	/**
	 * Read once in onCreate; used both to fit the surface and to scale swipe distances.
	 */
	protected int mScreenWidth;
	protected int mScreenHeight;

	protected AudioManager mAudioManager;
	/**
	 * mVolume is the STREAM_MUSIC index, kept between 0 and mMaxVolume by onVolumeSlide.
	 */
	protected int mMaxVolume;
	protected int mVolume;

	/**
	 * After the first brightness swipe this is the window brightness fraction, from 0.01 to 1.
	 */
	protected float mBrightness;
	protected Window mWindow;

	// Volume, brightness and position when the current swipe began: each scroll event of the
	// swipe applies its whole displacement to these.
	private int mSwipeStartVolume;
	private float mSwipeStartBrightness;
	private int mSwipeStartPlayDuration;

	protected Context mContext;

	protected String mPlayUrl;
	/**
	 * Set only when the prepared message is handled. Together with a non-null player, it gates the
	 * buttons, seeks and the control bar.
	 */
	protected boolean mMediaPlayerLoaded;
	/**
	 * Keeps startMediaPlayer from starting twice; pauseMediaPlayer clears it.
	 */
	protected boolean mMediaPlayerStarted;
	/**
	 * Reset to true for each new player and read only when the seek bar is released.
	 */
	protected boolean mCanSeek;
	/**
	 * Both are -1 from resetMediaPlayer until the first progress update with a positive total.
	 */
	protected int mPlayDuration;
	protected int mTotalDuration;

	protected AbsMediaPlayer mMediaPlayer;
	protected GestureDetector mGestureDetector;
	protected Handler mEventHandler;

	protected SurfaceView mSurfaceViewDef;
	protected SurfaceHolder mSurfaceHolderDef;

	protected ImageView mPrepareLogo;

	protected CustomFontTextView mPlayProgressInfo;

	protected RelativeLayout mPlayTitleLayout;
	protected ProgressBar mBatteryProgressBar;
	protected CustomFontTextView mBatteryText;
	protected CustomFontTextView mTimeText;

	protected RelativeLayout mPlayVolumeBrightnessLayout;
	protected ImageView mCenterImage;
	protected ProgressBar mCenterProgress;
	protected CustomFontTextView mCenterText;

	protected RelativeLayout mPlayControlLayout;

	protected ImageButton mBtnBack;
	protected ImageButton mBtnForward;
	protected ImageButton mBtnPlayPause;
	protected ImageButton mBtnStop;

	protected SeekBar mPlaySeekBar;
	protected CustomFontTextView mPlayDurationText;
	protected CustomFontTextView mTotalDurationText;

	protected int mVideoWidth;
	protected int mVideoHeight;
	/**
	 * The sizing mode now applied, so a double tap knows which mode to switch to.
	 */
	private int mAspectRatio;

	/**
	 * Starts this activity with the URL in the PLAY_URL extra. FLAG_ACTIVITY_NEW_TASK lets the
	 * caller pass a context that is not an activity.
	 */
	public static void startMediaPlayer(Context context, String uri) {
		Intent intent = new Intent();
		intent.setClass(context, PlayerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("PLAY_URL", uri);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before initViews, whose findViewById calls look up views of this layout.
		setContentView(R.layout.player_layout);

		Intent intent = getIntent();
		if (intent.getData() != null) {
			String requestUrl = intent.getDataString();
			// A file:// URL becomes its percent-decoded path; other URLs (http, content) are kept
			// whole. A string of seven characters or fewer leaves mPlayUrl null, so the PLAY_URL
			// extra is used instead.
			if (requestUrl != null && requestUrl.length() > 7) {
				mPlayUrl = requestUrl.startsWith("file://") ? Uri.decode(requestUrl.substring(7)) : requestUrl;
			}
		}
		if (mPlayUrl == null) {
			mPlayUrl = intent.getStringExtra("PLAY_URL");
		}
		Trace.i(logTag, "play url=" + mPlayUrl);
		// With no URL from either source the activity closes at once. The return stops views and
		// listeners from being set up.
		if (!isValidUrl()) {
			finish();
			return;
		}

		mContext = getApplicationContext();
		mScreenWidth = Util.getScreenWidth(mContext);
		mScreenHeight = Util.getScreenHeight(mContext);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mWindow = getWindow();
		// The starting point for brightness swipes. Each swipe adds to the last value stored here;
		// while the window has no brightness of its own (-1), that is the system brightness.
		mBrightness = mWindow.getAttributes().screenBrightness;
		if (mBrightness < 0) {
			// Falls back to 255, which gives 1.0, when the setting is missing; a system value of
			// 128 gives about 0.502.
			mBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
		}

		// Views must be found before initEvents attaches listeners to them.
		initViews();
		initEvents();
		keepScreenOn(true);
	}

	@Override
	protected void onPause() {
		Trace.i(logTag, "onPause");
		super.onPause();
		// Only pauses; the player is released when the surface is destroyed.
		pauseMediaPlayer();
	}

	@Override
	protected void onStop() {
		Trace.i(logTag, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Trace.i(logTag, "onDestroy");
		super.onDestroy();
		// Lets the screen time out again once the player is gone.
		keepScreenOn(false);
	}

	private void initViews() {
		mSurfaceViewDef = (SurfaceView) findViewById(R.id.player_surface_def);
		mPrepareLogo = (ImageView) findViewById(R.id.iv_prepare_logo);
		mPlayProgressInfo = (CustomFontTextView) findViewById(R.id.tv_progress_change_info);
		mPlayTitleLayout = (RelativeLayout) findViewById(R.id.rlyt_play_title_layout);
		mBatteryProgressBar = (ProgressBar) findViewById(R.id.progress_battery);
		mBatteryText = (CustomFontTextView) findViewById(R.id.tv_battery_info);
		mTimeText = (CustomFontTextView) findViewById(R.id.tv_time_info);
		mPlayVolumeBrightnessLayout = (RelativeLayout) findViewById(R.id.rlyt_play_volume_brightness);
		mCenterImage = (ImageView) findViewById(R.id.iv_center_image);
		mCenterProgress = (ProgressBar) findViewById(R.id.progress_volume_brightness);
		mCenterText = (CustomFontTextView) findViewById(R.id.tv_center_info);
		mPlayControlLayout = (RelativeLayout) findViewById(R.id.rlty_play_control_layout);
		mBtnBack = (ImageButton) findViewById(R.id.btn_control_back);
		mBtnForward = (ImageButton) findViewById(R.id.btn_control_forward);
		mBtnPlayPause = (ImageButton) findViewById(R.id.btn_control_play_pause);
		mBtnStop = (ImageButton) findViewById(R.id.btn_control_stop);
		mPlaySeekBar = (SeekBar) findViewById(R.id.seekbar_progress);
		mPlayDurationText = (CustomFontTextView) findViewById(R.id.tv_play_duration);
		mTotalDurationText = (CustomFontTextView) findViewById(R.id.tv_total_duration);
	}

	private void initEvents() {
		initSufaceViewEvent();
		initEventHandler();

		mBtnBack.setOnClickListener(this);
		mBtnForward.setOnClickListener(this);
		mBtnPlayPause.setOnClickListener(this);
		mBtnStop.setOnClickListener(this);
		mPlaySeekBar.setOnSeekBarChangeListener(this);

		// Fed only from onTouchEvent, so gestures are read from touches the views do not consume.
		mGestureDetector = new GestureDetector(this.getApplicationContext(), new MyOnGestureListener());
	}

	private void initSufaceViewEvent() {
		mSurfaceHolderDef = mSurfaceViewDef.getHolder();
		mSurfaceHolderDef.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Creating the player waits for this callback, so nothing can play before the surface
		// exists.
		mSurfaceHolderDef.addCallback(new SurfaceHolderCallback());
	}

	private void initEventHandler() {
		// Built on the thread that runs onCreate, so handleMessage updates views on that thread.
		mEventHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MEDIA_PLAYER_PREPARED:
					// The size is read before fitting the surface. mMediaPlayerLoaded must be true
					// before startMediaPlayer, which returns at once otherwise.
					mVideoWidth = mMediaPlayer.getVideoWidth();
					mVideoHeight = mMediaPlayer.getVideoHeight();
					Trace.i(logTag, "video width=" + mVideoWidth + " height=" + mVideoHeight);
					AutoFitSufaceViewSize(VIDEO_AUTOFIT_SCREEN);
					mMediaPlayerLoaded = true;
					startMediaPlayer();
					break;
				case MEDIA_PLAYER_PROGRESS_UPDATE:
					int duration = msg.arg1;
					int total = msg.arg2;
					// Updates with an unknown total, such as 0 or -1, leave the bar and times as
					// they were.
					if (total > 0 && duration >= 0) {
						mTotalDuration = total;
						mPlayDuration = duration;
						mPlaySeekBar.setMax(total);
						mPlaySeekBar.setProgress(duration);
						mPlayDurationText.setText(Util.getTimeString(mPlayDuration));
						mTotalDurationText.setText(Util.getTimeString(mTotalDuration));
					}
					break;
				case MEDIA_PLAYER_HIDE_SETTING_CONTROL:
					hidePlaySettingControl();
					break;
				case MEDIA_PLAYER_INFO:
					// 801: the stream cannot be seeked
					if (msg.arg1 == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
						mCanSeek = false;
					}
					break;
				}
			}
		};

	}

	private boolean isValidUrl() {
		return mPlayUrl != null;
	}

	private boolean isValidMediaPlayer() {
		return mMediaPlayer != null && mMediaPlayerLoaded;
	}

	private void keepScreenOn(boolean enable) {
		if (enable) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	/**
	 * Works from the seek bar progress. For example, 65000 forward becomes 85000, and
	 * seekMediaPlayer then caps it at the total.
	 */
	public void seekForwardBack(boolean forward) {
		if (isValidMediaPlayer()) {
			int nextPosition = mPlaySeekBar.getProgress();
			if (forward) {
				nextPosition += SEEK_ONE_DURATION;
			} else {
				nextPosition -= SEEK_ONE_DURATION;
			}
			seekMediaPlayer(nextPosition);
		}
	}

	/**
	 * Clamps to the range 0 to mTotalDuration before seeking.
	 */
	public void seekMediaPlayer(int nextPosition) {
		if (isValidMediaPlayer()) {
			if (nextPosition < 0) {
				nextPosition = 0;
			} else if (nextPosition > mTotalDuration) {
				nextPosition = mTotalDuration;
			}
			mMediaPlayer.seekTo(nextPosition);
			// Updates the bar and mPlayDuration at once, so the next swipe starts from the new
			// position without waiting for a progress update.
			mPlaySeekBar.setProgress(nextPosition);
			mPlayDuration = nextPosition;
		}
	}

	@Override
	public void onClick(View v) {
		// Presses before the player is prepared are ignored.
		if (isValidMediaPlayer()) {
			int id = v.getId();
			if (id == R.id.btn_control_play_pause) {
				if (mMediaPlayer.isPlaying()) {
					pauseMediaPlayer();
				} else {
					startMediaPlayer();
				}
			} else if (id == R.id.btn_control_back) {
				seekForwardBack(false);
			} else if (id == R.id.btn_control_forward) {
				seekForwardBack(true);
			} else if (id == R.id.btn_control_stop) {
				pauseMediaPlayer();
				// Stop pauses and then runs the completion path, which closes the activity.
				onCompletion(mMediaPlayer);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * resetMediaPlayer runs first, so the loaded flag stays false until the new player reports
	 * prepared. prepareAsync returns at once, and playback starts from the prepared message.
	 */
	protected void createMediaPlayer(boolean mpEngineStandard, String playUrl, SurfaceHolder sh) {
		resetMediaPlayer();

		// surfaceCreated always passes true for the engine choice.
		mMediaPlayer = AbsMediaPlayer.getMediaPlayer(mpEngineStandard);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnProgressUpdateListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);

		mMediaPlayer.reset();
		mMediaPlayer.setDisplay(sh);
		mMediaPlayer.setDataSource(playUrl);

		mMediaPlayer.prepareAsync();
	}

	protected void destroyMediaPlayer() {
		// Stops, detaches the surface, releases, then drops the reference. mMediaPlayer is null
		// afterwards, and isValidMediaPlayer reports false; a prepared message still queued goes too.
		mEventHandler.removeMessages(MEDIA_PLAYER_PREPARED);
		// Called from surfaceDestroyed and relies on a player having been created in
		// surfaceCreated.
		mMediaPlayer.stop();
		mMediaPlayer.setDisplay(null);
		mMediaPlayer.release();
		mMediaPlayer = null;
	}

	protected void resetMediaPlayer() {
		mMediaPlayerLoaded = false;
		mMediaPlayerStarted = false;
		mPlayDuration = -1;
		mTotalDuration = -1;
		mCanSeek = true;
		mAspectRatio = VIDEO_AUTOFIT_SCREEN;
	}

	protected void startMediaPlayer() {
		if (!mMediaPlayerStarted && mMediaPlayerLoaded && mMediaPlayer != null) {
			// Seeks to the current position, prepares and starts the player, then shows the pause
			// icon and hides the logo.
			int defPos = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.seekTo(defPos);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayerStarted = true;
			mBtnPlayPause.setImageResource(R.drawable.btn_pause);
			mPrepareLogo.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until the player is loaded. It clears the started flag so that play can start
	 * again.
	 */
	protected void pauseMediaPlayer() {
		if (isValidMediaPlayer()) {
			mMediaPlayer.pause();
			mMediaPlayerStarted = false;
			mBtnPlayPause.setImageResource(R.drawable.btn_play);
		}
	}

	/**
	 * Autofit scales the video by the smaller of the two screen ratios, then trims a margin. On a
	 * 1920x1080 screen, a 640x480 video gives ratios 3 and 2.25, so it becomes 1440x1080, then
	 * 1440x1060. A 1280x720 video has equal ratios and becomes 1880x1080. Full-screen mode
	 * stretches to the screen size. In both modes the buffer stays at the video's own size.
	 */
	private void AutoFitSufaceViewSize(int aspectRatio) {
		ViewGroup.LayoutParams params = mSurfaceViewDef.getLayoutParams();
		if (aspectRatio == VIDEO_AUTOFIT_SCREEN) {
			float scale = 0.0f;
			float scaleWidth = (float) mScreenWidth / mVideoWidth;
			float scaleHeight = (float) mScreenHeight / mVideoHeight;
			// Both ratios must be positive; a negative reported dimension leaves the layout
			// unchanged.
			if (scaleWidth > 0 && scaleHeight > 0) {
				scale = Math.min(scaleWidth, scaleHeight);
				int autoWidth = (int) (mVideoWidth * scale);
				int autoHeight = (int) (mVideoHeight * scale);
				if (scaleWidth > scaleHeight) {
					autoHeight = autoHeight - 20;
				} else {
					autoWidth = autoWidth - 40;
				}
				params.width = autoWidth;
				params.height = autoHeight;
				mSurfaceViewDef.setLayoutParams(params);
				mSurfaceHolderDef.setFixedSize(mVideoWidth, mVideoHeight);
				mAspectRatio = VIDEO_AUTOFIT_SCREEN;
			}
		} else if (aspectRatio == VIDEO_FULL_SCREEN) {
			params.width = mScreenWidth;
			params.height = mScreenHeight;
			mSurfaceViewDef.setLayoutParams(params);
			mSurfaceHolderDef.setFixedSize(mVideoWidth, mVideoHeight);
			mAspectRatio = VIDEO_FULL_SCREEN;
		}
	}

	/**
	 * With a maximum of 15, volume 0 is muted, 1 to 7 shows the low icon, and 8 to 15 the high
	 * one.
	 */
	private void setVolumeImage() {
		if (mVolume == 0) {
			mCenterImage.setImageResource(R.mipmap.ic_volume_mute);
		} else if (mVolume <= mMaxVolume / 2) {
			mCenterImage.setImageResource(R.mipmap.ic_volume_low);
		} else {
			mCenterImage.setImageResource(R.mipmap.ic_volume_high);
		}
	}

	/**
	 * percent is a fraction of the full range added to the volume at swipe start. For example,
	 * 0.078125 with a maximum of 15 adds 1, so 7 becomes 8. The first setVolumeImage shows the old
	 * level and the second shows the new. Flags of 0 mean no system volume panel appears.
	 */
	private void onVolumeSlide(float percent) {
		mPlayVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		mCenterProgress.setMax(mMaxVolume);
		setVolumeImage();
		mVolume = (int) (percent * mMaxVolume) + mSwipeStartVolume;
		if (mVolume > mMaxVolume) {
			mVolume = mMaxVolume;
		} else if (mVolume < 0) {
			mVolume = 0;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
		mCenterProgress.setProgress(mVolume);
		setVolumeImage();
		sendHidePlaySettingControlMessage();
	}

	private void onBrightnessSlide(float percent) {
		mPlayVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		mCenterImage.setImageResource(R.mipmap.ic_brightness);
		mCenterProgress.setMax(100);
		// The result is kept between 0.01 and 1, and the progress shows it as 1 to 100; 0.5 shows
		// as 50.
		float nextBrightness = mSwipeStartBrightness + percent;
		if (nextBrightness > 1.0f) {
			nextBrightness = 1.0f;
		} else if (nextBrightness < 0.01f) {
			nextBrightness = 0.01f;
		}
		WindowManager.LayoutParams params = mWindow.getAttributes();
		params.screenBrightness = nextBrightness;
		mBrightness = nextBrightness;
		mWindow.setAttributes(params);
		float brightness = nextBrightness * 100;
		mCenterProgress.setProgress((int) brightness);
		sendHidePlaySettingControlMessage();
	}

	/**
	 * percent times the total length is added to the position at swipe start. For example, 0.00625
	 * of 600000 adds 3750. The result is clamped, shown, and sought at once, while the swipe
	 * continues.
	 */
	private void onPlayDurationSlide(float percent) {
		mPlayProgressInfo.setVisibility(View.VISIBLE);
		mPlayProgressInfo.setText(Util.getTimeString(mPlayDuration));
		mPlayDuration = (int) (mTotalDuration * percent) + mSwipeStartPlayDuration;
		if (mPlayDuration < 0) {
			mPlayDuration = 0;
		} else if (mPlayDuration > mTotalDuration) {
			mPlayDuration = mTotalDuration;
		}
		mPlayProgressInfo.setText(Util.getTimeString(mPlayDuration));
		seekMediaPlayer(mPlayDuration);
		sendHidePlaySettingControlMessage();
	}

	/**
	 * A double tap switches between the two sizing modes.
	 */
	private void onVideoRatioChange() {
		if (mAspectRatio == VIDEO_AUTOFIT_SCREEN) {
			AutoFitSufaceViewSize(VIDEO_FULL_SCREEN);
		} else if (mAspectRatio == VIDEO_FULL_SCREEN) {
			AutoFitSufaceViewSize(VIDEO_AUTOFIT_SCREEN);
		}
	}

	/**
	 * A tap shows the title and control bars if they are hidden, filling in the clock and battery
	 * and starting the hide timer; otherwise it hides both.
	 */
	private void showPlayTitleAndSettingControl() {
		if (isValidMediaPlayer()) {
			if (mPlayControlLayout.getVisibility() == View.GONE) {
				mPlayControlLayout.setVisibility(View.VISIBLE);
				mPlayTitleLayout.setVisibility(View.VISIBLE);
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				mTimeText.setText(sdf.format(new Date()));
				int percent = Util.getBatteryLevel(mContext);
				mBatteryProgressBar.setProgress(percent);
				mBatteryText.setText(percent + "%");
				sendHidePlaySettingControlMessage();
			} else {
				mPlayControlLayout.setVisibility(View.GONE);
				mPlayTitleLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The pending hide is dropped first, so only the latest request fires, 5000 ms after the last
	 * input.
	 */
	private void sendHidePlaySettingControlMessage() {
		mEventHandler.removeMessages(MEDIA_PLAYER_HIDE_SETTING_CONTROL);
		Message msg = mEventHandler.obtainMessage(MEDIA_PLAYER_HIDE_SETTING_CONTROL);
		mEventHandler.sendMessageDelayed(msg, 5000);
	}

	/**
	 * Hides all four overlays, including the swipe feedback views.
	 */
	private void hidePlaySettingControl() {
		mPlayTitleLayout.setVisibility(View.GONE);
		mPlayControlLayout.setVisibility(View.GONE);
		mPlayVolumeBrightnessLayout.setVisibility(View.GONE);
		mPlayProgressInfo.setVisibility(View.GONE);
	}

	@Override
	public void onBufferingUpdate(AbsMediaPlayer mp, int percent) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Seeking happens only on release, and only when the stream is seekable and its length is
	 * known.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (isValidMediaPlayer()) {
			int id = seekBar.getId();
			if (id == R.id.seekbar_progress && mCanSeek && mTotalDuration > 0) {
				mMediaPlayer.seekTo(seekBar.getProgress());
			}
		}
	}

	@Override
	public boolean onError(AbsMediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onCompletion(AbsMediaPlayer mp) {
		Trace.i(logTag, "onCompletion");
		// Every completion closes the player, including the one the stop button triggers.
		finish();
	}

	@Override
	public boolean onInfo(AbsMediaPlayer mp, int what, int extra) {
		// what and extra go in arg1 and arg2, so the handler reads the info code from arg1.
		Message msg = mEventHandler.obtainMessage(MEDIA_PLAYER_INFO, what, extra, mp);
		mEventHandler.sendMessage(msg);
		return true;
	}

	@Override
	public void onPrepared(AbsMediaPlayer mp) {
		// Preparation is finished on the handler, not in this callback.
		Message msg = mEventHandler.obtainMessage(MEDIA_PLAYER_PREPARED, mp);
		mEventHandler.sendMessage(msg);
	}

	@Override
	public void onVideoSizeChangedListener(AbsMediaPlayer mp, int width, int height) {
	}

	@Override
	public void onProgressUpdate(AbsMediaPlayer mp, int duration, int total) {
		// The position and total go in arg1 and arg2; the handler discards updates with no
		// positive total.
		Message msg = mEventHandler.obtainMessage(MEDIA_PLAYER_PROGRESS_UPDATE, duration, total, mp);
		mEventHandler.sendMessage(msg);
	}

	/**
	 * Turns touches into actions: a tap toggles the controls, a double tap changes sizing, and a
	 * scroll seeks or changes volume or brightness.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Trace.i(logTag, "onDoubleTap x= " + e.getX() + " y= " + e.getY());
			onVideoRatioChange();
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			Trace.i(logTag, "onDoubleTapEvent x= " + e.getX() + " y= " + e.getY());
			return super.onDoubleTapEvent(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Trace.i(logTag, "onLongPress x= " + e.getX() + " y= " + e.getY());
			super.onLongPress(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			Trace.i(logTag, "onDown");
			// Each new touch records the current values, so every scroll event of that swipe
			// measures from this point.
			mSwipeStartVolume = mVolume;
			mSwipeStartBrightness = mBrightness;
			mSwipeStartPlayDuration = mPlayDuration;
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			float startX = e1.getX();
			float startY = e1.getY();
			float endX = e2.getX();
			float endY = e2.getY();
			float rawy = e2.getRawY();
			float rawx = e2.getRawX();
			Trace.i(logTag, "onScroll startX:" + startX + " startY:" + startY + " endX:" + endX + " endY:" + endY);
			Trace.i(logTag, "onScroll rawX:" + rawx + " rawY:" + rawy);
			float lengthX = endX - startX;
			float lengthY = endY - startY;
			// The scroll direction picks the action, and the displacement since the swipe began sets
			// the value from where it stood then. A mostly horizontal scroll seeks. A vertical
			// scroll on the right half changes volume, and on the left half changes brightness.
			// The divisors scale a pixel distance to a fraction: for example, an 80 px vertical
			// drag on a 1920 px screen gives 80/7680, about 0.0104, for volume.
			if (Math.abs(lengthX) > Math.abs(lengthY)) {
				// Dragging right seeks forward. For example, 192 px on a 1920 px wide screen gives
				// 192/30720, or 0.00625.
				onPlayDurationSlide(-(startX - rawx) / (mScreenWidth * 16));
			} else {
				float perc;
				// A swipe starting on the right half changes volume; one starting on the left half
				// changes brightness. Upward drags give positive fractions.
				if (startX > mScreenWidth / 2) {
					perc = (startY - rawy) / (mScreenHeight * 4);
					onVolumeSlide(perc);
				} else {
					perc = (startY - rawy) / (mScreenHeight * 8);
					onBrightnessSlide(perc);
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Trace.i(logTag, "onSingleTapConfirmed x= " + e.getX() + " y= " + e.getY());
			// A single tap is confirmed only once no double tap follows, so the controls do not
			// flicker on a double tap.
			showPlayTitleAndSettingControl();
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	/**
	 * Ties the player's life to the surface: it is created with the surface and released when the
	 * surface goes away.
	 */
	private class SurfaceHolderCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Runs after surfaceCreated, so the player exists and is given the resized holder
			// again.
			mMediaPlayer.setDisplay(holder);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// A new player is built each time the surface is created, for example when the
			// activity returns to view.
			createMediaPlayer(true, mPlayUrl, mSurfaceHolderDef);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releases the player, so a later surfaceCreated prepares from the start.
			destroyMediaPlayer();
		}
	}
}
