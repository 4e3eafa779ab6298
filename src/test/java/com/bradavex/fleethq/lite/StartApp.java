/*
 * Launches the app through App and prints the loaded start page, then the class the plugin manager
 * returns for each registered service name.
 */
package com.bradavex.fleethq.lite;

import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints what it loaded (not a test; the README runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        App app = new App();
        System.out.println("Loaded: " + app.webView.getUrl());
        for (PluginEntry entry : app.pluginManager.getPluginEntries()) {
            System.out.println("Plugin " + entry.service + ": "
                    + app.pluginManager.getPlugin(entry.service).getClass().getName());
        }
    }
}
