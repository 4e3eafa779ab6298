/*
 * Activity that shows one URL in a WebView with Open In, Print, Email and Close buttons. onCreate
 * reads the "URL" extra and picks one of three loaders by the URL's extension or its YouTube host
 * text. Each loader disables the buttons that do not apply, and dims them on API levels above 10.
 * MyWebViewClient keeps navigation inside the WebView and shows the progress bar while a page
 * loads. Close blanks the page and finishes with RESULT_OK, which the calling plugin reports as
 * success.
 */
package org.apache.cordova.goodyearbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavex.fleethq.lite.R;

import java.util.Locale;

public class BradavexBrowserView extends Activity implements View.OnClickListener {

	private String receivedURL;
	/**
	 * Worked out once in onCreate; onClick reuses it to decide whether Open In does anything.
	 */
	private String extension;
	private Button openIn;
	private Button print;
	private Button email;
	private ProgressBar progressBar;
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bradavex_browser);

		// Get the URL
		Intent intent = getIntent();
		// getStringExtra gives null when the extra is absent, and getFileExtension would then
		// throw; BradavexBrowser always sets it.
		receivedURL = intent.getStringExtra("URL");

		// Get the WebView
		webview = findViewById(R.id.GY_webView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());

		webview.getSettings().setBuiltInZoomControls(true);
		// A scale of 0 lets WebView choose its default scale.
		webview.setInitialScale(0);

		// Get the buttons and add listeners
		openIn = findViewById(R.id.openInButton);
		print = findViewById(R.id.printButton);
		email = findViewById(R.id.emailButton);
		Button close = findViewById(R.id.closeButton);
		progressBar = findViewById(R.id.progressBar);

		openIn.setOnClickListener(this);
		print.setOnClickListener(this);
		email.setOnClickListener(this);
		close.setOnClickListener(this);

		extension = getFileExtension(receivedURL);

		// Order matters: a PDF URL that also contains "youtube" still goes to LoadPDF.
		if (extension.contains(".pdf")) {

			// need to load PDF differently
			LoadPDF(receivedURL);

		} else if (receivedURL.contains("youtube")
				|| receivedURL.contains("youtu.be")) {

			// special handling of youtube video links
			LoadYoutubeVideo(receivedURL);

		} else {

			// Load a webpage
			LoadWebPage(receivedURL);
		}

	}

	private String getFileExtension(String wholeURL) {

		// last four characters of the url before any query, in lower case, e.g. ".pdf"

		String beforeQuery = wholeURL.split("\\?")[0].toLowerCase(Locale.ROOT);
		return beforeQuery.substring(beforeQuery.length() - 4);

	}

	private void LoadPDF(String passedPDF) {
		// the PDF is not rendered here; only the preview notice is shown
		if (webview != null) {

			webview.stopLoading();

			// Open In stays enabled here, since onClick hands PDFs to an external viewer through
			// it.
			if (!passedPDF.isEmpty()) {

				// Print is off too, as nothing is loaded into the WebView for it to print.
				email.setEnabled(false);
				print.setEnabled(false);
				// setAlpha exists from API 11, the first level above GINGERBREAD_MR1, so older
				// devices keep these buttons disabled but undimmed.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					email.setAlpha(.5f);
					print.setAlpha(.5f);
				}

				TextView previewText = findViewById(R.id.PDFPreviewText);
				previewText.setVisibility(View.VISIBLE);

			}
		}
	}

	private void LoadYoutubeVideo(String urlString) {
		// load video
		if (webview != null) {

			// For videos every button but Close is switched off.
			print.setEnabled(false);
			email.setEnabled(false);
			openIn.setEnabled(false);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				email.setAlpha(.5f);
				openIn.setAlpha(.5f);
				print.setAlpha(.5f);

			}

			webview.loadUrl(urlString);
		}
	}

	private void LoadWebPage(String urlString) {
		// load without PDF stuff
		if (webview != null) {
			// Print stays on because StartPrint prints the loaded page; Open In is off since
			// onClick only acts on PDFs.
			email.setEnabled(false);
			openIn.setEnabled(false);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				email.setAlpha(.5f);
				openIn.setAlpha(.5f);

			}

			webview.loadUrl(urlString);
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in the same view and returning true keeps navigation inside this
			// WebView rather than handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Together with onPageStarted, this shows the bar for every load, including link
			// clicks.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.printButton:
			if (!StartPrint()) {
				Toast t = Toast.makeText(this,
						"Sorry! Print is not available in this Android version",
						Toast.LENGTH_LONG);
				t.show();
			}
			break;

		case R.id.openInButton:
			// Does nothing for non-PDF URLs, which is why the loaders disable this button for
			// them.
			if (!receivedURL.isEmpty() && extension.contains(".pdf")) {

				Uri path = Uri.parse(receivedURL);

				Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

				pdfIntent.setDataAndType(path, "application/pdf");

				pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				try {

					startActivity(pdfIntent);
				} catch (ActivityNotFoundException e) {

					Toast toast = Toast.makeText(this,
							"No Application Available to View PDF",
							Toast.LENGTH_SHORT);
					toast.show();

				}

			}
			break;

		case R.id.closeButton:

			CloseGYB();
			break;

		case R.id.emailButton:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("email");
			String[] emailAddress = { "" };

			emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddress);
			emailIntent.putExtra(Intent.EXTRA_STREAM, receivedURL);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "BradavexTruck email");

			// The chooser lists the apps that accept ACTION_SEND with this type.
			startActivity(Intent.createChooser(emailIntent, "Send email..."));

			break;
		}
	}

	private boolean StartPrint() {
		// From API version 19 printing is available.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Returning false makes onClick show the "not available" toast.
			return false;
		}
		// Get a PrintManager instance
		PrintManager printManager = (PrintManager) this
				.getSystemService(Context.PRINT_SERVICE);

		// The adapter prints whatever the WebView currently shows; the document and the job are
		// both named after the app plus " Document".
		PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter(getString(R.string.app_name)
				+ " Document");

		String jobName = getString(R.string.app_name) + " Document";
		printManager.print(jobName, printAdapter,
				new PrintAttributes.Builder().build());
		return true;

	}

	private void CloseGYB() {

		// Replaces the shown page before the activity finishes.
		webview.loadUrl("about:blank");

		Intent returnIntent = new Intent();
		// RESULT_OK with a non-null Intent takes the first branch of
		// BradavexBrowser.onActivityResult, which calls success.
		setResult(RESULT_OK, returnIntent);
		finish();

	}

}
