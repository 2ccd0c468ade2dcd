/*
 * Runs the location check behind a view model: it verifies device location is on, checks or
 * requests permission, reads the cached fix, geocodes it to one address and reports that address
 * to a stored callback. The check can also send the address to the server with
 * checkLocationPrecise before reporting. The call path is requestLocationPermission, then
 * handlePermissionRequest after the permission launcher, then getLastKnownLocation and finally
 * handleAddress. The Compose-backed dialog flags, isResuming and locationRequested are shared
 * across these calls. Together they let resumeLocationCheck repeat the check after the user
 * returns from a settings screen.
 */
package com.evrerio.us.viewModels

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper

import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.evrerio.us.core.activity.WannaAbstractViewModel
import com.evrerio.us.core.context.isOnline
import com.evrerio.us.core.context.openAppSettings
import com.evrerio.us.core.context.openDeviceLocationSettings
import com.evrerio.us.core.context.result
import com.evrerio.us.core.network.ApiClient
import com.evrerio.us.core.preferences.PrefsWrapper
import com.evrerio.us.models.location.LocationData
import com.evrerio.us.models.response.NetworkErrorResponse
import com.evrerio.us.ui.home.HomeActivity
import com.evrerio.us.ui.home.PlaceParlayActivity
import com.evrerio.us.ui.home.extensions.trackFirebaseEvent
import com.evrerio.us.viewModels.home.HomeActivityViewModel

import java.util.Locale

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

