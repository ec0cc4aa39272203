/*
 * Builds request URLs for the wallpaper list server and sends list, config and logging requests.
 * Each URL is the list endpoint on a host, plus a shared string of user and device parameters,
 * plus request-specific "type" and "act" values. fetchRecommendList runs on the network executor.
 * It prefers the list text from ListCache, otherwise downloads it, then decodes it with
 * PluginUtil.encodeBytes and parses it with VideoListParser. The outcome reaches the caller on the
 * main thread. Most report methods send a request whose response is not used and then log the same
 * action through EventReporter.
 */
package com.soldaren.wpplugin.control;

import android.os.Build;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.util.ConvertUtil;
import com.soldaren.common.util.DeviceUtil;
import com.soldaren.common.util.HttpUtil;
import com.soldaren.video.bean.VideoData;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.control.cache.ListCache;
import com.soldaren.wpplugin.engine.DnsDetector;
import com.soldaren.wpplugin.remote.ServerApi;
import com.soldaren.wpplugin.util.PluginHelper;
import com.soldaren.wpplugin.util.PluginUtil;
import com.soldaren.wpplugin.util.UserInfo;

import java.io.ByteArrayInputStream;
import java.util.List;

public class WallpaperServerApi {
    /**
     * Global switch read on every URL build; when true, every request goes to wplist-1.php instead
     * of wplist.php.
     */
    public static boolean useAltListEndpoint;

    /**
     * The host comes from DnsDetector's active server at the moment of each call.
     */
    public static String buildListUrl() {
        return buildListUrl(DnsDetector.getInstance().getActiveServerHost());
    }

    public static String buildListUrl(String serverHost) {
        // Plain IP addresses are reached over http, host names over https
        String scheme = ServerApi.isIpAddress(serverHost) ? "http://" : "https://";
        if (useAltListEndpoint) {
            return scheme + serverHost + "/wallpaper/wplist-1.php?";
        }
        return scheme + serverHost + "/wallpaper/wplist.php?";
    }

    /**
     * Ends without a trailing separator, so callers append "&type=..." and the base URL's trailing
     * "?" joins the two. Install source, device info and ufrom pass through PluginHelper.encode;
     * the other values are joined in as they come.
     */
    public static String buildCommonParams() {
        return "user=" + DeviceUtil.getUserId()
                + "&uid=" + UserInfo.getUid()
                + "&prod=wpplugin2.1.2.0"
                + "&isrc=" + PluginHelper.encode(DeviceUtil.getInstallSrc())
                + "&mac=" + DeviceUtil.getMacAddress2()
                + "&dev=" + PluginHelper.encode(DeviceUtil.getDeviceInfo())
                + "&vc=" + ConvertUtil.toStr(Integer.valueOf(6002120), "")
                + "&av=" + ConvertUtil.toStr(Integer.valueOf(Build.VERSION.SDK_INT), "")
                + "&utoken=" + UserInfo.getUtoken()
                + "&suid=" + UserInfo.getSuid()
                + "&ufrom=" + PluginHelper.encode(UserInfo.getUfrom());
    }

    /**
     * Both failure paths report code -1 on the main thread. A parsed but empty list still counts
     * as success.
     */
    public static void fetchRecommendList(final ThreadedCallback<List<VideoData>> callback) {
        AppExecutors.getInstance().network().execute(new Runnable() {
            public void run() {
                boolean fetchNew;
                String cached = ListCache.getInstance().getCachedList();
                if (cached == null) {
                    fetchNew = true;
                    cached = HttpUtil.get(WallpaperServerApi.buildListUrl() + WallpaperServerApi.buildCommonParams() + "&type=getlist&listid=117");
                } else {
                    fetchNew = false;
                }

                if (cached == null) {
                    callback.postFailure(-1, "获取推荐视频列表失败", true);
                    return;
                }

                // Cached and downloaded text take the same decode step, since the cache holds the
                // raw server text rather than parsed data.
                byte[] decoded = PluginUtil.encodeBytes(cached.getBytes(), "list");
                List<VideoData> videoList = VideoListParser.parse(new ByteArrayInputStream(decoded));
                if (videoList == null) {
                    callback.postFailure(-1, "获取推荐视频列表失败", true);
                    return;
                }

                // Only downloaded text that parsed successfully is saved, so a failed download or
                // unparsable response is never cached.
                if (fetchNew) {
                    ListCache.getInstance().saveList(cached);
                }

                callback.postSuccess(videoList, true);
            }
        });
    }

