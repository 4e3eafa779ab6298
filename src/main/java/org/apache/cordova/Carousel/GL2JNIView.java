/*
 * Gives the carousel a GLSurfaceView whose EGL context is OpenGL ES 2, requested in the
 * constructor before any renderer is attached.
 */
package org.apache.cordova.Carousel;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface CarouselActivity draws the carousel on, with an OpenGL ES 2 context.
 */
public class GL2JNIView extends GLSurfaceView
{
    public GL2JNIView(Context context)
    {
        super(context);
        // Must be set before CarouselActivity calls setRenderer.
        setEGLContextClientVersion(2);
    }
}
