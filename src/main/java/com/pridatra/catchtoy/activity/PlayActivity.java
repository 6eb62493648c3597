/*
 * Runs one claw-machine room: it shows the machine's live video stream, lets the user queue for a
 * turn, drives the claw during a round, and shows the result. onCreate binds views and loads
 * RoomInfo, from the launch extras or from ConfigHelper after recreation, then starts the stream,
 * music and sound effects. onResume joins the room over WSManager and may request play straight
 * away, depending on launchMode. The activity then reacts to server messages in onMessage and
 * handleGameAction. requestPlay calls joinQueue, and if the user's index is 0 it sends a gameInit
 * pack; a gameInitOK reply stores an OrderInfo in currentOrder, and every later control pack is
 * built from that order. Touch and D-pad presses go through the handler, which limits how often
 * controls are sent and remaps directions by camera. A single go, guarded by goSent, ends the
 * round, and a prizeYes, prizeNo or gameError message restores the idle layout.
 */
package com.pridatra.catchtoy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ControlListener;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.bean.CatchResult;
import com.pridatra.catchtoy.bean.ControlPack;
import com.pridatra.catchtoy.bean.GameResponseInfo;
import com.pridatra.catchtoy.bean.HeadPack;
import com.pridatra.catchtoy.bean.NotificationData;
import com.pridatra.catchtoy.bean.OrderInfo;
import com.pridatra.catchtoy.bean.QueueInfo;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RoomArrInfo;
import com.pridatra.catchtoy.bean.RoomCatchHistoryBean;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.user.UserManager;
import com.pridatra.catchtoy.fragment.CatchResultDialogFragment;
import com.pridatra.catchtoy.fragment.LoadingDialogFragment;
import com.pridatra.catchtoy.fragment.PlayerShowDialogFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.ConfigHelper;
import com.pridatra.catchtoy.helper.NotificationHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.umeng.ChannelManager;
import com.pridatra.catchtoy.util.AdLauncher;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.widget.CircleImageView;
import com.pridatra.catchtoy.widget.ImageListAdapter;
import com.pridatra.catchtoy.widget.RecordListAdapter;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listeners it is registered with: clicks on the play button, user-info changes
 * from UserManager, queue dialog results, and WebSocket messages while resumed.
 */
