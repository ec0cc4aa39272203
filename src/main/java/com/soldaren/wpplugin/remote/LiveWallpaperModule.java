/*
 * Bridges callers and the live wallpaper service through the CurrentVideoBean singleton. The
 * change* methods write settings into it, and some also send a numbered message through
 * LiveWallpaperUtil. playNext, playNextSilently and playLast read the bean back to pick a
 * neighbouring or a random item. changeVideoByMode first settles which installed plugin owns the
 * list, then either forwards the step to that plugin as an intent or picks the item itself from
 * the VideoHelper or ImageHelper lists and feeds it into changeVideo. The find*Index helpers
 * locate the current item, and the next/previous helpers walk from it past entries whose file is
 * missing.
 */
package com.soldaren.wpplugin.remote;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.FileUtils;
import com.soldaren.common.net.ValueUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.common.net.StringUtil;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.video.bean.ImageData;
import com.soldaren.video.bean.VideoData;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.intent.BaseIntent;
import com.soldaren.wpplugin.engine.intent.OwnerIntent115;
import com.soldaren.wpplugin.engine.intent.OwnerIntent117;
import com.soldaren.wpplugin.util.LiveWallpaperUtil;
import com.soldaren.wpplugin.util.WallpaperUtil;
import app.resources.media.helper.ImageHelper;
import app.resources.media.helper.VideoHelper;

import java.util.List;

public class LiveWallpaperModule {
	/**
	 * Result callback for changeVideo; each call to changeVideo with a listener ends in exactly
	 * one of these two methods.
	 */
	public interface ChangeListener{
		void onSuccess();
		void onFailure();
	}


	/****************************************动态壁纸出口*****************************************/
	/**
	 * 端→类库、插件；本接口负责更新当前视频信息并通知插件切换
	 * @param position video在列表中的位置->外部传入，可能引起游标错乱
	 * @param videoId 在video_table中的id
	 * @param path videoId对应的path
	 * @param hasVoice 是否有声音
	 * @param changeMode 播放模式
	 * @param mediaType 媒体类型
	 * @param pluginOwner 插件owner
	 * @param videoRatio 视频的保持比例
	 * @param lockScreen 锁屏壁纸设置
	 * @param changeListener 结果回调，可为null
	 */
	public static void changeVideo(int position,
								   String videoId,
								   String path,
								   boolean hasVoice,
								   int changeMode,
								   int mediaType,
								   String pluginOwner,
								   boolean videoRatio,
								   boolean lockScreen,
								   ChangeListener changeListener){
		// An empty id or path ends the call before any state is written, yet the listener still
		// hears onSuccess, so a caller cannot tell this no-op from a real switch.
		if (StringUtil.isEmpty(videoId) || StringUtil.isEmpty(path)) {
			if (changeListener != null) changeListener.onSuccess();
			return;
		}
		Logger.log(TAG, "requestChangeVideo");

		// Every field is written to the singleton before the service check, so even when the
		// service is down the bean holds the new item, and reapplyCurrentVideo or a later step
		// starts from it.
		CurrentVideoBean.getInstance().setPosition(position);
		CurrentVideoBean.getInstance().setVideoId(videoId);
		CurrentVideoBean.getInstance().setPath(path);
		CurrentVideoBean.getInstance().setHasVoice(hasVoice);
		CurrentVideoBean.getInstance().setMode(changeMode);
		CurrentVideoBean.getInstance().setPluginOwner(pluginOwner);
		CurrentVideoBean.getInstance().setKeepVideoRatio(videoRatio);
		CurrentVideoBean.getInstance().setLockScreenEnable(lockScreen);
		CurrentVideoBean.getInstance().setMediaType(mediaType);
		boolean serviceReady = LiveWallpaperUtil.checkLiveWallpaperService();
		if (serviceReady) {
			// A media type that differs from the one the service currently reports clears the
			// wallpaper and reports failure instead of sending a switch message.
			if (CurrentVideoBean.getInstance().getCurrentMediaType() != mediaType) {
				WallpaperUtil.clearWallpaper(BaseApplicatoin.getContext());
				if (changeListener != null) changeListener.onFailure();
			} else {
				// Message 1 is sent only after all the fields above are stored.
				LiveWallpaperUtil.sendLiveWallpaperMessage(1);
				if (changeListener != null) changeListener.onSuccess();
			}
		} else {
			if (changeListener != null) changeListener.onFailure();
		}
	}

