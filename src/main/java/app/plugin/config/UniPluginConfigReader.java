/*
 * Reads a JSON file from the app's assets and returns the version of the plugin group that lists
 * this plugin's module class. readAsset opens the asset and hands the stream to readStream, which
 * joins its lines into one string. getPluginVersion parses that string and walks each
 * nativePlugins group and its plugins array, returning the group's version on the first matching
 * class.
 */
package app.plugin.config;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class UniPluginConfigReader {

    private static final String TAG = "UniPluginJsonFileReader";


    private static String readAsset(Context context, String file) throws IOException {
        InputStream inputStream = context.getAssets().open(file);
        return readStream(inputStream);
    }

    private static String readStream(InputStream inputStream) throws IOException {
        StringBuilder result = new StringBuilder();
        BufferedReader bufferedReader = null;

        bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = null;
        // Line breaks are dropped while joining, which JSON parsing tolerates because newlines
        // only separate tokens.
        while ((line = bufferedReader.readLine()) != null) {
            result.append(line);
        }
        bufferedReader.close();
        return result.toString();
    }

    // Returns the version declared for the UniappPlugin entry in dcloud_uniplugins.json, or null.
    public static String getPluginVersion(Context context) {
        try {
            String json = readAsset(context, "dcloud_uniplugins.json");
            JSONObject jsonObject = new JSONObject(json);
            JSONArray nativePlugins = jsonObject.getJSONArray("nativePlugins");
            for (int i = 0; i < nativePlugins.length(); i++) {
                JSONObject plugin = (JSONObject) nativePlugins.get(i);

                // getJSONArray throws when a group has no plugins array, which ends the whole
                // search in the catch rather than skipping that group.
                JSONArray plugins = plugin.getJSONArray("plugins");
                // The version belongs to the enclosing group, not the single plugin.
                String version = plugin.optString("version", null);
                for (int j = 0; j < plugins.length(); j++) {
                    String className = ((JSONObject) plugins.get(j)).getString("class");
                    if ("io.telbetro.uniapp.UniappPlugin".equals(className)) {
                        String.format("gn-uniapp-android version: %s", version);
                        return version;
                    }
                }
            }
        } catch (Exception e) {
            // A missing asset, malformed JSON or a non-object entry all end here, so callers see
            // null.
            Log.e(TAG, String.format("gn-uniapp-android version error:%s", e.getMessage()));
        }

        return null;
    }



}
