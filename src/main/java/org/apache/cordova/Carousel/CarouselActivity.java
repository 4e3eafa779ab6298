package org.apache.cordova.Carousel;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This is main Carousel Activity where the Native calls to the C++ files are all taking on.
 * This class also contains the following:
 *      Renderer - used to draw the tire models to the screen and position them correctly.
 *      MyGesturesListener - This class is used to make sure all user gestures will manipulate the
 *      scene or object accordingly. Scale gesture listener and also a regular gesture listener is used.
 *
 */


public class CarouselActivity extends Activity {


    private GL2JNIView mView;
    private Renderer mainRenderer;
    private GestureDetector gDetector;

    /**
     * 1 while a long press is active. onLongPress sets it and ACTION_UP clears it. While it is
     * set, touches go to TouchEvent and no swipe is detected.
     */
    private int longPress;

    private ScaleGestureDetector scaleGestureDetector;
    private int scrollCnt = 0;
    private int scaling = 0;
    /**
     * Multiplied by each onScale step, reset to 1 when a pinch begins, and clamped to 0.3 to 2.0.
     * For example, 1.0 × 1.5 = 1.5, then × 1.5 = 2.25, which is clamped to 2.0.
     */
    private float scaleFactor = 1.0f;

    private float startX, startY;

    private float NativeScreenW;
    private float NativeScreenH;


    static {
        // The native library must be loaded before any native method below is called.
        System.loadLibrary("gl2jni");
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mainRenderer = new Renderer();
        mView = new GL2JNIView(this);
        mView.setRenderer(mainRenderer);


        gDetector = new GestureDetector(this, new MyGesturesListener());
        scaleGestureDetector = new ScaleGestureDetector(this, new simpleOnScaleGestureListener());
        setContentView(mView);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        Log.e("!!!!!!!!", "On DESTROY!!");
    }

    @Override protected void onPause() {
        super.onPause();
        Log.e("GL TEST ON PAUSE", "GL TEST ON PAUSE");
        mView.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and Back are consumed, so the carousel cannot be left with Back. It closes through
        // onStop.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;

            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Any stop, including Home or another activity covering it, finishes the carousel. This
        // sends the selected tire id back through Carousel.onActivityResult.
        CloseCarousel();
    }


    @Override protected void onResume() {
        super.onResume();
        Log.e("GL TEST ON RESUME", "GL TEST ON RESUME");
        mView.onResume();

    }

    /**
     * Touch event
     * All OnSwipe Touch events are to be performed here
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // The gesture detector is fed first, so onLongPress can set longPress before the check
        // below.
        gDetector.onTouchEvent(event);


        // While the long press lasts, every event is forwarded here, including the final
        // ACTION_UP.
        if(longPress == 1)
        {
            TouchEvent((int)event.getX(), (int)event.getY());
        }



        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            startX = event.getX();
            startY = event.getY();
            TouchBegan((int) event.getX(), (int) event.getY());
        }

        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            TouchEnded((int) event.getX(), (int) event.getY());

            // A pinch is no swipe, even when its last finger lifts away from where the first
            // touched down.
            if(longPress == 0 && scaling == 0)
            {
                // deltaX is start minus end. For example, a start of 300 and an end of 250 gives
                // 50, which is more than 10, so OnSwipeRight runs. Vertical movement is not used.
                float deltaX = startX - event.getX();
                if(deltaX > 10f)
                {
                    OnSwipeRight();
                }
                else if(deltaX < -10f)
                {
                    OnSwipeLeft();
                }
            }
            // The flags are cleared on every release, so a new press starts with no long press or
            // pinch.
            longPress = 0;
            scaling = 0;

        }

        // Pinch to Zoom despite some clarification issues
        scaleGestureDetector.onTouchEvent(event);


        // Every event is consumed, so touches never reach the default handling.
        return true;
    }


    /**
     * Pass the ID of tire selected over to the Javascript file
     * @param id
     */
    public void TireSelect(String id)
    {
        Log.d("TIRE SELECTED", "" + id);

        // This is a static handoff read by Carousel when the activity closes. A later pick
        // overwrites an earlier one.
        Carousel.TireCallbackId = id;
    }


