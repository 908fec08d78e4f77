package app.peltedor.data

import android.content.Context
import android.os.Build
import app.peltedor.data.config.PeltedorConfig
import app.peltedor.ui.PeltedorHelper
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.json

/**
 * Writes the "device" entry of the request body: the advertising id, the platform, the model and
 * screen size, and whether the stored config lists this device as a test device.
 */
internal class DeviceIdentityBuilder(
    private val context: Context,
    private val googleAdvertisingId: String,
    private val cacheConfig: PeltedorConfig?
) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        // first is written as the width and second as the height.
        val screenSize = PeltedorHelper.ViewUtils.getRealScreenSize(context)
        // test_device is false when there is no stored config or it lists no test devices.
        with(builder) {
            "id" to googleAdvertisingId
            "os" to json(PlatformInfoInit.INSTANCE)
            "manufacturer" to Build.MANUFACTURER
            "model" to Build.MODEL
            "screen_width" to screenSize.first
            "screen_height" to screenSize.second
            "test_device" to (cacheConfig?.testDevices?.contains(googleAdvertisingId) ?: false)
        }
    }
}
