/*
 * Starts the app from a launcher intent at the splash screen and follows each activity it starts,
 * building each one, until a PreLoginActivity comes up, printing every screen's visible texts
 * along the way. On the pre-login screen it first waits for the tone list's rows and icons, then
 * draws the whole window into a bitmap and saves it as a PNG.
 */
package calvovel.statune;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The start command: launches the app as a fresh install against the stand-in server, prints each screen that comes
 * up with its visible texts, and writes a picture of the pre-login list to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Built as a launcher would send it: MAIN action, LAUNCHER category, and the generated
        // splash class as the component.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashActivity_.class.getName());
        Activity activity = Robolectric.buildActivity(SplashActivity_.class, intent).setup().get();
        print(activity);
        // Each pass builds the class named by the next intent the previous screen started. The
        // loop ends as soon as the built activity is a PreLoginActivity.
        while (!(activity instanceof PreLoginActivity)) {
            intent = nextStartedActivity();
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            if (activity instanceof PreLoginActivity) {
                ListView list = ((PreLoginActivity) activity).statuneList;
                // Waiting here keeps the picture from being taken before the list rows or their
                // icons are loaded.
                waitFor(() -> tonesShown(list));
            }
            print(activity);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /** The list holds tones, and each row on screen has its image. */
    private static boolean tonesShown(ListView list) {
        // Child 0 is never checked. The method returns false at the first checked row whose icon
        // has no drawable. With one child or none it also returns false, so the wait goes on.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.list_statune_icon)).getDrawable() == null) {
                return false;
            }
        }
        return list.getChildCount() > 1;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden view and its
        // whole subtree are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