    /**
     * When carousel is closing and destroyed, data goes back
     */
    public void CloseCarousel()
    {
         Log.e("Close Carousel","Close carousel");

        // Carousel does not check this result code.
        setResult(1);
        finish();
    }


    /**
     * Save detail tire id which was set with back button
     */
    public void SaveTireId(int tireId)
    {
        // goBackToCarousel passes this value to native Init. Open resets it to 0.
        Carousel.tireID = tireId;
    }


    // GL GAME RENDERER
    private class Renderer implements GLSurfaceView.Renderer {
        @Override
        public void onDrawFrame(GL10 gl) {
            // Runs on the GL thread once for every frame.
            Step();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Takes on the default dimensions of the device
            // These values can be altered to match a specific size
            // Screen Width and Height are at the point where they will be taken into derivations
            NativeScreenW = width;
            NativeScreenH = height;
            String packageID = getApplication().getPackageName();
            // Runs on every surface change, such as rotation, and re-sends all data each time.
            // Carousel.data and Carousel.subtitles must both be set before launch, or this throws.
            Init(width, height, Carousel.data.length, Environment.getExternalStorageDirectory().getPath()
                            + "/Android/data/" + packageID + "/files/Carousel",
                    Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + packageID + "/files/full",
                    Carousel.carouselType, Carousel.tireID, Carousel.viewportWidth, Carousel.viewportHeight);

            // Init receives the item count first, then the items are set by index from 0.
            for (int i = 0; i < Carousel.data.length; i++)
            {
                SetCarouselData(i, Carousel.data[i]);
            }
            // The description count must be sent before the descriptions themselves.
            SetCarouselTireDescriptionLength(Carousel.subtitles.length);

            for (int i = 0; i < Carousel.subtitles.length; i++)
            {
                SetCarouselTireDescriptions(i, Carousel.subtitles[i]);
            }


        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }
    }

    class MyGesturesListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            TapEvent((int) ev.getX(), (int) ev.getY());
            return true;
        }

        @Override
        public void onShowPress(MotionEvent ev) {
        }

        @Override
        public void onLongPress(MotionEvent ev) {
            longPress = 1;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            return true;
        }

        @Override
        public boolean onDown(MotionEvent ev) {
            // Returning true keeps the detector delivering the rest of the gesture.
            TouchBegan((int) ev.getX(), (int) ev.getY());
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return true;
        }

        // event when double tap occurs
        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {

            // This receives every event of the second tap, and only the release is forwarded.
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
                 DoubleTapEvent((int)event.getX(), (int)event.getY());
            }



            return false;
        }
    }

    public class simpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            scaleFactor  *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            scaleFactor = Math.max(0.3f, Math.min(scaleFactor, 2.0f));
            OnPinchZoom(scaleFactor);
            return true;
        }

        @Override
        public  boolean onScaleBegin(ScaleGestureDetector detector)
        {
            scaling = 1;
            // Zoom is measured from the start of each pinch, not carried over from the previous
            // one.
            scaleFactor = 1.0f;
            OnPinchZoomStarted(detector.getScaleFactor());

            return  true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            OnPinchZoomEnded(detector.getScaleFactor());
            scrollCnt = 0;
        }
    }

    /**
     * The C++ JNI functions used to pass data from JNI to C++. Most important element for UI
     * Board, Loading Carousel and other elements
     */

    // Main initialization
    public native void Init(int width, int height, int arraySize, String cachedir, String shareDir, int carouselType, int tireId, int viewportWidth, int viewportHeight);
    // Load up the Carousel data and the draw origin for the camera scene
    public native void SetCarouselData(int index, String name);

    public native void SetUp(int height, int width);
    public native void Step();

    public native void OnSwipeRight();
    public native void OnSwipeLeft();
    public native void OnDestroyCarousel();



    public native void TapEvent(int x, int y);
    public native void DoubleTapEvent(int x, int y);
    public native void TouchEvent(int x, int y);
    public native void TouchBegan(float x, float y);
    public native void TouchEnded(float x, float y);

    public native void SetCarouselTireDescriptions(int index, String name);
    public native void SetCarouselTireDescriptionLength(int len);

    public native void MoveToTireId(int tireId);

    // Scale Input
    public native void OnPinchZoom(float scale);
    public native void OnPinchZoomStarted(float scale);
    public native void OnPinchZoomEnded(float scale);

}
