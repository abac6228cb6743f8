/*
 * Stands in for the phone that runs the app under Robolectric: the home screen's launch of the
 * launcher activity, the system's start of each activity the app asks for (pausing and stopping the
 * screen beneath, and resuming it when the top one finishes), the user tapping "allow" on each
 * permission dialog (its result delivered as the system delivers it), the window system handing
 * surfaces to SurfaceViews, the media player's playback clock (each video is taken to last
 * VIDEO_MS), and the passing of time. It also starts the stand-in backend (stubs/server) and points
 * the app at it with the jws.api.url setting (and the WeChat and Weibo sign-in web APIs at its
 * stand-ins with wechat.api.url and weibo.api.url).
 * Its network reaches that backend alone: other hosts are refused (no test reaches an outside host).
 * It plays the phone's part and no more: all that happens in between is the app's own code.
 */
package launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {
    public static final int VIDEO_MS = 1500;
    private static BackendServer server;

    public final List<String> screens = new ArrayList<>();
    public ActivityController<? extends Activity> controller;
    /** The activities started and not yet destroyed, oldest first: the top one is shown. */
    public final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    public boolean allowPermissions = true;
    /** Intents the app sent that no screen of its own answers (another app's, a system chooser), in order. */
    public final List<Intent> elsewhere = new ArrayList<>();
    /** Where each screen is saved as it is left (null: no screenshots). */
    public File shots;
    private final List<SurfaceView> surfaced = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;

    /** The backend for this JVM, started once on a free loopback port. */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("jws.api.url", server.baseUrl());
            System.setProperty("wechat.api.url", server.root());
            System.setProperty("weibo.api.url", server.root());
            ProxySelector.setDefault(new ProxySelector() {
                // The phone reaches the stand-in backend only: other hosts get a proxy that refuses.
                @Override
                public List<Proxy> select(URI uri) {
                    String host = uri.getHost();
                    return Collections.singletonList("127.0.0.1".equals(host) || "localhost".equals(host) ? Proxy.NO_PROXY
                            : new Proxy("socket".equals(uri.getScheme()) ? Proxy.Type.SOCKS : Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
        }
        return server;
    }

    public Phone() {
        server();
        // Every video is reported as VIDEO_MS long whatever its file, where a real media player
        // reads the length from the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
    }

    /** Taps the app's icon: starts the activity the manifest names as MAIN/LAUNCHER. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Starts an activity as the system does for an intent: the one beneath pauses, then stops once it is covered. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        ActivityController<? extends Activity> below = controller;
        if (shots != null && controller != null) {
            try {
                screenshot(shots);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (below != null) below.pause();
            controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) close(below);
        }
        screens.add(current().getClass().getSimpleName());
        return current();
    }

    public Activity current() {
        return controller.get();
    }

    /** Lets ms of time pass, real and on the main looper's clock, doing the phone's part meanwhile. */
    public void pass(long ms) {
        // Time moves in 50 ms steps and the phone's part runs only after each step, so pass(120)
        // runs three steps (150 ms); a real phone reacts as each event arrives.
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (controller == null) continue; // no screen opened yet
            answerPermissions();
            deliverSurfaces(current().getWindow().getDecorView());
            followStartedActivity();
            returnFromFinished();
        }
    }

    /** When the top screen finishes, the one beneath resumes, and the finished one is stopped and destroyed. */
    private void returnFromFinished() {
        int top = opened.indexOf(controller);
        if (top < 1 || !current().isFinishing()) return;
        ActivityController<? extends Activity> finished = controller;
        finished.pause();
        controller = opened.get(top - 1);
        controller.restart().resume().topActivityResumed(true);
        close(finished);
    }

    private void close(ActivityController<? extends Activity> finished) {
        finished.stop().destroy();
        opened.remove(finished);
    }

    /** Passes time until the current screen is of the given type, or fails after timeoutMs. */
    public Activity passUntil(Class<? extends Activity> type, long timeoutMs) {
        for (long t = 0; t < timeoutMs && !type.isInstance(current()); t += 100) pass(100);
        if (!type.isInstance(current())) throw new AssertionError("reached " + screens + ", not " + type.getSimpleName());
        return current();
    }

    /** The user taps "allow" (or "deny") on the permission dialog the current activity shows; the system hands the answer back as an activity result. */
    private void answerPermissions() {
        ShadowActivity shadow = shadowOf(current());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        if (allowPermissions) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        else java.util.Arrays.fill(results, -1);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
    }

    /** The window system creates each SurfaceView's surface once it is shown. */
    private void deliverSurfaces(View view) {
        if (view instanceof SurfaceView && !surfaced.contains(view)) {
            surfaced.add((SurfaceView) view);
            SurfaceView surfaceView = (SurfaceView) view;
            for (android.view.SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surfaceView.getHolder());
                // A view not yet laid out still gets a 1x1 surface here.
                callback.surfaceChanged(surfaceView.getHolder(), 1, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) deliverSurfaces(group.getChildAt(i));
        }
    }

    /** When the app has asked for another activity, the system starts it and shows it on top. */
    private void followStartedActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) return;
        if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) open(next);
        else elsewhere.add(next);
    }

    /** Saves what the current screen shows as a PNG. */
    public File screenshot(File dir) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // A first frame starts what runs as frames are drawn (the images' cross-fades); the second shows it done.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", screens.size(), current().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
