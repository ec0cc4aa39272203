/*
 * Live wallpaper service whose engine chooses a renderer from the current media type and passes
 * surface, visibility and destroy events on to it. Touches go to a gesture handler only when this
 * is the real, visible wallpaper and no lock screen or video control activity is in front. Each
 * engine listens for two broadcast actions through a receiver that holds a reference to the
 * engine. The static isRunning flag is raised when an engine is created and cleared when an engine
 * is destroyed.
 */
package com.soldaren.wpplugin;

import android.content.IntentFilter;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.activity.VideoControlActivity;
import com.soldaren.wpplugin.activity.VideoMessageHandlingActivity;
import com.soldaren.wpplugin.activity.lockscreen.VideoLockScreenActivity;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.remote.ServerApi;
import com.soldaren.wpplugin.service.GestureHandler;
import com.soldaren.wpplugin.service.LiveWallpaperServiceMessageReceiver;
import com.soldaren.wpplugin.service.VideoRenderer;
import com.soldaren.wpplugin.service.VideoWallpaperEngine;
import com.soldaren.wpplugin.service.WallpaperRenderer;

import java.lang.reflect.Field;

public class LiveWallpaperService extends WallpaperService {
	private static final String TAG = LiveWallpaperService.class.getSimpleName();
	/**
	 * Shared by every engine instance. If a preview engine and a real engine overlap, destroying
	 * either one sets this to false while the other is still alive.
	 */
	public static boolean isRunning = false;

	@Override
	public Engine onCreateEngine() {
		return new VideoEngine();
	}


	public class VideoEngine extends Engine {

		private GestureHandler touchHandler;
		private LiveWallpaperServiceMessageReceiver messageReceiver;
		private WallpaperRenderer player;

		public VideoEngine() {

		}


		/**
		 * Does nothing when no player exists, that is, before onCreate or after onDestroy.
		 */
		public void changeVideoRatio() {
			if (player == null) {
				return;
			}
			this.player.changeVideoRatio();
		}


		/**
		 * 通过反射允许固定尺寸，并将壁纸窗口居中
		 *
		 * @param width
		 * @param height
		 */
		public void setFixedSize(int width, int height) {
			// Any reflection failure is logged and swallowed. Because steps run in order, a
			// failure after the size is applied leaves the fixed size in place without the
			// centered gravity.
			try {
				Class<?> cls = this.getClass();
				// Walks up from the runtime class until it reaches Engine, matching by class name.
				// It stops early at Object or null, and the field lookups below then throw and are
				// logged.
				while (!cls.getName().equals(Engine.class.getName())) {
					cls = cls.getSuperclass();
					if (cls == null || cls.getName().equals(Object.class.getName())) {
						break;
					}
				}
				Field field = cls.getDeclaredField("mFixedSizeAllowed");
				field.setAccessible(true);
				field.set(this, true);
				// The fixed size is applied only after mFixedSizeAllowed has been forced to true,
				// because Engine rejects fixed sizes otherwise.
				getSurfaceHolder().setFixedSize(width, height);
				field = cls.getDeclaredField("mLayout");
				field.setAccessible(true);
				Object windowParams = field.get(this);
				cls = WindowManager.LayoutParams.class;
				field = cls.getDeclaredField("gravity");
				// Writes the gravity into the engine's own layout params object, which is read
				// through the mLayout field.
				field.set(windowParams, Gravity.CENTER);
			} catch (Exception e) {
				Logger.error(TAG, "setFixedSize: " + e.getMessage());
			}
		}

		public void changeVoiceState() {
			if (player == null) {
				return;
			}
			this.player.changeVoiceState();
		}

		public void updateSurface() {
			if (player != null) {
				player.drawFrame(getSurfaceHolder());
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			Logger.d(TAG, "onCreate: ");
			setTouchEventsEnabled(true);

			ServerApi.reportServiceCreate();

			// If registration throws, the exception is printed and onDestroy still attempts to
			// unregister, also inside a try block.
			messageReceiver = new LiveWallpaperServiceMessageReceiver(this);
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("com.soldaren.wpplugin.action.LIVEWALLPAPERSERVICEMESSAGEHANDING");
			mFilter.addAction("com.soldaren.action.LIVEWALLPAPERPARAMS");
			try {
				registerReceiver(messageReceiver, mFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}

			touchHandler = new GestureHandler(this);

			Logger.d(TAG, "VideoEngine#onCreate() mediaType == " + CurrentVideoBean.getInstance().getMediaType());
			// A media type of 0 selects VideoWallpaperEngine, and any other value selects
			// VideoRenderer. The type is read only here, so a change of media type needs a new
			// engine to take effect.
			player = (CurrentVideoBean.getInstance().getMediaType() == 0) ?
					new VideoWallpaperEngine() : new VideoRenderer();
			player.onSurfaceAttached(surfaceHolder, this);
			isRunning = true;                    //WallpaperService服务已经启动
			// Preview engines skip this step. Only the real wallpaper starts the message handling
			// activity, with key_action 123.
			if (!isPreview()) {
				Bundle mBundle = new Bundle();
				mBundle.putInt("key_action", 123);
				try {
					VideoMessageHandlingActivity.start(getApplication(), mBundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onDestroy() {
			Logger.d(TAG, "VideoEngine#onDestroy");
			if (null != player) {
				player.destroy();
				// Clearing the player turns later surface, visibility and ratio calls into no-ops.
				player = null;
			}

			if (null != messageReceiver) {
				try {
					unregisterReceiver(messageReceiver);
					// The field is cleared only when unregistering succeeds. If it throws, the
					// reference is kept.
					messageReceiver = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			isRunning = false;                    //WallpaperService服务已经停止

			ServerApi.reportServiceDestroy();

			super.onDestroy();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			Logger.d(TAG, "VideoEngine#onSurfaceCreated");
			if (player != null) {
				player.onSurfaceCreated(holder);
			}
			// Runs after the player has seen the new surface, so the first frame is drawn onto the
			// surface that was just created.
			updateSurface();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			Logger.d(TAG, "VideoEngine#onSurfaceDestroyed");
			if (player != null) {
				player.onSurfaceDestroyed(holder);
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// All four conditions must hold: not a preview, visible, lock screen not showing, and
			// control activity not resumed.
			if (!isPreview() && isVisible() && !VideoLockScreenActivity.isShowing() && !VideoControlActivity.isActivityResumed()) {
				if (touchHandler != null) {
					touchHandler.onTouch(event);
				}
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			Logger.d(TAG, "VideoEngine#onVisibilityChanged visible = " + visible);
			if (player != null) {
				player.onVisibilityChanged(visible);
			}

			// Sent on every change, both to visible and to hidden, but never from a preview
			// engine.
			if (!isPreview()) {
				App.sendWakeBroadcast(getApplicationContext());
			}
		}

	}

}
