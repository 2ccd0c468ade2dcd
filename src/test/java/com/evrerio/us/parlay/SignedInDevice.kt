package com.evrerio.us.parlay

import android.Manifest
import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.User
import com.evrerio.us.viewModels.LocationViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import java.util.Locale
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import server.Store
import server.UserRecord

/** Signs [username] in before the app starts, as the log-in does: session user and a token the stand-in knows. */
fun Store.signIn(username: String = "alice"): UserRecord {
    // The same token goes into the store and into prefs, so the server accepts the app's requests.
    val user = findUser(username)!!.apply { token = "token-$username" }
    PrefsWrapper(ApplicationProvider.getApplicationContext()).apply {
        sessionUser = User(user.id, "token-$username", user.username, user.email, user.isDepositMatchEligible, user.accountVerified)
        setAccessToken("token-$username")
    }
    return user
}

/**
 * Puts the device in Austin, Texas, for the location checks of paid steps: permission granted,
 * location on, and a location client (play services don't run here) answering one fix, which
 * [AustinGeocoder] turns into an address. Call it after the activity started.
 */
fun LocationViewModel.placeDeviceInAustin() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    // Both are set: the permission and an enabled location service.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
    val fix = Location("fused").apply { latitude = AUSTIN_LAT; longitude = AUSTIN_LON }
    // A dynamic proxy for the client interface. getLastLocation answers the single fix, any other
    // call returning a Task completes at once with null, and everything else returns null.
    fusedLocationClient = Proxy.newProxyInstance(
        FusedLocationProviderClient::class.java.classLoader,
        arrayOf(FusedLocationProviderClient::class.java)
    ) { _, method, _ ->
        when {
            method.name == "getLastLocation" -> Tasks.forResult(fix)
            Task::class.java.isAssignableFrom(method.returnType) -> Tasks.forResult<Void>(null)
            else -> null
        }
    } as FusedLocationProviderClient
}

private const val AUSTIN_LAT = 30.2672
private const val AUSTIN_LON = -97.7431

/** Robolectric's Geocoder, answering the Austin address for any point (tests pass it in @Config). */
@Implements(Geocoder::class)
class AustinGeocoder {
    /**
     * A new one-address list on every call, whatever point is asked about.
     */
    private fun austin() = listOf(Address(Locale.US).apply {
        latitude = AUSTIN_LAT
        longitude = AUSTIN_LON
        locality = "Austin"
        adminArea = "Texas"
        postalCode = "78701"
        countryCode = "US"
    })

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = austin()

    /**
     * The listener overload (API 33 and up) answers at once with the same address.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(austin())
}
