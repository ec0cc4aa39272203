/*
 * Builds request URLs for the wallpaper server and sends usage pings and data requests over HTTP.
 * Every URL is the base path from buildUrl, which ends in "?", followed by the query string from
 * getCommonParams and then "&type=..." with the fields for that action. Report methods fire
 * asynchronous GETs with no callback and then log the same action through EventReporter.
 * fetchConfig and sendPersonalRecommendSwitch block on the GET and return its body.
 * fetchRecommendVideos runs off the calling thread, prefers the list cached in PrefStore, and
 * parses it with VideoListParser.
 */
package com.soldaren.wpplugin.remote;

import android.os.Build;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.AppExecutors;
import com.soldaren.common.net.DeviceUtil;
import com.soldaren.common.net.HttpUtil;
import com.soldaren.common.net.ValueUtil;
import com.soldaren.video.bean.VideoData;
import com.soldaren.wpplugin.control.ThreadedCallback;
import com.soldaren.wpplugin.engine.CdnDetector;
import com.soldaren.wpplugin.remote.storage.PrefStore;
import com.soldaren.wpplugin.util.DeviceIdUtil;
import com.soldaren.wpplugin.util.LiveWallpaperUtil;
import com.soldaren.wpplugin.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.regex.Pattern;

public class ServerApi {
	/**
	 * This is static and mutable, and buildUrl reads it on every call. Setting it sends all later
	 * URLs to the wallpaper.test path on the same host.
	 */
	public static boolean useTestServer = false;

	/**
	 * The host depends on BaseApplicatoin.getInstance().isEnabled(). When that is true, the
	 * address CdnDetector currently reports is used. Otherwise a fixed host name is used, which
	 * buildUrl sends over https.
	 */
	public static String getServerHost() {
		if (BaseApplicatoin.getInstance().isEnabled()) {
			return buildUrl(CdnDetector.getInstance().getServerAddress());
		} else {
			return buildUrl("host.example");
		}
	}

	public static String buildUrl(String serverAddress) {
		// Plain IP addresses are reached over http, host names over https
		String prefix = ServerApi.isIpAddress(serverAddress) ? "http://" : "https://";
		if (useTestServer) {
			return prefix + serverAddress + "/wallpaper.test/wplist.php?";
		} else {
			return prefix + serverAddress + "/wallpaper/wplist.php?";
		}
	}

