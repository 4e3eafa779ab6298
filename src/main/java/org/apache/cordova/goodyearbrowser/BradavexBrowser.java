/*
 * Cordova plugin that opens a URL handed over from JavaScript. execute stores the callback and
 * reads the argument. EvaluateProvidedString replies OK with the URL at once, keeping the callback
 * open, then DisplayBradavexBrowserView routes the URL: PDFs go to an external viewer, two
 * product-page patterns go to the system handler, and everything else goes to BradavexBrowserView,
 * started for a result. Only that last route reaches onActivityResult, which closes the callback
 * with success or error.
 */
package org.apache.cordova.goodyearbrowser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.Locale;

/**
 * Cordova plugin with one action, "openBradavexBrowser", whose first argument is the URL to show.
 */
public class BradavexBrowser extends CordovaPlugin {
	public static String TAG = "BradavexBrowser";
	/**
	 * Every execute call overwrites this, so onActivityResult answers on whichever callback was
	 * stored last.
	 */
	private CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean pluginResult = false;
		this.callbackContext = callbackContext;

		// Any other action returns false, which Cordova reports to JavaScript as an invalid
		// action.
		if (action.equals("openBradavexBrowser")) {
			// getString(0) throws JSONException when args is empty, and execute passes that on to
			// Cordova.
			String url = args.getString(0);

			this.EvaluateProvidedString(url, callbackContext);
			pluginResult = true;
		}
		return pluginResult;

	}

	private void EvaluateProvidedString(String passedString,
			CallbackContext callbackContext) {
		// return the string and exercise the callback.

		if (passedString != null && passedString.length() > 0) {
			// The callback is kept, so onActivityResult can still answer on it when the browser closes.
			PluginResult result = new PluginResult(PluginResult.Status.OK, passedString);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
			Log.d(TAG, passedString);
			this.DisplayBradavexBrowserView(passedString);

		} else {
			// For an empty string no activity is started, and the callback gets a single error
			// instead of the kept OK result.
			Log.d(TAG, "Error -- no url was provided");
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	private void DisplayBradavexBrowserView(String urlFromIonic) {

		String extension;
		// check if pdf

		// The last four characters before any query, in lower case, so "a.PDF" and "a.pdf?x=1"
		// match too. A URL shorter than four characters throws.
		String beforeQuery = urlFromIonic.split("\\?")[0].toLowerCase(Locale.ROOT);
		extension = beforeQuery.substring(beforeQuery.length() - 4);
		if (extension.contains(".pdf")) {

			Uri path = Uri.parse(urlFromIonic);

			Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

			pdfIntent.setDataAndType(path, "application/pdf");

			// setFlags replaces any existing flags with FLAG_ACTIVITY_CLEAR_TOP alone.
			pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			try {
				if (cordova != null) {
					cordova.getActivity().startActivity(pdfIntent);
				}
			} catch (ActivityNotFoundException e) {

				Toast toast = Toast.makeText(cordova.getActivity(),
						"No Application Available to View PDF",
						Toast.LENGTH_SHORT);
				toast.show();
			}
		} else {

			// Checked on the whole URL including the query, so "…/datapage.cfm?product=7" matches
			// and bypasses the in-app view.
			if (urlFromIonic.contains("datapage.cfm?product")
					|| urlFromIonic.contains("print_image.cfm?product")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(urlFromIonic));
				cordova.getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(cordova.getActivity(),
						BradavexBrowserView.class);
				intent.putExtra("URL", urlFromIonic);

				if (cordova != null) {
					// Request code 0 is never checked in onActivityResult; Cordova delivers the
					// result back to this plugin instance.
					cordova.startActivityForResult(this,
							intent, 0);
				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// CloseGYB sends RESULT_OK with data, which is a success. RESULT_CANCELED with no data, as
		// when the user backs out, is also a success. A cancel that carries data, or any other
		// code, is an error.
		if (resultCode == Activity.RESULT_OK && data != null) {

			this.callbackContext.success("Success");

		} else if (resultCode == Activity.RESULT_CANCELED && data != null) {

			this.callbackContext.error("Error");

		} else if (resultCode == Activity.RESULT_CANCELED) {
			this.callbackContext.success("Success");
		} else {

			this.callbackContext.error("Error");

		}

	}

}
