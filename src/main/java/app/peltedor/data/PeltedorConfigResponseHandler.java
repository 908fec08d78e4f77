/*
 * Volley success listener that fills the shared StoryCacheManager's cachedConfig from a JSON
 * response and persists it. The JSONObject is turned back into text so kotlinx.serialization can
 * parse it with the generated PeltedorConfig serializer. If parsing throws, onResponse exits
 * before cachedConfig or the preferences are touched.
 */
package app.peltedor.data;

import android.content.SharedPreferences;

import app.peltedor.data.config.PeltedorConfig;

import org.json.JSONObject;
import com.android.volley.Response;

import kotlinx.serialization.UpdateMode;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonConfiguration;
import kotlinx.serialization.modules.EmptyModule;

public final class PeltedorConfigResponseHandler implements Response.Listener<JSONObject> {
    public final StoryCacheManager manager;

    public PeltedorConfigResponseHandler(StoryCacheManager manager) {
        this.manager = manager;
    }

    // Parses the config response, stamps its update time and stores it under the Peltedor id
    @Override
    public void onResponse(JSONObject response) {
        StoryCacheManager storyCacheManager = this.manager;
        // An identical configuration is built again for writing below, so the stored string
        // follows the same settings used to read the response.
        Json json = new Json(JsonConfiguration.Companion.getStable().copy(true, true, false, false, true, false, false, "    ",
                false, "type", UpdateMode.OVERWRITE), EmptyModule.INSTANCE);
        String responseText = response.toString();
        storyCacheManager.cachedConfig = (PeltedorConfig) json.parse(PeltedorConfig.PeltedorConfigSerializer.INSTANCE, responseText);
        PeltedorConfig cachedConfig = this.manager.cachedConfig;
        if (cachedConfig != null) {
            // Setting updateTime after parsing replaces whatever value parsing produced with the
            // local time of this response.
            cachedConfig.updateTime = System.currentTimeMillis();
        }
        StoryCacheManager currentManager = this.manager;
        PeltedorConfig config = currentManager.cachedConfig;
        if (config != null) {
            // The stored string is produced from the config object after updateTime is set, so the
            // persisted copy includes the timestamp.
            SharedPreferences preferences = currentManager.getConfigPrefs$peltedor_release();
            SharedPreferences.Editor editor = preferences.edit();
            // Each Peltedor id has its own preference key, so switching ids does not reuse another
            // id's config.
            String peltedorId = currentManager.getPeltedor$peltedor_release().getPeltedorId$peltedor_release();
            Json configJson = new Json(JsonConfiguration.Companion.getStable().copy(true, true, false, false, true, false, false,
                    "    ", false, "type", UpdateMode.OVERWRITE), EmptyModule.INSTANCE);
            editor.putString(peltedorId, configJson.stringify(PeltedorConfig.PeltedorConfigSerializer.INSTANCE, config));
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so onResponse does not block on storage.
            editor.apply();
            editor.apply();
        }
    }
}
