/*
 * Starts the app's launcher activity under Robolectric, reads its Cordova web view and bridge
 * through reflection, then opens the bridge the way cordova.js does to obtain its secret. exec
 * sends plugin calls through that bridge with fresh callback ids. results collects everything the
 * bridge has sent and splits it into single messages. Both need the secret, so construction must
 * finish first.
 */
package com.bradavex.fleethq.lite;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android starts its launcher activity, and calls its plugins as the page's
 * cordova.exec does: through the bridge that Cordova gives the page.
 */
public class App
{
    public final CordovaActivity activity;
    public final CordovaWebView webView;
    public final PluginManager pluginManager;
    private final CordovaBridge bridge;
    private final int secret;
    private final StringBuilder queued = new StringBuilder();
    /**
     * One counter shared by every service, so ids never repeat within an App: exec("Carousel")
     * then exec("BradavexBrowser") gives Carousel1 and BradavexBrowser2.
     */
    private int callbacks;

    public App() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends CordovaActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(CordovaActivity.class);
        activity = Robolectric.buildActivity(launcher, launch).setup().get();
        webView = ReflectionHelpers.getField(activity, "appView");
        pluginManager = webView.getPluginManager();
        bridge = ReflectionHelpers.getField(webView.getEngine(), "bridge");
        // cordova.js opens the bridge with this prompt; mode 0 keeps results queued until fetched.
        secret = Integer.parseInt(bridge.promptOnJsPrompt(webView.getUrl(), "", "gap_init:0"));
    }

    /** Calls cordova.exec(service, action, args) and returns its callback id. */
    public String exec(String service, String action, String args) throws Exception
    {
        String callbackId = service + ++callbacks;
        String sent = bridge.jsExec(secret, service, action, callbackId, args);
        // jsExec can hand back messages that were already waiting; they are kept here so the next
        // results call still returns them in order.
        if (sent != null) queued.append(sent);
        return callbackId;
    }

    /** The results sent to the page since the last call, each as "S01 callbackId sMessage". */
    public List<String> results() throws Exception
    {
        // false asks only for what is queued without waiting; a null reply means nothing is
        // queued.
        String sent = bridge.jsRetrieveJsMessages(secret, false);
        String packed = queued.append(sent == null ? "" : sent).toString();
        // Cleared so that each message is returned by exactly one results call.
        queued.setLength(0);
        List<String> results = new ArrayList<>();
        for (int at = 0; at < packed.length(); ) {
            int space = packed.indexOf(' ', at);
            // Each message is preceded by its length and a space: in "9 S01 c1 s1" the space is at
            // 1, end is 1 + 1 + 9 = 11, and the message is "S01 c1 s1".
            int end = space + 1 + Integer.parseInt(packed.substring(at, space));
            results.add(packed.substring(space + 1, end));
            at = end;
        }
        return results;
    }
}
