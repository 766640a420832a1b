/*
 * Renders one app's first screen and dumps it. launch follows the restarts, a pause and idle let
 * posted work settle, and then every non-empty text is printed depth first and the decor view is
 * drawn into a PNG.
 */
package app.vpn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app named by -Dapp (bdking, hero or probashi) as Android would, with the
 * web side's stand-in up, prints the texts on its screen and saves a picture of it in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    public Launch() throws Exception {
        // Without -Dapp, the hero app is shown.
        super(System.getProperty("app", "hero"));
    }

    @Test
    public void start() throws Exception {
        Activity a = launch();
        // A real-time wait, so background threads can post their results before idle runs them;
        // idle alone runs only what is already queued.
        Thread.sleep(1500);
        idle();
        View root = a.getWindow().getDecorView();
        print(root);
        // NATIVE graphics mode makes draw produce real pixels; the bitmap takes the decor view's
        // laid-out size.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/" + app + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved in target/" + app + ".png");
    }

    private static void print(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
