package example;

import com.soldaren.common.net.PreferenceUtil;
import com.soldaren.wpplugin.App;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.config.ConfigManager;
import com.soldaren.wpplugin.remote.storage.PrefStore;
import com.soldaren.wpplugin.testing.UmengShadows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/**
 * The program's start, played under Robolectric: the system creates the app from its manifest;
 * this prints what the app then holds. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UmengShadows.ShadowUMConfigure.class, UmengShadows.ShadowMobclickAgent.class})
public class StartExample {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        App app = (App) RuntimeEnvironment.getApplication();
        StandInServer.await(r -> "getconfig".equals(r.type()), 10000);
        Thread.sleep(500);

        CurrentVideoBean bean = CurrentVideoBean.getInstance();
        System.out.println("app            : " + app.getClass().getName());
        System.out.println("current path   : '" + bean.getPath() + "' (media type " + bean.getMediaType() + ")");
        System.out.println("mode           : " + bean.getMode() + ", voice " + bean.isHasVoice());
        System.out.println("privacy agreed : " + PrefStore.getInstance().isPrivacyAgreed());
        System.out.println("config source  : " + (PreferenceUtil.getString2("pref_config_info", null) == null
                ? "defaults" : "server, test url " + ConfigManager.getInstance().getConfig().getServer_test_url()));
    }
}