	public static boolean isIpAddress(CharSequence address) {
		if (address == null || address.length() <= 0) {    //排除空
			return false;
		}
		String regex = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}"
				+ "(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
		return Pattern.matches(regex, address);
	}

	/**
	 * The result has no leading "&", so it must be appended straight after the "?" that buildUrl
	 * ends with. Install source, device info and user-from are URL-encoded; the other values are
	 * inserted exactly as returned.
	 */
	public static String getCommonParams() {
		String userParam = "user=" + DeviceUtil.getUserId();
		String androidIdParam = "uid=" + DeviceIdUtil.getAndroidId();
		String prodParam = "prod=wpplugin2.2.2.0";
		String isrcParam = "isrc=" + LiveWallpaperUtil.urlEncode(DeviceUtil.getInstallSource());
		String devParam = "dev=" + LiveWallpaperUtil.urlEncode(DeviceUtil.getDeviceInfo());
		String versionParam = "vc=" + ValueUtil.toStringOr(6002220, "");
		String androidParam = "av=" + ValueUtil.toStringOr(Build.VERSION.SDK_INT, "");
		String tokenParam = "utoken=" + DeviceIdUtil.getUserToken();
		String suidParam = "suid=" + DeviceIdUtil.getServerUserId();
		String ufromParam = "ufrom=" + LiveWallpaperUtil.urlEncode(DeviceIdUtil.getUserFrom());
		return userParam + "&" + androidIdParam + "&" + prodParam + "&" + isrcParam +
				"&" + devParam + "&" + versionParam + "&" + androidParam + "&" + tokenParam + "&" +
				suidParam + "&" + ufromParam;
	}

	/**
	 * This takes a host instead of calling getServerHost, so the caller chooses which server to
	 * ask. It blocks the calling thread and returns whatever HttpUtil.doGet returns.
	 */
	public static String fetchConfig(String serverHost) {
		String serverUrl = buildUrl(serverHost);
		String params = "type=getconfig";
		return HttpUtil.doGet(serverUrl + getCommonParams() + "&" + params);
	}

	public static void reportFirstStart() {
		String url = getServerHost() + ServerApi.getCommonParams() + "&type=firststartapp";
		HttpUtil.doGetAsync(url, null);
		EventReporter.reportFirstStartApp();
	}

	/**
	 * Maps the UI codes 201, 202 and 203 to "order", "looper" and "random". Any other code returns
	 * before a request is sent or an analytics event is logged, so nothing is reported.
	 */
	public static void reportPlayMode(int uiPlayMode) {
		String mode = null;
		switch (uiPlayMode) {
			case 202:
				mode = "looper";
				break;
			case 201:
				mode = "order";
				break;
			case 203:
				mode = "random";
				break;
			default:
				return;
		}

		String url = getServerHost()  + getCommonParams() + "&type=playctl&act=modeclick&mode=" + mode;
		HttpUtil.doGetAsync(url, null);
		EventReporter.reportPlayControl("modeclick");
		EventReporter.reportPlayModeChanged(mode);

	}

	public static void reportOpenPage(String page) {
		String url = getServerHost() + ServerApi.getCommonParams() + "&type=playctl&act=openpage&source=" + page;
		HttpUtil.doGetAsync(url, null);
		EventReporter.reportPlayControl("openpage");
	}

	public static void reportNextClick() {
		String url = getServerHost() + ServerApi.getCommonParams() + "&type=playctl&act=nextclick";
		HttpUtil.doGetAsync(url, null);

		EventReporter.reportPlayControl("nextclick");
	}

	public static void reportLastClick() {
		String url = getServerHost()  + getCommonParams() + "&type=playctl&act=lastclick";
		HttpUtil.doGetAsync(url, null);

		EventReporter.reportPlayControl("lastclick");
	}

	public static void reportVoiceClick(boolean isVoiceOn) {
		String url = getServerHost() + ServerApi.getCommonParams() + "&type=playctl&act=voiceclick&hasvoice=" + isVoiceOn;
		HttpUtil.doGetAsync(url, null);

		EventReporter.reportPlayControl("voiceclick");
		EventReporter.reportVoiceChanged(isVoiceOn);
	}

	public static void reportHelpClick() {
		String url = getServerHost() + ServerApi.getCommonParams() + "&type=playctl&act=helpclick";
		HttpUtil.doGetAsync(url, null);

		EventReporter.reportPlayControl("helpclick");
	}

	public static void reportBackWallpaperClick() {
		String url = getServerHost() + ServerApi.getCommonParams() + "&type=playctl&act=backwallpaperclick";
		HttpUtil.doGetAsync(url, null);

		EventReporter.reportPlayControl("backwallpaperclick");
	}

	public static void reportAddClick() {
		String url = getServerHost() + ServerApi.getCommonParams() + "&type=playctl&act=addclick";
		HttpUtil.doGetAsync(url, null);

		EventReporter.reportPlayControl("addclick");
	}

	public static void reportRatioClick(boolean isKeepRatio) {
		String url = getServerHost() + ServerApi.getCommonParams() + "&type=playctl&act=ratioclick&keepratio=" + isKeepRatio;
		HttpUtil.doGetAsync(url, null);

		EventReporter.reportPlayControl("ratioclick");
		EventReporter.reportRatioChanged(isKeepRatio);
	}

	public static void reportServiceCreate() {
		String url = getServerHost() + ServerApi.getCommonParams() + "&type=logvideowp&act=servicecreate";
		HttpUtil.doGetAsync(url, null);

		EventReporter.reportVideoWallpaper("servicecreate");
	}

	public static void reportServiceDestroy() {
		String url = getServerHost()  + getCommonParams() + "&type=logvideowp&act=servicedestory";
		HttpUtil.doGetAsync(url, null);

		EventReporter.reportVideoWallpaper("servicedestory");
	}

	public static String sendPersonalRecommendSwitch(boolean isOpen) {

		// 网络请求
		String url = ServerApi.getServerHost() + getCommonParams() + "&type=personal_recommend_switch&is_open="+(isOpen?"1":"0");
		return HttpUtil.doGet(url);
	}

	/**
	 * The work runs on the AppExecutors executor. The result reaches the callback only through
	 * postSuccess or postFailure.
	 */
	public static void fetchRecommendVideos(ThreadedCallback<List<VideoData>> callback) {
		AppExecutors.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// A non-null value here is a list saved less than two hours ago, as checked by
				// PrefStore.getRecommendVideoList. The server is asked only when that list is
				// missing or stale.
				String response = PrefStore.getInstance().getRecommendVideoList();
				boolean isFromServer = false;

				if (response == null) {
					// 网络请求
					String url = getServerHost() + getCommonParams() + "&type=getlist&listid=117";
					response = HttpUtil.doGet(url);
					isFromServer = true;
				}

				if (response == null) {
					callback.postFailure(-1, "获取推荐视频列表失败", true);
					return;
				}
				// The body is passed through XmlUtil.trimXmlToTag with the tag "list" before
				// parsing. getBytes uses the platform default charset.
				byte[] xmlData = XmlUtil.trimXmlToTag(response.getBytes(), "list");
				ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlData);
				List<VideoData> videos = VideoListParser.parse(inputStream);
				if (videos != null) {
					// Only a fresh server response that parsed successfully is stored, and storing
					// it restarts the two-hour cache window. A body served from the cache is not
					// rewritten, so its original timestamp keeps counting. An empty parsed list
					// still counts as success.
					if (isFromServer) {
						PrefStore.getInstance().setRecommendVideoList(response);
					}
					callback.postSuccess(videos, true);
				} else {
					callback.postFailure(-1, "获取推荐视频列表失败", true);
				}

			}
		});
	}

}
