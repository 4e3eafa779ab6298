package org.apache.cordova.Carousel;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Java implementation for creating Carousel view
 */
public class Carousel extends CordovaPlugin {

    /**
     * Each execute call replaces this, so onActivityResult always answers the most recent call.
     */
    private CallbackContext callbackContext;                                    // The javascript callback

    // Variables for each item on the carousel
    public static String[] data;
    /**
     * These statics are read by CarouselActivity's renderer when its surface is sized, so they
     * must be set before the activity starts.
     */
    public static String[] subtitles;

    // The carousel type. This determines how the UI will look.
    // This also determines which version of the tire model will be used
    public static int carouselType;

    // The viewport sizes of the carousel
    public static int viewportWidth;
    public static int viewportHeight;

    // The default tire id
    public static int tireID;

    // This is the ID of the tire that is currently selected
    public static String TireCallbackId = "-1";



    /**
     * Sets the context of the Command. This can then be used to do things like
     * get file paths associated with the Activity.
     * This also copies the Carousel textures to the External Storage directory
     * @param cordova The context of the main Activity.
     * @param webView The CordovaWebView Cordova is running in.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        String packageID = this.cordova.getActivity().getApplication().getPackageName();

        Context context = this.cordova.getActivity().getApplicationContext();
        // The trailing slash lets asset file names be appended directly below.
        String destinationDir = Environment.getExternalStorageDirectory().getPath();
        destinationDir += "/Android/data/" + packageID + "/files/Carousel/";
        String dirPath = Environment.getExternalStorageDirectory().getPath();
        // This is the same folder the renderer passes to native Init as its cache directory.
        dirPath += "/Android/data/" + packageID + "/files/Carousel";
        File projDir = new File(dirPath);
        // The mkdirs result is only logged. If it fails, each copy below fails on its own and is
        // caught per file.
        if (!projDir.exists())
        {
            boolean status = projDir.mkdirs();
            Log.d("Created directory?", "" + status);
        }

        /**
         * Get the tires from the asset folder and store them in the location chosen above.
         */
        try {

            // An asset folder that is missing or empty gives nothing to copy, and the loop is
            // skipped.
            String[] carouselFiles = context.getAssets().list("www/img/Carousel");
            if(null != carouselFiles && carouselFiles.length > 0)
            {
                for (String carouselFile : carouselFiles) {
                    File f = new File(destinationDir + carouselFile);
                    // Files already on storage are kept, so a changed asset with the same name is
                    // not copied again.
                    if (!f.exists()) {
                        try {
                            CopyFromAssetsToStorage(context, "www/img/Carousel/" + carouselFile,
                                    destinationDir + carouselFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A part copy would be kept as it is, so it goes and the next start copies again.
                            f.delete();
                        }

                    }
                }
            }

        } catch (IOException e) {
            Log.e("Error", "Could not obtain Carousel files from asset/www/Carousel");
        }

    }

