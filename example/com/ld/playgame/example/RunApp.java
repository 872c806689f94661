/*
 * Starts one server for the whole class before the test and shuts it down after it. run() drives
 * the launcher activity to the resumed state and lets the main looper work. It then sends the
 * window's decor view, and the window of each showing DialogFragment, through printTexts. The
 * dialogs are painted onto the activity's bitmap, so one PNG holds both.
 */
package com.ld.playgame.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here: the game-server stand-in runs on this machine and
 * the app is pointed at it; the launcher named by the manifest is started, the main looper runs for
 * a few seconds, then the texts on screen (window and dialogs) are printed and the screen is saved
 * as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private static GameServer server;

    @BeforeClass
    public static void startServer() {
        // The app is pointed at the server only after start(); stopServer shuts down this same
        // static instance.
        server = new GameServer();
        server.start();
        server.pointAppHere();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line then throws, which fails the test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist and are laid out before the looper loop.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // 50 rounds of 100 ms come to about five seconds. idle() runs the tasks posted to the main
        // thread, and the sleep gives background work time to post its results for the next
        // idle().
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(screen);
        // The bitmap is sized from the laid-out decor view, and every dialog below is drawn onto
        // this same canvas.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // getDialog() is null for a fragment whose dialog has not been created, so such
                // fragments are skipped.
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    View dialog = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                    System.out.println("== dialog " + fragment.getClass().getSimpleName());
                    printTexts(dialog);
                    canvas.save();
                    // This centers the dialog. For example, a 1080x1920 screen and a 900x600
                    // dialog give a shift of (90, 660); save and restore keep each shift from
                    // adding to the next.
                    canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
                    dialog.draw(canvas);
                    canvas.restore();
                }
            }
        }
        // The relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first. It prunes any subtree whose root is INVISIBLE or GONE, and
     * prints each non-empty TextView text indented by two spaces; Buttons and EditTexts count too,
     * since they extend TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
