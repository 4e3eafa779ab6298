/*
 * Exercises the BradavexBrowser plugin through App. openBradavexBrowser either hands a URL to
 * another app or starts BradavexBrowserView for a result. The tests follow that activity through
 * loading, button states, printing, email and closing. startedBrowser picks up the activity
 * MainActivity was asked to start, and returnResult feeds its result back so that the plugin's
 * last callback can be read. Messages use Cordova's form: S01 for success, S11 for a success that
 * keeps the callback open, F07 and F09 for errors.
 */
package org.apache.cordova.goodyearbrowser;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bradavex.fleethq.lite.App;
import com.bradavex.fleethq.lite.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BradavexBrowserTest
{
    private static final String PAGE = "https://example.com/tires/steer.html";
    private static final String PDF = "https://example.com/tires/steer.pdf";

    private App app;

    @Before
    public void setUp() throws Exception
    {
        app = new App();
    }

    private String open(String url) throws Exception
    {
        // The URL goes into the JSON array unescaped, so it must contain no quote or backslash.
        return app.exec("BradavexBrowser", "openBradavexBrowser", "[\"" + url + "\"]");
    }

    /** Starts the BradavexBrowserView that the plugin asked for. */
    private ActivityController<BradavexBrowserView> startedBrowser()
    {
        Intent intent = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        // Checked because the plugin can also start an outside viewer instead of this activity.
        assertEquals(BradavexBrowserView.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BradavexBrowserView.class, intent).setup();
    }

    /** Hands the closed browser's result back to MainActivity, as Android does; returns what the page then gets. */
    private List<String> returnResult(ActivityController<BradavexBrowserView> browser) throws Exception
    {
        assertTrue(browser.get().isFinishing());
        shadowOf(app.activity).receiveResult(browser.getIntent(),
                shadowOf(browser.get()).getResultCode(), shadowOf(browser.get()).getResultIntent());
        // Drains everything queued, including messages sent before the browser closed.
        return app.results();
    }

    private static void assertOn(Activity browser, int id, boolean on)
    {
        Button button = browser.findViewById(id);
        assertEquals(on, button.isEnabled());
        // Disabled buttons are dimmed to alpha 0.5 and enabled ones shown at 1.
        assertEquals(on ? 1f : .5f, button.getAlpha(), 0.001f);
    }

    private static WebView webView(Activity browser)
    {
        return browser.findViewById(R.id.GY_webView);
    }

    @Test
    public void pdfsAndProductPagesGoToOtherAppsAndOtherPagesToTheBrowser() throws Exception
    {
        open(PDF);
        // getNextStartedActivity removes the intent it returns, so each check reads the intent
        // started by the open just before it.
        Intent pdf = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals(PDF, pdf.getDataString());

        String product = "https://example.com/datapage.cfm?product=42";
        open(product);
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A datapage.cfm product URL goes to an outside viewer as a plain ACTION_VIEW with no
        // type.
        assertEquals(product, view.getDataString());

        open(PAGE);
        // Any other page starts the in-app browser for a result.
        startedBrowser();
    }

    @Test
    public void badCallsGetErrors() throws Exception
    {
        String empty = open("");
        String unknown = app.exec("BradavexBrowser", "close", "[]");
        // Both errors are queued and come back in call order: F09 is the ERROR status for the
        // empty URL, and F07 is INVALID_ACTION.
        assertEquals(Arrays.asList("F09 " + empty + " sExpected one non-empty string argument.",
                "F07 " + unknown + " sInvalid action"), app.results());

        // Makes Robolectric refuse intents that no activity resolves, as on a device without a PDF
        // viewer; the plugin answers with the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open(PDF);
        assertEquals("No Application Available to View PDF", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPagesKeepPrintOnAndShowProgressWhileLoading() throws Exception
    {
        open(PAGE);
        BradavexBrowserView browser = startedBrowser().get();
        // An ordinary page is loaded into the web view with only print on.
        assertEquals(PAGE, shadowOf(webView(browser)).getLastLoadedUrl());
        assertOn(browser, R.id.printButton, true);
        assertOn(browser, R.id.emailButton, false);
        assertOn(browser, R.id.openInButton, false);

        View progress = browser.findViewById(R.id.progressBar);
        WebViewClient client = shadowOf(webView(browser)).getWebViewClient();
        // Both callbacks are called directly because no page really loads under Robolectric.
        client.onPageStarted(webView(browser), PAGE, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView(browser), PAGE);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void youtubeLinksLoadWithAllActionsOff() throws Exception
    {
        String video = "https://www.youtube.com/watch?v=tire";
        open(video);
        BradavexBrowserView browser = startedBrowser().get();

        // The video URL still loads in the web view, but print, email and open-in are all off.
        assertEquals(video, shadowOf(webView(browser)).getLastLoadedUrl());
        assertOn(browser, R.id.printButton, false);
        assertOn(browser, R.id.emailButton, false);
        assertOn(browser, R.id.openInButton, false);
    }

    @Test
    public void pdfsShowTheNoticeWithPrintOffAndOpenInHandsThemOn() throws Exception
    {
        // Built directly with the URL extra, because going through the plugin would send a PDF to
        // an outside app.
        Intent intent = new Intent(app.activity, BradavexBrowserView.class).putExtra("URL", PDF);
        BradavexBrowserView browser = Robolectric.buildActivity(BradavexBrowserView.class, intent).setup().get();

        // A PDF is never loaded into the web view; the preview notice is shown in its place.
        assertNull(shadowOf(webView(browser)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.PDFPreviewText).getVisibility());
        assertOn(browser, R.id.emailButton, false);
        assertOn(browser, R.id.printButton, false);

        browser.findViewById(R.id.openInButton).performClick();
        // Open-in is started from the browser activity itself, with the PDF type.
        Intent viewer = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
    }

    @Test
    public void printAndEmailHandThePageOn() throws Exception
    {
        open(PAGE);
        BradavexBrowserView browser = startedBrowser().get();

        browser.findViewById(R.id.printButton).performClick();
        // No toast means the print request was not refused.
        assertNull(ShadowToast.getLatestToast());
        // Robolectric's print manager has no print service behind it; its warning shows the job reached it.
        assertFalse(ShadowLog.getLogsForTag("PrintManager").isEmpty());

        browser.findViewById(R.id.emailButton).performClick();
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent is wrapped in a chooser and read back from its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
    }

    @Test
    public void closeAndBackReportSuccess() throws Exception
    {
        String close = open(PAGE);
        ActivityController<BradavexBrowserView> browser = startedBrowser();
        // Starting the browser sends the URL with the callback kept open (S11), before any close.
        assertEquals(singletonList("S11 " + close + " s" + PAGE), app.results());
        browser.get().findViewById(R.id.closeButton).performClick();
        // Closing blanks the page and sets RESULT_OK, which the plugin turns into the final
        // Success callback.
        assertEquals("about:blank", shadowOf(webView(browser.get())).getLastLoadedUrl());
        assertEquals(Activity.RESULT_OK, shadowOf(browser.get()).getResultCode());
        assertEquals(singletonList("S01 " + close + " sSuccess"), returnResult(browser));

        String back = open(PAGE);
        browser = startedBrowser();
        // Drains the S11 message so the check after back sees only the final one.
        app.results();
        browser.get().onBackPressed();
        assertEquals(singletonList("S01 " + back + " sSuccess"), returnResult(browser));
    }
}
