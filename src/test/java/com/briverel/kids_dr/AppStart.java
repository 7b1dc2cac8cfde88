/*
 * Boots the app under Robolectric with native graphics so views really render: the StubServer is
 * started once per class, the device gets the identity the server knows, and MainActivity runs
 * until start-up has stored a prologue. The decor view is then re-laid out at its own size, drawn
 * into an ARGB bitmap, written as PNG, and walked recursively to print visible non-empty texts.
 */
package com.briverel.kids_dr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverel.kids_dr.ui.MainActivity;
import com.briverel.kids_dr.utils.MMKVUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StubServer;

/**
 * The start (README): boots MyApp and the launcher against the stand-ins, writes a screenshot of
 * the launcher to target/launcher.png and prints its path and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void host() {
        // Starts the StubServer and applies its properties before the test builds any activity.
        StandIns.server();
    }

    @Test
    public void start() throws Exception {
        StandIns.device(StubServer.DEVICE_IMEI);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls the main looper until AI_PROLOGUE holds text, failing after ten seconds.
        StandIns.waitFor(() -> !MMKVUtil.getString("AI_PROLOGUE", "").isEmpty());
        // An always-true condition idles the main looper once more, so work posted while the
        // prologue was stored runs before drawing.
        StandIns.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs at the current width and height re-measure the tree without resizing it,
        // picking up content added since the last layout pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory so the printed path is absolute; the target
        // directory must exist or FileOutputStream throws.
        File file = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree, so texts inside hidden
        // containers are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are left out, so only labels with content appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
