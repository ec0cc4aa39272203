/*
 * Runs the full-screen control panel for the live wallpaper: buttons for play mode, previous,
 * next, sound and aspect ratio send intents or module calls and report clicks, while four registry
 * events come back through update() to refresh those buttons and toast the new state while
 * resumed. Startup follows a fixed chain from onCreate: the privacy dialog, then startStartupFlow,
 * which counts opens, may set the wallpaper, fetches recommendations and starts a permission
 * requester whose callback shows the two-page guide and then the background pop-up permission
 * dialog. A WeakHandler drives two timed UI cycles through onMessage: a hint toolbar that
 * collapses ten seconds after it is shown or expanded, and a return label that folds and unfolds
 * every five seconds. A static weak reference and a static pending runnable are shared between the
 * static launch() method and the live instance.
 */
package com.soldaren.wpplugin.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.engine.helper.AutoChangeLiveWallpaperLauncher;
import com.soldaren.common.engine.helper.UmengHelper;
import com.soldaren.common.net.ValueUtil;
import com.soldaren.common.net.AppLaunchThread;
import com.soldaren.common.net.DensityUtil;
import com.soldaren.common.net.JsonUtils;
import com.soldaren.common.net.MarketLauncher;
import com.soldaren.common.net.WeakHandler;
import com.soldaren.common.net.DeviceUtil;
import com.soldaren.common.net.StringUtil;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.common.net.ToastUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.common.view.ActionDialog;
import com.soldaren.video.bean.ImageData;
import com.soldaren.video.bean.VideoData;
import com.soldaren.wpplugin.LiveWallpaperService;
import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.activity.lockscreen.VideoLockScreenActivity;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.CdnDetector;
import com.soldaren.wpplugin.engine.ObserverRegistry;
import com.soldaren.wpplugin.engine.config.ConfigManager;
import com.soldaren.wpplugin.engine.intent.Action116Intent;
import com.soldaren.wpplugin.engine.intent.Action125Intent;
import com.soldaren.wpplugin.engine.intent.HasVoiceIntent;
import com.soldaren.wpplugin.engine.intent.ModeIntent;
import com.soldaren.wpplugin.engine.intent.VideoPositionIntent;
import com.soldaren.wpplugin.engine.intent.VideoRatioIntent;
import com.soldaren.wpplugin.engine.f.PushNotifier;
import com.soldaren.wpplugin.permission2.PermissionRequester;
import com.soldaren.wpplugin.permission.PermissionChecker;
import com.soldaren.wpplugin.permission.PermissionCheckerFactory;
import com.soldaren.wpplugin.remote.EventReporter;
import com.soldaren.wpplugin.remote.LiveWallpaperModule;
import com.soldaren.wpplugin.control.ThreadedCallback;
import com.soldaren.wpplugin.remote.ServerApi;
import com.soldaren.wpplugin.remote.storage.PrefStore;
import com.soldaren.wpplugin.service.AutoChangeBroadcasts;
import com.soldaren.wpplugin.util.DeviceIdUtil;
import com.soldaren.wpplugin.util.LiveWallpaperUtil;
import com.soldaren.wpplugin.view.ConfirmDialog;
import com.soldaren.wpplugin.view.ImagePlayModeDialog;
import com.soldaren.wpplugin.view.MessageDialog;
import com.soldaren.wpplugin.view.PrivacyPolicyHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer to receive the four registry events in update(), and
 * WeakHandler.MessageListener so the delayed toolbar and return-label messages arrive in
 * onMessage.
 */
public class VideoControlActivity extends Activity implements Observer, WeakHandler.MessageListener{
	/**
	 * Reads through the static weak reference, so it returns false both when no instance is alive
	 * and when the live instance is between onPause and onResume; update() uses it to drop toasts
	 * while the panel is not in front.
	 */
	public static boolean isActivityResumed() {
		VideoControlActivity activity = getInstance();
		return activity != null && activity.resumed;
	}

	/**
	 * Set in onResume and cleared in onPause.
	 */
	private boolean resumed;
	/**
	 * Set in onCreate and cleared in onDestroy; a weak reference does not by itself keep a
	 * destroyed activity reachable.
	 */
	private static WeakReference<VideoControlActivity> instance;
	/**
	 * Delayed permission check posted by launch(); onCreate removes it, so it only runs when the
	 * panel has not been created within its 500 ms delay.
	 */
	private static Runnable pendingRunnable;

	private ImageView modeButton;
	private ImageView voiceButton;
	private TextView lockScreenText;
	private FrameLayout ratioButton;
	private RelativeLayout permissionLayout;
	private ImageView returnIcon;
	private TextView returnText;
	private TextView haiReturnText;
	private View returnContainer;
	private RelativeLayout toolbarLayout;
	private TextView tipText;
	private TextView tipSubText;
	private ImageView collapseIcon;
	private RelativeLayout recommendLayout;
	private RecyclerView recommendList;
	private ImageView recommendCloseButton;

	private RecommendAdapter recommendAdapter;
	private int returnLabelWidth; // 显示返回文案时展开的宽度
	private int returnLabelMargin; // 返回文案的左边距
	/**
	 * Measured widths of the two return labels; both stay 0 until the measuring post in initViews
	 * runs, and updateReturnButton does nothing while either is 0.
	 */
	private int duoReturnTextWidth;
	private int haiReturnTextWidth;
	/**
	 * 0 means not measured yet and -1 means measured as zero; updateToolbar returns on 0 and
	 * animateToolbar returns on a negative value.
	 */
	private int toolbarExpandedWidth; // 展开时toolbar的宽度

	private ImageView ringButton;
	private ImageView hiddenIcon;

	private PrivacyPolicyHelper startupDialog;

	private ActionDialog permissionDialog;

	private PermissionRequester permissionRequester = null;

	/**
	 * Delivers the timed toolbar and return-label messages to onMessage; released and set to null
	 * in onDestroy, after which every scheduling path sees null and stops.
	 */
	private WeakHandler handler = new WeakHandler(this);

	/**
	 * Becomes true at the end of the view binding in initViews; the toolbar measuring post,
	 * updateToolbar and animateToolbar all wait for it.
	 */
	private boolean layoutReady = false;

	/**
	 * True only after the recommendation fetch fails or returns nothing; onResume and the
	 * measuring post show the return button only in that case.
	 */
	private boolean recommendEmpty;

	/**
	 * Both animators are kept so a new show or hide can cancel the running one and onDestroy can
	 * stop both.
	 */
	private ValueAnimator returnAnimator;
	private ValueAnimator toolbarAnimator;

	private String toPlayableUrl(String rawUrl, String path) {
		if (rawUrl != null && rawUrl.startsWith("http")) {
			return rawUrl;
		}
		if (path.startsWith("file:")) {
			return path;
		}
		return "file://" + path;
	}

	/**
	 * Maps the three play modes to their icons; any other value leaves the current icon in place.
	 * update() names 201 sequential, 202 single loop and 203 shuffle.
	 */
	private void updateModeIcon(int playMode) {
		switch (playMode) {
			case 201:
				modeButton.setImageResource(R.drawable.ic_moshi_1);
				break;
			case 202:
				modeButton.setImageResource(R.drawable.ic_moshi_2);
				break;
			case 203:
				modeButton.setImageResource(R.drawable.ic_moshi_3);
				break;
		}
	}

