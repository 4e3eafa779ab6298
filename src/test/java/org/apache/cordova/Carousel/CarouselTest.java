/*
 * Drives the Carousel plugin from the page's side. setUp starts the app and sends SetSubtitles;
 * each test then calls an action through App.exec and starts the CarouselActivity the plugin asked
 * for. The test touches it, then hands its result back to MainActivity so that the plugin's
 * callback shows up in App.results. openedCarousel must come after an exec that starts the
 * activity, and returnResult after whatever closed it. Results read "S01 id s<n>", a successful
 * string result where n is the picked tire index or -1.
 */
package org.apache.cordova.Carousel;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.bradavex.fleethq.lite.App;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest
{
    private App app;

    @Before
    public void setUp() throws Exception
    {
        app = new App();
        app.exec("Carousel", "SetSubtitles", "[\"Steer\",\"Drive\",\"Trailer\"]");
    }

    /** Starts the CarouselActivity the plugin asked for, and sizes its surface as the GL thread would. */
    private ActivityController<CarouselActivity> openedCarousel()
    {
        Intent intent = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        ActivityController<CarouselActivity> carousel = Robolectric.buildActivity(CarouselActivity.class, intent).setup();
        GLSurfaceView view = ReflectionHelpers.getField(carousel.get(), "mView");
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        // No GL thread runs under Robolectric, so the size is passed by hand; the x positions used
        // below are placed within this 800-pixel width.
        renderer.onSurfaceChanged(null, 800, 600);
        return carousel;
    }

    private void touch(CarouselActivity carousel, long downTime, int action, float x)
    {
        // One pointer at y 300 with no meta state. Events of a gesture share downTime so they read
        // as one gesture.
        carousel.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 300, 0));
    }

    private void swipe(CarouselActivity carousel)
    {
        long downTime = SystemClock.uptimeMillis();
        // Moves 100 pixels left in two steps; one such swipe moves the front tire from 0 to 1, as
        // the tests below expect.
        touch(carousel, downTime, MotionEvent.ACTION_DOWN, 300);
        touch(carousel, downTime, MotionEvent.ACTION_MOVE, 250);
        touch(carousel, downTime, MotionEvent.ACTION_UP, 200);
    }

    private void tap(CarouselActivity carousel)
    {
        long downTime = SystemClock.uptimeMillis();
        // Down and up at x 400, half the 800-pixel width, with no move between, so the gesture is
        // a pure tap.
        touch(carousel, downTime, MotionEvent.ACTION_DOWN, 400);
        touch(carousel, downTime, MotionEvent.ACTION_UP, 400);
    }

    /** One event of a two-finger gesture; xs holds the x of each finger still down. */
    private void pinchEvent(CarouselActivity carousel, long downTime, int action, float... xs)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        // Pointer ids follow array index, so the finger that lifts must be the last entry in xs.
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        // The arguments after coords are meta state 0, button state 0, x and y precision 1, device
        // 0, edge flags 0, a touchscreen source and flags 0.
        carousel.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length,
                properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Hands the closed carousel's result back to MainActivity, as Android does. */
    private void returnResult(ActivityController<CarouselActivity> carousel)
    {
        // A result is only set once the activity is finishing, so this guards against handing back
        // an empty one.
        assertTrue(carousel.get().isFinishing());
        // The activity's own intent is passed so the result is matched to the request MainActivity
        // made.
        shadowOf(app.activity).receiveResult(carousel.getIntent(),
                shadowOf(carousel.get()).getResultCode(), shadowOf(carousel.get()).getResultIntent());
    }

    @Test
    public void pluginStartCopiesTheTextures() throws Exception
    {
        // The copy happens during App startup or SetSubtitles, before any test runs.
        File texture = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.bradavex.fleethq.lite/files/Carousel/tire.png");

        assertTrue(texture.isFile());
        // Compares the asset stream's available() byte count with the file length, so only the
        // size is checked, not the content.
        assertEquals(app.activity.getAssets().open("www/img/Carousel/tire.png").available(), texture.length());
    }

    @Test
    public void openSwipeAndTapSendsTheFrontTireId() throws Exception
    {
        String open = app.exec("Carousel", "Open", "[\"A\",\"B\",\"C\"]");
        ActivityController<CarouselActivity> carousel = openedCarousel();
        swipe(carousel.get());
        tap(carousel.get());
        returnResult(carousel);

        // One swipe, then a tap on the front tire, reports index 1 as the string "1".
        assertEquals(singletonList("S01 " + open + " s1"), app.results());
    }

    @Test
    public void pinchEndingAwayFromItsStartIsNoSwipe() throws Exception
    {
        String open = app.exec("Carousel", "Open", "[\"A\",\"B\",\"C\"]");
        ActivityController<CarouselActivity> carousel = openedCarousel();
        long downTime = SystemClock.uptimeMillis();
        pinchEvent(carousel.get(), downTime, MotionEvent.ACTION_DOWN, 400);
        // ACTION_POINTER_DOWN combined with index 1 means the second finger lands at 600 while the
        // first stays at 400.
        pinchEvent(carousel.get(), downTime, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 400, 600);
        pinchEvent(carousel.get(), downTime, MotionEvent.ACTION_MOVE, 100, 700);
        pinchEvent(carousel.get(), downTime, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 700);
        // The first finger ends 300 pixels left of where it started, yet the front tire stays at
        // 0.
        pinchEvent(carousel.get(), downTime, MotionEvent.ACTION_UP, 100);
        tap(carousel.get());
        returnResult(carousel);

        assertEquals(singletonList("S01 " + open + " s0"), app.results());
    }

    @Test
    public void closingWithNothingPickedSendsMinusOne() throws Exception
    {
        String open = app.exec("Carousel", "Open", "[\"A\",\"B\",\"C\"]");
        ActivityController<CarouselActivity> carousel = openedCarousel();
        // Stopping without a tap must finish the activity by itself, or the check in returnResult
        // fails.
        carousel.pause().stop();
        returnResult(carousel);

        assertEquals(singletonList("S01 " + open + " s-1"), app.results());
    }

    @Test
    public void goBackToCarouselReopensAtTheSavedTire() throws Exception
    {
        app.exec("Carousel", "Open", "[\"A\",\"B\",\"C\"]");
        ActivityController<CarouselActivity> carousel = openedCarousel();
        swipe(carousel.get());
        swipe(carousel.get());
        tap(carousel.get());
        returnResult(carousel);
        // Drains the first Open's result so the final check sees only the GoBackToCarousel
        // callback.
        app.results();

        String back = app.exec("Carousel", "GoBackToCarousel", "[]");
        carousel = openedCarousel();
        tap(carousel.get());
        returnResult(carousel);

        // No swipe after reopening, yet index 2 comes back: the tire reached by the two earlier
        // swipes.
        assertEquals(singletonList("S01 " + back + " s2"), app.results());
    }

    @Test
    public void viewportSizeWithOnlyAWidthKeepsTheHeight() throws Exception
    {
        app.exec("Carousel", "SetViewportSize", "[640,480]");
        app.exec("Carousel", "SetViewportSize", "[800]");

        // viewportWidth and viewportHeight are static fields on Carousel, read straight from the
        // plugin class.
        assertEquals(800, Carousel.viewportWidth);
        assertEquals(480, Carousel.viewportHeight);
        assertTrue("no error reaches the page", app.results().isEmpty());
    }

    @Test
    public void unknownActionGetsTheErrorCallback() throws Exception
    {
        String spin = app.exec("Carousel", "Spin", "[]");

        // F09 is Cordova's failure with the general ERROR status; an unknown action gets the same
        // message as a bad argument.
        assertEquals(singletonList("F09 " + spin + " sExpected one non-empty string argument."), app.results());
    }
}
