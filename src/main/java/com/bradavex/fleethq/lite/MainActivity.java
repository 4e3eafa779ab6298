/*
 * Opens the Cordova host activity and, after the base setup has read the app config, loads its
 * launch page.
 */
package com.bradavex.fleethq.lite;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity 
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