	/**
	 * Starts the panel in a new task, first by sending a PendingIntent and, only if that throws,
	 * by a direct startActivity; a second failure is only printed.
	 */
	public static void launch(Context context, String source) {
		Intent intent = new Intent(context, VideoControlActivity.class);
		intent.putExtra("source", source);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			pendingIntent.send();
		} catch (Exception e) {
			try {
				context.startActivity(intent);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}

		// Keeps at most one delayed check across repeated launches by removing the earlier one
		// before posting a new one.
		if (pendingRunnable != null) {
			ThreadUtils.removeMainCallbacks(pendingRunnable);
			pendingRunnable = null;
		}
		// 后台弹出权限未开启时提示用户
		pendingRunnable = () -> {
			// State 1 is the case in which the user is told to enable the background pop-up
			// permission; the toast appears only if onCreate has not removed this runnable within
			// the 500 ms delay.
			PermissionChecker checker = PermissionCheckerFactory.createChecker(1);
			int state = checker.getPermissionState(BaseApplicatoin.getContext());
			if (state == 1) {
				ToastUtil.showShort("开启后台弹出界面权限，才能唤起小助手哦");
			}
		};
		ThreadUtils.postMainDelayed(pendingRunnable, 500L);
	}

	/**
	 * Animates the toolbar width between toolbarExpandedWidth and 50 dp over 600 ms. It skips when
	 * views are missing, the width is negative, layout is not ready, an animation is already
	 * running, or the toolbar is already in the requested state, which it reads from the collapse
	 * icon: GONE means expanded.
	 */
	private void animateToolbar(boolean expand) {
		if (toolbarLayout == null || collapseIcon == null || tipText == null || tipSubText == null) {
			return;
		}

		if (toolbarExpandedWidth < 0 || !layoutReady) {
			return;
		}

		if (toolbarAnimator != null && toolbarAnimator.isRunning()) {
			return;
		}

		boolean isExpanded = collapseIcon.getVisibility() == View.GONE;
		if (expand == isExpanded) {
			return;
		}

		// When expanding, the tip texts appear before the width grows; when collapsing, they are
		// hidden only in onAnimationEnd, so the text stays visible while the bar shrinks.
		if (expand) {
			collapseIcon.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
			tipSubText.setVisibility(View.VISIBLE);
		}

		int startWidth = toolbarExpandedWidth;
		int endWidth = DensityUtil.dipToPx(50.0F);
		// The fraction runs toward 0 for expand and toward 1 for collapse, and width = start +
		// (end - start) * percent: with an expanded width of 300 px and 50 dp at 150 px, percent 1
		// gives 150, percent 0 gives 300 and percent 0.5 gives 225.
		toolbarAnimator = expand ? ValueAnimator.ofFloat(1.0f, 0.0f) : ValueAnimator.ofFloat(0.0f, 1.0f);
		toolbarAnimator.setDuration(600);
		toolbarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		toolbarAnimator.addUpdateListener((animation)-> {
			Float percent = (Float) animation.getAnimatedValue();
			if (percent == null) {
				return;
			}

			if (toolbarLayout == null || collapseIcon == null) {
				return;
			}

			ViewGroup.LayoutParams params = toolbarLayout.getLayoutParams();
			params.width = Math.round(startWidth + (endWidth - startWidth) * percent);
			toolbarLayout.setLayoutParams(params);
		});

		toolbarAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (!expand) {
					if (collapseIcon != null) {
						collapseIcon.setVisibility(View.VISIBLE);
					}

					if (tipText != null) {
						tipText.setVisibility(View.GONE);
					}

					if (tipSubText != null) {
						tipSubText.setVisibility(View.GONE);
					}
				}
			}
		});

		toolbarAnimator.start();
	}

	/**
	 * Media type 0 is named video and any other type image. Reason 0 means the list is empty,
	 * reason 1 means a single item that cannot be switched; any other reason returns without a
	 * dialog. The dialog button runs the same action as the assistant button, then closes the
	 * dialog.
	 */
	private void showEmptyHint(int reason) {
		String mediaName;
		if (CurrentVideoBean.getInstance().getCurrentMediaType() != 0) {
			mediaName = "图片";
		} else {
			mediaName = "视频";
		}

		String hint;
		switch (reason) {
			default:
				return;

			case 0:
				hint = "您还没有添加" + mediaName + "，快去挑选一个吧";
				break;

			case 1:
				hint = "您只有一个" + mediaName + "无法切换，去挑选更多" + mediaName + "吧";
				break;
		}

		MessageDialog.Builder builder = new MessageDialog.Builder(this);
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.setMessage(hint);
		builder.setButton("去挑选", ((dialog, which) -> {
			onAssistantClick();
			dialog.dismiss();
		}));
		builder.createAndShow();
	}

	/**
	 * One fraction drives two linked parts over 600 ms. The icon size is 20 dp plus 15 dp times
	 * the fraction, capped at 35 dp. The label value runs from labelWidth + labelMargin at
	 * fraction 0 down to 0 at fraction 1: up to labelWidth it sets the text width, above that it
	 * sets the left margin to the excess. Appearing runs the fraction from 1 to 0, so the icon
	 * shrinks to 20 dp while the label widens and then pushes out its margin.
	 */
	private void animateReturnButton(boolean appear) {
		if (returnText == null || returnIcon == null) {
			return;
		}
		int startSize = DensityUtil.dipToPx(20.0F), endSize = DensityUtil.dipToPx(35.0F);
		int startMargin = returnLabelWidth + returnLabelMargin, endMargin = 0;
		returnAnimator = appear ? ValueAnimator.ofFloat(1.0f, 0.0f) : ValueAnimator.ofFloat(0.0f, 1.0f);
		returnAnimator.setDuration(600);
		returnAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		returnAnimator.addUpdateListener((animation)-> {
			Float percent = (Float) animation.getAnimatedValue();
			if (percent == null) {
				return;
			}

			if (returnIcon == null || returnText == null
					|| returnIcon.getLayoutParams() == null || !(returnText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
				return;
			}

			ViewGroup.LayoutParams iconParams = returnIcon.getLayoutParams();
			int newValue = Math.round(startSize + (endSize - startSize) * percent);
			if(newValue >= endSize) {
				iconParams.width = endSize;
				iconParams.height = endSize;
			} else {
				iconParams.width = newValue;
				iconParams.height = newValue;
			}
			returnIcon.setLayoutParams(iconParams);

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) returnText.getLayoutParams();
			newValue = Math.round(startMargin + (endMargin - startMargin) * percent);
			// Example with a 100 px label and a 10 px margin: value 55 sets width 55, value 105
			// sets left margin 5, and value 110 at fraction 0 restores the full 10 px margin.
			if (newValue <= returnLabelWidth) {
				params.width = newValue;
			} else {
				params.leftMargin = newValue - returnLabelWidth;
			}
			returnText.setLayoutParams(params);
		});
		returnAnimator.start();
	}

	/**
	 * Puts the toolbar into a fixed state without animating: clears pending expand and collapse
	 * messages and any running animator, then either hides it or shows it at full width with both
	 * tips visible and schedules a collapse 10 seconds later. It returns early while the width is
	 * still 0, so the measuring post in initViews calls it again once the width is known.
	 */
	private void updateToolbar(boolean show) {
		if (collapseIcon == null || toolbarLayout == null || tipText == null) {
			return;
		}

		if (toolbarExpandedWidth == 0 || handler == null  || !layoutReady) {
			return;
		}

		handler.removeMessages(MSG_EXPAND_TOOLBAR);
		handler.removeMessages(MSG_COLLAPSE_TOOLBAR);

		if (toolbarAnimator != null) {
			toolbarAnimator.cancel();
			toolbarAnimator.removeAllListeners();
			toolbarAnimator = null;
		}

		if (!show) {
			toolbarLayout.setVisibility(View.GONE);
			return;
		}

		toolbarLayout.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams params = toolbarLayout.getLayoutParams();
		params.width = toolbarExpandedWidth;
		toolbarLayout.setLayoutParams(params);
		collapseIcon.setVisibility(View.GONE);
		tipText.setVisibility(View.VISIBLE);
		tipSubText.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(MSG_COLLAPSE_TOOLBAR, 10000);
	}

	/**
	 * Picks label, icon and label width before looking at show: the alternate set applies only
	 * when the owner is plugin_owner_hai_wallpaper and the checked package is installed, otherwise
	 * the default set. It then clears both label messages and the animator, so only one show and
	 * hide cycle runs at a time.
	 */
	private void updateReturnButton(boolean show) {
		if (returnIcon == null || returnContainer == null) {
			return;
		}

		if (duoReturnTextWidth == 0 || haiReturnTextWidth == 0 || handler == null) {
			return;
		}

		if ("plugin_owner_hai_wallpaper".equalsIgnoreCase(CurrentVideoBean.getInstance().getPluginOwner()) &&
				ThreadUtils.isPackageInstalled("com.duoduo.hiwallpaper")) {
			returnText.setText("返回嗨壁纸");
			returnIcon.setImageResource(R.drawable.home_hai);
			returnLabelWidth = haiReturnTextWidth;
		} else {
			returnText.setText("返回壁纸多多");
			returnIcon.setImageResource(R.drawable.home_return);
			returnLabelWidth = duoReturnTextWidth;
		}

		handler.removeMessages(MSG_SHOW_RETURN_LABEL);
		handler.removeMessages(MSG_HIDE_RETURN_LABEL);

		if (returnAnimator != null) {
			returnAnimator.cancel();
			returnAnimator.removeAllListeners();
			returnAnimator = null;
		}

		if (!show) {
			returnContainer.setVisibility(View.GONE);
			return;
		}

		// 先只显示返回图标，1秒后展开返回文案
		returnContainer.setVisibility(View.VISIBLE);
		// Starts from the icon-only state, with label width and margin 0 and a 35 dp icon, which
		// equals fraction 1 of animateReturnButton, so the appear animation one second later
		// begins without a jump.
		ViewGroup.LayoutParams params = returnText.getLayoutParams();
		params.width = 0;
		((ViewGroup.MarginLayoutParams) params).leftMargin = 0;
		returnText.setLayoutParams(params);
		params = returnIcon.getLayoutParams();
		params.width = params.height = DensityUtil.dipToPx(35.0F);
		returnIcon.setLayoutParams(params);
		handler.sendEmptyMessageDelayed(MSG_SHOW_RETURN_LABEL, 1000);
	}

	/**
	 * Shown only when the config allows it and the checker reports state 1. Back presses and
	 * outside taps cannot dismiss it; the right button asks the checker for the permission with
	 * request code 1100, whose result onActivityResult uses to close this dialog, and a false
	 * return from the request only shows a toast.
	 */
	private void showPermissionDialog() {
		if (!ConfigManager.getInstance().getConfig().isShow_bg_permission_dialog()) {
			return;
		}

		PermissionChecker checker = PermissionCheckerFactory.createChecker(1);
		int state = checker.getPermissionState(this);
		if (state == 1) {
			ActionDialog.Builder builder = new ActionDialog.Builder(this);
			// The title wording depends on a device brand check, matching the tip text chosen in
			// initViews.
			if (DeviceUtil.isVivo()) {
				builder.setTitle("双指点击桌面唤起小助手，需要开启后台弹出权限");
			} else {
				builder.setTitle("双击桌面唤起小助手，需要开启后台弹出权限");
			}

			builder.setLeftButtonColor(Color.rgb(112, 121, 127));
			builder.setRightButtonColor(Color.rgb(83, 158, 255));
			builder.setCancelable(false);
			builder.setCanceledOnTouchOutside(false);
			builder.setRightButton("去开启", dialog -> {
				if (!checker.requestPermission(this, 1100)) {
					ToastUtil.showShort("打开页面失败，请手动打开后台弹出权限");
				}
			});
			builder.setLeftButton("取消", null);
			permissionDialog = builder.create();
			permissionDialog.show();
		}
	}

	/**
	 * Returns null when no instance has been created yet or after onDestroy cleared the reference.
	 */
	public static VideoControlActivity getInstance() {
		return instance == null ? null : instance.get();
	}

	/**
	 * Must run after setContentView. Binds the views, seeds every toggle from CurrentVideoBean,
	 * wires the clicks, and posts two steps that need the finished layout's measured sizes.
	 */
	private void initViews() {
		modeButton = findViewById(R.id.mode_button);
		voiceButton = findViewById(R.id.voice_button);
		lockScreenText = findViewById(R.id.lock_screen_text);
		ratioButton = findViewById(R.id.ratio_button);
		permissionLayout = findViewById(R.id.permission_layout);
		returnIcon = findViewById(R.id.return_icon);
		returnText = findViewById(R.id.return_text);
		haiReturnText = findViewById(R.id.hai_return_text);
		returnContainer = findViewById(R.id.return_container);
		toolbarLayout = findViewById(R.id.toolbar_layout);
		tipText = findViewById(R.id.tip_text);
		tipSubText = findViewById(R.id.tip_sub_text);
		collapseIcon = findViewById(R.id.collapse_icon);
		recommendLayout = findViewById(R.id.recommend_layout);
		recommendList = findViewById(R.id.recommend_list);
		recommendCloseButton = findViewById(R.id.recommend_close);
		ringButton = findViewById(R.id.ring_btn);
		hiddenIcon = findViewById(R.id.hidden_icon);

		if (DeviceUtil.isVivo()) {
			tipText.setText("双指点击桌面空白处召唤小助手！");
		} else {
			tipText.setText("双击桌面空白处召唤小助手！");
		}

		toolbarLayout.setVisibility(View.VISIBLE);
		hiddenIcon.setVisibility(View.GONE);
		// Set before the posted measuring blocks run, since both of them and the toolbar methods
		// check it.
		layoutReady = true;

		updateModeIcon(CurrentVideoBean.getInstance().getMode());
		voiceButton.setSelected(CurrentVideoBean.getInstance().isHasVoice());
		lockScreenText.setText(CurrentVideoBean.getInstance().isLockScreenEnable() ? "关闭锁屏" : "开启锁屏");
		ratioButton.setSelected(CurrentVideoBean.getInstance().isKeepVideoRatio());

		// Horizontal recommendation strip with transparent 2 dp gaps; the gap width comes from the
		// overridden intrinsic width, because a ColorDrawable reports no intrinsic width of its
		// own.
		recommendList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
		dividerItemDecoration.setDrawable(new ColorDrawable(Color.TRANSPARENT) {
			@Override
			public int getIntrinsicWidth() {
				return DensityUtil.dipToPx(2.0F);
			}
		});
		recommendList.addItemDecoration(dividerItemDecoration);

		recommendAdapter = new RecommendAdapter(this);
		recommendAdapter.setOnItemClickListener(new RecommendClickListener());
		recommendList.setAdapter(recommendAdapter);

		// 如果配置不显示推荐关闭，则不显示关闭按钮
		if (!ConfigManager.getInstance().getConfig().isRecommend_vdieo_close()) {
			recommendCloseButton.setVisibility(View.GONE);
		}

		updateRingButton();

		modeButton.setOnClickListener((v)-> {
			onModeClick();
		});
		findViewById(R.id.previous_button).setOnClickListener((v) -> {
			onPreviousClick();
		});
		findViewById(R.id.assistant_button).setOnClickListener((v) -> {
			onAssistantClick();
		});
		findViewById(R.id.next_button).setOnClickListener((v) -> {
			onNextClick();
		});
		voiceButton.setOnClickListener((v) -> {
			onVoiceClick();
		});
		// The lock-screen button is always hidden here, so lockScreenText is refreshed only by the
		// lock-screen event.
		findViewById(R.id.lock_screen_button).setVisibility(View.GONE);
		ratioButton.setOnClickListener((v) -> {
			onRatioClick();
		});
		findViewById(R.id.no_permission_assistant_button).setOnClickListener((v) -> {
			onAssistantClick();
		});
		findViewById(R.id.setting_button).setOnClickListener((v) -> {
			SettingActivity.start(this);
		});
		recommendCloseButton.setOnClickListener((v) -> {
			if (recommendLayout != null) {
				recommendLayout.setVisibility(View.GONE);
			}
			updateRingButton();
		});
		returnContainer.setOnClickListener((v) -> {
			finishIfDone();
		});
		toolbarLayout.setOnClickListener((v) -> {
			expandToolbar();
		});
		ringButton.setOnClickListener((v) -> {
			onSetRingtoneClick();
		});

		// Tapping the empty area closes the panel unless isFrequentCall returns true for this tap.
		findViewById(R.id.blank_layout).setOnClickListener((v) -> {
			if (ThreadUtils.isFrequentCall()) {
				return;
			}

			finish();
		});

		// 通过 post 确保获取到控件尺寸
		returnContainer.post(()->{
			if (returnText == null || haiReturnText == null || handler == null) {
				return;
			}

			ViewGroup.LayoutParams params = returnText.getLayoutParams();
			// Without margin-aware layout params the label's margin cannot be animated, so the
			// label is hidden and both widths stay 0, which keeps updateReturnButton inactive.
			if (!(params instanceof ViewGroup.MarginLayoutParams)) {
				returnText.setVisibility(View.GONE);
				return;
			}

			duoReturnTextWidth = returnText.getMeasuredWidth();
			haiReturnTextWidth = haiReturnText.getMeasuredWidth();
			returnLabelMargin = ((ViewGroup.MarginLayoutParams) params).leftMargin;

			// 壁纸多多需达到指定版本，嗨壁纸无版本要求
			int versionCode = ThreadUtils.getWallpaperVersionCode();
			String owner = CurrentVideoBean.getInstance().getPluginOwner();
			boolean duoOk = versionCode >= 6004120 &&
					"plugin_owner_wallpaper".equalsIgnoreCase(owner);

			boolean hiOk = "plugin_owner_hai_wallpaper".equalsIgnoreCase(owner);
			// Shows the return button only after recommendations came back empty; in every other
			// case updateReturnButton(false) hides it.
			updateReturnButton(recommendEmpty && (duoOk || hiOk));
		});

		// 测量toolbar展开时的宽度
		toolbarLayout.post(()-> {
			if (toolbarLayout == null || !layoutReady) {
				return;
			}

			toolbarExpandedWidth = toolbarLayout.getMeasuredWidth();
			// A zero measurement is stored as -1 so animateToolbar refuses to animate it, while
			// updateToolbar no longer stops at its 0 check.
			if (toolbarExpandedWidth == 0) {
				toolbarExpandedWidth = -1;
			}

			// Pads the subtitle's right side by the width difference so both tip lines take the
			// same width: 300 px and 200 px give 100 px of extra padding, and a wider subtitle
			// gives a negative value that reduces the padding.
			int margin = tipText.getMeasuredWidth() - tipSubText.getMeasuredWidth();
			tipSubText.setPadding(tipSubText.getPaddingLeft(), tipSubText.getPaddingTop(),
					tipSubText.getPaddingRight() + margin, tipSubText.getPaddingBottom());

			// The toolbar is shown only when checkLiveWallpaperService returns true, and hidden
			// otherwise.
			updateToolbar(LiveWallpaperUtil.checkLiveWallpaperService());
		});
	}

	/**
	 * One button does two jobs: with checkLiveWallpaperService true and a media type other than 1
	 * it hands the current video to an external app, otherwise it opens the image play mode
	 * dialog. updateRingButton sets the icon level to match these same two branches.
	 */
	private void onSetRingtoneClick() {
		if (ThreadUtils.isFrequentCall()) {
			return;
		}

		if (LiveWallpaperUtil.checkLiveWallpaperService() &&
				CurrentVideoBean.getInstance().getCurrentMediaType() != 1) {
			// 已设置动态壁纸且当前为视频，跳转到多来电设置来电秀
			if (!ThreadUtils.isPackageInstalled("com.soldaren.duoshow")) {
				EventReporter.reportRingShow("install");
				if (MarketLauncher.openAppMarket("com.soldaren.duoshow",
						"oppo|vivo|huawei|xiaomi|lenovo|letv|jinli|meizu|gdt|baidu|qh360|pp|anzhi")) {
					new AppLaunchThread("com.soldaren.duoshow").start();
				} else {
					ToastUtil.showShort("未找到应用市场，请安装应用市场!");
				}

				return;
			}

			EventReporter.reportRingShow("set");
			try {
				List<VideoData> videoList = LiveWallpaperModule.getVideoList();
				VideoData currentVideo = null;
				// An out-of-range position falls back to item 0, and an item without a path counts
				// as no video, so then only the main screen is opened.
				if (videoList != null && videoList.size() > 0) {
					int position = CurrentVideoBean.getInstance().getPosition();
					if (position < 0 || position >= videoList.size()) {
						position = 0;
					}
					currentVideo = videoList.get(position);
					if (currentVideo == null || StringUtil.isEmpty(currentVideo.getPath())) {
						currentVideo = null;
					}
				}

				// startActivities builds a back stack in list order, so with two intents the video
				// screen is shown on top of the main screen.
				List<Intent> intentList = new ArrayList<>(2);

				// 构造打开多来电主界面的 intent
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.soldaren.duoshow",
						"com.soldaren.ringtone.activity.RingToneDuoduoActivity"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentList.add(intent);

				// 如果有视频，构造打开视频播放界面的 intent
				if (currentVideo != null && ThreadUtils.getDuoduoVersionCode() >= 1060) {
					Intent videoIntent = new Intent();
					videoIntent.setComponent(new ComponentName("com.soldaren.duoshow",
							"com.soldaren.ui.video.VideoPlayActivity"));
					videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					videoIntent.putExtra("list_id", "-1");
					videoIntent.putExtra("from", "wpplugin");
					videoIntent.putExtra("rid", "-1");
					videoIntent.putExtra("name", ValueUtil.toStringOr(currentVideo.getName(), ""));
					videoIntent.putExtra("artist", "");
					videoIntent.putExtra("duration", currentVideo.getDuration());
					videoIntent.putExtra("vurl", toPlayableUrl(currentVideo.getUrl(), currentVideo.getPath()));
					videoIntent.putExtra("aspect", 1.7777778F);
					videoIntent.putExtra("score", 0);
					videoIntent.putExtra("user_head", "");
					videoIntent.putExtra("mp3_url", "");
					intentList.add(videoIntent);
				}

				// A failed launch gets its own toast; the outer catch covers errors while reading
				// the list or building the intents.
				try {
					startActivities(intentList.toArray(new Intent[0]));
					ToastUtil.showShort("正在打开\"多来电\"为您设置来电秀");
				} catch (Exception e) {
					ToastUtil.showShort("无法打开多来电，请先安装应用");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 为动态壁纸设置图片播放规则
			ImagePlayModeDialog.Builder builder = new ImagePlayModeDialog.Builder(this);
			builder.createAndShow();
			EventReporter.reportSetImagePlayMode();
		}
	}

	/**
	 * Action116Intent.sendNow decides the route: when it returns true the click is reported,
	 * otherwise the auto-change list opens locally with the config's recommend flag.
	 */
	private void onAssistantClick() {
		if (ThreadUtils.isFrequentCall()) {
			return;
		}
		if (Action116Intent.sendNow()) {
			ServerApi.reportAddClick();
		} else {
			AutoChangeLiveWallpaperLauncher.openAutoChangeList(this, ConfigManager.getInstance().getConfig().getRecommend_enable());
		}
	}

	/**
	 * Closes the panel only when Action125Intent.sendNow returns true, and returns that result so
	 * startStartupFlow can fall back to setting the wallpaper.
	 */
	private boolean finishIfDone() {
		boolean launched = Action125Intent.sendNow();
		if (launched) {
			ServerApi.reportBackWallpaperClick();
			finish();
		}
		return launched;
	}

	/**
	 * Acts only on a visible, collapsed and idle toolbar. Instead of animating directly it posts
	 * MSG_EXPAND_TOOLBAR with arg1 = 10000, which onMessage turns into an expand now and a
	 * collapse 10 seconds later.
	 */
	private void expandToolbar() {
		if (toolbarLayout.getVisibility() == View.GONE) {
			return;
		}

		if (toolbarAnimator != null && toolbarAnimator.isRunning()) {
			return;
		}

		if (collapseIcon.getVisibility() == View.GONE) {
			return;
		}

		ServerApi.reportHelpClick();
		// 展开工具条，10秒后自动收起
		if (handler != null) {
			Message message = Message.obtain();
			message.what = MSG_EXPAND_TOOLBAR;
			message.arg1 = 10000;
			handler.sendMessage(message);
		}
	}

	/**
	 * Before asking the module for the previous item, checks that the active list can change:
	 * media type 0 uses the video list, any other type the image list. An empty list shows hint 0;
	 * a single item shows hint 1 when the current path is empty, the item is null, or its path
	 * matches case-insensitively. A single item with a different path still lets the switch go
	 * ahead.
	 */
	private void onPreviousClick() {
		if (ThreadUtils.isFrequentCall()) {
			return;
		}

		if (!LiveWallpaperUtil.checkLiveWallpaperService()) {
			ToastUtil.showShort("您还没有设置动态壁纸哦~,请先设置动态壁纸");
			return;
		}

		// 检查当前的播放列表是否可以切换
		List<VideoData> videoList;
		List<ImageData> imageList;
		String path = CurrentVideoBean.getInstance().getPath();
		if (CurrentVideoBean.getInstance().getCurrentMediaType() == 0) {
			videoList = LiveWallpaperModule.getVideoList();
			if (videoList == null || videoList.size() == 0) {
				showEmptyHint(0);
				return;
			}
			if (videoList.size() == 1) {
				VideoData videoData = videoList.get(0);
				if (StringUtil.isEmpty(path) || videoData == null || path.equalsIgnoreCase(videoData.getPath())) {
					showEmptyHint(1);
					return;
				}
			}
		} else {
			imageList = LiveWallpaperModule.getImageList();
			if (imageList == null || imageList.size() == 0) {
				showEmptyHint(0);
				return;
			}
			if (imageList.size() == 1) {
				ImageData imageData = imageList.get(0);
				if (StringUtil.isEmpty(path) || imageData == null || path.equalsIgnoreCase(imageData.getPath())) {
					showEmptyHint(1);
					return;
				}
			}
		}

		LiveWallpaperModule.playLast();
		ServerApi.reportLastClick();
	}

	/**
	 * Cycles 201 to 202 to 203 and back to 201; any unknown mode becomes 203. The new mode is both
	 * sent out and written to CurrentVideoBean before the image auto-change step reads the media
	 * type.
	 */
	private void onModeClick() {
		if (ThreadUtils.isFrequentCall()) {
			return;
		}

		int oldMode = CurrentVideoBean.getInstance().getMode();
		int newMode;
		switch (oldMode) {
			case 201:
				newMode = 202;
				break;

			case 203:
				newMode = 201;
				break;

			default:
				newMode = 203;
				break;
		}

		ModeIntent.send(newMode);
		CurrentVideoBean.getInstance().setMode(newMode);

		// For images, the looper mode 202 stops the auto change and every other mode runs it.
		if (CurrentVideoBean.getInstance().getCurrentMediaType() == 1) {
			if (newMode == 202) {
				AutoChangeBroadcasts.sendDisableAutoChange();
			} else {
				AutoChangeBroadcasts.sendEnableAutoChange();
			}
		}

		ServerApi.reportPlayMode(newMode);
	}

	/**
	 * Same list checks as onPreviousClick, then moves forward with playNext.
	 */
	private void onNextClick() {
		Logger.d("VideoControlActivity", "onNextClick");

		if (ThreadUtils.isFrequentCall()) {
			return;
		}

		if (!LiveWallpaperUtil.checkLiveWallpaperService()) {
			ToastUtil.showShort("您还没有设置动态壁纸哦~,请先设置动态壁纸");
			return;
		}

		// 检查当前的播放列表是否可以切换
		List<VideoData> videoList;
		List<ImageData> imageList;
		String path = CurrentVideoBean.getInstance().getPath();
		if (CurrentVideoBean.getInstance().getCurrentMediaType() == 0) {
			videoList = LiveWallpaperModule.getVideoList();
			if (videoList == null || videoList.size() == 0) {
				showEmptyHint(0);
				return;
			}
			if (videoList.size() == 1) {
				VideoData videoData = videoList.get(0);
				if (StringUtil.isEmpty(path) || videoData == null || path.equalsIgnoreCase(videoData.getPath())) {
					showEmptyHint(1);
					return;
				}
			}
		} else {
			imageList = LiveWallpaperModule.getImageList();
			if (imageList == null || imageList.size() == 0) {
				showEmptyHint(0);
				return;
			}
			if (imageList.size() == 1) {
				ImageData imageData = imageList.get(0);
				if (StringUtil.isEmpty(path) || imageData == null || path.equalsIgnoreCase(imageData.getPath())) {
					showEmptyHint(1);
					return;
				}
			}
		}

		LiveWallpaperModule.playNext();
		ServerApi.reportNextClick();
	}

	/**
	 * Sends the flipped ratio state but does not write CurrentVideoBean itself; the button's
	 * selected state changes only when the ratio event reaches update().
	 */
	private void onRatioClick() {
		if (ThreadUtils.isFrequentCall()) {
			return;
		}

		boolean currentState = CurrentVideoBean.getInstance().isKeepVideoRatio();
		currentState = !currentState;
		VideoRatioIntent.send(currentState);
		LiveWallpaperModule.changeVideoRatio(currentState);
		ServerApi.reportRatioClick(currentState);
	}

	/**
	 * Like onRatioClick, the voice button's selected state changes only when the voice event
	 * reaches update().
	 */
	private void onVoiceClick() {
		if (ThreadUtils.isFrequentCall()) {
			return;
		}

		boolean hasVoice = CurrentVideoBean.getInstance().isHasVoice();
		hasVoice = !hasVoice;
		HasVoiceIntent.send(hasVoice);
		LiveWallpaperModule.changeVoice(hasVoice);
		ServerApi.reportVoiceClick(hasVoice);
	}

	/**
	 * Runs once the privacy step is settled. The source extra defaults to icon, and icon and push
	 * sources also request the lock screen. Both counters are raised before they are read, so the
	 * first open sees a count of 1.
	 */
	private void startStartupFlow() {
		String source = ValueUtil.toStringOr(getIntent().getStringExtra("source"), "icon");
		ServerApi.reportOpenPage(source);
		if ("icon".equals(source) || "push".equals(source)) {
			VideoLockScreenActivity.showLockScreen();
		}

		PrefStore.getInstance().increaseOpenControlCount();
		PrefStore.getInstance().increaseVersionLaunchCount();

		if (PrefStore.getInstance().getOpenControlCount() <= 1) {
			ServerApi.reportFirstStart();
		}

		// 首次打开且未设置动态壁纸时，无法返回壁纸应用则直接设置壁纸
		if (PrefStore.getInstance().getOpenControlCount() <= 1) {
			// finishIfDone is tried first and the wallpaper is set only when it returns false; the
			// && skips both when the service is already active.
			if (!LiveWallpaperUtil.checkLiveWallpaperService() && !finishIfDone()) {
				ensureWallpaperSet();
			}
		}

		// 拉取推荐的页面
		loadRecommendVideos();

		long lastBootPermissionTime = PrefStore.getInstance().getLastBootPermissionTime();
		long difLastBootDuration = System.currentTimeMillis() - lastBootPermissionTime;
		Logger.d("VideoControlActivity",
				"lastBootPermissionTime: " + lastBootPermissionTime + " difLastBootDuration: " + difLastBootDuration);
		boolean show;

		// 2天内不在启动页面显示权限引导
		if (lastBootPermissionTime < 0 || difLastBootDuration > 48 * 3600 * 1000) {
			show = true;
		} else {
			show = false;
		}

		if (!isFinishing() && show) {
			PrefStore.getInstance().setLastBootPermissionTime(System.currentTimeMillis());

			// Mode 5 is passed as is; the requester's callback is showGuide, which leads on to the
			// permission dialog.
			permissionRequester = new PermissionRequester(this);
			permissionRequester.setMode(5);
			permissionRequester.setCallback(this::showGuide);
			permissionRequester.startRequest();
		}
	}

	/**
	 * Fetches only when the config enables recommendations and at least one of three listed
	 * packages is installed; otherwise recommendEmpty stays false and the return button stays
	 * hidden.
	 */
	private void loadRecommendVideos() {
		if (isFinishing()) {
			return;
		}

		// 判断是否需要显示推荐内容
		if (ConfigManager.getInstance().getConfig().isRecommend_video_enable() &&
				(ThreadUtils.isPackageInstalled("com.soldaren.wallpaper") ||
				ThreadUtils.isPackageInstalled("com.soldaren.videodesk") ||
				ThreadUtils.isPackageInstalled("com.duoduo.hiwallpaper"))) {
			ServerApi.fetchRecommendVideos(new ThreadedCallback<List<VideoData>>() {
				@Override
				public void onSuccess(List<VideoData> data) {
					if (recommendAdapter == null || recommendLayout == null) {
						return;
					}

					// 推荐列表为空时隐藏推荐，改为显示返回按钮
					if (data == null || data.size() == 0) {
						recommendAdapter.setData(null);
						recommendLayout.setVisibility(View.GONE);
						recommendEmpty = true;
						// 壁纸多多需达到指定版本，嗨壁纸无版本要求
						String owner = CurrentVideoBean.getInstance().getPluginOwner();
						// Shows the return button directly with the same owner and version rule as
						// onResume, after setting recommendEmpty so later onResume calls agree.
						updateReturnButton(ThreadUtils.getWallpaperVersionCode() >= 6004120 && "plugin_owner_wallpaper".equalsIgnoreCase(owner)
								|| "plugin_owner_hai_wallpaper".equalsIgnoreCase(owner));
						return;
					}

					recommendAdapter.setData(data);
					recommendLayout.setVisibility(View.VISIBLE);
					updateRingButton();
				}

				@Override
				public void onFailure(int errorCode, String message) {
					if (recommendAdapter == null || recommendLayout == null) {
						return;
					}

					// A failed fetch is handled exactly like an empty result.
					recommendAdapter.setData(null);
					recommendLayout.setVisibility(View.GONE);
					recommendEmpty = true;
					String owner = CurrentVideoBean.getInstance().getPluginOwner();
					updateReturnButton(ThreadUtils.getWallpaperVersionCode() >= 6004120 && "plugin_owner_wallpaper".equalsIgnoreCase(owner)
							|| "plugin_owner_hai_wallpaper".equalsIgnoreCase(owner));
				}
			});
		}
	}

	/**
	 * Runs as the permission requester's callback. After the first time, tracked by
	 * isShowMaskGuide, it only offers the permission dialog when the wallpaper is set. Otherwise
	 * it shows two highlight pages, the mode button with its layout shifted 50 dp right and the
	 * ring button with its layout moved 120 dp up, and stores the flag right after show so these
	 * pages are not built again.
	 */
	private void showGuide() {
		if (PrefStore.getInstance().isShowMaskGuide()) {
			if (LiveWallpaperUtil.checkLiveWallpaperService()) {
				showPermissionDialog();
			}
			return;
		}

		Builder builder = NewbieGuide.with(this);
		builder.setLabel("guide1");

		GuidePage page = GuidePage.newInstance();
		page.addHighLight(modeButton, HighLight.Shape.CIRCLE,
				new RelativeGuide(R.layout.guide_layout1, Gravity.TOP, 0) {
					@Override
					protected void offsetMargin(RelativeGuide.MarginInfo marginInfo, ViewGroup container,
					                      View view) {
						marginInfo.leftMargin += DensityUtil.dipToPx(50.0F);
					}
				});
		builder.addGuidePage(page);

		page = GuidePage.newInstance();
		page.addHighLight(ringButton, HighLight.Shape.CIRCLE, DensityUtil.dipToPx(10.0F),
				new RelativeGuide(R.layout.guide_layout2, Gravity.LEFT, DensityUtil.dipToPx(20.0F)) {
					@Override
					protected void offsetMargin(RelativeGuide.MarginInfo marginInfo, ViewGroup container,
					                      View view) {
						marginInfo.topMargin -= DensityUtil.dipToPx(120.0F);
					}
				});
		builder.addGuidePage(page);

		// 两页引导都关闭后，再提示开启后台弹出权限
		builder.setOnGuideChangedListener(new OnGuideChangedListener() {
			int count = 0;

			@Override
			public void onShowed(Controller controller) {
			}

			@Override
			public void onRemoved(Controller controller) {
				// count rises on each onRemoved; the permission dialog follows the second removal,
				// and only if the wallpaper is set by then.
				count++;
				if (count >= 2 && LiveWallpaperUtil.checkLiveWallpaperService()) {
					showPermissionDialog();
				}
			}
		});

		builder.show();

		PrefStore.getInstance().setShowMaskGuide(true);
	}

	/**
	 * Gates startStartupFlow on the privacy policy: when no agreement is needed it runs at once,
	 * otherwise only from onAgreeClick.
	 */
	private void showAgreementDialog() {
		startupDialog = new PrivacyPolicyHelper();
		if (startupDialog.needsPolicy()) {
			startupDialog.showDialog(this, new ConfirmDialog.ButtonClickListener() {
				@Override
				public void onRefuseClick() {
					// Refusal closes the panel and then ends the whole process.
					EventReporter.reportPrivacyAgreed("dialog_refuse");
					finish();
					try {
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAgreeClick() {
					// The agreement is saved first; device IDs, UmengHelper, push registration and
					// CDN detection follow, and only then the startup flow.
					PrefStore.getInstance().setPrivacyAgreed(true);
					DeviceIdUtil.refreshAndroidId();
					DeviceUtil.resetUserId();
					UmengHelper.initUmeng(BaseApplicatoin.getApplication());
					EventReporter.reportPrivacyAgreed("dialog_confirm");
					PushNotifier.getInstance().register();
					CdnDetector.getInstance().startDetection();
					startStartupFlow();
				}
			});
		} else {
			startStartupFlow();
		}
	}

	/**
	 * Leaves for the guide screen only on the first open, before the guide was shown, and with the
	 * wallpaper already set. It returns to the desktop first and starts GuideActivity 100 ms
	 * later, finishing this screen in the same delayed step.
	 */
	private boolean redirectToGuide() {
		// 当用户是第一次打开，且还没有显示过引导页面时，跳转到引导页面
		boolean openDetail = false;
		if (PrefStore.getInstance().getOpenControlCount() <= 1 && !PrefStore.getInstance().isShowGuide() &&
				LiveWallpaperUtil.checkLiveWallpaperService()) {
			openDetail = true;
		}

		if (openDetail) {
			LiveWallpaperUtil.returnToDesktop(this);

			ThreadUtils.postMainDelayed(() -> {
				GuideActivity.start(this);
				finish();
			}, 100L);
			return true;
		}

		return false;
	}

	/**
	 * 返回值：是否设置壁纸成功
	 *  1、如果已经设置成功，直接返回true
 	 *  2、没有播放内容，返回false
 	 *  3、有播放内容，则设置壁纸，并返回true
	 */
	private boolean ensureWallpaperSet() {
		if (LiveWallpaperUtil.checkLiveWallpaperService()) {
			return true;
		}

		// An empty current path is filled from the video list before the wallpaper is set; a
		// non-empty path is used as it stands.
		if (StringUtil.isEmpty(CurrentVideoBean.getInstance().getPath())) {
			List<VideoData> videoList = LiveWallpaperModule.getVideoList();

			if (videoList == null || videoList.size() == 0) {
				return false;
			}

			// getPluginItemCount is used as an index; outside 0 to size - 1 it falls back to 0, so
			// with 3 videos a value of 5 picks item 0 and stores position 0.
			int itemPos = LiveWallpaperModule.getPluginItemCount();
			VideoData currentVideo;
			if (itemPos >= 0 && itemPos < videoList.size()) {
				currentVideo = videoList.get(itemPos);
			} else {
				itemPos = 0;
				currentVideo = videoList.get(0);
			}

			if (currentVideo == null || StringUtil.isEmpty(currentVideo.getPath())) {
				return false;
			}

			CurrentVideoBean.getInstance().setPosition(itemPos);
			CurrentVideoBean.getInstance().setVideoId(String.valueOf(currentVideo.getDataid()));
			CurrentVideoBean.getInstance().setPath(currentVideo.getPath());
		}

		LiveWallpaperUtil.setLiveWallpaper(this, getPackageName(), LiveWallpaperService.class.getName());
		return true;
	}

	/**
	 * Messages 1 and 2 alternate to unfold and fold the return label; 3 expands the toolbar and
	 * may schedule 4, which collapses it.
	 */
	private static final int MSG_EXPAND_TOOLBAR = 3;
	private static final int MSG_COLLAPSE_TOOLBAR = 4;
	private static final int MSG_SHOW_RETURN_LABEL = 1;
	private static final int MSG_HIDE_RETURN_LABEL = 2;

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
			case MSG_SHOW_RETURN_LABEL:
				animateReturnButton(true);
				if (handler != null) {
					handler.sendEmptyMessageDelayed(MSG_HIDE_RETURN_LABEL, 5000);
				}

				break;
			case MSG_HIDE_RETURN_LABEL:
				// 折叠返回文案，5秒后再次展开
				animateReturnButton(false);
				if (handler != null) {
					handler.sendEmptyMessageDelayed(MSG_SHOW_RETURN_LABEL, 5000);
				}
				break;

			case MSG_EXPAND_TOOLBAR:
				animateToolbar(true);
				if (handler != null && msg.arg1 > 0) {
					handler.sendEmptyMessageDelayed(MSG_COLLAPSE_TOOLBAR, msg.arg1);
				}

				break;
			case MSG_COLLAPSE_TOOLBAR:
				// 收起toolbar
				animateToolbar(false);
				break;

			default:
		}
	}

	// 根据壁纸状态和媒体类型刷新来电秀按钮
	public void updateRingButton() {
		if (ringButton == null) {
			return;
		}

		if (LiveWallpaperUtil.checkLiveWallpaperService() && CurrentVideoBean.getInstance().getCurrentMediaType() != 1) {
			ringButton.setImageLevel(1);
		} else {
			ringButton.setImageLevel(2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("VideoControlActivity", "onActivityResult");

		if (permissionRequester != null) {
			permissionRequester.onActivityResult(requestCode, resultCode, data);
		}

		// 申请打开后台弹出权限
		if (requestCode == 1100) {
			PermissionChecker checker = PermissionCheckerFactory.createChecker(1);
			int state = checker.getPermissionState(this);
			// State 0 on return closes the permission prompt; any other state leaves it open.
			if (state == 0) {
				if (permissionDialog != null) {
					if (permissionDialog.isShowing()) {
						permissionDialog.dismiss();
					}
					permissionDialog = null;
				}
			}
		} else if (requestCode == 101) {
			// On result 101 with the wallpaper now set, the panel switches to its normal state:
			// permission dialog, hidden permission layout, ring button visible when the config
			// supports it, and a shown toolbar.
			if (LiveWallpaperUtil.checkLiveWallpaperService()) {
				showPermissionDialog();
				permissionLayout.setVisibility(View.GONE);
				// 当允许设置壁纸时，显示工具栏图标
				ringButton.setVisibility(ConfigManager.getInstance().getConfig().isSupport_ring_show() ? View.VISIBLE : View.GONE);
				updateToolbar(true);

				// 当此前没有显示引导页面时，需要跳转到引导页面
				if (PrefStore.getInstance().getOpenControlCount() == 1) {
					if (redirectToGuide()) {
						finish();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (pendingRunnable != null) {
			ThreadUtils.removeMainCallbacks(pendingRunnable);
			pendingRunnable = null;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_control);

		instance = new WeakReference<>(this);
		// Reset on each creation; the startup flow fetches recommendations again and sets it from
		// the result.
		recommendEmpty = false;
		initViews();
		ObserverRegistry.getInstance().addObserver("event_mode_changed", this);
		ObserverRegistry.getInstance().addObserver("event_voice_changed", this);
		ObserverRegistry.getInstance().addObserver("event_open_lock_screen_changed", this);
		ObserverRegistry.getInstance().addObserver("event_video_ratio_changed", this);

		// 启动界面流程（同意协议后再权限 → 拉取推荐 → 引导）
		showAgreementDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		com.yanzhenjie.permission.bridge.RequestManager.get();
		if (instance != null) {
			instance.clear();
			instance = null;
		}

		if (handler != null) {
			handler.release();
			handler = null;
		}

		if (returnAnimator != null) {
			returnAnimator.cancel();
			returnAnimator.removeAllListeners();
			returnAnimator = null;
		}

		if (toolbarAnimator != null){
			toolbarAnimator.cancel();
			toolbarAnimator.removeAllListeners();
			toolbarAnimator = null;
		}

		if (recommendAdapter != null) {
			recommendAdapter.release();
		}

		if (permissionDialog != null) {
			if (permissionDialog.isShowing()) {
				permissionDialog.dismiss();
			}
			permissionDialog = null;
		}

		if (permissionRequester != null) {
			permissionRequester.onFinished();
			permissionRequester = null;
		}

		if (startupDialog != null) {
			startupDialog.dismissDialog();
			startupDialog = null;
		}

		ObserverRegistry.getInstance().removeObserver("event_mode_changed", this);
		ObserverRegistry.getInstance().removeObserver("event_voice_changed", this);
		ObserverRegistry.getInstance().removeObserver("event_open_lock_screen_changed", this);
		ObserverRegistry.getInstance().removeObserver("event_video_ratio_changed", this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		UmengHelper.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengHelper.onResume(this);
		resumed = true;
		if (!LiveWallpaperUtil.checkLiveWallpaperService()) {
			permissionLayout.setVisibility(View.VISIBLE);
			updateToolbar(false);
		} else {
			permissionLayout.setVisibility(View.GONE);
			updateToolbar(true);
		}

		updateRingButton();

		// 壁纸多多需达到指定版本，嗨壁纸无版本要求
		int versionCode = ThreadUtils.getWallpaperVersionCode();
		String owner = CurrentVideoBean.getInstance().getPluginOwner();
		boolean duoOk = versionCode >= 6004120 &&
				"plugin_owner_wallpaper".equalsIgnoreCase(owner);

		boolean hiOk = "plugin_owner_hai_wallpaper".equalsIgnoreCase(owner);
		updateReturnButton((recommendEmpty && (duoOk || hiOk)));
	}

	@Override
	public void update(Observable o, Object arg) {
		String name = ((ObserverRegistry.RegistryEvent)arg).getName();
		String hint = null;
		switch (name) {
			case "event_mode_changed":
				updateModeIcon(CurrentVideoBean.getInstance().getMode());
				if (!isActivityResumed()) {
					return;
				}
				switch (CurrentVideoBean.getInstance().getMode()) {
					default:
						return;
					case 203:
						hint = "随机播放";
						break;
					case 201:
						hint = "顺序播放";
						break;
					case 202:
						hint = "单曲循环";
						break;
				}
				break;

			case "event_voice_changed":
				voiceButton.setSelected(CurrentVideoBean.getInstance().isHasVoice());
				if (!isActivityResumed()) {
					return;
				}

				hint = "声音已" + (CurrentVideoBean.getInstance().isHasVoice() ? "开启" : "关闭");
				break;

			case "event_open_lock_screen_changed":
				lockScreenText.setText(CurrentVideoBean.getInstance().isLockScreenEnable() ? "关闭锁屏" : "开启锁屏");
				if (!isActivityResumed()) {
					return;
				}

				hint = CurrentVideoBean.getInstance().isLockScreenEnable() ? "锁屏功能已开启" : "锁屏功能已关闭";
				break;

			case "event_video_ratio_changed":
				ratioButton.setSelected(CurrentVideoBean.getInstance().isKeepVideoRatio());
				if (!isActivityResumed()) {
					return;
				}

				String mediaName;
				if (CurrentVideoBean.getInstance().getCurrentMediaType() == 0) {
					mediaName = "视频";
				} else {
					mediaName = "图片";
				}

				hint = mediaName + "已" + (CurrentVideoBean.getInstance().isKeepVideoRatio() ? "保持比例" : "全屏显示");
				break;

			default:
				return;
		}

		ToastUtil.showShort(hint);
	}

	/**
	 * Sends the whole recommendation list as JSON together with the tapped index, so the receiver
	 * gets both the list and the position; a false return from send shows a toast.
	 */
	private class RecommendClickListener implements RecyclerItemClick.Listener<VideoData> {

		@Override
		public void onItemClick(VideoData itemData, int index) {
			if (recommendAdapter == null) {
				return;
			}
			if (ThreadUtils.isFrequentCall()) {
				return;
			}
			boolean ret = VideoPositionIntent.send(JsonUtils.toJson(recommendAdapter.getData()), index);
			if (!ret) {
				ToastUtil.showShort("打开推荐视频列表失败");
			}
		}
	}
}