	/**
	 * 端→类库、插件；本接口负责参数的设置
	 * @param isShow 锁屏是否开启壁纸
	 */
	public static void changeLockScreen(boolean isShow){
		Logger.log(TAG, "requestChangeLockScreen");
		// Only stores the flag; unlike changeVoice and changeVideoRatio, no message is sent to the
		// service here.
		CurrentVideoBean.getInstance().setLockScreenEnable(isShow);
	}

	/**
	 * 端→类库、插件；本接口负责参数的设置
	 * @param isVideoRatio 视频是否保持比例
	 */
	public static void changeVideoRatio(boolean isVideoRatio){
		Logger.log(TAG, "requestChangeVideoRatio");
		CurrentVideoBean.getInstance().setKeepVideoRatio(isVideoRatio);
		// Message 3 is sent after the flag is stored; changeVoice uses 2 and changeVideo uses 1.
		LiveWallpaperUtil.sendLiveWallpaperMessage(3);
	}

	/**
	 * 端→类库、插件；本接口负责参数的设置
	 * @param hasVoice 是否有声音
	 */
	public static void changeVoice(boolean hasVoice){
		Logger.log(TAG, "requestChangeVoice");
		CurrentVideoBean.getInstance().setHasVoice(hasVoice);
		LiveWallpaperUtil.sendLiveWallpaperMessage(2);
	}

	/**
	 * 端→类库、插件；本接口负责参数的设置
	 * @param mode 播放模式
	 */
	public static void changeMode(int mode){
		Logger.log(TAG, "requestChangeMode");
        // Only stores the mode, which changeVideoByMode reads on the next step; no message is
        // sent.
        CurrentVideoBean.getInstance().setMode(mode);
	}

	/**
	 * 端→类库、插件；本接口负责参数的设置
	 * @param mode 图片播放模式
	 */
	public static  void changeImagePlayMode(float mode){
		Logger.log(TAG, "requestChangeImagePlayMode");
		// Only stores the value in the bean; nothing in this class reads it back or sends a
		// message.
		CurrentVideoBean.getInstance().setImagePlayMode(mode);
	}