    /**
     * source is appended to the URL as given, with no encoding.
     */
    public static void reportOpenPage(String source) {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=playctl&act=openpage&source=" + source, null);
        EventReporter.logPlayControl("openpage");
    }

    public static void reportAddClick() {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=playctl&act=addclick", null);
        EventReporter.logPlayControl("addclick");
    }

    public static void reportBackWallpaperClick() {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=playctl&act=backwallpaperclick", null);
        EventReporter.logPlayControl("backwallpaperclick");
    }

    public static void reportHelpClick() {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=playctl&act=helpclick", null);
        EventReporter.logPlayControl("helpclick");
    }

    public static void reportFirstStart() {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=firststartapp", null);
        EventReporter.logFirstStart();
    }

    public static void reportLastClick() {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=playctl&act=lastclick", null);
        EventReporter.logPlayControl("lastclick");
    }

    public static void reportLockScreenClick(boolean isOpen) {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=playctl&act=lockscreenclick&open=" + isOpen, null);
        EventReporter.logPlayControl("lockscreenclick");
        EventReporter.logLockScreen(isOpen);
    }

    /**
     * Only modes 201, 202 and 203 have names; any other value returns before a request or event is
     * sent.
     */
    public static void reportModeClick(int modeValue) {
        String modeName;
        switch (modeValue) {
            case 201:
                modeName = "order";
                break;
            case 202:
                modeName = "looper";
                break;
            case 203:
                modeName = "random";
                break;
            default:
                return;
        }

        String url = buildListUrl() + buildCommonParams() + "&type=playctl&act=modeclick&mode=" + modeName;
        HttpUtil.request(url, null);
        EventReporter.logPlayControl("modeclick");
        EventReporter.logMode(modeName);
    }

    public static void reportRatioClick(boolean keepVideoRatio) {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=playctl&act=ratioclick&keepratio=" + keepVideoRatio, null);
        EventReporter.logPlayControl("ratioclick");
        EventReporter.logRatio(keepVideoRatio);
    }

    public static void reportVoiceClick(boolean hasVoice) {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=playctl&act=voiceclick&hasvoice=" + hasVoice, null);
        EventReporter.logPlayControl("voiceclick");
        EventReporter.logVoice(hasVoice);
    }

    public static void reportNextClick() {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=playctl&act=nextclick", null);
        EventReporter.logPlayControl("nextclick");
    }

    /**
     * Sends the current video id from CurrentVideoBean and, unlike the other reports, logs no
     * analytics event.
     */
    public static void reportPlay() {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=logvideowp&act=play&id=" + CurrentVideoBean.getInstance().getVideoId(), null);
    }

    public static void reportServiceCreate() {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=logvideowp&act=servicecreate", null);
        EventReporter.logVideoWp("servicecreate");
    }

    public static void reportServiceDestroy() {
        HttpUtil.request(buildListUrl() + buildCommonParams() + "&type=logvideowp&act=servicedestory", null);
        EventReporter.logVideoWp("servicedestory");
    }

    /**
     * Uses the host passed in rather than the active DnsDetector host and returns the raw response
     * text from HttpUtil.get.
     */
    public static String fetchConfig(String serverHost) {
        return HttpUtil.get(buildListUrl(serverHost) + buildCommonParams() + "&type=getconfig");
    }
}
