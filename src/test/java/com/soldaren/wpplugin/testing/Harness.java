/*
 * Drives Robolectric's shadows to play the device and the system for tests. It runs the paused
 * main looper, marks storage mounted, selects the plug-in as wallpaper, registers host and handler
 * activities with the package manager, writes files into the app's files folder, and brings up a
 * wallpaper engine on a surface that draws into a bitmap. Every helper acts on the application
 * Robolectric built for the current test and on the app's singletons, so what one helper sets
 * stays visible to the next within that test. engine() runs the engine's start callbacks at once,
 * so anything the engine reads on start must be in place before it is called.
 */
package com.soldaren.wpplugin.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;
import com.soldaren.wpplugin.App;
import com.soldaren.wpplugin.LiveWallpaperService;
import com.soldaren.common.net.PreferenceUtil;
import com.soldaren.wpplugin.R;
import com.soldaren.wpplugin.engine.config.ConfigManager;
import com.soldaren.wpplugin.remote.storage.PrefStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Plays the system's part for the tests: the selected wallpaper, storage, and a wallpaper engine
 * attached to a surface as the wallpaper manager would attach it.
 */
public class Harness {

    /**
     * The cast only holds when Robolectric builds the manifest's App class; any other application
     * class makes every helper that calls this throw ClassCastException.
     */
    public static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // Runs only the tasks already due on the paused main looper; delayed tasks stay queued
        // until idleFor moves the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper for a while of real time, for background work with no sign of its end. */
    public static void settle(long millis) throws InterruptedException {
        // Sleeps in 50 ms steps and idles after each. For example, millis 120 runs rounds at 0, 50
        // and 100, so about 150 ms pass; zero or a negative value runs no round.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Idles the main looper until the condition holds, for answers from a background task (at most 5 s). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that already holds returns at once.
        // 250 rounds of 20 ms make the 5 s cap, after which the method returns without failing, so
        // the caller must still assert the condition.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    public static void idleFor(Duration duration) {
        // Unlike idle, this moves the looper's clock forward by the duration and runs what falls
        // due in that span, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The user picked this plug-in as live wallpaper. */
    public static void selectWallpaper() throws Exception {
        // Setting the wallpaper component needs this permission, so it is granted on the shadow
        // application first.
        shadowOf(app()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app()).setWallpaperComponent(new ComponentName(app(), LiveWallpaperService.class));
    }

    /**
     * One of the maker's host apps is installed, at that version, with its activity for the
     * plug-in's answers.
     */
    public static ComponentName installHost(String pkg, int versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        // Only the package name and versionCode are set on the package info.
        shadowOf(app().getPackageManager()).installPackage(info);
        // The host activity is always named after the package: installHost("a.b", 3) registers
        // a.b/a.b.PluginMessageActivity. The filter with the default category lets an implicit
        // intent for the plug-in message action resolve to it.
        ComponentName host = new ComponentName(pkg, pkg + ".PluginMessageActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(host);
        IntentFilter filter = new IntentFilter("com.soldaren.wallpaper.action.PLUGINMESSAGEHANDING");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(host, filter);
        return host;
    }

    /** An activity of another app that handles this action (a picker, a settings page). */
    public static ComponentName registerActivity(String pkg, String action, String... schemes) {
        // Every activity registered for one pkg gets the same name, pkg + ".Handler". A second
        // call for that pkg therefore adds only another filter to the first component.
        ComponentName component = new ComponentName(pkg, pkg + ".Handler");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A filter with no scheme matches only intents that carry no data; each scheme added lets
        // data URIs of that scheme match.
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /** The text of the app's last toast (its own layout, text in text_tv). */
    public static String lastToast() {
        // Returns null when no toast has been shown. A toast whose view lacks text_tv makes
        // findViewById return null, and the getText call then throws.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_tv)).getText().toString();
    }

    /** Every activity started since the last look, in no particular order. */
    public static java.util.List<Intent> startedActivities() {
        java.util.List<Intent> started = new java.util.ArrayList<>();
        Intent intent;
        // Each intent is taken off the shadow's queue, so a later call, or nextStarted, sees only
        // activities started after this one.
        while ((intent = nextStarted()) != null) {
            started.add(intent);
        }
        return started;
    }

    /** The grid of list_rv under root, laid out on a 1080-wide screen so its cells exist. */
    public static android.support.v7.widget.RecyclerView grid(android.view.View root) {
        android.support.v7.widget.RecyclerView grid = root.findViewById(R.id.list_rv);
        // A RecyclerView that is not in a window creates no view holders until it is measured and
        // laid out. Exact 1080 x 4000 specs give it room for its cells, so
        // findViewHolderForAdapterPosition can find them.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    public static android.view.View cell(android.support.v7.widget.RecyclerView grid, int position) {
        // A position that did not fit into the 4000 px layout has no holder, so this throws
        // NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next activity the app started, skipping none. */
    public static Intent nextStarted() {
        // Takes the intent off the shadow's queue; gives null once none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * A first start of a fresh install: the app's own store (held by its singleton from an
     * earlier test of the class) is emptied.
     */
    public static void freshInstall() {
        // Reads the singleton's private field "prefs" by reflection, so this breaks if PrefStore
        // renames it. commit, not apply, makes sure the store is empty before the test goes on.
        android.content.SharedPreferences prefs = ReflectionHelpers.getField(PrefStore.getInstance(), "prefs");
        prefs.edit().clear().commit();
    }

    /** The server's config with one change; the app fetches it and holds it when this returns. */
    public static void config(String from, String to) throws Exception {
        // Reads getconfig.json as UTF-8 and replaces every occurrence of from with to. The server
        // then answers the "getconfig" request of /wallpaper/wplist.php with that body and status
        // 200.
        String config = new String(java.nio.file.Files.readAllBytes(
                new File(stubs.server.StandInServer.dataDir(), "wplist/getconfig.json").toPath()), "UTF-8");
        stubs.server.StandInServer.start();
        stubs.server.StandInServer.override(null, "/wallpaper/wplist.php", "getconfig", 200, config.replace(from, to));
        // refreshConfig returns before the answer arrives. The loop polls the stored config up to
        // 200 times at 25 ms, about 5 s, and returns even if to never shows up. If to already
        // appears in the config stored earlier, the loop ends at once.
        ConfigManager.getInstance().refreshConfig();
        for (int i = 0; i < 200 && !PreferenceUtil.getString("pref_config_info", "").contains(to); i++) {
            Thread.sleep(25);
        }
    }

    /** A file under the app's files folder. */
    public static File file(String name, byte[] content) throws Exception {
        // An existing file of that name is overwritten.
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    public static File png(String name, Bitmap bitmap) throws Exception {
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A surface whose frames land in a bitmap the test can read. */
    public static class BitmapSurface extends BaseSurfaceHolder {
        /**
         * Each lockCanvas wraps this same bitmap, so every frame the engine draws lands in it and
         * stays there until it is drawn over.
         */
        public final Bitmap bitmap;

        public BitmapSurface(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rectangle is ignored; the whole bitmap can always be drawn on.
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            // The engine sees the bitmap's size as the surface size.
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public void onUpdateSurface() {
        }

        @Override
        public void onRelayoutContainer() {
        }

        @Override
        public boolean onAllowLockCanvas() {
            return true;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }

    /**
     * The system's steps for a new wallpaper engine: created, attached to the surface, the surface
     * created, then shown.
     */
    public static LiveWallpaperService.VideoEngine engine(boolean preview, BitmapSurface surface) throws Exception {
        // Builds the service through Robolectric so that its onCreate runs, then takes the engine
        // it creates.
        LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
        LiveWallpaperService.VideoEngine engine = (LiveWallpaperService.VideoEngine) service.onCreateEngine();
        // The platform's engine wrapper is allocated with Unsafe, without running its constructor
        // or connecting to a system service. Only mIsPreview is set, which Engine.isPreview()
        // reads; its other fields stay null or zero.
        Object wrapper = unsafe().allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        set(wrapper.getClass(), wrapper, "mIsPreview", preview);
        set(WallpaperService.Engine.class, engine, "mIWallpaperEngine", wrapper);
        set(WallpaperService.Engine.class, engine, "mSurfaceHolder", surface);
        // The reported visibility is set before the callbacks, so isVisible() is already true when
        // onVisibilityChanged(true) arrives.
        setVisible(engine, true);
        // The callbacks follow the system's order: created, surface created, visible. idle then
        // runs whatever the engine posted to the main looper.
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        engine.onVisibilityChanged(true);
        idle();
        return engine;
    }

    /**
     * Only flips the field; no onVisibilityChanged is sent, so a test must call that itself.
     */
    public static void setVisible(WallpaperService.Engine engine, boolean visible) throws Exception {
        set(WallpaperService.Engine.class, engine, "mReportedVisible", visible);
    }

    public static int windowFlags(WallpaperService.Engine engine) {
        // Reads the engine's private window flags, so a test can check the flags the engine has
        // set.
        return ReflectionHelpers.getField(engine, "mWindowFlags");
    }

    private static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        // Looks the field up on the given class, not on the target's class, because
        // getDeclaredField does not search superclasses and the engine fields are declared in
        // WallpaperService.Engine.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static sun.misc.Unsafe unsafe() throws Exception {
        // Reads Unsafe's singleton field; it is used only to allocate the wrapper without running
        // a constructor.
        Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return (sun.misc.Unsafe) field.get(null);
    }
}