	/**
	 * 端→类库/插件；用当前保存的视频信息重新应用一次
	 */
	public static void reapplyCurrentVideo(){
		try {
			int mode = CurrentVideoBean.getInstance().getMode();
			String path = CurrentVideoBean.getInstance().getPath();
			String pluginOwner = CurrentVideoBean.getInstance().getPluginOwner();
			int position = CurrentVideoBean.getInstance().getPosition();
			int mediaType = CurrentVideoBean.getInstance().getMediaType();
			// Feeds the stored values back through changeVideo with no listener, which repeats the
			// service check and the media-type comparison; any exception is printed and swallowed.
			changeVideo(position, CurrentVideoBean.getInstance().getVideoId(), path, CurrentVideoBean.getInstance().isHasVoice(), mode,
					mediaType, pluginOwner, CurrentVideoBean.getInstance().isKeepVideoRatio(),
					CurrentVideoBean.getInstance().isLockScreenEnable(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查看插件的视频数量
	 * @return 视频的数量
	 */
	public static int getPluginItemCount() {
		// Owners not listed fall through to the wallpaper count, matching the default in
		// getVideoList.
		switch (CurrentVideoBean.getInstance().getPluginOwner()) {
			case "plugin_owner_wallpaper":
				return VideoHelper.getWallpaperCount();
			case "plugin_owner_videodesk":
				return VideoHelper.getVideodeskCount();
			case "plugin_owner_hai_wallpaper":
				return VideoHelper.getHaiCount();
		}
		return VideoHelper.getWallpaperCount();
	}

	/**
	 * 查看插件的图片列表
	 * @return 图片列表
	 */
	public static List<ImageData> getImageList() {
		// Images come from a single list whatever the owner, unlike videos, which are chosen per
		// owner.
		return ImageHelper.getImages();
	}

	/**
	 * 查看插件的视频列表
	 * @return 视频列表
	 */
	public static List<VideoData> getVideoList(){
		List<VideoData> videos = null;
		switch (CurrentVideoBean.getInstance().getPluginOwner()) {
			case "plugin_owner_wallpaper":
				videos = VideoHelper.getWallpaperVideos();
				break;
			case "plugin_owner_videodesk":
				videos = VideoHelper.getVideodeskVideos();
				break;
			case "plugin_owner_hai_wallpaper":
				videos = VideoHelper.getHaiVideos();
				break;
			default:
				videos = VideoHelper.getWallpaperVideos(); // 默认使用壁纸插件的视频
				break;
		}
		return videos;
	}

	/****************************************动态壁纸入口*****************************************/


	private final static String TAG = "LiveWallpaperModule";

	/**
	 * 播放下一个
	 */
	public static boolean playNext() {
		Logger.log(TAG, "requestNext");

		// modeEnable true lets mode 202 fall through into the ordered step of case 201.
		return changeVideoByMode(true, true);
	}

	/**
	 * 播放下一个；模式202下保持当前视频不变
	 */
	public static boolean playNextSilently() {
		Logger.log(TAG, "requestNext");
		// modeEnable false makes mode 202 pick nothing, so the path is unchanged and
		// changeVideoByMode returns true without switching.
		return changeVideoByMode(true, false);
	}

	/**
	 * 播放上一个
	 */
	public static boolean playLast(){
		Logger.log(TAG, "requestLast");
		// Backward step; in mode 203 the random draw ignores direction, so this behaves like
		// playNext.
		return changeVideoByMode(false, true);
	}

	/**
	 * 根据播放模式选择下一个/上一个视频并切换；旧版本插件或无法获取列表时由插件自行切换
	 */
	private static boolean changeVideoByMode(boolean isNext, boolean modeEnable) {
		try {
			// 确认owner：当前owner对应的插件未安装时，依次选择已安装的插件
			String pluginOwner;
			// A version code above zero counts as installed; each code is read once here and
			// reused for the version gate below.
			int wallpaper = ThreadUtils.getWallpaperVersionCode();
			int videodesk = ThreadUtils.getVideodeskVersionCode();
			int hai = ThreadUtils.getHiwallpaperVersionCode();
			pluginOwner = CurrentVideoBean.getInstance().getPluginOwner();
			// A null owner makes this string switch throw NullPointerException, which the catch at
			// the end turns into a false return.
			switch (pluginOwner) {
				case "plugin_owner_wallpaper":
					pluginOwner = wallpaper > 0 ? pluginOwner : null;
					break;
				case "plugin_owner_videodesk":
					pluginOwner = videodesk > 0 ? pluginOwner : null;
					break;
				case "plugin_owner_hai_wallpaper":
					pluginOwner = hai > 0 ? pluginOwner : null;
					break;
				// Any other owner string, including plugin_owner_unknown, is kept as is, even when
				// no plugin is installed.
				default:
					break;
			}
			if (pluginOwner == null) {
				// The fallback order is wallpaper, then hai, then videodesk; with none installed
				// the owner becomes plugin_owner_unknown, which no later switch case matches.
				pluginOwner = wallpaper > 0 ? "plugin_owner_wallpaper" :
						(hai > 0 ? "plugin_owner_hai_wallpaper" :
								 (videodesk > 0 ? "plugin_owner_videodesk" :  "plugin_owner_unknown"));
			}
			// 动态壁纸服务未运行时直接返回
			boolean serviceEnable = LiveWallpaperUtil.checkLiveWallpaperService();
			// With the service down, nothing is changed, yet true is returned, so callers still
			// see success.
			if (!serviceEnable) {
				return true;
			}
			// 旧版本插件由插件自行切换
			boolean applyEnable = false;
			switch (pluginOwner) {
				case "plugin_owner_wallpaper":
					// Wallpaper owners below version code 3730 and videodesk owners below 1130 get
					// the step forwarded as an intent; the hai plugin and unmatched owners never
					// do.
					applyEnable = wallpaper < 3730;
					break;
				case "plugin_owner_videodesk":
					applyEnable = videodesk < 1130;
					break;
				case "plugin_owner_hai_wallpaper":
					applyEnable = false;
					break;
				default:
					break;
			}
			if (applyEnable) {
				return applyToPlugin(isNext, pluginOwner);
			}
			// 根据当前模式决定播放视频的设置
			Logger.log(TAG, "requestChangeVideoByMode: plugin_owner = " + pluginOwner);
			// Snapshot of the bean; only videoId, newPosition and newPath change below, and
			// everything else goes back into changeVideo unchanged.
			int currentMedia = CurrentVideoBean.getInstance().getCurrentMediaType();
			int changeMode = CurrentVideoBean.getInstance().getMode();
			int position = CurrentVideoBean.getInstance().getPosition();
			String path = CurrentVideoBean.getInstance().getPath();
			String videoId = CurrentVideoBean.getInstance().getVideoId();
			boolean hasVoice = CurrentVideoBean.getInstance().isHasVoice();
			int mediaType = CurrentVideoBean.getInstance().getMediaType();
			boolean videoRatio = CurrentVideoBean.getInstance().isKeepVideoRatio();
			boolean lockScreen = CurrentVideoBean.getInstance().isLockScreenEnable();
			// 未找到可切换的视频时保持当前视频
			int newPosition = position;
			String newPath = path;
			double randomValue;
			switch (changeMode) {
				// Without modeEnable, case 202 breaks at once and keeps the current item.
				case 202:
					if (!modeEnable) {
						break;
					}
					// 启用模式时按顺序切换
				case 201:
					// currentMedia 0 selects the video list; any other value uses the image list.
					if (currentMedia == 0) {
						List<VideoData> videoList = getVideoList();
						// A null list hands the step to the plugin as an intent, while an empty
						// list leaves the current item in place.
						if (videoList == null) {
							return applyToPlugin(isNext, pluginOwner);
						}
						if (videoList.size() < 1) {
							break;
						}
						VideoData videoData;
						// A one-element array lets the helper return the chosen index alongside
						// the item it picked.
						int[] currentPos = {position};
						if (isNext) {
							videoData = getNextVideo(currentPos, videoList, ValueUtil.toInt(videoId, 0), path);
						} else {
							videoData = getPreviousVideo(currentPos, videoList, ValueUtil.toInt(videoId, 0), path);
						}
						if (videoData == null) {
							break;
						}
						newPosition = currentPos[0];
						// videoId is overwritten with the new item's id, so the logs below and the
						// call to changeVideo carry it.
						videoId = String.valueOf(videoData.getDataid());
						newPath = videoData.getPath();
						Logger.log(TAG, "mode_order video_type");
						break;
					} else {
						// Mirrors the video branch over the shared image list, with the same null
						// and empty handling.
						List<ImageData> imageList = getImageList();
						if (imageList == null) {
							return applyToPlugin(isNext, pluginOwner);
						}
						if (imageList.size() < 1) {
							break;
						}
						ImageData imageData = null;
						int[] currentPos = {position};
						if (isNext) {
							imageData = getNextImage(currentPos, imageList, ValueUtil.toInt(videoId, 0), path);
						} else {
							imageData = getPreviousImage(currentPos, imageList, ValueUtil.toInt(videoId, 0), path);
						}
						if (imageData == null) {
							break;
						}
						newPosition = currentPos[0];
						videoId = String.valueOf(imageData.getDataid());
						newPath = imageData.getPath();
						Logger.log(TAG, "mode_order image_type");
						break;
					}
				case 203:
					if (currentMedia == 0) {
						List<VideoData> videoList = getVideoList();
						if (videoList == null) {
							return applyToPlugin(isNext, pluginOwner);
						}
						if (videoList.size() < 1) {
							break;
						}
						VideoData videoData;
						// The index is -1 when the current item is not in the list, which widens
						// the draw below to every slot.
						int index = findVideoIndex(position, videoList, ValueUtil.toInt(videoId, 0), path);
						randomValue = Math.random();
						int listSize = videoList.size();
						// Random pick that skips the current item: draw from size-1 slots, then
						// shift every slot at or past the current index up by one. Example: size
						// 5, index 2, random 0.6 gives (int)(0.6*4)=2, which shifts to 3, so
						// results fall in {0,1,3,4}. With the current item not in the list, all
						// size slots are drawn; a list of the current item alone keeps it.
						int randomPosition = (int) (randomValue * (listSize - (index >= 0 ? 1 : 0)));
						if (index >= 0 && listSize > 1) {
							if (randomPosition >= index) {
								randomPosition += 1;
							}
						}
						// Math.random() is below 1, so randomPosition stays within 0..size-1 even
						// after the shift.
						videoData = videoList.get(randomPosition);
						if (videoData == null) {
							break;
						}
						// newPosition is the drawn list index, which later steps pass to
						// findVideoIndex as a position hint.
						newPosition = randomPosition;
						videoId = String.valueOf(videoData.getDataid());
						newPath = videoData.getPath();
						Logger.log(TAG, "mode_random video_type");
						break;
					} else {
						List<ImageData> imageList = getImageList();
						if (imageList == null) {
							return applyToPlugin(isNext, pluginOwner);
						}
						if (imageList.size() < 1) {
							break;
						}
						ImageData imageData = null;
						int index = findImageIndex(position, imageList, ValueUtil.toInt(videoId, 0), path);
						randomValue = Math.random();
						int listSize = imageList.size();
						// Same skip-the-current draw as the video branch, applied to the image
						// list.
						int randomPosition = (int) (randomValue * (listSize - (index >= 0 ? 1 : 0)));
						if (index >= 0 && listSize > 1) {
							if (randomPosition >= index) {
								randomPosition += 1;
							}
						}
						imageData = imageList.get(randomPosition);
						if (imageData == null) {
							break;
						}
						newPosition = randomPosition;
						videoId = String.valueOf(imageData.getDataid());
						newPath = imageData.getPath();
						Logger.log(TAG, "mode_random image_type");
						break;
					}
				// Any other mode keeps the current path, so the method returns true at the path
				// check below.
				default:
					break;
			}
			Logger.log(TAG, "requestChangeVideo path == " + newPath);
			Logger.log(TAG, "requestChangeVideo videoId == " + videoId);
			// A case-insensitive match between old and new path means no new item was picked or
			// the pick is the same file, so changeVideo is skipped; a null old path always goes on
			// to changeVideo.
			if (path != null && path.equalsIgnoreCase(newPath)) {
				return true;
			}
			// No listener is passed, so changeVideo's success or failure does not affect the
			// return value; only an exception yields false.
			changeVideo(newPosition, videoId, newPath, hasVoice, changeMode, mediaType, pluginOwner, videoRatio, lockScreen, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 向插件发送切换请求，由插件进行实质的切换
	 */
	private static boolean applyToPlugin(boolean isNext, String pluginOwner){
		BaseIntent intent;
		// Forward steps use OwnerIntent117 and backward steps OwnerIntent115; either is tagged
		// with the resolved owner, and the result of send is returned.
		if (isNext){
			OwnerIntent117 owner = OwnerIntent117.create();
			intent = owner;
			owner.setOwner(pluginOwner);
		}else {
			OwnerIntent115 owner = OwnerIntent115.create();
			intent = owner;
			owner.setOwner(pluginOwner);
		}
		return intent.send();
	}

	private static int findVideoIndex(int lastPosition,
									List<VideoData> videoList,
									int dataid,
									String path){
		int currentPosition = -1;
		// Probe holding only the current id and path, compared to list entries with
		// VideoData.equals.
		VideoData testData = new VideoData();
		testData.setDataid(dataid);
		testData.setPath(path);
		// The remembered position is tried first; an out-of-range hint or a mismatch falls through
		// to the full scan.
		if (lastPosition >= 0 && lastPosition < videoList.size()) {
			VideoData currentVideo = videoList.get(lastPosition);
			if (currentVideo.equals(testData)) {
				currentPosition = lastPosition;
			}
		}

		/* 如果没有找到对应的地址，则查询整体列表 */
		if (currentPosition < 0) {
			// Linear scan returns the first match and skips null entries; it leaves -1 if nothing
			// matches.
			for (int i = 0; i < videoList.size(); i++) {
				if (videoList.get(i) != null) {
					if (videoList.get(i).equals(testData)) {
						currentPosition = i;
						break;
					}
				}
			}
		}
		return currentPosition;
	}

	/**
	 * 排除掉不存在的视频文件
 	 */
	private static VideoData getNextVideo(int[] lastPosition,
										  List<VideoData> videoList,
										  int dataid,
										  String path) {
		VideoData currentData = null;
		// A null or empty list returns null and leaves lastPosition untouched.
		if (videoList == null || videoList.size() == 0) {
			return null;
		}
        int currentPosition = findVideoIndex(lastPosition[0], videoList, dataid, path);

		/* 确保找到了当前的视频在对应列表中的位置 */
		if (currentPosition != -1) {
			/* 查找下一个有效视频文件 */
			int tmpPosition = currentPosition + 1;
			// Walks forward with wraparound, skipping null entries and entries whose file is
			// missing. Example: with size 4 and current 3, the walk starts at 4%4=0. If 0 and 1
			// are missing it stops at 2. If 0 through 2 are all missing it wraps back to 3 and
			// keeps it.
			while (true) {
				tmpPosition = tmpPosition % videoList.size();
				if (tmpPosition == currentPosition) {
					// 回到了起始的视频，说明列表中所有视频文件都是无效的
					// do nothing，直接使用起始视频
					break;
				} else {
					// 下一个视频不存在或文件无效，就一直向后找
					// 由于上面已经对情况tmpPosition == currentPositioj，所以下面不用再判断tmpPosition == currentPosition的情况了
					if (videoList.get(tmpPosition) != null && FileUtils.isFileExists(videoList.get(tmpPosition).getPath())) {
						// 否则，说明找到了有效视频
						currentPosition = tmpPosition;
						break;
					} else {
						tmpPosition++;
					}
				}
			}
			// Writes the chosen index back through the array for the caller.
			lastPosition[0] = currentPosition;
			currentData = videoList.get(currentPosition);
		} else {
			// When the current item is not found, falls back to index 0 without checking that the
			// entry is non-null or its file exists.
			lastPosition[0] = 0;
			currentData = videoList.get(0);
		}
		return currentData;
	}

	private static VideoData getPreviousVideo(int[] lastPosition, List<VideoData> videoList, int dataid, String path) {
		VideoData currentData = null;
		if (videoList == null || videoList.size() == 0) {
			return null;
		}
        int currentPosition = findVideoIndex(lastPosition[0], videoList, dataid, path);

		/* 确保找到了当前的视频在对应列表中的位置 */
		if (currentPosition != -1) {
			/* 查找上一个有效视频文件 */
			int tmpPosition = currentPosition - 1;
			// Backward wrap: starting from index 0, the search begins at the last element.
			if (tmpPosition < 0) {
				tmpPosition = videoList.size() - 1;
			}
			while (true) {
				if (tmpPosition == currentPosition) {
					// 回到了起始的视频，说明列表中所有视频文件都是无效的
					// do nothing，直接使用起始视频
					break;
				} else {
					// 上一个视频不存在或文件无效，就一直向前找
					// 由于上面已经对情况tmpPosition == currentPositioj，所以下面不用再判断tmpPosition == currentPosition的情况了
					if (videoList.get(tmpPosition) != null && FileUtils.isFileExists(videoList.get(tmpPosition).getPath())) {
						// 否则，说明找到了有效视频
						currentPosition = tmpPosition;
						break;
					} else {
						tmpPosition--;
						// Wraps below zero to the last element, so the walk ends once it returns
						// to currentPosition.
						if (tmpPosition < 0) {
							tmpPosition = videoList.size() - 1;
						}
					}
				}
			}
			lastPosition[0] = currentPosition;
			currentData = videoList.get(currentPosition);
		} else {
			lastPosition[0] = 0;
			currentData = videoList.get(0);
		}
		return currentData;
	}

	/**
	 * Same lookup as findVideoIndex, but over ImageData, with setId in place of setDataid.
	 */
	private static int findImageIndex(int lastPosition, List<ImageData> imageList, int id, String path){
		int currentPosition = -1;
		ImageData testData = new ImageData();
		testData.setId(id);
		testData.setPath(path);
		if (lastPosition >= 0 && lastPosition < imageList.size()) {
			ImageData currentVideo = imageList.get(lastPosition);
			if (currentVideo.equals(testData)) {
				currentPosition = lastPosition;
			}
		}

		/* 如果没有找到对应的地址，则查询整体列表 */
		if (currentPosition < 0) {
			for (int i = 0; i < imageList.size(); i++) {
				if (imageList.get(i) != null) {
					if (imageList.get(i).equals(testData)) {
						currentPosition = i;
						break;
					}
				}
			}
		}
		return currentPosition;
	}

	/**
	 * Mirror of getNextVideo over images, with the same wraparound and the same skip of missing
	 * files.
	 */
	private static ImageData getNextImage(int[] lastPosition, List<ImageData> imageList, int dataid, String path) {
		ImageData currentData = null;
		if (imageList == null || imageList.size() == 0) {
			return null;
		}
		int currentPosition = findImageIndex(lastPosition[0], imageList, dataid, path);

		/* 确保找到了当前的图片在对应列表中的位置 */
		if (currentPosition != -1) {
			/* 查找下一个有效图片文件 */
			int tmpPosition = currentPosition + 1;
			while (true) {
				tmpPosition = tmpPosition % imageList.size();
				if (tmpPosition == currentPosition) {
					// 回到了起始的图片，说明列表中所有图片文件都是无效的
					// do nothing，直接使用起始图片
					break;
				} else {
					// 下一个图片不存在或文件无效，就一直向后找
					// 由于上面已经对情况tmpPosition == currentPositioj，所以下面不用再判断tmpPosition == currentPosition的情况了
					if (imageList.get(tmpPosition) != null && FileUtils.isFileExists(imageList.get(tmpPosition).getPath())) {
						// 否则，说明找到了有效图片
						currentPosition = tmpPosition;
						break;
					} else {
						tmpPosition++;
					}
				}
			}
			lastPosition[0] = currentPosition;
			currentData = imageList.get(currentPosition);
		} else {
			// An image not found in the list falls back to index 0 with no file check.
			lastPosition[0] = 0;
			currentData = imageList.get(0);
		}
		return currentData;
	}

	/**
	 * Mirror of getPreviousVideo over images; it starts at the last element when the current index
	 * is 0.
	 */
	private static ImageData getPreviousImage(int[] lastPosition, List<ImageData> imageList, int dataid, String path) {
		ImageData currentData = null;
		if (imageList == null || imageList.size() == 0) {
			return null;
		}
		int currentPosition = findImageIndex(lastPosition[0], imageList, dataid, path);

		/* 确保找到了当前的图片在对应列表中的位置 */
		if (currentPosition != -1) {
			/* 查找上一个有效图片文件 */
			int tmpPosition = currentPosition - 1;
			if (tmpPosition < 0) {
				tmpPosition = imageList.size() - 1;
			}
			while (true) {
				if (tmpPosition == currentPosition) {
					// 回到了起始的图片，说明列表中所有图片文件都是无效的
					// do nothing，直接使用起始图片
					break;
				} else {
					// 上一个图片不存在或文件无效，就一直向前找
					// 由于上面已经对情况tmpPosition == currentPositioj，所以下面不用再判断tmpPosition == currentPosition的情况了
					if (imageList.get(tmpPosition) != null && FileUtils.isFileExists(imageList.get(tmpPosition).getPath())) {
						// 否则，说明找到了有效图片
						currentPosition = tmpPosition;
						break;
					} else {
						tmpPosition--;
						if (tmpPosition < 0) {
							tmpPosition = imageList.size() - 1;
						}
					}
				}
			}
			lastPosition[0] = currentPosition;
			currentData = imageList.get(currentPosition);
		} else {
			// As in getNextImage, an unmatched item falls back to index 0 unchecked.
			lastPosition[0] = 0;
			currentData = imageList.get(0);
		}
		return currentData;
	}
}
