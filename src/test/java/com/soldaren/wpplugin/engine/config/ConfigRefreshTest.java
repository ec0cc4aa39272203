package com.soldaren.wpplugin.engine.config;

import static com.soldaren.wpplugin.testing.Harness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.soldaren.common.net.PreferenceUtil;
import com.soldaren.wpplugin.remote.storage.PrefStore;
import com.soldaren.wpplugin.testing.Harness;
import com.soldaren.wpplugin.testing.UmengShadows;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The config's servers and its hourly refresh. A class of its own: the manager is a singleton
 * that posts its hourly timer once, on the main looper of the test that first starts the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UmengShadows.ShadowUMConfigure.class, UmengShadows.ShadowMobclickAgent.class})
public class ConfigRefreshTest {

    @BeforeClass
    public static void server() {
        // Started once; requests from every test in the class go to the same recorder.
        StandInServer.start();
    }

    private static StandInServer.Request await(String type) throws InterruptedException {
        // Blocks for up to 10 s for a request of the given type.
        return StandInServer.await(r -> type.equals(r.type()), 10000);
    }

    @Test
    public void configComesFromTheTestServersAndIsKeptWithEachHour() throws Exception {
        PrefStore.getInstance().setPrivacyAgreed(true);
        await("getconfig"); // the start's own refresh, before consent
        settle(300);
        List<ConfigManager> told = new ArrayList<>();
        // Added after the start's own refresh has settled, so only later refreshes can reach it.
        ConfigManager.getInstance().addListener(told::add);
        StandInServer.clear();
        // getconfig answers 500 with an empty body, so the refresh moves on through its other
        // addresses.
        StandInServer.override(null, "/wallpaper/wplist.php", "getconfig", 500, "");
        ConfigManager.getInstance().refreshConfig();
        assertEquals("api.example", await("getconfig").host()); // server_test_ip1 first
        // then ip2 and ip3, which fail too, before the servers answer again
        assertNotNull(StandInServer.await(r -> "getconfig".equals(r.type()) && "203.0.113.11".equals(r.host()), 10000));
        settle(300);

        StandInServer.reset();
        StandInServer.clear();
        // Moves the clock one hour to fire the hourly timer. reset has dropped the 500 override,
        // so this fetch succeeds.
        Harness.idleFor(Duration.ofHours(1));
        assertNotNull(await("getconfig"));
        settle(300);
        assertTrue(ConfigManager.getInstance().getConfig().isSupport_ring_show());
        assertTrue(PreferenceUtil.getString("pref_config_info", "").contains("\"support_ring_show\": true"));
        // Exactly one call: the failed refresh told no listener, the hourly one did.
        assertEquals(1, told.size());
    }

}
