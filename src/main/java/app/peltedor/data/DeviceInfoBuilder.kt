/*
 * Fills a JSON object builder with the device payload: app details, device identity with the
 * advertising ID, location from the last known fix, a fixed SDK version string, user segments, and
 * then each user property as a top-level key. Each nested object is filled by its own builder
 * passed to json. The advertising ID and the location are looked up again on every invoke and are
 * not stored. A missing or limited advertising ID becomes an empty string, and a missing
 * permission or fix becomes a null location.
 */
package app.peltedor.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.peltedor.data.config.PeltedorConfig
import com.fentavio.peltedor.PeltedorInit
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.json

internal class DeviceInfoBuilder(
    private val context: Context,
    private val cacheConfig: PeltedorConfig?,
    private val peltedorInit: PeltedorInit?,
    private val userProperties: JsonObject?
) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        with(builder) {
            "app" to json(BundleInfoInit(context))
            "device" to json(
                DeviceIdentityBuilder(
                    context = context,
                    googleAdvertisingId = getGoogleAdvertisingId(context = context),
                    cacheConfig = cacheConfig
                )
            )
            "geo" to json(LocationParamsBuilder(context = context, location = getLastKnownLocation(context = context)))
            "sdk_version" to "1.4.2"
            "user" to json(SegmentsInitializer(peltedorInit))

            // User properties are written after the fixed keys, at the top level and under their
            // own names; a null userProperties adds nothing.
            userProperties?.content?.forEach {
                it.key to it.value
            }
        }
    }

    /**
     * Reaches the Play Services advertising ID client by reflection, so this code runs without
     * that library on the classpath; a missing class or method, or any failing call, throws inside
     * the try and gives an empty string.
     */
    private fun getGoogleAdvertisingId(context: Context): String = try {
        val advertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
        val getAdvertisingIdInfo = advertisingIdClient.getMethod("getAdvertisingIdInfo", Context::class.java)
        // getAdvertisingIdInfo is static, so it is invoked with a null receiver.
        val advertisingIdInfo = getAdvertisingIdInfo.invoke(null, context)
        val isLimitAdTrackingEnabled = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient\$Info").getMethod("isLimitAdTrackingEnabled")
        val getId = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient\$Info").getMethod("getId")
        val isLimited = isLimitAdTrackingEnabled.invoke(advertisingIdInfo) as Boolean
        // When the user has limited ad tracking, the ID is withheld and an empty string is sent
        // instead.
        if (!isLimited) {
            getId.invoke(advertisingIdInfo) as String
        } else {
            ""
        }
    } catch (ignored: Exception) {
        ""
    }

    // Fine permission reads the GPS provider, coarse-only permission the network provider
    private fun getLastKnownLocation(context: Context): Location? {
        val coarsePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        val finePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        // Either permission is enough to go on; with neither, no location lookup is made.
        if (coarsePermission != PackageManager.PERMISSION_GRANTED && finePermission != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        // A missing location service leaves manager null, and the safe calls below then give null;
        // a provider with no cached fix also gives null.
        val manager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return when {
            // Fine permission takes precedence, so a GPS provider with no fix gives null, with no
            // fallback to the network provider.
            finePermission == PackageManager.PERMISSION_GRANTED -> manager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            coarsePermission == PackageManager.PERMISSION_GRANTED -> manager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            else -> null
        }
    }
}
