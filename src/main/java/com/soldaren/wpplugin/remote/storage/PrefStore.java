/*
 * Wraps one private SharedPreferences file with typed getters and setters for guide flags, launch
 * counters, the cached recommended-video list, user identity fields and consent flags. The holder
 * class creates a single instance on the first getInstance call, so BaseApplicatoin's context must
 * be ready by then. Every write uses apply(), which updates the in-memory values at once and
 * reaches disk later. Getters return fixed defaults when a key was never written.
 */
package com.soldaren.wpplugin.remote.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.StringUtil;

public class PrefStore {
	public static final String PREF_KEY_SHOW_GUIDE = "pref_show_guide";
	public static final String PREF_KEY_SHOW_MASK_GUIDE = "pref_show_mask_guide";
	public static final String PREF_KEY_LAST_BOOT_PERMISSION_TIME = "pref_last_boot_permission_time";
	public static final String PREF_KEY_OPEN_CONTROL_COUNT = "pref_open_control_count";
	/**
	 * Holds the raw server response body. Its save time is kept under the next key and decides
	 * whether the body is still served.
	 */
	public static final String PREF_KEY_RECOMMEND_VIDEO_LIST = "pref_recommend_video_list";
	public static final String PREF_KEY_RECOMMEND_VIDEO_LIST_CACHE_TIME = "pref_recommend_video_list_cache_time";
	public static final String PREF_KEY_PUSH_ID = "pref_push_id";
	public static final String PREF_KEY_SERVER_USER_ID = "pref_server_user_id";
	public static final String PREF_KEY_USER_TOKEN = "pref_user_token";
	public static final String PREF_KEY_USER_FROM = "pref_user_from";
	public static final String PREF_KEY_PERSONAL_RECOMMEND_ENABLED = "pref_personal_recommend_enable";
	public static final String PREF_KEY_IS_AGREE_PRIVACY = "pref_is_agree_private_privacy";
	public static final String PREF_KEY_VERSION_LAUNCH_COUNT = "pref_version_launch_count6002220";

	private SharedPreferences prefs;

	private PrefStore() {
		prefs = BaseApplicatoin.getContext().getSharedPreferences("wpplugin.soldaren.com", Context.MODE_PRIVATE);
	}

	public static PrefStore getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void setShowGuide(boolean flag) {
		prefs.edit().putBoolean(PREF_KEY_SHOW_GUIDE, flag).apply();
	}

	public boolean isShowGuide() {
		return prefs.getBoolean(PREF_KEY_SHOW_GUIDE, false);
	}

	public void setShowMaskGuide(boolean flag) {
		prefs.edit().putBoolean(PREF_KEY_SHOW_MASK_GUIDE, flag).apply();
	}

	public boolean isShowMaskGuide() {
		return prefs.getBoolean(PREF_KEY_SHOW_MASK_GUIDE, false);
	}

	public void setLastBootPermissionTime(long time) {
		prefs.edit().putLong(PREF_KEY_LAST_BOOT_PERMISSION_TIME, time).apply();
	}

	public long getLastBootPermissionTime() {
		// Defaults to -1, so a caller can tell "never recorded" apart from any real timestamp.
		return prefs.getLong(PREF_KEY_LAST_BOOT_PERMISSION_TIME, -1);
	}

	public int getOpenControlCount() {
		return prefs.getInt(PREF_KEY_OPEN_CONTROL_COUNT, 0);
	}

	/**
	 * Reads the stored count, adds one and writes it back. An absent key starts from 0, so the
	 * first call stores 1.
	 */
	public void increaseOpenControlCount() {
		int count = getOpenControlCount();
		count++;
		prefs.edit().putInt(PREF_KEY_OPEN_CONTROL_COUNT, count).apply();
	}

	/**
	 * The body and the timestamp are written in two separate apply() calls. The timestamp is the
	 * moment of saving, which starts the two-hour window that getRecommendVideoList checks.
	 */
	public void setRecommendVideoList(String recommendVideoList) {
		prefs.edit().putString(PREF_KEY_RECOMMEND_VIDEO_LIST, recommendVideoList).apply();
		prefs.edit().putLong(PREF_KEY_RECOMMEND_VIDEO_LIST_CACHE_TIME, System.currentTimeMillis()).apply();
	}

	public String getRecommendVideoList() {
		long cacheTime = prefs.getLong(PREF_KEY_RECOMMEND_VIDEO_LIST_CACHE_TIME, 0);
		// The window is 2 × 60 × 60 × 1000 = 7,200,000 ms. With no saved time, the default of 0
		// makes the elapsed value the whole current epoch time, far past the limit, so null is
		// returned. A list saved 3 hours ago (10,800,000 ms) is rejected as well.
		if (System.currentTimeMillis() - cacheTime > 2 * 60 * 60 * 1000) {
			// 缓存时间超过2小时，不再使用
			return null;
		}

		return prefs.getString(PREF_KEY_RECOMMEND_VIDEO_LIST, null);
	}

	public void setPushId(int pushId) {
		prefs.edit().putInt(PREF_KEY_PUSH_ID, pushId).apply();
	}

	public int getPushId() {
		return prefs.getInt(PREF_KEY_PUSH_ID, -1);
	}

	/**
	 * Writing is skipped only when both the server user id and the token are empty. If either has
	 * a value, all three fields are overwritten, so an empty userFrom replaces a stored one.
	 */
	public void saveUserInfo(String userToken, String serverUserId, String userFrom) {
		if (StringUtil.isEmpty(serverUserId) && StringUtil.isEmpty(userToken)) {
			return;
		}

		prefs.edit().putString(PREF_KEY_USER_TOKEN, userToken).apply();
		prefs.edit().putString(PREF_KEY_SERVER_USER_ID, serverUserId).apply();
		prefs.edit().putString(PREF_KEY_USER_FROM, userFrom).apply();
	}

	public String getServerUserId() {
		return prefs.getString(PREF_KEY_SERVER_USER_ID, "");
	}

	public String getUserToken() {
		return prefs.getString(PREF_KEY_USER_TOKEN, "");
	}

	public String getUserFrom() {
		return prefs.getString(PREF_KEY_USER_FROM, "");
	}

	public void setPersonalRecommendEnabled(boolean isEnabled) {
		prefs.edit().putBoolean(PREF_KEY_PERSONAL_RECOMMEND_ENABLED, isEnabled).apply();
	}

	public boolean isPersonalRecommendEnabled() {
		// Defaults to true, so personal recommendation counts as enabled until it is set
		// otherwise.
		return prefs.getBoolean(PREF_KEY_PERSONAL_RECOMMEND_ENABLED, true);
	}

	public boolean isPrivacyAgreed() {
		return prefs.getBoolean(PREF_KEY_IS_AGREE_PRIVACY, false);
	}

	public void setPrivacyAgreed(boolean isAgreed) {
		prefs.edit().putBoolean(PREF_KEY_IS_AGREE_PRIVACY, isAgreed).apply();
	}

	public int getVersionLaunchCount() {
		return prefs.getInt(PREF_KEY_VERSION_LAUNCH_COUNT, 0);
	}

	public void increaseVersionLaunchCount() {
		int count = getVersionLaunchCount();
		count++;
		prefs.edit().putInt(PREF_KEY_VERSION_LAUNCH_COUNT, count).apply();
	}

	private static class SingletonHolder {
		private static final PrefStore INSTANCE = new PrefStore();
	}
}