    /**
     * Executes the request and returns PluginResult.
     *
     * @param action            The action to execute.
     * @param args              JSONArray of arguments for the plugin.
     * @param callbackContext   The callback id used when calling back into JavaScript.
     * @return                  Always true; unknown actions report an error to the callback.
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;

        // Store the carousel data and open the carousel
        if (action.equals("Open"))
        {
            Log.i("ARGS LENGTH", "" + args.length());
            // The data is stored before the activity starts, because the renderer reads
            // Carousel.data as soon as its surface appears.
            SetCarouselData(args);
            OpenCarousel();
        }
        else if (action.equals("GoBackToCarousel"))
        {
            goBackToCarousel();
        }
        else if (action.equals("SetCarouselData"))
        {
            SetCarouselData(args);
        }
        // Set the viewport dimensions for the view port
        else if (action.equals("SetViewportSize")) {
            // If the second value is missing, the width is already updated and the height keeps
            // its previous value. The error is swallowed and the call still returns true.
            try {
                SetViewportSize(args);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The type of carousel determines how the Carousel UI will be and what model will be used
        else if (action.equals("SetCarouselType"))
        {
            try {
                SetCarouselType(args);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Set the subtitles data to display the tire details
        else if (action.equals("SetSubtitles"))
        {
            SetCarouselSubtitles(args);
        }
        else
        {
            // Unknown actions still return true. The failure is reported only through the error
            // callback.
            callbackContext.error("Expected one non-empty string argument.");
        }
        return true;
    }


    /**
     * SetCarouselData is used to enter the data properly to the carousel
     * Stores the entries from the JSON array into a string array
     * @param args
     */
    public void SetCarouselData(final JSONArray args)
    {
        // The array is replaced, not appended to. An entry that cannot be read stays null.
        data = new String[args.length()];
        for (int i = 0; i < args.length(); ++i)
        {
            try
            {
                data[i] = args.getString(i);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the viewport height and width
     * @param args
     * @throws JSONException
     */
    public void SetViewportSize(final JSONArray args) throws JSONException
    {
        // Both values must be present in the order width, height.
        viewportWidth = args.getInt(0);
        viewportHeight = args.getInt(1);

    }

    /**
     * Sets the subtitles data to display the tire info
     * @param args
     */
    public void SetCarouselSubtitles(final JSONArray args)
    {
        subtitles = new String[args.length()];
        for (int i = 0; i < args.length(); i++)
        {
            try
            {
                subtitles[i] = args.getString(i);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the carousel UI
     */

    public void OpenCarousel()
    {
        // Open always starts from the first tire. goBackToCarousel keeps the tireID saved by
        // SaveTireId.
        tireID = 0;

        final Intent intent = new Intent(this.cordova.getActivity(), CarouselActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(cordova != null)
        {
            // Passing this plugin routes the activity's result back to onActivityResult below,
            // with request code 0.
            this.cordova.startActivityForResult(this, intent, 0);
        }

        Log.e("DONE Doing GL ES", "DONE Doing GL ES 2");

    }

    /**
     * Obtain the carousel type specifying which View/Model to use
     * @param args
     * @throws JSONException
     */
    public void SetCarouselType(final JSONArray args) throws JSONException
    {
        carouselType = args.getInt(0);
    }

    /**
     * Go to the carousel screen from a tire modal screen
     */
    public void goBackToCarousel()
    {

        final Intent intent = new Intent(this.cordova.getActivity(), CarouselActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The carousel restarts with whatever tireID was last stored.
        this.cordova.startActivityForResult(this, intent, 0);

        Log.e("DONE Doing GL ES", "DONE Doing GL ES 2");
    }

    /**
     * On Destroy of the carousel view, the data is sent back over to the js file
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // TireSelect in CarouselActivity sets this value. The result is sent whatever resultCode
        // is, as the id string, or "-1" if nothing was picked.
        String id = TireCallbackId;

        PluginResult r = new PluginResult(PluginResult.Status.OK, id);
        this.callbackContext.sendPluginResult(r);

        // The selection is cleared so the next close does not resend it.
        TireCallbackId = "-1";


    }

    /**
     * Helper function to copy the Carousel textures from the Asset folder to the external storage directory
     *      Uses Copy stream to perform this:
     * @param context       Used to access the Asset Manager
     * @param SourceFile    The Source Directory (Where the file is copied from)
     * @param DestinationFile   The destination Directory (Where the file is copied to)
     * @throws IOException
     */
    private void CopyFromAssetsToStorage(Context context, String SourceFile, String DestinationFile) throws IOException {
        try (InputStream IS = context.getAssets().open(SourceFile);
             OutputStream OS = new FileOutputStream(DestinationFile)) {

            CopyStream(IS, OS);

            OS.flush();
        }
    }

    /**
     * Helper function to copy the file stream to the DestinationFile
     *      Uses Read and Write:
     * @param Input     Read the input stream data to be copied
     * @param Output    Write the data to output
     * @throws IOException
     */
    private void CopyStream(InputStream Input, OutputStream Output) throws IOException {
        // The file is copied in 5120-byte chunks.
        byte[] buffer = new byte[5120]; // Adjust if you want
        int bytesRead = Input.read(buffer);
        // read returns -1 at the end of the stream, which ends the loop.
        while (bytesRead > 0) {
            Output.write(buffer, 0, bytesRead);
            bytesRead = Input.read(buffer);
        }
    }

}
