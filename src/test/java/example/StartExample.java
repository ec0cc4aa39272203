/*
 * Runs the app's start-up and the wallpaper flow under Robolectric, printing state instead of
 * asserting it. The steps share the CurrentVideoBean singleton and the media players caught by the
 * create listener, so each print reflects every step before it. The order matters: the listener
 * and media info come before the engine that creates a player, and the panel is built from the
 * intent that the 124 message started.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.common.net.PreferenceUtil;
import com.soldaren.wpplugin.App;
import com.soldaren.wpplugin.activity.VideoControlActivity;
import com.soldaren.wpplugin.activity.VideoMessageHandlingActivity;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.config.ConfigManager;
import com.soldaren.wpplugin.remote.storage.PrefStore;
import com.soldaren.wpplugin.testing.Harness;
import com.soldaren.wpplugin.testing.UmengShadows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The program's start, played under Robolectric: the system creates the app from its manifest;
 * this prints what the app then holds. Then the user picks the plug-in as live wallpaper and the
 * system runs its engine on a surface, a host app sends it a new video and opens the control panel
 * (its texts printed, a screenshot in target/start-panel.png). Run:
 * mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {UmengShadows.ShadowUMConfigure.class, UmengShadows.ShadowMobclickAgent.class})
public class StartExample {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        App app = (App) RuntimeEnvironment.getApplication();
        // Waits for the app's getconfig request to reach the server. The half-second sleep then
        // gives the answer time to be stored before the config source is printed.
        StandInServer.await(r -> "getconfig".equals(r.type()), 10000);
        Thread.sleep(500);

        CurrentVideoBean bean = CurrentVideoBean.getInstance();
        System.out.println("app            : " + app.getClass().getName());
        System.out.println("current path   : '" + bean.getPath() + "' (media type " + bean.getMediaType() + ")");
        System.out.println("mode           : " + bean.getMode() + ", voice " + bean.isHasVoice());
        System.out.println("privacy agreed : " + PrefStore.getInstance().isPrivacyAgreed());
        // Prints "defaults" when nothing is stored under pref_config_info; otherwise the server's
        // config was saved and its test URL is printed.
        System.out.println("config source  : " + (PreferenceUtil.getString("pref_config_info", null) == null
                ? "defaults" : "server, test url " + ConfigManager.getInstance().getConfig().getServer_test_url()));

        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so players.get(0) is the first one
        // created, the one the engine uses. The listener must be set before engine() runs.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Harness.mountStorage();
        Harness.selectWallpaper();
        // A one-byte file is enough: the shadow player takes its 15000 ms duration from the media
        // info registered for this path, and the second argument, 0, means no preparation delay.
        File video = Harness.file("demo.mp4", new byte[]{0});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(15000, 0));
        // The bean points at this video before the engine starts; the wallpaper print reads its
        // path from the bean.
        bean.setVideoId("1");
        bean.setPath(video.getPath());
        Harness.engine(false, new Harness.BitmapSurface(1080, 1920));
        // The same shadow player is read again after the 112 message, so the two prints show how
        // that player changed.
        ShadowMediaPlayer player = shadowOf(players.get(0));
        System.out.println("wallpaper      : video " + player.getState() + " " + bean.getPath()
                + ", volume " + player.getLeftVolume());

        // The host app sets another video (key_action 112), as its activity intent does.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File next = Harness.file("next.mp4", new byte[]{0});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next.getPath()), new ShadowMediaPlayer.MediaInfo(15000, 0));
        // setup() takes the message activity through create, start and resume with the extras a
        // host sends: action 112, new id "2", the path, and sound on.
        Robolectric.buildActivity(VideoMessageHandlingActivity.class, new Intent(app, VideoMessageHandlingActivity.class)
                .putExtra("key_action", 112).putExtra("key_params_video_id", "2")
                .putExtra("key_params_path", next.getPath()).putExtra("key_params_has_voice", true)).setup();
        // Lets work the activity posted to the main looper reach the engine before the print.
        Harness.idle();
        System.out.println("host 112       : video " + player.getState() + " " + bean.getPath()
                + ", volume " + player.getLeftVolume());

        // The host opens the control panel (key_action 124).
        Robolectric.buildActivity(VideoMessageHandlingActivity.class,
                new Intent(app, VideoMessageHandlingActivity.class).putExtra("key_action", 124)).setup();
        // The panel is built from the next started intent on the shadow's queue. An earlier start
        // that was never taken off the queue would be used instead.
        VideoControlActivity panel = Robolectric.buildActivity(VideoControlActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Harness.idle();
        View root = panel.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("panel shows    :" + texts);
        // The bitmap is as large as the laid-out decor view; a zero width or height makes
        // createBitmap throw. Native graphics mode is what gives the drawing real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/start-panel.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Stops at any view that is not VISIBLE, so texts inside GONE or INVISIBLE subtrees are
        // left out. Children are visited in order, so the texts follow the tree depth first, e.g.
        // " [Play] [Stop]".
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
