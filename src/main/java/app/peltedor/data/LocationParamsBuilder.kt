/*
 * Writes the device's upper-case country code and its coordinates into a JSON builder, and can be
 * passed wherever a one-argument builder block is expected.
 */
package app.peltedor.data

import android.content.Context
import android.location.Location
import android.os.Build
import kotlinx.serialization.json.JsonObjectBuilder
import java.util.Locale

internal class LocationParamsBuilder(
    private val context: Context,
    private val location: Location?
) : Function1<JsonObjectBuilder, Unit> {
    override fun invoke(builder: JsonObjectBuilder) {
        // API 24 and above read the first entry of the locale list, and older versions fall back
        // to the single locale field.
        val country = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0].country.uppercase(Locale.ENGLISH)
        } else {
            context.resources.configuration.locale.country.uppercase(Locale.ENGLISH)
        }

        // A null location writes 0.0f for both lat and long.
        with(builder) {
            "country" to country
            "lat" to (location?.latitude ?: 0.0f)
            "long" to (location?.longitude ?: 0.0f)
        }
    }
}
