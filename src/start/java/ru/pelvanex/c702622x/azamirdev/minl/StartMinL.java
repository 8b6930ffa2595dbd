package ru.pelvanex.c702622x.azamirdev.minl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * MinL's start on its host: Robolectric starts the home screen the way the launcher does, on a
 * device with a few apps installed, then prints what the screen shows and writes screenshots to
 * target/minl-tutorial.png (the first start's tutorial) and target/minl-home.png (after it).
 * Run: mvn -q test -Dtest=StartMinL
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartMinL {

    @Test
    public void start() throws Exception {
        Device.installApp("org.example.calculator", "Calculator");
        Device.installApp("org.example.browser", "Browser");
        Device.installApp("org.example.gallery", "Gallery");
        Device.installApp("org.example.maps", "Maps");
        Device.battery(80);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        System.out.println("MinL home screen shows, under the first start's tutorial:");
        print(root, "  ");
        screenshot(activity, "target/minl-tutorial.png");

        // the user steps through the tutorial's five pages and closes it
        View next = activity.findViewById(R.id.sabakBtn);
        while (activity.findViewById(R.id.sabak).getVisibility() == View.VISIBLE) {
            next.performClick();
        }
        System.out.println("MinL home screen shows:");
        print(root, "  ");
        screenshot(activity, "target/minl-home.png");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the window as the screen shows it, once the views' animations have run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        invalidate(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Redraws every view; an animation that has run to its end is taken off its view first, as
     * the next frame on a device does (views that share one animation object keep it otherwise).
     */
    private static void invalidate(View view) {
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
            view.clearAnimation();
        }
        view.invalidate();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                invalidate(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
