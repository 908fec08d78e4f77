/*
 * Static helpers for screens and network code: checking an email's form, turning a Bundle into a
 * string map, reading a Retrofit response body as text, copying to the clipboard, parsing JSON,
 * opening a URI, hiding the soft keyboard and checking connectivity. Each helper stands alone, and
 * none keeps state between calls.
 */
package app.tracking;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elvovan.inventromrobotics.ElvovanRobotics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class Utils
{
    public static String logTag = "Utils";

    public static boolean isValidEmail(String email)
    {
        // matches requires the whole string to fit the pattern, so an address with extra text
        // around it fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Convert bundle to a map
    public static Map<String, String> bundleToMap(Bundle bundle)
    {
        Log.d(logTag, "bundleToMap: Attempting to convert bundle to map. Data in bundle: " + bundle.toString());
        Map<String, String> map = new HashMap<String, String>();

        if(bundle.isEmpty())
        {
            Log.d(logTag, "bundleToMap: Bundle is empty. Returning empty map");
            return map;
        }

        for(String key : bundle.keySet())
        {
            // Bundle.getString returns null for a key whose value is not a String, so such entries
            // map to null rather than failing.
            map.put(key, bundle.getString(key));
        }
        return map;
    }

    public static String getResponseBody(Response<ResponseBody> response)
    {

        // The body stream is read once; the finally block closes the body whether reading succeeds
        // or fails.
        InputStream in = response.body().byteStream();
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            StringBuilder stringBuilder = new StringBuilder();
            String lineSeparator = System.getProperty("line.separator");
            // readLine strips line terminators, so the lines are joined with nothing between them.
            while((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        }
        catch (IOException e)
        {
            Log.e(logTag, "Error in converting body to string", e);
            e.printStackTrace();
            // Callers get null instead of an exception when the stream cannot be read.
            return null;
        }
        finally
        {
            response.body().close();
        }
    }

    public static boolean copyToClipboard(String label, String text, Context context)
    {
        ClipboardManager clipboard = androidx.core.content.ContextCompat.getSystemService(context, ClipboardManager.class);
        ClipData clip = ClipData.newPlainText(label, text);
        // The clip is built first but set only when the service exists; a missing clipboard yields
        // false instead of a crash.
        if (clipboard == null)
        {
            Log.e(logTag, "copyToClipboard: Unable to initialize clipboard");
            return false;
        }
        clipboard.setPrimaryClip(clip);
        return true;
    }

    public static JSONArray parseJsonArray(String jsonString) throws JSONException
    {
        return new JSONArray(jsonString);
    }

    public static JSONObject parseJson(String jsonString) throws JSONException
    {
        return new JSONObject(jsonString);
    }

    public static void openInBrowser(Context context, Uri uri)
    {
        try
        {
            // If no installed app can handle the URI, startActivity throws and the error is only
            // logged.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (Exception e)
        {
            Log.e(logTag, "openInBrowser: Error in opening url", e);
        }
    }

    // Close the keyboard
    public static void hideKeyboard(Activity activity)
    {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = activity.getCurrentFocus();
        // With nothing focused, a new detached View is used; its window token is null, which
        // avoids dereferencing a null view.
        if (v == null)
            v = new View(activity);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // Check if the network is connected or not
    public static boolean isInternetAvailable()
    {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) ElvovanRobotics.getAppContext().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
