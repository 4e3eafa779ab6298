/*
 * Checks that launching through App opens MainActivity on the bundled start page, and that the
 * plugin manager resolves Carousel and BradavexBrowser to their plugin classes.
 */
package com.bradavex.fleethq.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.Carousel.Carousel;
import org.apache.cordova.goodyearbrowser.BradavexBrowser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void launchLoadsTheStartPageAndRegistersBothPlugins() throws Exception
    {
        App app = new App();

        assertTrue(app.activity instanceof MainActivity);
        // Read after setup, so this is the URL the launch itself requested.
        assertEquals("file:///android_asset/www/index.html", app.webView.getUrl());
        assertTrue(app.pluginManager.getPlugin("Carousel") instanceof Carousel);
        assertTrue(app.pluginManager.getPlugin("BradavexBrowser") instanceof BradavexBrowser);
    }
}
