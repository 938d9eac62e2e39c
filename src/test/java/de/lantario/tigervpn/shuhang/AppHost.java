/*
 * Robolectric run that launches DPMainActivity through AppTestBase, lets it settle, then prints
 * the visible texts and draws the window into a PNG. Native graphics mode makes the Canvas draw
 * real pixels into the bitmap.
 */
package de.lantario.tigervpn.shuhang;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** The app's start (mvn test -Dtest=AppHost): the host's part only. Prints the screen's texts, writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTestBase {

    @Test
    public void run() throws Exception {
        launch();
        // Fifty rounds of 100 ms looper time plus 80 ms of real sleep give about 5 s of app clock,
        // and give background HTTP threads wall time to answer.
        for (int i = 0; i < 50; i++) {
            idle(100);
            Thread.sleep(80);
        }
        System.out.println("Screen: " + screen());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