@HiltViewModel
class LocationViewModel @Inject constructor(
    api: ApiClient?,
    prefs: PrefsWrapper? = null,
    eventBus: EventBus? = null,
) : WannaAbstractViewModel(api, prefs, eventBus) {

    /**
     * The no-argument constructor passes a null api, and prefs and eventBus fall back to their
     * null defaults.
     */
    constructor() : this(null)

    /**
     * Both permissions are requested together, so the launcher's result map can grant either one;
     * handlePermissionRequest accepts either.
     */
    private val LOCATION_PERMISSIONS = arrayOf(
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * While true, requestLocationPermission only stores its callback and skip flag and returns
     * without checking anything.
     */
    var isResuming = false
    /**
     * Set when a check starts or the user is sent to settings; resumeLocationCheck repeats the
     * check only while this is true.
     */
    var locationRequested = false
    /**
     * When true, handleAddress hands the address straight to the callback instead of sending it to
     * checkLocationPrecise.
     */
    var skipLocationEndpoint = false
    /**
     * Selects where onErrorLocation reports a failure: the CreateParlayViewModel error dialog or
     * this model's not-allowed dialog.
     */
    var isPlaceParlayActivity = false

    /**
     * Backing Compose state, so UI that reads the Boolean properties below recomposes when they
     * change.
     */
    private val showLocationNotAllowedDialogState = mutableStateOf(false)
    private val showLocationDialogState = mutableStateOf(false)
    private val showGPSEnableDialogState = mutableStateOf(false)

    var showLocationNotAllowedDialog: Boolean
        get() = showLocationNotAllowedDialogState.value
        set(value) {
            showLocationNotAllowedDialogState.value = value
        }

    var showLocationDialog: Boolean
        get() = showLocationDialogState.value
        set(value) {
            showLocationDialogState.value = value
        }

    /**
     * Besides showing the GPS dialog, this flag decides which settings screen
     * openLocationAppSettings opens.
     */
    var showGPSEnableDialog: Boolean
        get() = showGPSEnableDialogState.value
        set(value) {
            showGPSEnableDialogState.value = value
        }


    /**
     * Created once in getLastLocation and passed again to removeLocationUpdates in
     * stopLocationTracking.
     */
    lateinit var locationCallback: LocationCallback

    /**
     * Holds the most recent geocoded address as LocationData, and is kept even when the endpoint
     * is skipped.
     */
    var lastGeoLocation: LocationData? = null
    /**
     * The server's error message, shown with the not-allowed dialog; it is empty when the error
     * has no message.
     */
    var checkLocationMessage = ""

    fun openLocationAppSettings() {
        if (showGPSEnableDialog) {
            context?.openDeviceLocationSettings()
        } else {
            context?.openAppSettings()
        }
        // Marks that a recheck is due, so resumeLocationCheck runs requestLocationPermission again
        // when the screen resumes.
        locationRequested = true
    }

    private fun isLocationEnabled(): Boolean {
        val locationManager: LocationManager? =
            context?.let { it.getSystemService(Context.LOCATION_SERVICE) as LocationManager }
        // Reports false when there is no context, which leads the caller to show the GPS dialog.
        return locationManager?.isLocationEnabled ?: false
    }

    lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Starts live updates only when fine or coarse permission is granted. Without a context,
     * nothing happens.
     */
    fun getLastLocation() {
        context?.let { ctx ->
            if (!::fusedLocationClient.isInitialized) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx)
            }
            // Asks for balanced-power fixes every 5 * 1000 = 5000 ms, waiting for an accurate fix
            // before the first delivery.
            val locationRequest: LocationRequest = LocationRequest.Builder(
                Priority.PRIORITY_BALANCED_POWER_ACCURACY,
                5 * 1000L
            ).setWaitForAccurateLocation(true).build()
            val fineLocation = ContextCompat.checkSelfPermission(
                ctx,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            val coarseLocation = ContextCompat.checkSelfPermission(
                ctx,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            // Results are only logged. Updates keep arriving until stopLocationTracking removes
            // this callback; it is made once, so registering it again replaces its earlier request.
            if (!::locationCallback.isInitialized) locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    if (locationResult.locations.isNotEmpty()) {
                        val location = locationResult.locations[0]
                        Timber.d("Last Location: SUCCESS")
                    } else {
                        Timber.d("Last Location: ERROR")
                    }

                }
            }

            if (fineLocation == PackageManager.PERMISSION_GRANTED || coarseLocation == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    Looper.getMainLooper()
                )
                val currentLocationRequest = CurrentLocationRequest.Builder().build()
                // This is a one-shot request with no cancellation token; the returned task is not
                // observed here.
                fusedLocationClient.getCurrentLocation(currentLocationRequest, null)

            }
        }
    }

    /**
     * Does nothing if no client was ever created, which means no updates were ever requested.
     */
    fun stopLocationTracking() {
        if (::fusedLocationClient.isInitialized) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
    }

    fun resumeLocationCheck() {
        // The flag is cleared before requestLocationPermission so that this call passes the
        // isResuming guard, then set afterwards so a second caller during the same resume only
        // updates the stored callback; a request that ended on a dialog leaves it cleared.
        isResuming = false
        if (locationRequested) {
            showGPSEnableDialog = false
            showLocationDialog = false
            locationRequested = false
            requestLocationPermission(skipLocationEndpoint, onLocationChecked)
            isResuming = !showGPSEnableDialog && !showLocationDialog
        }
    }

    /**
     * Cleared after each successful invocation, so a stored callback fires at most once per check.
     */
    private var onLocationChecked: ((address: Address?) -> Unit)? = null

    /**
     * Always stores the callback and skip flag first, so a later resume can repeat the check with
     * them.
     */
    fun requestLocationPermission(
        skipEndpoint: Boolean = false,
        locationReceived: ((address: Address?) -> Unit)? = null,
    ) {
        onLocationChecked = locationReceived
        skipLocationEndpoint = skipEndpoint

        if (isResuming) {
            return
        }

        // With device location off, only the GPS dialog is raised; locationRequested is set later
        // by openLocationAppSettings.
        if (!isLocationEnabled()) {
            showGPSEnableDialog = true
            return
        }

        locationRequested = true

        context?.let { ctx ->
            val fineLocationShow = ActivityCompat.shouldShowRequestPermissionRationale(
                ctx, Manifest.permission.ACCESS_FINE_LOCATION
            )

            val fineLocationStatus = ContextCompat.checkSelfPermission(
                ctx, Manifest.permission.ACCESS_FINE_LOCATION
            )
            val coarseLocationStatus = ContextCompat.checkSelfPermission(
                ctx, Manifest.permission.ACCESS_COARSE_LOCATION
            )

            // Fine permission is checked before coarse; both branches log the same event,
            // "wheninuse" on API 29 and above and "always" below it.
            if (fineLocationStatus == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    trackFirebaseEvent("locationservices_enabled_wheninuse", null)
                } else {
                    trackFirebaseEvent("locationservices_enabled_always", null)
                }
                getLastKnownLocation()
            } else if (coarseLocationStatus == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    trackFirebaseEvent("locationservices_enabled_wheninuse", null)
                } else {
                    trackFirebaseEvent("locationservices_enabled_always", null)
                }
                getLastKnownLocation()
            } else if (fineLocationShow) {
                // The system says a rationale should be shown, so the app's own dialog replaces
                // the permission prompt.
                showLocationDialog = true
            } else {
                trackFirebaseEvent("locationservices_denied", null)

                // Only HomeActivity and PlaceParlayActivity own a launcher; for any other context
                // no prompt is launched.
                val permissionLauncher = when (ctx) {
                    is HomeActivity -> ctx.requestLocationPermissionLauncher
                    is PlaceParlayActivity -> ctx.requestLocationPermissionLauncher
                    else -> null
                }

                permissionLauncher?.launch(LOCATION_PERMISSIONS)

                isResuming = false
            }
        }
    }

    /**
     * getOrDefault is a Java 8 Map method, which is why the NewApi lint check is suppressed.
     */
    @SuppressLint("NewApi")
    fun handlePermissionRequest(permission: Map<String, Boolean>) {
        context?.let { ctx ->
            if (permission.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) ||
                permission.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false)
            ) {
                getLastKnownLocation()
            } else {
                trackFirebaseEvent("locationservices_disabled", null)

                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        ctx, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    // Without a rationale flag, a refusal shows no dialog and only the event is
                    // logged.
                    showLocationDialog = true
                }
            }

            // Both flags are cleared whatever the user chose, so the next resume does not repeat
            // the check.
            isResuming = false
            locationRequested = false
        }
    }

    /**
     * Reads fusedLocationClient, which only getLastLocation assigns, so that must have run before
     * this.
     */
    @SuppressLint("MissingPermission")
    fun getLastKnownLocation() {

        val homeVM = context?.getViewModel(HomeActivityViewModel::class.java)

        context?.let { ctx ->
            val lastLocation = fusedLocationClient.lastLocation
            // A null last location means there is no cached fix yet. Live updates are then started
            // through getLastLocation instead of geocoding, and the check ends there.
            lastLocation.addOnSuccessListener { location: Location? ->
                locationRequested = false

                if (location != null) {
                    val viewModelCPA = getVM(CreateParlayViewModel::class.java)
                    // Records the current connectivity on the home view model before geocoding,
                    // which may need the network.
                    homeVM?.internetConnection = ctx.isOnline()

                    val geocoder = Geocoder(ctx, Locale.getDefault())

                    // From Android 13 the geocoder delivers results to a listener. The older
                    // blocking overload runs off the main thread and can throw; an error is logged
                    // and ends the check as an address not found.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        geocoder.getFromLocation(
                            location.latitude,
                            location.longitude,
                            1
                        ) { addresses ->
                            val address = addresses.firstOrNull()

                            // The listener receives a non-null list; an empty list becomes a null
                            // address.
                            handleAddress(address)
                        }
                    } else {
                        modelScope.launch {
                            try {
                                val addresses = withContext(Dispatchers.IO) {
                                    geocoder.getFromLocation(
                                        location.latitude,
                                        location.longitude,
                                        1
                                    )
                                }

                                // The blocking overload may return null, which is treated like an
                                // empty list.
                                val address = addresses?.firstOrNull()

                                handleAddress(address)
                            } catch (e: Exception) {
                                Timber.e(e)
                                handleAddress(null)
                            }
                        }
                    }
                }

                if (location == null) {
                    // Starts live updates so a fix exists next time. isResuming is cleared, but no
                    // callback fires for this attempt.
                    getLastLocation()
                    isResuming = false
                }
            }
        }
    }

    /**
     * Always hides the rationale dialog. A null address leaves the stored callback untouched and
     * uncalled, so only the flags are reset.
     */
    private fun handleAddress(address: Address?) {
        showLocationDialog = false

        if (address != null) {
            val locationData = getLocationData(address)
            lastGeoLocation = locationData

            if (!skipLocationEndpoint) {
                // This scope runs on the main thread with its own SupervisorJob, separate from
                // modelScope.
                val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
                scope.launch {
                    // When doWhenOnline yields null, no request is sent and the callback stays
                    // stored.
                    doWhenOnline()?.let {
                        val response = it.checkLocationPrecise(locationData)

                        // On success the callback gets the geocoded address, not a value from the
                        // response; on error the failure goes to onErrorLocation.
                        response?.result(this@LocationViewModel,
                            onSuccess = {
                                onLocationChecked?.invoke(address)
                                onLocationChecked = null
                            },
                            onError = {
                                onErrorLocation(it)
                            })
                    }
                }
            } else {
                onLocationChecked?.invoke(address)
                onLocationChecked = null
            }
        }

        // Cleared at once, even while the network check above is still running.
        locationRequested = false
        isResuming = false
    }

    fun onErrorLocation(e: NetworkErrorResponse?) {
        if (isPlaceParlayActivity) {
            val viewModel = getVM(CreateParlayViewModel::class.java)

            // An error with no message produces an empty text; the FYI dialog is hidden so that
            // only the error dialog shows.
            viewModel?.dialogErrorMessage = e?.message() ?: ""
            viewModel?.showFYIDialog = false
            viewModel?.showErrorDialog = true

        } else {
            checkLocationMessage = e?.message ?: ""
            showLocationNotAllowedDialog = true
        }
    }

    /**
     * Checks on the main thread, through isOnline and doWhenOnline, whether the server accepts the
     * current geolocation.
     */
    fun checkStateGeolocation(doOnSuccess: () -> Unit, doOnError: (String) -> Unit) {
        val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

        scope.launch {
            isOnline {
                doWhenOnline()?.let {
                    val response = it.checkGeolocation()

                    // Success hides the not-allowed dialog. Failure always shows it, but doOnError
                    // runs only when the error carries a message.
                    response?.result(
                        viewModel = this@LocationViewModel,
                        onSuccess = {
                            doOnSuccess()
                            showLocationNotAllowedDialog = false
                        },
                        onError = {
                            it?.message?.let { message -> doOnError(message) }
                            checkLocationMessage = it?.message ?: ""
                            showLocationNotAllowedDialog = true
                        }
                    )
                }
            }
        }
    }
}
