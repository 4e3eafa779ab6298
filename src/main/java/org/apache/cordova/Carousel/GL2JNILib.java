/*
 * Loads the native gl2jni library when this class is first initialized; it declares no members.
 */
package org.apache.cordova.Carousel;

public class GL2JNILib
{

    static {
        System.loadLibrary("gl2jni");
    }
}
