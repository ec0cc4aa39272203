/*
 * Checks what the App application sets up when Robolectric creates it from the manifest. It checks
 * the context, the crash handler, the video mode, the first broadcast and the screen receiver. It
 * also checks that analytics init and the verify.test request wait for stored privacy consent.
 * StandInServer records the requests made during start-up so they can be awaited by predicate, and
 * UmengShadows records init calls in a shared list. The single test checks the state before
 * consent first, then stores consent, clears the recorded requests and runs onCreate again, so
 * these steps must stay in this order.
 */
package com.soldaren.wpplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.PluginExceptionHandler;
import com.soldaren.wpplugin.engine.VideoLockScreenReceiver;
import com.soldaren.wpplugin.remote.storage.PrefStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import com.soldaren.wpplugin.testing.UmengShadows;

import stubs.server.StandInServer;

/**
 * The two shadows replace the analytics classes, so their init calls land in UmengShadows.inits
 * instead of running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UmengShadows.ShadowUMConfigure.class, UmengShadows.ShadowMobclickAgent.class})
public class AppStartTest {

    @BeforeClass
    public static void server() {
        // Started before any test so that requests issued during application start-up have
        // somewhere to go and are recorded.
        StandInServer.start();
    }

    @Test
    public void startFromManifestBeforeAndAfterConsent() throws Exception {
        // The application is already past onCreate here; the cast fails if the manifest names
        // another class.
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplicatoin.getContext());
        assertSame(app, BaseApplicatoin.getInstance());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof PluginExceptionHandler);
        // Start-up leaves the shared CurrentVideoBean in mode 202.
        assertEquals(202, CurrentVideoBean.getInstance().getMode());

        // Index 0: the wake intent must be the very first broadcast sent during start-up.
        Intent wake = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.soldaren.wpplugin.action.wallpaper.service.visible", wake.getAction());
        assertEquals("com.soldaren.callshow.CallShowWakeReceiver", wake.getComponent().getClassName());

        boolean screenReceiver = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // ORed over every registered receiver: one VideoLockScreenReceiver whose single filter
            // holds both screen actions is enough.
            screenReceiver |= wrapper.broadcastReceiver instanceof VideoLockScreenReceiver
                    && wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)
                    && wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(screenReceiver);

        // Before consent the config comes from the default host; no analytics, push or probe.
        assertNotNull(StandInServer.await(r -> "getconfig".equals(r.type())
                && r.host().equals("config.host.example"), 10000));
        assertTrue(UmengShadows.inits.isEmpty());
        // A 500 ms wait is enough to show the probe was not sent; the assertion expects await to
        // give null when nothing matches in time.
        assertNull(StandInServer.await(r -> r.path().endsWith("verify.test"), 500));

        // After consent, a start brings up analytics, push and the server probe.
        PrefStore.getInstance().setPrivacyAgreed(true);
        // Drops the requests of the first start, so the probe below can only come from the second
        // one.
        StandInServer.clear();
        app.onCreate();
        // Exactly one init: the first start made none, the second made one.
        assertEquals(1, UmengShadows.inits.size());
        assertNotNull(StandInServer.await(r -> r.path().endsWith("verify.test"), 10000));
    }
}
