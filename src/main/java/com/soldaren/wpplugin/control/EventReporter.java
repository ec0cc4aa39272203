/*
 * Sends analytics events through UmengHelper, always using the application context from
 * BaseApplicatoin. Each method pairs one fixed event-name constant with at most one string
 * attribute: it builds a fresh one-entry map and hands it to onEventWithMap. Only logFirstStart
 * sends a bare event with no map. Boolean arguments become the text "true" or "false" through
 * String.valueOf. WallpaperServerApi calls these methods right after sending its own HTTP report,
 * so one user action is recorded both on the server and in analytics.
 */
package com.soldaren.wpplugin.control;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.engine.helper.UmengHelper;

import java.util.HashMap;

public class EventReporter {
    private static final String EVENT_CLICK_RING_SHOW = "EVENT_CLICK_RING_SHOW";
    private static final String EVENT_FIRST_START_APP = "EVENT_FIRST_START_APP";
    private static final String EVENT_PLAY_CTL = "EVENT_PLAY_CTL";
    private static final String EVENT_PLAY_CTL_LOCK_SCREEN = "EVENT_PLAY_CTL_LOCK_SCREEN";
    private static final String EVENT_PLAY_CTL_MODE = "EVENT_PLAY_CTL_MODE";
    private static final String EVENT_PLAY_CTL_RATIO = "EVENT_PLAY_CTL_RATIO";
    private static final String EVENT_PLAY_CTL_VOICE = "EVENT_PLAY_CTL_VOICE";
    private static final String EVENT_VIDEOWP = "EVENT_VIDEOWP";

    public static void logFirstStart() {
        UmengHelper.onEvent(BaseApplicatoin.getContext(), EVENT_FIRST_START_APP);
    }

    /**
     * The attribute key here is "act", while logPlayControl and logVideoWp use "action" for the
     * same kind of value.
     */
    public static void logClickRingShow(String action) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("act", action);
        UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), EVENT_CLICK_RING_SHOW, attrs);
    }

    public static void logLockScreen(boolean isOpen) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("isopen", String.valueOf(isOpen));
        UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), EVENT_PLAY_CTL_LOCK_SCREEN, attrs);
    }

    public static void logMode(String mode) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("mode", mode);
        UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), EVENT_PLAY_CTL_MODE, attrs);
    }

    public static void logVoice(boolean hasVoice) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("hasvoice", String.valueOf(hasVoice));
        UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), EVENT_PLAY_CTL_VOICE, attrs);
    }

    /**
     * One shared event for every play-control action; the action text in the map tells them apart,
     * e.g. "nextclick" or "modeclick".
     */
    public static void logPlayControl(String action) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("action", action);
        UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), EVENT_PLAY_CTL, attrs);
    }

    public static void logRatio(boolean isKeepRatio) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("keepratio", String.valueOf(isKeepRatio));
        UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), EVENT_PLAY_CTL_RATIO, attrs);
    }

    public static void logVideoWp(String action) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("action", action);
        UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), EVENT_VIDEOWP, attrs);
    }
}
