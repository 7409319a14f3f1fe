/*
 * Launches the activity that the application's manifest marks as its launcher, under Robolectric
 * with native graphics. It lays the window out at a fixed 1080x2160 pixels, prints every visible
 * non-empty text in the view tree and saves the rendered screen as a PNG. The test method runs the
 * whole sequence and calls the recursive printTexts walk once, on the decor view.
 */
package com.solmero.heartrate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: the launcher activity of the manifest in the real application.
 * Prints the texts of the first screen and writes it as a PNG (the path in -Dscreen, default
 * target/main-screen.png). Not part of the test suite: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first match of the MAIN/LAUNCHER query, limited to the app's own package. If
        // the manifest declares no launcher activity, get(0) throws IndexOutOfBoundsException and
        // the run fails here.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives the activity through creation and resume, and visible() makes its window
        // visible so the decor view below can be measured and drawn.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the tree to the full 1080x2160 whatever its content asks for.
        // Without measure and layout, draw would paint a zero-sized tree.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2160);
        System.out.println("Started " + type.getName() + " in " + context.getClass().getName());
        printTexts(root);
        // The bitmap matches the layout size, so the whole laid-out tree fits onto it.
        Bitmap bitmap = Bitmap.createBitmap(1080, 2160, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = System.getProperty("screen", "target/main-screen.png");
        // The parent directory of the path must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + path);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts inside a
        // GONE or INVISIBLE container are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels are printed. Views whose text is empty are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
