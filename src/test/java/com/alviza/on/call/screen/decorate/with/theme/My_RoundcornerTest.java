/*
 * Checks that the openVideo view, a My_Roundcorner, draws with fully transparent corners and an
 * opaque middle, both at its first size and after its height doubles. This shows the clipping
 * follows size changes. Native graphics mode makes Robolectric really rasterize, which these pixel
 * reads need.
 */
package com.alviza.on.call.screen.decorate.with.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.pixstudio.colorful.themes.ringtone.callflash.launcher.galaxy.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class My_RoundcornerTest {

    @Test
    public void drawsWithTransparentCornersAfterResize() throws Exception {
        View view = Start.launch().get().findViewById(R.id.openVideo);
        assertTrue(view instanceof My_Roundcorner);
        assertCornersCut(view);
        view.getLayoutParams().height = view.getHeight() * 2;
        view.requestLayout();
        // Idling the main looper runs the pending layout pass, so the doubled height is in place
        // before the second drawing.
        shadowOf(Looper.getMainLooper()).idle();
        assertCornersCut(view);
    }

    private static void assertCornersCut(View view) {
        int w = view.getWidth(), h = view.getHeight();
        assertTrue(w > 0 && h > 0);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Only the four outermost pixels are checked, so any positive corner radius passes; the
        // radius itself is not measured.
        for (int[] corner : new int[][]{{0, 0}, {w - 1, 0}, {0, h - 1}, {w - 1, h - 1}}) {
            assertEquals(0, Color.alpha(bitmap.getPixel(corner[0], corner[1])));
        }
        // A centre alpha of 255 requires the view to paint an opaque background.
        assertEquals(255, Color.alpha(bitmap.getPixel(w / 2, h / 2)));
    }
}
