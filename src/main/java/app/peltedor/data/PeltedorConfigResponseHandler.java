package app.peltedor.data;

import android.content.SharedPreferences;

import app.peltedor.data.config.PeltedorConfig;

import org.json.JSONObject;

/**
 * On success the decoded config replaces cachedConfig, even if decoding yields null, and is then
 * written to preferences.
 */
public final class PeltedorConfigResponseHandler<T> implements g.b.b.p_2.b {
    public final StoryCacheManager manager;

    public PeltedorConfigResponseHandler(StoryCacheManager manager) {
        this.manager = manager;
    }

    // Parses the config response, stamps its update time and stores it under the Peltedor id
    @Override
    public void a(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        StoryCacheManager storyCacheManager = this.manager;
        // Both Json instances are built with the same settings so the stored text decodes the same
        // way later.
        m.a.g0.a json = new m.a.g0.a(m.a.g0.e_2.d(m.a.g0.e_2.p.b(), false, true, false, false, false, false, false, null,
                false, null, null, 2045, null), null, 2, null);
        String responseText = jsonObject.toString();
        storyCacheManager.cachedConfig = (PeltedorConfig) json.b(PeltedorConfig.PeltedorConfigSerializer.INSTANCE, responseText);
        PeltedorConfig cachedConfig = this.manager.cachedConfig;
        // The update time is set after decoding, so any updateTime present in the response text is
        // overwritten.
        if (cachedConfig != null) {
            cachedConfig.updateTime = System.currentTimeMillis();
        }
        StoryCacheManager currentManager = this.manager;
        PeltedorConfig config = currentManager.cachedConfig;
        if (config != null) {
            SharedPreferences preferences = (SharedPreferences) currentManager.configSharedPreferences.getValue();
            SharedPreferences.Editor editor = preferences.edit();
            // Each Peltedor id has its own preference key, so switching ids does not reuse another
            // id's config.
            String peltedorId = currentManager.peltedorInit.getPeltedorId$peltedor_release();
            m.a.g0.a configJson = new m.a.g0.a(m.a.g0.e_2.d(m.a.g0.e_2.p.b(), false, true, false, false, false, false, false,
                    null, false, null, null, 2045, null), null, 2, null);
            editor.putString(peltedorId, configJson.c(PeltedorConfig.PeltedorConfigSerializer.INSTANCE, config));
            // apply writes asynchronously; the second call commits no further changes.
            editor.apply();
            editor.apply();
        }
    }
}