public class PlayActivity extends BaseActivity implements
		View.OnClickListener,
		ControlListener, UserManager.UserInfoListener,
		QueueDialogFragment.QueueResultListener, WSManager.MessageListener {

	/**
	 * The live player set up in initPlayer draws into this view, and onDestroy calls its
	 * onDestroy.
	 */
	@Bind(R.id.video_view)
	TXCloudVideoView mVideoView;

	/**
	 * initPlayer overwrites this container's width from the screen height.
	 */
	@Bind(R.id.player)
	RelativeLayout mPlayerViewContainer;

	/**
	 * Visible only during a round; refreshQueueState reads its visibility to decide whether to
	 * show the waiting layout.
	 */
	@Bind(R.id.playing)
	LinearLayout mPlaying;
	@Bind(R.id.to_play)
	ImageView mPlayButton;
	@Bind(R.id.playing_content)
	TextView mPlayingContent;
	@Bind(R.id.go)
	ImageView mGoButton;
	@Bind(R.id.waiting)
	RelativeLayout mWaiting;
	@Bind(R.id.scroll_view)
	HorizontalScrollView mScrollView;
	@Bind(R.id.room_goods)
	ImageView mGoodsImg;

	@Bind(R.id.preview_layout_bg)
	RelativeLayout mPreviewBg;
	@Bind(R.id.preview_layout)
	LinearLayout mPreviewLayout;
	@Bind(R.id.preview_tv)
	TextView mPreviewText;

	@Bind(R.id.control_left)
	ImageView mLeftButton;
	@Bind(R.id.control_right)
	ImageView mRightButton;
	@Bind(R.id.control_up)
	ImageView mUpButton;
	@Bind(R.id.control_down)
	ImageView mDownButton;
	@Bind(R.id.price)
	TextView mPrice;
	@Bind(R.id.balance)
	TextView mBalance;
	@Bind(R.id.loading)
	RelativeLayout mLoading;
	@Bind(R.id.playing_member)
	CircleImageView mPlayingMemberIcon;
	@Bind(R.id.playing_member_nick_name)
	TextView mPlayingMemberNickName;
	@Bind(R.id.playing_member_layout)
	RelativeLayout mPlayingLayout;
	@Bind(R.id.counter)
	TextView mPlayCounter;
	@Bind(R.id.queue_info)
	TextView mQueueInfo;

	@Bind(R.id.money_info)
	RelativeLayout mMoneyInfoLayout;

	@Bind(R.id.member_count)
	TextView mMemberCount;
	@Bind(R.id.room_member_1)
	CircleImageView mMember1;
	@Bind(R.id.room_member_2)
	CircleImageView mMember2;
	@Bind(R.id.room_member_3)
	CircleImageView mMember3;

	/**
	 * The window's root frame; initNotifyViews adds the two broadcast overlay views on top of it.
	 */
	@Bind(android.R.id.content)
	FrameLayout mContent;

	@Bind(R.id.control_layout)
	RelativeLayout mControlLayout;

	@Bind(R.id.player_bg_layout)
	ImageView mPlayerBg;

	@Bind(R.id.image_recycler_view)
	RecyclerView mImageRecyclerView;
	@Bind(R.id.record_recycler_view)
	RecyclerView mRecordRecyclerView;

	/**
	 * Values of the JSON "action" field that handleGameAction matches; any other value is ignored
	 * there.
	 */
	private static final String ACTION_GAME_INIT_OK = "gameInitOK";
	private static final String ACTION_GAME_INIT_ERROR = "gameInitError";
	private static final String ACTION_PRIZE_YES = "prizeYes";
	private static final String ACTION_PRIZE_NO = "prizeNo";
	private static final String ACTION_GAME_ERROR = "gameError";

	// 摄像头方位
	private static final String LOCATION_FRONT = "front";
	/**
	 * Compared against currentCamera.getLocation() both to pick direction remapping and to choose
	 * the analytics event sent when playback begins.
	 */
	private static final String LOCATION_TOP = "top";
	private static final String LOCATION_RIGHT = "right";

	/**
	 * These strings become the control field of a ControlPack; "stop" is also searched for in
	 * WSManager.lastAction so that a second stop is not sent.
	 */
	private static final String DIRECTION_UP = "up";
	private static final String DIRECTION_DOWN = "down";
	private static final String DIRECTION_RIGHT = "right";
	private static final String DIRECTION_LEFT = "left";
	private static final String DIRECTION_STOP = "stop";

	/**
	 * Read from the EXTRA_FROM extra in loadRoomInfo and handled once in onResume, which then
	 * resets launchMode to MODE_DEFAULT.
	 */
	public static final int MODE_DEFAULT = 1;
	public static final int MODE_QUEUED = 2;
	public static final int MODE_RESUME_QUEUE = 3;
	public static final int MODE_RESTORE_GAME = 4;

	public static final String EXTRA_FROM = "from";
	public static final String EXTRA_ROOM_INFO = "room_info";
	private static final int CODE_FOUR = 4;
	private static final int CODE_FIVE = 5;
	private static final int CODE_NINE = 9;

	/**
	 * SOUND_GO is the soundIds key of the go sound loaded in initSoundPool.
	 */
	private static final int SOUND_GO = 12;
	private static final int RETRY_DELAY_MS = 500;
	// 摄像头切换请求标志
	private boolean cameraSwitched = false;
	// 音乐播放器
	private MediaPlayer bgMusic;
	// 音效播放器
	private SoundPool soundPool;
	// 音效id列表
	private HashMap<Integer, Integer> soundIds = new HashMap<>();

	/**
	 * Built while the activity is created, so its messages run on the main thread in posting
	 * order; msg.what carries the id of the direction button or D-pad key that was pressed.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// touchActive false means the press has already ended, so a message still queued from
			// it is dropped and nothing is sent.
			if (!touchActive) {
				if (scheduler != null) {
					scheduler.shutdownNow();
					scheduler = null;
				}
				return true;
			}
			int viewId = msg.what;
			// Once go has been sent the claw is descending, so any further direction input is
			// ignored until a new round resets goSent.
			if (goSent) {
				if (scheduler != null) {
					scheduler.shutdownNow();
					scheduler = null;
				}
				Logger.debug(TAG, "Ignored");
				return true;
			}
			// Rate limit: a press arriving within CONTROL_INTERVAL_MS of the last accepted one is
			// dropped.
			if (!canSendControl()) {
				Logger.debug(TAG, "ControlDelay ignored!!!!!!");
				return true;
			}
			// 右侧摄像头视角下方向需要转换
			switch (viewId) {
			// With the right-side camera the four buttons are turned a quarter turn: down sends
			// right, left sends down, right sends up and up sends left. With the front or top
			// camera each button sends its own direction.
			case R.id.control_down:
				switch (currentCamera.getLocation()) {
				case LOCATION_FRONT:
				case LOCATION_TOP:
					WSManager.getInstance().send(
							new Gson().toJson(buildControlPack(DIRECTION_DOWN)));
					onControlSent(new Gson()
							.toJson(buildControlPack(DIRECTION_DOWN)));
					Logger.info(TAG, "down");
					break;
				case LOCATION_RIGHT:
					WSManager.getInstance()
							.send(new Gson().toJson(
									buildControlPack(DIRECTION_RIGHT)));
					onControlSent(new Gson()
							.toJson(buildControlPack(DIRECTION_RIGHT)));
					Logger.info(TAG, "right");
					break;
				}

				break;
			case R.id.control_left:
				switch (currentCamera.getLocation()) {
				case LOCATION_FRONT:
				case LOCATION_TOP:
					WSManager.getInstance().send(
							new Gson().toJson(buildControlPack(DIRECTION_LEFT)));
					onControlSent(new Gson()
							.toJson(buildControlPack(DIRECTION_LEFT)));
					Logger.info(TAG, "left");
					break;
				case LOCATION_RIGHT:
					WSManager.getInstance().send(
							new Gson().toJson(buildControlPack(DIRECTION_DOWN)));
					onControlSent(new Gson()
							.toJson(buildControlPack(DIRECTION_DOWN)));
					Logger.info(TAG, "down");
					break;
				}
				break;
			case R.id.control_right:
				switch (currentCamera.getLocation()) {
				case LOCATION_FRONT:
				case LOCATION_TOP:
					WSManager.getInstance()
							.send(new Gson().toJson(
									buildControlPack(DIRECTION_RIGHT)));
					onControlSent(new Gson()
							.toJson(buildControlPack(DIRECTION_RIGHT)));
					Logger.info(TAG, "right");
					break;
				case LOCATION_RIGHT:
					WSManager.getInstance()
							.send(new Gson()
									.toJson(buildControlPack(DIRECTION_UP)));
					onControlSent(new Gson()
							.toJson(buildControlPack(DIRECTION_UP)));
					Logger.info(TAG, "up");
					break;
				}

				break;
			case R.id.control_up:
				switch (currentCamera.getLocation()) {
				case LOCATION_FRONT:
				case LOCATION_TOP:
					WSManager.getInstance().send(
							new Gson().toJson(buildControlPack(DIRECTION_UP)));
					onControlSent(new Gson()
							.toJson(buildControlPack(DIRECTION_UP)));
					Logger.info(TAG, "up");
					break;
				case LOCATION_RIGHT:
					WSManager.getInstance()
							.send(new Gson().toJson(
									buildControlPack(DIRECTION_LEFT)));
					onControlSent(new Gson()
							.toJson(buildControlPack(DIRECTION_LEFT)));
					break;
				}
				break;
			}
			return true;
		}
	});
	/**
	 * Shut down and cleared whenever a press starts or ends, when go is sent or the countdown
	 * finishes, and by the handler when input has stopped.
	 */
	private ScheduledExecutorService scheduler;
	/**
	 * Set true on each direction press and false on release; the handler checks it to drop
	 * messages that outlived their press.
	 */
	private boolean touchActive = true;
	private RoomInfo roomInfo;

	/**
	 * True from gameInitOK until a prize or error result; the D-pad and enter keys act as game
	 * controls only while it is set.
	 */
	boolean gameStarted;

	/**
	 * Holds a QueueInfo while the user waits in line and an OrderInfo after gameInitOK.
	 * updatePlayButtonState switches on the type, and buildControlPack casts it to OrderInfo, so
	 * control packs need a gameInitOK to have arrived first.
	 */
	private Object currentOrder;
	/**
	 * Index into the machine's camera list; switchCamera advances it and wraps it back to 0.
	 */
	private int cameraIndex = 0;
	private long lastControlTime;

	PlayerShowDialogFragment playerShowDialog;
	/**
	 * Guards the preview animation. showPreview sets it and clears it after the delay, and
	 * hidePreview sets it again, so the hide animation runs only once.
	 */
	private boolean previewShowing;
	/**
	 * Set when the stream reports PLAY_EVT_PLAY_BEGIN; hidePreview waits for it so the preview
	 * does not leave before the video is visible.
	 */
	private boolean playerReady;
	private LoadingDialogFragment waitingDialog;
	/**
	 * Cleared before each gameInit is sent and set by any game action message; the 3-second check
	 * in scheduleQueueTimeout reads it.
	 */
	private boolean gameActionReceived = false;
	private CountDownTimer countDownTimer;
	private int launchMode;
	/**
	 * Stays null until getRoomUsers succeeds; while it is null, updateMemberViews does nothing and
	 * userList messages are dropped.
	 */
	private RoomArrInfo roomArrInfo = null;
	private LinearLayout notifyLeftView;
	private LinearLayout notifyRightView;
	/**
	 * Last room state parsed from a cancelQueue reply.
	 */
	private RoomInfo.RoomInfoBean.RoomStatBean roomStat;

	/**
	 * Minimum gap between accepted direction sends: with the last send at 1000 ms, a press at 1200
	 * ms is dropped and a press at 1400 ms is sent.
	 */
	private static final int CONTROL_INTERVAL_MS = 350;
	private LinearLayoutManager imageLayoutManager;
	private boolean goSent;
	private RecordListAdapter recordAdapter;
	private LinearLayoutManager recordLayoutManager;
	private RoomInfo.MachineInfoBean.CameraBean currentCamera;
	/**
	 * When true, switchCamera returns without changing camera; nothing shown here sets it.
	 */
	private boolean cameraLocked;
	private View.OnTouchListener directionTouchListener;
	private static final String TAG = PlayActivity.class.getSimpleName();
	private static final int DEFAULT_INDEX = 0;

	private CatchResultDialogFragment resultDialog;
	TXLivePlayer player;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play3);
		ButterKnife.bind(this);
		initUi();
		loadRoomInfo(savedInstanceState);
		bindControlListeners();
		playBgMusic();
		initSoundPool();
		refreshQueueState();
		showPreview();
	}

	private void joinRoom() {
		// Registers for messages before sending the join so replies are not missed. This runs on
		// every onResume and onPause unregisters, so the room is joined again after each return to
		// the foreground.
		WSManager.getInstance().addMessageListener(this);
		WsPack wsPack = new WsPack();
		wsPack.setAction("appClientRoom");
		wsPack.setFrom("androidClient");
		wsPack.setTo("appServer");
		wsPack.setSendAt(System.currentTimeMillis());
		wsPack.setSignType("md5");
		wsPack.setSign("");

		WsPack.DataBean data = new WsPack.DataBean();
		data.setUserId(UserManager.getInstance().getUserInfo().id);
		data.setAvatar(UserManager.getInstance().getUserInfo().avatar);
		// The room is addressed as "room:" plus the room id; for example, id 42 gives "room:42".
		data.setRoomCode("room:" + roomInfo.getRoomInfo().getId());
		data.setNickname(UserManager.getInstance().getUserInfo().nickname);

		wsPack.setData(data);
		wsPack.setCode(0);
		wsPack.setInfo("");
		WSManager.getInstance().send(new Gson().toJson(wsPack));
	}

	/**
	 * 播放背景音乐
	 */
	private void playBgMusic() {
		try {
			// Returns when background music is turned off in settings. Any earlier player is
			// released first, so repeated onResume calls never leave two tracks playing.
			if (!ConfigHelper.getInstance().isBgMusicEnabled()) {
				return;
			}
			if (bgMusic != null) {
				bgMusic.release();
				bgMusic = null;
			}
			final int[] bgs = { R.raw.bg, R.raw.bg1, R.raw.bg2 };
			// Picks one of three tracks at random and loops it at half volume. MediaPlayer.create
			// returns null when it fails, and the exception that follows is caught and only
			// logged.
			bgMusic = MediaPlayer.create(getApplicationContext(),
					bgs[new Random().nextInt(bgs.length)]);
			bgMusic.setLooping(true);
			bgMusic.setVolume(0.5f, 0.5f);
			bgMusic.start();
		} catch (Exception e) {
			Logger.debug(TAG, e.getMessage());
		}
	}

	private void initSoundPool() {
		try {
			// API 21 and later build the pool with music-stream audio attributes; older versions
			// use the legacy constructor with STREAM_SYSTEM. Both allow 10 streams at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				SoundPool.Builder builder = new SoundPool.Builder();
				builder.setMaxStreams(10);
				AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
				attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
				builder.setAudioAttributes(attrBuilder.build());
				soundPool = builder.build();
			} else {
				soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			}
			// SoundPool.load works asynchronously, so a sample played right after start-up may be
			// silent until its load has finished.
			soundIds.put(11, soundPool.load(this, R.raw.control, 1));
			soundIds.put(SOUND_GO, soundPool.load(this, R.raw.go, 1));
			soundIds.put(13, soundPool.load(this, R.raw.win, 1));
			soundIds.put(14, soundPool.load(this, R.raw.lose, 1));
		} catch (Exception e) {
			Logger.debug(TAG, e.getMessage());
		}
	}

	private void loadRoomInfo(Bundle savedInstanceState) {
		// On first launch, reads the mode and room from the intent and saves the room as JSON in
		// ConfigHelper. After recreation, only the room is read back from there, so launchMode
		// keeps its default 0, which matches no case in onResume.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			launchMode = extras.getInt(EXTRA_FROM);
			roomInfo = extras.getParcelable(EXTRA_ROOM_INFO);
			ConfigHelper.getInstance().putString(EXTRA_ROOM_INFO,
					roomInfo.toJson());
		} else {
			roomInfo = new Gson().fromJson(
					ConfigHelper.getInstance().getString(EXTRA_ROOM_INFO),
					RoomInfo.class);
		}

		// The first camera in the list is always the one played at start.
		currentCamera = roomInfo.getMachineInfo().getCamera().get(cameraIndex);
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		initPlayer(metrics);
		setupContentViews(metrics);
		// The price shows the goods' coin cost, and the balance shows the user's total_coin at
		// load time; onUserInfoChanged updates the balance later.
		mPrice.setText(String.format(getString(R.string.detail_price),
				roomInfo.getGoodsInfo().getCoin() + ""));
		mBalance.setText(String.format(getString(R.string.detail_balance),
				UserManager.getInstance().getUserInfo().total_coin + ""));

		loadRoomStatus();
		initSettings();
		Glide
				.with(this)
				.load(roomInfo.getGoodsInfo().getPoster()).preload();
		initNotifyViews();
		// Focus starts on the play button for D-pad use, and every time it regains focus the goods
		// scroll view is scrolled back to the start.
		mPlayButton.requestFocus();
		mPlayButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					resetScroll();
				}
			}
		});
	}

	/**
	 * 弹幕
	 */
	private void initNotifyViews() {
		// Inflates the left and right broadcast overlays and pins them 105dp below the top of the
		// content frame at the left and right edges; NotificationHelper fills them when a
		// broadcast arrives.
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		notifyLeftView = (LinearLayout) inflater.inflate(
				R.layout.layout_notification_left_in_app, null);
		notifyRightView = (LinearLayout) inflater.inflate(
				R.layout.layout_notification_right_in_app, null);
		FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		leftParams.setMargins(0, AdLauncher.dpToPx(getApplicationContext(), 105.0f), 0,
				0);
		rightParams.setMargins(0, AdLauncher.dpToPx(getApplicationContext(), 105.0f),
				0, 0);
		leftParams.gravity = Gravity.LEFT;
		rightParams.gravity = Gravity.RIGHT;
		mContent.addView(notifyLeftView, leftParams);
		mContent.addView(notifyRightView, rightParams);
	}

	/**
	 * 获取房间内人员信息
	 */
	private void loadRoomStatus() {
		// Failure is ignored. roomArrInfo then stays null, so member avatars stay hidden and
		// userList messages are dropped by onMessage.
		ApiClient.getRoomUsers(roomInfo.getRoomInfo().getId(),
				new NetworkCallback() {
					@Override
					public void onSuccess(int status, String message,
							String data) {
						if (isDestroyed() || isFinishing()) {
							return;
						}
						roomArrInfo = new Gson().fromJson(data,
								RoomArrInfo.class);
						updateMemberViews();
					}

					@Override
					public void onFailure(int status, String message) {

					}
				});
	}

	private void updateMemberViews() {
		// Also called from a userList message, so it returns while member data is missing or the
		// activity is closing.
		if (isDestroyed() || roomArrInfo == null || isFinishing()) {
			return;
		}

		// An in-use user id of 0 means nobody is playing, so the current-player badge is hidden.
		if (roomArrInfo.getInuseUser().getId() != 0) {
			mPlayingLayout.setVisibility(View.VISIBLE);
			Glide
					.with(this)
					.load(roomArrInfo.getInuseUser().getAvatar())
					.into(mPlayingMemberIcon);
			mPlayingMemberNickName.setText(roomArrInfo.getInuseUser()
					.getNickname());
		} else {
			mPlayingLayout.setVisibility(View.GONE);
		}

		mMemberCount.setText(String.format(Locale.getDefault(),
				getString(R.string.room_member_count),
				roomArrInfo.getUserCount() + ""));
		// All three avatar slots are hidden first and then one is shown per listed user, so a list
		// of two fills mMember1 and mMember2, and users beyond the third are not shown.
		mMember1.setVisibility(View.GONE);
		mMember2.setVisibility(View.GONE);
		mMember3.setVisibility(View.GONE);

		for (int i = 0; i < roomArrInfo.getUserList().size(); i++) {
			switch (i) {
			case 0:
				mMember1.setVisibility(View.VISIBLE);
				Glide
						.with(this)
						.load(roomArrInfo.getUserList().get(i).getAvatar())
						.into(mMember1);
				break;
			case 1:
				mMember2.setVisibility(View.VISIBLE);
				Glide
						.with(this)
						.load(roomArrInfo.getUserList().get(i).getAvatar())
						.into(mMember2);
				break;
			case 2:
				mMember3.setVisibility(View.VISIBLE);
				Glide
						.with(this)
						.load(roomArrInfo.getUserList().get(i).getAvatar())
						.into(mMember3);
				break;
			}
		}
	}

	/**
	 * 初始化播放器
	 */
	private void initPlayer(DisplayMetrics metrics) {
		// The container width is the screen height minus 20dp, scaled by 9/12 plus 10dp, with
		// integer division applied first. For example, a 1920-pixel height with dpToPx(10) equal
		// to 30 gives 1860 / 12 = 155, then 155 * 9 + 30 = 1425 pixels.
		int height = metrics.heightPixels - AdLauncher.dpToPx(10) - AdLauncher.dpToPx(10);
		ViewGroup.LayoutParams params = mPlayerViewContainer.getLayoutParams();
		params.width = height / 12 * 9 + AdLauncher.dpToPx(10);
		mPlayerViewContainer.setLayoutParams(params);
		player = new TXLivePlayer(this);
		player.setPlayerView(mVideoView);
		TXLivePlayConfig configParams = new TXLivePlayConfig();  //创建播放配置
		// Lets the player adjust its buffer between 0 and 2 seconds and retry a failed connection
		// once.
		configParams.setAutoAdjustCacheTime(true);
		configParams.setMinAutoAdjustCacheTime(0);
		configParams.setMaxAutoAdjustCacheTime(2);
		configParams.setConnectRetryCount(1);
		player.setConfig(configParams);
		player.enableHardwareDecode(true);
		if (Logger.isDebug()){
			TXLiveBase.setConsoleEnabled(true);
			TXLiveBase.setLogLevel(0);
		}
		player.setRenderMode(1);
		player.setPlayListener(new ITXLivePlayListener() {
			@Override
			public void onPlayEvent(int eventCode, Bundle bundle) {
				switch (eventCode) {
				// On the first frame, marks the player ready, tries to hide the preview, hides the
				// loading view, and sends an analytics event naming the camera position.
				case com.tencent.rtmp.TXLiveConstants.PLAY_EVT_PLAY_BEGIN: {
					playerReady = true;
					hidePreview();
					mLoading.setVisibility(View.GONE);
					if (currentCamera.getLocation().equals(LOCATION_FRONT)) {
						ChannelManager.onEvent(getApplicationContext(), "FRONT_CAMERA");
					}
					if (currentCamera.getLocation().equals(LOCATION_TOP)) {
						ChannelManager.onEvent(getApplicationContext(), "TOP_CAMERA");
					}
					if (currentCamera.getLocation().equals(LOCATION_RIGHT)) {
						ChannelManager.onEvent(getApplicationContext(), "RIGHT_CAMERA");
					}
					break;
				}
				case com.tencent.rtmp.TXLiveConstants.PLAY_EVT_PLAY_LOADING: {
					mLoading.setVisibility(View.VISIBLE);
					mPlayingContent.setText(R.string.loading_more);
					break;
				}
				// A stream read or write failure switches camera automatically, but only the first
				// time; see cameraSwitched.
				case com.tencent.rtmp.TXLiveConstants.PLAY_WARNING_READ_WRITE_FAIL:
					Logger.debug(TAG, "PLAY_WARNING_READ_WRITE_FAIL");
					if (!cameraSwitched) {
						cameraSwitched = true;
						Logger.debug(TAG, "Change camera!");
						switchCamera();
					}
					break;
				// Any other event writes its EVT_MSG text into mPlayingContent.
				default: {
					mPlayingContent.setText(bundle.getString("EVT_MSG"));
					break;
				}
				}
				Logger.debug(TAG, eventCode + "------>" + bundle.getString("EVT_MSG"));
			}

			@Override
			public void onNetStatus(Bundle bundle) {

			}
		});
		// A URL beginning with "rtmp" is played as PLAY_TYPE_LIVE_RTMP_ACC, and any other URL as
		// FLV; switchCamera makes the same choice.
		if (currentCamera.getLive().startsWith("rtmp")) {
			player.startPlay(currentCamera.getLive(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC); // RTMP
		} else {
			player.startPlay(currentCamera.getLive(),
					TXLivePlayer.PLAY_TYPE_LIVE_FLV); // FLV
		}
		mMoneyInfoLayout.bringToFront();
		mMoneyInfoLayout.setVisibility(View.VISIBLE);
	}

	private void initUi() {
	}

	private void setupContentViews(DisplayMetrics metrics) {
		setupRecyclerViews();
	}

	/**
	 * Consuming every touch freezes the scroll view while a round runs; unblockScrollTouch removes
	 * the listener when a result arrives.
	 */
	private void blockScrollTouch() {
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void unblockScrollTouch() {
		mScrollView.setOnTouchListener(null);
	}

	private void setupRecyclerViews() {
		// Copies the goods images into a new list for the adapter, then fills the catch-history
		// list from getCatchHistory, showing the server message in a toast on failure.
		ArrayList<String> images = new ArrayList<>();
		images.addAll(roomInfo.getGoodsInfo().getImages());

		imageLayoutManager = new LinearLayoutManager(this);
		mImageRecyclerView.setLayoutManager(imageLayoutManager);
		mImageRecyclerView.setAdapter(new ImageListAdapter(images, this));

		String roomId = roomInfo.getRoomInfo().getId();
		recordAdapter = new RecordListAdapter();
		recordLayoutManager = new LinearLayoutManager(this);
		mRecordRecyclerView.setLayoutManager(recordLayoutManager);
		mRecordRecyclerView.setAdapter(recordAdapter);

		ApiClient.getCatchHistory(roomId, new NetworkCallback() {
			@Override
			public void onSuccess(int status, String message, String data) {
				if (isDestroyed() || isFinishing()) {
					return;
				}
				RoomCatchHistoryBean bean = new Gson().fromJson(data,
						RoomCatchHistoryBean.class);
				recordAdapter.setData(bean.getGrabList());
			}

			@Override
			public void onFailure(int status, String message) {
				if (isDestroyed() || isFinishing()) {
					return;
				}
				Toast.makeText(PlayActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void bindControlListeners() {

		mPlayButton.setOnClickListener(this);
		// On finger down, the first press of a round sends the configured control code, plays the
		// go sound and stops the countdown. goSent blocks any repeat until a new round starts.
		// Returning true consumes the whole gesture.
		mGoButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mGoButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_go_pressed));
					if (!goSent) {
						cancelScheduler();
						playSound(soundIds.get(SOUND_GO));
						WSManager.getInstance()
								.send(new Gson().toJson(buildControlPack(ConfigHelper.getInstance().getControlCode())));
						stopCountDown();
						goSent = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					mGoButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_go_normal));
					break;
				}
				return true;
			}
		});

		// Shared by all four direction buttons. Finger down posts one handler message and sets
		// touchActive; the handler runs after this listener returns, so it already sees the flag
		// as true. Finger up or cancel clears the flag and sends a stop.
		directionTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					cancelScheduler();

					switch (v.getId()) {
					case R.id.control_up:
						mUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_up_pressed));
						break;
					case R.id.control_down:
						mDownButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_down_pressed));
						break;
					case R.id.control_left:
						mLeftButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_left_pressed));
						break;
					case R.id.control_right:
						mRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_right_pressed));
						break;
					}
					sendControlMessage(v.getId());
					touchActive = true;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					switch (v.getId()) {
					case R.id.control_up:
						mUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_up_normal));
						break;
					case R.id.control_down:
						mDownButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_down_normal));
						break;
					case R.id.control_left:
						mLeftButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_left_normal));
						break;
					case R.id.control_right:
						mRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_right_normal));
						break;
					}
					touchActive = false;
					cancelScheduler();
					// A stop is not sent after go, or when WSManager.lastAction already contains
					// "stop", so a second release does not send a duplicate.
					if (!goSent && !WSManager.lastAction.contains(DIRECTION_STOP)) {
						WSManager.getInstance().send(
								new Gson().toJson(buildControlPack(DIRECTION_STOP)));
					}
					break;
				}
				return true;
			}
		};

		mUpButton.setOnTouchListener(directionTouchListener);
		mDownButton.setOnTouchListener(directionTouchListener);
		mLeftButton.setOnTouchListener(directionTouchListener);
		mRightButton.setOnTouchListener(directionTouchListener);

		UserManager.getInstance().addUserInfoListener(this);
	}

	/**
	 * Updates lastControlTime only when a send is allowed, so rejected presses do not push the
	 * next allowed time back.
	 */
	private boolean canSendControl() {
		if ((System.currentTimeMillis()-lastControlTime)<CONTROL_INTERVAL_MS){
			return false;
		}
		lastControlTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * Routes the press through the handler so the send, the rate check and the direction remapping
	 * all happen in one place for both touch and keys.
	 */
	private void sendControlMessage(int viewId) {
		Message msg = Message.obtain();
		msg.what = viewId;
		handler.sendMessage(msg);
	}

	/**
	 * Plays the control sound only when the pack's JSON differs from WSManager.lastAction.
	 */
	private void onControlSent(String control) {
		if (!WSManager.lastAction.equalsIgnoreCase(control)) {
			playSound(soundIds.get(11));
		}
	}

	private void cancelScheduler() {
		if (scheduler != null) {
			scheduler.shutdownNow();
			scheduler = null;
		}
	}

	/**
	 * 刷新按钮状态
	 */
	private void refreshQueueState() {

		// 正在游戏时隐藏等待布局
		if(mPlaying.getVisibility()==View.VISIBLE) {
			// The waiting layout is hidden while the round layout is visible and shown otherwise.
			mWaiting.setVisibility(View.GONE);
		}else {
			mWaiting.setVisibility(View.VISIBLE);
		}

		// The machine counts as free only when nobody is queued and the status is not 1; then the
		// play drawable and this click listener are set, and otherwise the reserve drawable and
		// the queue length are shown.
		if(roomInfo.getRoomInfo().getRoomStat().getQueuingNumber() == 0 && roomInfo.getRoomInfo().getRoomStat().getStatus()!=1 ) {
			mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_play_background_selector));
			mQueueInfo.setVisibility(View.GONE);
			mPlayButton.setOnClickListener(this);
		}else{
			mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_subscribe_background_selector));
			mQueueInfo.setText(String.format(getString(R.string.current_queue_info),
					roomInfo.getRoomInfo().getRoomStat().getQueuingNumber() + ""));
			mQueueInfo.setVisibility(View.VISIBLE);
		}

		// The user's own queue position, when above 0, overrides both cases. For example,
		// queuingNumber 3 and myQueuingIndex 2 end with the cancel drawable and a text showing 2.
		if(roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex()>0) {
			mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_un_subscribe_background_selector));
			mQueueInfo.setText(String.format(getString(R.string.my_queue_info),
					roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex() + ""));
			mQueueInfo.setVisibility(View.VISIBLE);
		}
	}

	@Override public void onClick(View v) {
		// For the play button, a myQueuingIndex of -1 means the user is not queued, so a click
		// requests play; any other value cancels the reservation.
		switch (v.getId()) {
		case R.id.change_cam:
			switchCamera();
			break;
		case R.id.show_btn:
			showPlayerDialog();
			break;
		case R.id.to_charge:
			AdLauncher.openRecharge(this);
			break;
		case R.id.to_play:
			if (roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex() == -1) {
				requestPlay();
			} else {
				cancelReservation();
			}
			break;
		}
	}

	private void showPlayerDialog() {
		// The dialog is created once per activity, for the current goods id, and is added only
		// when it is not already showing.
		if (playerShowDialog == null) {
			playerShowDialog = PlayerShowDialogFragment
					.newInstance(roomInfo.getGoodsInfo().getId());
		}
		
		if(!playerShowDialog.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(playerShowDialog, "show").commitAllowingStateLoss();
		}
	}

	private void switchCamera() {
		// Cycles through the camera list; with three cameras the index goes 0, 1, 2 and back to 0.
		// Playback restarts on the new URL, and the loading view stays up until PLAY_BEGIN hides
		// it.
		if (cameraLocked) {
			return;
		}
		cameraIndex++;
		if (cameraIndex == roomInfo.getMachineInfo().getCamera().size()) {
			cameraIndex = 0;
		}
		currentCamera = roomInfo.getMachineInfo().getCamera().get(cameraIndex);
		Logger.info(TAG,"Current camera:" + currentCamera.getLocation()+"--->"+currentCamera.getLive());
		
		if (currentCamera.getLive().startsWith("rtmp")) {
			player.startPlay(currentCamera.getLive(),
					TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC); // RTMP
		} else {
			player.startPlay(currentCamera.getLive(),
					TXLivePlayer.PLAY_TYPE_LIVE_FLV); // FLV

		}
		
		mLoading.setVisibility(View.VISIBLE);
		Logger.debug(TAG, "Camera changed!");
	}

	private void cancelReservation() {
		ApiClient
				.cancelQueue(roomInfo.getRoomInfo().getId(),
						new NetworkCallback() {
							@Override
							public void onSuccess(int status, String message,
									String data) {

								// The reply is parsed before the lifecycle check, but the UI is
								// changed only if the activity is still alive and the reply
								// parsed.
								roomStat = new Gson().fromJson(data,
										RoomInfo.RoomInfoBean.RoomStatBean.class);

								if (isDestroyed() || isFinishing() || roomStat == null) {
									return;
								}

								// Resets the room state to idle and restores this activity as the
								// play button's click listener, because updatePlayButtonState may
								// have replaced it with a cancel-only listener.
								clearRoomStat();
								mPlayButton.setOnClickListener(PlayActivity.this);
								Logger.info(TAG, "取消预约成功");

							}

							@Override
							public void onFailure(int status, String message) {
								Toast.makeText(
										getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							}
						});
	}

	private void requestPlay() {

		// With too few coins no request is made, and the user is sent on through
		// AdLauncher.openRecharge.
		if (UserManager.getInstance().getUserInfo().total_coin < roomInfo.getGoodsInfo().getCoin()) {
			Toast.makeText(AppContext.getInstance().getApplicationContext(), R.string.need_charge, Toast.LENGTH_SHORT)
					.show();
			AdLauncher.openRecharge(this);
			return;
		}
		// A new non-cancelable waiting dialog is created for each request. It is removed on
		// failure, when the user is queued, when a game init reply arrives, or by the 3-second
		// timeout.
		waitingDialog = new LoadingDialogFragment();
		waitingDialog.setCancelable(false);
		waitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		if (!waitingDialog.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(waitingDialog, "waiting").commitAllowingStateLoss();
		}

		ApiClient.joinQueue(roomInfo.getRoomInfo().getId(),
				new NetworkCallback() {
					@Override
					public void onSuccess(int status, String message,
							String data) {
						QueueInfo queueInfo = new Gson().fromJson(data,
								QueueInfo.class);
						// Queue index 0 means it is the user's turn now, so gameInit is sent and
						// the round flags are reset. Any other index means the user waits: the
						// QueueInfo is stored and the dialog is removed.
						if (queueInfo.getMyQueuingIndex() == 0) {
							WSManager.getInstance().send(new Gson().toJson(buildInitPack()));
							updatePlayButtonState();	
							goSent = false;
							gameActionReceived = false;
							scheduleQueueTimeout();

						} else {
							currentOrder = queueInfo;
							dismissWaitingDialog();
							mQueueInfo.setText(String.format(
									Locale.getDefault(),
									getString(R.string.my_queue_info),
									queueInfo.getMyQueuingIndex() + ""));
							updatePlayButtonState();
						}
					}

					@Override
					public void onFailure(int status, String message) {
						dismissWaitingDialog();
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void scheduleQueueTimeout() {
		// Posted through mBalance so it runs on the main thread 3000 ms later. It only removes the
		// waiting dialog, and only if no game action arrived by then.
		mBalance.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!gameActionReceived && !isDestroyed()
						&& !isFinishing()) {
					dismissWaitingDialog();
				}
			}
		}, 3000);
	}

	private void updatePlayButtonState() {
		// While queued, the button shows the cancel drawable and a listener that only cancels.
		// With an OrderInfo, it shows the play drawable and hides the queue text. Any other value
		// changes nothing.
		if (currentOrder instanceof QueueInfo) {
			mPlayButton.setImageDrawable(getResources().getDrawable(
					R.drawable.button_un_subscribe_background_selector));
			mPlayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cancelReservation();
				}
			});
			mQueueInfo.setText(String.format(Locale.getDefault(),
					getString(R.string.my_queue_info),
					((QueueInfo) currentOrder).getMyQueuingIndex() + ""));
			mQueueInfo.setVisibility(View.VISIBLE);
		} else if (currentOrder instanceof OrderInfo) {
			mPlayButton.setImageDrawable(getResources().getDrawable(
					R.drawable.button_play_background_selector));
			mQueueInfo.setVisibility(View.GONE);

		}

	}

	private void dismissWaitingDialog() {
		// Removes the dialog only while it is attached, so repeat calls do nothing.
		if (waitingDialog != null && waitingDialog.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.remove(waitingDialog).commitAllowingStateLoss();
		}
	}

	private void startCountDown() {
		mPlayCounter.setVisibility(View.VISIBLE);
		// Runs for game_end seconds and ticks every 100 ms; each tick shows whole seconds left, so
		// 29,950 ms remaining shows 29.
		countDownTimer = new CountDownTimer(
				roomInfo.getGameInfo().getGame_end() * 1000,
				100) {
			@Override
			public void onTick(long millisUntilFinished) {
				mPlayCounter.setText(String.format(Locale.getDefault(),
						getString(R.string.counter), millisUntilFinished / 1000
								+ ""));
			}

			@Override
			public void onFinish() {
				// When time runs out without a press, go is sent on the user's behalf, exactly as
				// the go button would.
				cancelScheduler();
				if (!goSent) {
					playSound(soundIds.get(SOUND_GO));
					WSManager.getInstance().send(
							new Gson()
									.toJson(buildControlPack(ConfigHelper
											.getInstance().getControlCode())));
					goSent = true;
					stopCountDown();
				}
			}
		};
		countDownTimer.start();
	}

	private void stopCountDown() {

		// INVISIBLE keeps the counter's layout space. The timer is cancelled and cleared, so
		// repeat calls only hide the view.
		mPlayCounter.setVisibility(View.INVISIBLE);
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the user and rejoins the room on every resume. A queued or resume-queue launch
		// requests play once, and a restore-game launch re-sends gameInit; launchMode is then
		// reset so later resumes do neither.
		UserManager.getInstance().refreshUserInfo();
		joinRoom();
		switch (launchMode) {
		case MODE_DEFAULT:
			break;
		case MODE_QUEUED:
		case MODE_RESUME_QUEUE:
			requestPlay();
			// 清除标志
			launchMode = MODE_DEFAULT;
			break;
		case MODE_RESTORE_GAME:
			restoreGameInit();
			// 清除标志
			launchMode = MODE_DEFAULT;
			break;
		}
		playBgMusic();
		soundPool.autoResume();
	}

	private void restoreGameInit() {
		// Same as the turn-now path of requestPlay, but without joining the queue: it assumes the
		// server already holds the user's turn and only sends gameInit again.
		waitingDialog = new LoadingDialogFragment();
		waitingDialog.setCancelable(false);
		waitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		if (!waitingDialog.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(waitingDialog, "waiting").commitAllowingStateLoss();
		}
		
		WSManager.getInstance().send(new Gson().toJson(buildInitPack()));
		updatePlayButtonState();
		goSent = false;
		gameActionReceived = false;
		scheduleQueueTimeout();
	}

	@Override
	protected void onPause() {
		// Unregistering here means WebSocket messages that arrive while paused are not handled by
		// this activity.
		WSManager.getInstance().removeMessageListener(this);
		soundPool.autoPause();
		if (bgMusic != null && bgMusic.isPlaying()) {
			bgMusic.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops playback, the countdown and all audio, and detaches from UserManager, which would
		// otherwise keep calling this activity.
		UserManager.getInstance().removeUserInfoListener(this);
		player.stopPlay(true);
		mVideoView.onDestroy();
		stopCountDown();
		
		soundPool.release();

		if (bgMusic != null) {
			bgMusic.stop();
			bgMusic.release();
		}
		super.onDestroy();

	}

	@Override
	public void onUserInfoChanged(UserInfo user) {
		// A null user ends the activity; otherwise only the balance text is refreshed.
		if (user == null) {
			finish();
		} else {
			mBalance.setText(String.format(getString(R.string.detail_balance),
					user.total_coin));
		}
	}

	@Override
	public void onMessage(int what, String result) {
		Logger.debug(TAG, "type:"+what+"data:"+result);
		// A type of -1 is only logged, 0 is routed by its "action" field, and any other type is
		// ignored.
		switch (what) {
		case -1:
			Logger.info(TAG, "WebSocket exception");
			break;
		case 0:
			JsonObject object = new JsonParser().parse(result)
					.getAsJsonObject();
			String action = object.get("action").getAsString();
			switch (action) {
			case "userList": {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String dataList = jsonObject.optString("data");
					RoomArrInfo arrInfo = new Gson().fromJson(
							dataList, RoomArrInfo.class);
					// A userList message is applied only when both it and the current member data
					// carry the same room id; its room state then replaces roomInfo's before the
					// views are refreshed.
					if (arrInfo == null
							|| TextUtils.isEmpty(arrInfo.getRoomId())
							|| roomArrInfo == null) {
						return;
					}
					if (arrInfo.getRoomId().equals(
							roomArrInfo.getRoomId())) {
						roomArrInfo = arrInfo;
						roomInfo.getRoomInfo().setRoomStat(
								roomArrInfo.getRoomStat());
						
						refreshQueueState();
						updateMemberViews();
					}
				} catch (JSONException e) {
					Logger.debug(TAG, e.getMessage());
				}
				break;
			}
			case "userWait": {
				// Being told it is the user's turn opens the queue dialog and resets the room
				// state to idle.
				QueueOkInfo queueOkInfo = new Gson().fromJson(
						result, QueueOkInfo.class);
				showQueueDialog(queueOkInfo);
				clearRoomStat();
				break;
			}

			case "broadcast":
				NotificationData data = new Gson().fromJson(result,
						NotificationData.class);
				NotificationHelper.getInstance(PlayActivity.this).show(
						PlayActivity.this, data,
						notifyLeftView, notifyRightView);

				break;
			default:
				// Every action not handled above is passed on, including ones handleGameAction
				// does not know.
				handleGameAction(result);

				break;
			}
			break;
		}
	}

	private void handleGameAction(String result) {
		// Set before any room or user check, so even a message meant for another room keeps the
		// 3-second timeout from closing the waiting dialog.
		gameActionReceived = true;
		JsonObject game = new JsonParser().parse(result).getAsJsonObject();
		switch (game.get("action").getAsString()) {
		case ACTION_GAME_INIT_OK: {
			GameResponseInfo initInfo = new Gson().fromJson(result, GameResponseInfo.class);
			// Init and result messages are handled only when both the room id and the user id
			// match this room and this user.
			if (!initInfo.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())
					|| !initInfo.getData().getUserId().equals(UserManager.getInstance().getUserInfo().id)) {
				Logger.debug(TAG, "GAME_INIT_OK---->不是当前房间,不处理!");
				return;
			}
			if (bgMusic != null) {
				bgMusic.setVolume(0.3f, 0.3f);
			}
			Logger.debug(TAG, "GAME_INIT_OK");
			UserManager.getInstance().refreshUserInfo();
			// Storing the order here is what lets buildControlPack supply room id, device code and
			// token for every later control.
			currentOrder = new Gson().fromJson(result, OrderInfo.class);
			mMoneyInfoLayout.setVisibility(View.GONE);
			mPlayingLayout.setVisibility(View.VISIBLE);

			dismissWaitingDialog();
			resetScroll();

			// The round layout replaces the money panel, the scroll view is reset and frozen, the
			// user appears as current player, and the 30-second-style countdown from game_end
			// starts.
			blockScrollTouch();
			Glide
					.with(getApplicationContext())
					.load(UserManager.getInstance().getUserInfo().avatar)
					.into(mPlayingMemberIcon);
			mPlayingMemberNickName.setText(UserManager.getInstance().getUserInfo()
					.nickname);
			mPlaying.setVisibility(View.VISIBLE);
			clearRoomStat();
			startCountDown();
			
			setGameControlEnabled(false);
			gameStarted = true;
			break;
		}
		case ACTION_GAME_INIT_ERROR: {
			
			GameResponseInfo initInfo = new Gson().fromJson(result, GameResponseInfo.class);
			if (!initInfo.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())
					|| !initInfo.getData().getUserId().equals(UserManager.getInstance().getUserInfo().id)) {
				Logger.debug(TAG, "GAME_INIT_ERROR---->不是当前房间,不处理!");
				return;
			}
			
			
			Logger.debug(TAG, "GAME_INIT_ERROR");
			dismissWaitingDialog();
			JsonObject initObject = new JsonParser().parse(result).getAsJsonObject();
			initObject.get("info").getAsString();
			Toast.makeText(getApplicationContext(), "连接错误,请稍后重试",
					Toast.LENGTH_SHORT).show();
			// The round does not start: gameStarted is cleared so keys go back to normal
			// navigation.
			setGameControlEnabled(true);
			gameStarted = false;
			break;
		}
		case ACTION_PRIZE_YES: {
			
			final CatchResult catchResult = new Gson().fromJson(result,
					CatchResult.class);
			
			if (!catchResult.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())
					|| !catchResult.getData().getUserId().equals(UserManager.getInstance().getUserInfo().id)) {
				Logger.debug(TAG, "GAME_WIN---->不是当前房间,不处理!");
				return;
			}
			
			// Win, lose and error all restore the idle layout the same way; they differ only in
			// the sound played, the dialog mode and the dialog's actions.
			playSound(soundIds.get(13));
			Logger.debug(TAG, "GAME_WIN");
			mPlaying.setVisibility(View.GONE);
			mMoneyInfoLayout.bringToFront();
			mMoneyInfoLayout.setVisibility(View.VISIBLE);
			unblockScrollTouch();
			refreshQueueState();
			mPlayingLayout.setVisibility(View.GONE);
			resultDialog = CatchResultDialogFragment
					.newInstance(
							CatchResultDialogFragment.MODE_WIN,
							roomInfo);
			// Continue removes the dialog and requests another round; share opens the win page and
			// saves the token from the result.
			resultDialog
					.setResultListener(new CatchResultDialogFragment.CatchResultListener() {
						@Override
						public void onContinue() {
							if (resultDialog.isAdded()) {
								getSupportFragmentManager()
										.beginTransaction()
										.remove(resultDialog)
										.commitAllowingStateLoss();
							}
							requestPlay();
						}

						@Override
						public void onShare() {

							openWinPage();
							ConfigHelper.getInstance()
									.saveToken(
											catchResult
													.getData()
													.getToken());
						}
					});
			// The dialog is added only while the activity is alive and it is not already attached.
			if (!isDestroyed() && !resultDialog.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.add(resultDialog, "result")
						.commitAllowingStateLoss();
			}

			stopCountDown();
			
			// Music goes back to the 0.5 volume used outside a round.
			if (bgMusic != null) {
				bgMusic.setVolume(0.5f, 0.5f);
			}
			
			setGameControlEnabled(true);
			gameStarted = false;
			mPlayButton.requestFocus();
			break;
		}
		case ACTION_PRIZE_NO: {
			CatchResult catchResult = new Gson().fromJson(result,
					CatchResult.class);
			
			if (!catchResult.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())
					|| !catchResult.getData().getUserId().equals(UserManager.getInstance().getUserInfo().id)) {
				Logger.debug(TAG, "GAME_LOSE---->不是当前房间,不处理!");
				return;
			}
			
			playSound(soundIds.get(14));
			Logger.debug(TAG, "GAME_LOSE");
			
			mPlaying.setVisibility(View.GONE);
			mMoneyInfoLayout.bringToFront();
			mMoneyInfoLayout.setVisibility(View.VISIBLE);
			unblockScrollTouch();
			refreshQueueState();
			mPlayingLayout.setVisibility(View.GONE);
			resultDialog = CatchResultDialogFragment.newInstance(
					CatchResultDialogFragment.MODE_LOSE, roomInfo);
		
			// On a loss, continue requests another round without removing the dialog itself, and
			// share does nothing.
			resultDialog
					.setResultListener(new CatchResultDialogFragment.CatchResultListener() {
						@Override
						public void onContinue() {
							requestPlay();
						}
						
						@Override
						public void onShare() {
						}
					});
			
			
			if (!isDestroyed() && !resultDialog.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.add(resultDialog, "result")
						.commitAllowingStateLoss();
			}

			stopCountDown();
			
			if (bgMusic != null) {
				bgMusic.setVolume(0.5f, 0.5f);
			}
			
			setGameControlEnabled(true);
			gameStarted = false;
			mPlayButton.requestFocus();
			break;
		}
		case ACTION_GAME_ERROR: {
			CatchResult errorResult = new Gson().fromJson(result,
					CatchResult.class);
			
			if (!errorResult.getData().getRoomId().equals(roomInfo.getRoomInfo().getId())
					|| !errorResult.getData().getUserId().equals(UserManager.getInstance().getUserInfo().id)) {
				Logger.debug(TAG, "GAME_ERROR---->不是当前房间,不处理!");
				return;
			}
			
			Logger.debug(TAG, "GAME_ERROR");
			
			mPlaying.setVisibility(View.GONE);
			mMoneyInfoLayout.bringToFront();
			mMoneyInfoLayout.setVisibility(View.VISIBLE);
			unblockScrollTouch();
			refreshQueueState();
			mPlayingLayout.setVisibility(View.GONE);
			resultDialog = CatchResultDialogFragment.newInstance(
					CatchResultDialogFragment.MODE_ERROR, roomInfo);
			
			
			// After an error, both dialog actions do nothing.
			resultDialog
					.setResultListener(new CatchResultDialogFragment.CatchResultListener() {
						
						@Override
						public void onContinue() {
						}
						
						@Override
						public void onShare() {
						}
					});
			
			if (!isDestroyed() && !resultDialog.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.add(resultDialog, "result")
						.commitAllowingStateLoss();
			}

			stopCountDown();
			
			if (bgMusic != null) {
				bgMusic.setVolume(0.5f, 0.5f);
			}
			
			setGameControlEnabled(true);
			
			gameStarted = false;
			
			mPlayButton.requestFocus();
			break;
		}
		default:
			break;
		}
	}

	private void openWinPage() {
		WinActivity.launch(this,roomInfo.getGoodsInfo().getPoster());
	}
	
	private void playSound(int soundId) {
		
		// Does nothing when game sounds are off; otherwise plays once at half volume, priority 1,
		// with no loop and at normal rate.
		if (!ConfigHelper.getInstance().isGameEffectEnabled()) {
			return;
		}
		soundPool.play(soundId, 0.5f, 0.5f, 1, 0, 1);
	}

	public void resetScroll() {
		// Posted so the scroll runs after any pending layout pass.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
			}
		});
	}

	private void showQueueDialog(QueueOkInfo queueOkInfo) {

		// Any open player dialog is closed first. Only one dialog tagged "queue" can be added, so
		// a second turn notice while one is showing is dropped.
		if (playerShowDialog != null) {
			playerShowDialog.dismissAllowingStateLoss();
		}
		QueueDialogFragment queueDialog = QueueDialogFragment
				.newInstance(queueOkInfo);
		queueDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		queueDialog.setResultListener(this);
		if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
			getSupportFragmentManager().beginTransaction()
					.add(queueDialog, "queue").commitAllowingStateLoss();
		}
	}

	private ControlPack buildControlPack(String control) {
		// Requires currentOrder to be an OrderInfo; its data supplies room id, device code and
		// token, and only the control value differs between packs.
		OrderInfo info = (OrderInfo) currentOrder;
		ControlPack pack = new ControlPack();
		pack.setAction("gameControl");
		pack.setFrom("androidClient");
		pack.setTo("appServer");
		pack.setSendAt(System.currentTimeMillis());
		pack.setSignType("md5");
		pack.setSign("");

		ControlPack.DataBean data = new ControlPack.DataBean();
		data.setUserId(UserManager.getInstance().getUserInfo().id);
		data.setRoomId(info.getData().getRoomId());
		data.setDeviceCode(info.getData().getDeviceCode());
		data.setToken(info.getData().getToken());
		data.setControl(control);

		pack.setData(data);
		pack.setCode(0);
		pack.setInfo("");
		return pack;
	}

	/**
	 * Needs only the user id and the room id; the reply that follows supplies the order used for
	 * later controls.
	 */
	private HeadPack buildInitPack() {
		HeadPack pack = new HeadPack();
		pack.setAction("gameInit");
		pack.setFrom("androidClient");
		pack.setTo("appServer");
		pack.setSendAt(System.currentTimeMillis());
		pack.setSignType("md5");
		pack.setSign("");

		HeadPack.DataBean data = new HeadPack.DataBean();
		data.setUserId(UserManager.getInstance().getUserInfo().id);
		data.setRoomId(roomInfo.getRoomInfo().getId());

		pack.setData(data);
		pack.setCode(0);
		pack.setInfo("");
		return pack;
	}
	
	private void clearRoomStat() {
		// Status 0, index -1 and count 0 make refreshQueueState show the free play button with the
		// queue text hidden, and make the play button request play.
		RoomInfo.RoomInfoBean.RoomStatBean roomStatBean = new RoomInfo.RoomInfoBean.RoomStatBean();
		roomStatBean.setStatus(0);
		roomStatBean.setMyQueuingIndex(-1);
		roomStatBean.setQueuingNumber(0);
		roomInfo.getRoomInfo().setRoomStat(roomStatBean);		
		refreshQueueState();
	}

	private void showPreview() {
		// Skipped when the goods have no preview image. The preview slides in, and 1500 ms after
		// the animation ends hidePreview is tried; if the stream has not begun by then, PLAY_BEGIN
		// hides it later.
		if (TextUtils.isEmpty(roomInfo.getGoodsInfo().getPreview())) {
			return;
		}
		ImageLoader.load(this, roomInfo.getGoodsInfo().getPreview(), mGoodsImg);
		mPreviewBg.setVisibility(View.VISIBLE);
		mPreviewText.setText(roomInfo.getGoodsInfo().getName());
		previewShowing = true;
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						previewShowing = false;
						hidePreview();
					}
				}, 1500);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mPreviewLayout.startAnimation(animation);
		mPreviewLayout.setVisibility(View.VISIBLE);
	}

	private void hidePreview() {
		// Sets previewShowing on the way out so that the timed call and the PLAY_BEGIN call cannot
		// both run the hide animation.
		if (TextUtils.isEmpty(roomInfo.getGoodsInfo().getPreview())) {
			return;
		}
		if (previewShowing || !playerReady) {
			return;
		}
		previewShowing = true;
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_top);
		mPreviewLayout.startAnimation(animation);
		mPreviewLayout.setVisibility(View.GONE);
		mPreviewBg.setVisibility(View.GONE);
	}

	@Override public void onCancel() {
		clearRoomStat();
	}

	@Override
	public int getRoomId() {
		// Integer.valueOf throws NumberFormatException if the room id string is not a decimal
		// integer.
		return Integer.valueOf(roomInfo.getRoomInfo().getId());
	}

	@Override
	public void onPlayRequested() {
		requestPlay();
	}

	@Override
	public void onClose() {
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key-up events pass straight through. Key-down events act as game controls only while
		// gameStarted is set; otherwise the switch breaks and the default handling runs.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			return super.dispatchKeyEvent(event);
		}
		switch (event.getKeyCode()) {

		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Enter and D-pad center act as the go button and are consumed during a round even
			// after go has been sent.
			if (!gameStarted){
				break;
			}
			if (!goSent) {
				cancelScheduler();
				playSound(soundIds.get(SOUND_GO));
				WSManager.getInstance().send(new Gson().toJson(buildControlPack(ConfigHelper.getInstance().getControlCode())));
				stopCountDown();
				goSent = true;
			}
			return true;

		case KeyEvent.KEYCODE_DPAD_UP:
			if (!gameStarted){
				break;
			}
			// Held keys repeat key-down events, and each posts another handler message;
			// canSendControl drops those within 350 ms of the last accepted one.
			mUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_up_pressed));
			cancelScheduler();
			sendControlMessage(R.id.control_up);
			touchActive = true;
			Log.e("lz3","onKeydown2");
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!gameStarted){
				break;
			}
			mDownButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_down_pressed));
			cancelScheduler();
			sendControlMessage(R.id.control_down);
			touchActive = true;
			Log.e("lz3","onKeydown1");
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!gameStarted){
				break;
			}
			mLeftButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_left_pressed));
			cancelScheduler();
			sendControlMessage(R.id.control_left);
			touchActive = true;
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (!gameStarted){
				break;
			}
			mRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_right_pressed));
			cancelScheduler();
			sendControlMessage(R.id.control_right);
			touchActive = true;
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Key-up events reach here through the default dispatch, which dispatchKeyEvent leaves
		// them to; each arrow restores its button image and stops movement.
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// 停止移动
				if (!gameStarted) {
					break;
				}
				mUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_up_normal));
				stopControl();
				Log.e("lz3","onKeyUp2");
				break;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				// 停止移动
				if (!gameStarted) {
					break;
				}
				mDownButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_down_normal));
				stopControl();
				Log.e("lz3","onKeyUp1");
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				// 停止移动
				if (!gameStarted) {
					break;
				}
				mLeftButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_left_normal));
				stopControl();
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// 停止移动
				if (!gameStarted) {
					break;
				}
				mRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_right_normal));
				stopControl();
				break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 停止移动
	 */
	private void stopControl() {
		// The key counterpart of releasing a direction button: it clears touchActive so queued
		// moves are dropped, then sends stop unless go was sent or a stop was already the last
		// action.
		touchActive = false;
		cancelScheduler();
		if (!goSent && !WSManager.lastAction.contains(DIRECTION_STOP)) {
			WSManager.getInstance().send(
					new Gson().toJson(buildControlPack(DIRECTION_STOP)));
		}
	}

	private void setGameControlEnabled(boolean enabled) {

	}

	@Override
	public void onDismissed() {

	}

	private void initSettings() {

	}
}
