/*
 * Shows a map screen where the user picks places, by tapping the map and then the pin or by Places
 * text search, and stores them through GeoFenceHelper in default shared preferences; each stored
 * place shows as a removable chip in a bottom sheet. Two switches, silent and blocked, persist
 * their state under preference keys, and turning silent on registers geofences for stored places
 * that have none yet. Searches go to the view model as Places API URLs, and its one-shot commands
 * either fill the suggestion list or become pins and saved places. The map arrives asynchronously
 * in onMapReady, so the query listener checks that mGoogleMap is initialized before reading the
 * camera. blockCurrentLocationIfAdded turns the switch states into the GEO_FENCE_* flags only
 * while the device is inside a stored place's radius.
 */
package callid.name.announcer.geofence.ui

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import callid.name.announcer.R
import callid.name.announcer.geofence.model.autocomplete.Prediction
import callid.name.announcer.geofence.model.findPlace.Candidate
import callid.name.announcer.geofence.model.findPlace.Geometry
import callid.name.announcer.geofence.model.findPlace.Location
import callid.name.announcer.geofence.receiver.GeoFenceHelper
import callid.name.announcer.geofence.utils.GpsHelper
import callid.name.announcer.geofence.utils.LocationHelper
import callid.name.announcer.geofence.utils.PermissionHelper
import callid.name.announcer.geofence.utils.RationalDialog
import callid.name.announcer.geofence.viewModel.SilentLocationsViewModel
import callid.name.announcer.thirdparty.ProviderConfig

import com.calldorado.Calldorado
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import dagger.hilt.android.AndroidEntryPoint

import java.util.UUID

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

/**
 * The activity is its own map-ready, map-click and marker-click callback; the two click callbacks
 * are registered only once onMapReady runs.
 */
@SuppressLint("MissingPermission")
@AndroidEntryPoint
class SilentLocationsActivity : Hilt_SilentLocationsActivity(), OnMapReadyCallback,
    GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

    private val TAG = SilentLocationsActivity::class.java.canonicalName

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private val LOCATION_PICKER_REQUEST_CODE = 1002
    /**
     * Minimum query length for autocomplete: a four-character query such as "cafe" only clears the
     * suggestions, while "cafes" can start a request.
     */
    private val AUTOCOMPLETE_MIN_CHAR_LIMIT = 5

    /**
     * The single pin on the map. Every path that drops a new pin removes this one first, so only
     * one pin is visible at a time.
     */
    private var mainMarker: Marker? = null
    private val mSilentLocationsViewModel: SilentLocationsViewModel by viewModels()

    /**
     * Set by a suggestion click so that the text change it causes skips autocomplete;
     * onQueryTextChange resets it on the next change.
     */
    private var localQueryTextChange = false

    lateinit var mGoogleMap: GoogleMap
    lateinit var searchViewET: EditText
    lateinit var mEmptyLocation: TextView
    lateinit var mToolbar: Toolbar
    lateinit var disableView: View
    lateinit var searchView: SearchView
    lateinit var suggestionsLV: ListView
    lateinit var itemsAdapter: ArrayAdapter<String>
    /**
     * Filled only by autocomplete results and read by position on suggestion click. Positions line
     * up with itemsAdapter because both are built from the same prediction list in the observer.
     */
    lateinit var predictions: List<Prediction>
    lateinit var mSharedPreferences: SharedPreferences
    lateinit var mChipGroup: ChipGroup
    lateinit var mRootView: CoordinatorLayout
    lateinit var mBlockedLocationSwitch: SwitchCompat
    lateinit var mSilentLocationSwitch: SwitchCompat
    lateinit var mSettingsConstraintView: ConstraintLayout
    lateinit var mHeaderView: LinearLayout
    lateinit var currentLocation: ImageButton


    /**
     * Binds the view fields and must run right after setContentView, before any listener or setup
     * method touches them. The disable overlay starts hidden; enableDisableSearchView shows it
     * once the chip limit is reached.
     */
    private fun initViews() {
        mChipGroup = findViewById<ChipGroup>(R.id.mapBottomSheet_tv_chipGroup)
        disableView = findViewById<View>(R.id.silentLocations_view_disableSearch).apply {
            visibility = View.GONE
        }
        mSettingsConstraintView =
            findViewById<ConstraintLayout>(R.id.silentLocations_constraintSettings).apply {
                // consumes clicks so they don't reach the map below
                setOnClickListener {
                }
            }
        mHeaderView = findViewById<LinearLayout>(R.id.silentLocations_headerContainer)
        mEmptyLocation = findViewById<TextView>(R.id.mapBottomSheet_tv_emptyLocations)
        searchView = findViewById<SearchView>(R.id.silentLocations_searchView)
        // Reaches the text field inside the AppCompat SearchView so that its hint, text color and
        // enabled state can be set directly.
        searchViewET = searchView
            .findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        suggestionsLV = findViewById<ListView>(R.id.silentLocations_lv_suggestion)
        mRootView = findViewById(R.id.silentLocations_rootView)
        mToolbar = findViewById<Toolbar>(R.id.silentLocations_toolbar)
        mSilentLocationSwitch =
            findViewById<SwitchCompat>(R.id.silentLocations_sw_silentLocations)
        mBlockedLocationSwitch = findViewById<SwitchCompat>(R.id.silentLocations_sw_blockLocations)
        currentLocation = findViewById<ImageButton>(R.id.silentLocations_imgB_currentLocation)
    }


    /**
     * Order matters here. Views are bound, then preferences and the adapter are created, then
     * setupSearchView and setupBottomSheet run, because building saved chips calls
     * enableDisableSearchView, which clears itemsAdapter and changes the search views. Switch
     * states are restored last. Setting isChecked in code does not fire the click listeners, so
     * restoring starts no permission, GPS or geofence work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_silent_locations)
        initViews()
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        itemsAdapter =
            ArrayAdapter(this, R.layout.item_suggest_location, arrayListOf<String>())
        setSupportActionBar(mToolbar)

        // When the keyboard opens, the bottom sheet slides out downward and the header moves up by
        // the settings panel's height; when it closes, both come back. For example, a 240 px
        // settings panel sends the header to translationY -240, and closing the keyboard animates
        // it back to 0.
        KeyboardVisibilityEvent.setEventListener(
            this
        ) { isOpen ->
            val headerViewHeight = mEmptyLocation.height
            if (!isOpen) {
                YoYo
                    .with(Techniques.SlideInUp)
                    .duration(400)
                    .playOn(findViewById<View>(R.id.silentLocations_bottomSheet))
                val anim: ObjectAnimator =
                    ObjectAnimator.ofFloat(mHeaderView, "translationY", 0f)
                anim.duration = 400
                anim.start()
            } else {
                YoYo
                    .with(Techniques.SlideOutDown)
                    .duration(400)
                    .playOn(findViewById<View>(R.id.silentLocations_bottomSheet))
                val anim: ObjectAnimator =
                    ObjectAnimator.ofFloat(
                        mHeaderView,
                        "translationY",
                        -1f * mSettingsConstraintView.height
                    )
                anim.duration = 400
                anim.start()
            }
        }
        mToolbar.setNavigationOnClickListener {
            finish()
        }
        // The GPS dialog is shown when GPS is off, but a location is still requested. A null
        // location leaves the map as it is; otherwise the old pin gives way to the
        // current-location icon and the camera animates there at zoom 12.
        currentLocation.setOnClickListener {
            if (!GpsHelper.isGpsEnabled(this)) {
                GpsHelper.showGpsDialog(this)
            }
            LocationHelper.getCurrentLocation(this) {
                if (it == null) {
                    return@getCurrentLocation
                }
                val lng = LatLng(it.latitude, it.longitude)
                removeMarker(mainMarker)
                mainMarker = createCurrentLocationMarker(lng)
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lng, 12f))
            }
        }
        // Commands arrive wrapped, and contentIfNotHandled yields each one a single time, so a
        // value that is delivered again lands in the null branch and changes nothing.
        mSilentLocationsViewModel.mSilentLocationsCommand.observe(this, Observer {

            when (val content = it.contentIfNotHandled) {
                is SilentLocationsCommand.AssignAutoCompleteResult -> {
                    // Suggestions are replaced, not merged. predictions is reassigned in the same
                    // step, so a clicked row position indexes the same list the row text came
                    // from.
                    itemsAdapter.clear()
                    val selfException = content
                    predictions = selfException.predictionsList
                    itemsAdapter.addAll(
                        selfException.predictionsList.map {
                            it.description
                        }
                    )
                }
                is SilentLocationsCommand.AssignPlacesResult -> {
                    Log.d(TAG, "places:${content.places.size}")
                    // A find-place result clears the suggestions. Each returned place in turn
                    // becomes the pin, is zoomed to and is saved, so several candidates leave only
                    // the last pin but all of them are saved.
                    itemsAdapter.clear()
                    val selfException = content
                    assignPlacesMarkers(selfException.places)
                }
                is SilentLocationsCommand.OnErrorLoading -> {
                }
                // already handled
                null -> {
                }
            }
        })
        (supportFragmentManager
            .findFragmentById(R.id.silentLocations_map) as SupportMapFragment?)!!
            .getMapAsync(this)
        setupSearchView()
        // Builds a chip for each saved place, which also re-registers fenced places and applies
        // the five-chip search limit.
        setupBottomSheet()
        // isChecked already holds the toggled value when this runs. Each guard below forces the
        // switch back off and stores false: when there are no saved places, when permissions are
        // missing (a permission request is also started), or when GPS is off (the GPS dialog is
        // also shown).
        mSilentLocationSwitch.setOnClickListener {
            if (mChipGroup.childCount <= 0) {
                mSilentLocationSwitch.isChecked = false
                mSharedPreferences.edit()
                    .putBoolean("MODE_SILENT_LOCATION_PREF_KEY",
                        mSilentLocationSwitch.isChecked).apply()
                Toast.makeText(
                    this,
                    getString(R.string.message_selectLocationFirst),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            if (checkIfNeededPermissions()) {
                mSilentLocationSwitch.isChecked = false
                mSharedPreferences.edit()
                    .putBoolean("MODE_SILENT_LOCATION_PREF_KEY",
                        mSilentLocationSwitch.isChecked).apply()
                return@setOnClickListener
            }
            if (!GpsHelper.isGpsEnabled(this)) {
                GpsHelper.showGpsDialog(this)
                mSilentLocationSwitch.isChecked = false
                mSharedPreferences.edit()
                    .putBoolean("MODE_SILENT_LOCATION_PREF_KEY",
                        mSilentLocationSwitch.isChecked).apply()
                return@setOnClickListener
            }
            // Also reached through performClick from the blocked switch. While blocking is on,
            // silent copies blocking, so if the user turns silent off it is set back on. This path
            // skips the stat event and geofence creation and only recomputes the flags for the
            // current position.
            if (mBlockedLocationSwitch.isChecked) {
                mSilentLocationSwitch.isChecked = mBlockedLocationSwitch.isChecked
                mSharedPreferences.edit().putBoolean(
                    "MODE_SILENT_LOCATION_PREF_KEY",
                    mSilentLocationSwitch.isChecked).apply()
                LocationHelper.getCurrentLocation(this) { it1 ->
                    blockCurrentLocationIfAdded(it1)
                }
                return@setOnClickListener
            }
            // Normal path: the new state is stored. Turning silent on sends a stat event and
            // fences every stored place not yet fenced; in both directions the GEO_FENCE_* flags
            // are then recomputed from the current location.
            mSharedPreferences
                .edit()
                .putBoolean("MODE_SILENT_LOCATION_PREF_KEY",
                    mSilentLocationSwitch.isChecked)
                .apply()
            if (mSilentLocationSwitch.isChecked) {
                Calldorado.sendStat(this@SilentLocationsActivity, "location_feature_1_on")
                createGeoFencesIfNotAddedBefore()
            }
            LocationHelper.getCurrentLocation(this) {
                blockCurrentLocationIfAdded(it)
            }
        }
        // Same three guards as the silent switch, but they reset and store the blocked switch
        // under its own key.
        mBlockedLocationSwitch.setOnClickListener {
            if (mChipGroup.childCount <= 0) {
                mBlockedLocationSwitch.isChecked = false
                mSharedPreferences
                    .edit()
                    .putBoolean("MODE_BLOCKED_LOCATION_PREF_KEY",
                        mBlockedLocationSwitch.isChecked).apply()
                Toast.makeText(
                    this,
                    getString(R.string.message_selectLocationFirst),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            if (checkIfNeededPermissions()) {
                mBlockedLocationSwitch.isChecked = false
                mSharedPreferences
                    .edit()
                    .putBoolean("MODE_BLOCKED_LOCATION_PREF_KEY",
                        mBlockedLocationSwitch.isChecked).apply()
                return@setOnClickListener
            }
            if (!GpsHelper.isGpsEnabled(this@SilentLocationsActivity)) {
                GpsHelper.showGpsDialog(this@SilentLocationsActivity)
                mBlockedLocationSwitch.isChecked = false
                mSharedPreferences
                    .edit()
                    .putBoolean("MODE_BLOCKED_LOCATION_PREF_KEY",
                        mBlockedLocationSwitch.isChecked).apply()
                return@setOnClickListener
            }
            mSharedPreferences
                .edit()
                .putBoolean("MODE_BLOCKED_LOCATION_PREF_KEY",
                    mBlockedLocationSwitch.isChecked).apply()
            // Hands the rest to the silent listener. Silent is preset to the opposite of blocked,
            // and performClick toggles it back, so silent equals blocked before its listener runs.
            // Example: turning blocked on sets silent to false, the toggle makes it true, and the
            // silent listener keeps it on and recomputes the flags. Turning blocked off moves
            // silent from true to false, and its listener stores false.
            mSilentLocationSwitch.isChecked = !mBlockedLocationSwitch.isChecked
            mSilentLocationSwitch.performClick()

            if (mBlockedLocationSwitch.isChecked) {
                Calldorado.sendStat(this@SilentLocationsActivity, "location_feature_2_on")
            }
        }

        mSilentLocationSwitch.isChecked =
            mSharedPreferences.getBoolean("MODE_SILENT_LOCATION_PREF_KEY", false)
        mBlockedLocationSwitch.isChecked =
            mSharedPreferences.getBoolean("MODE_BLOCKED_LOCATION_PREF_KEY", false)
    }

    /**
     * Called both for newly saved places and for every preloaded place in setupBottomSheet, so any
     * saved place with hasGeoFence true has its geofence registered again on each launch.
     */
    private fun assignLocationChips(candidate: Candidate) {
        val chip = Chip(this, null, R.style.ChipStyle)
        chip.text = candidate.name
        chip.chipIcon = null
        chip.isCloseIconVisible = true
        chip.setCloseIconTintResource(R.color.tab_text)
        chip.setCloseIconResource(
            R.drawable.svg_delete_chip
        )
        chip.setChipBackgroundColorResource(R.color.color_chip_bg)
        chip.isClickable = true
        chip.isCheckable = false
        if (candidate.hasGeoFence) {
            GeoFenceHelper.createGeoFence(this, candidate)
        }
        mChipGroup.addView(chip)
        chip.setOnCloseIconClickListener {
            removeChip(chip)
        }
        // Chip text is the saved name, so the saved place is found again by name, and the first
        // place with that name is used. Showing it goes through assignPlacesMarkers, which also
        // calls saveItemToLocations; that call adds the place only if the stored list does not
        // already contain it.
        chip.setOnClickListener {
            val list = GeoFenceHelper.loadPreSavedLocations(
                mSharedPreferences)
            // find followed by indexOf gives -1 when no name matches. For example, saved names
            // [Home, Work] and a chip reading Work give 1.
            val index = list.find {
                it.name == chip.text.toString()
            }?.let {
                list.indexOf(it)
            } ?: -1
            if (index >= 0) {
                assignPlacesMarkers(
                    arrayOf(
                    list[index]
                ).asList())
                // The hint is taken from the matched saved place only.
                searchViewET.hint = list[index].name
            }
            // Suggestions are cleared and focus is dropped even when no saved place matched.
            itemsAdapter.clear()
            searchView.clearFocus()
        }
        // Checked after every chip is added, so the fifth chip disables the search field.
        enableDisableSearchView()
        showHideEmptyLocationMessage()
    }

    /**
     * Undoes a saved place. Its geofence is removed by id when one was registered, the place is
     * dropped from the stored list, and the chip goes away. Removing the last chip also turns both
     * switches off, in the views and in preferences, and then recomputes the geofence flags; with
     * an empty list, that clears both flags.
     */
    private fun removeChip(chip: Chip) {
        val list = GeoFenceHelper.loadPreSavedLocations(
            mSharedPreferences)
        Log.d(TAG, "ChipText ${chip.text}")
        // Looked up by name again. index is checked for >= 0 before any use, so a missing name
        // removes nothing.
        val index = list.find { it.name == chip.text.toString() }
            ?.let { list.indexOf(it) } ?: -1

        if (index >= 0 && list[index].hasGeoFence) {
            // saveItemToLocations gives a random id to each place it stores without one, so places
            // added through this screen carry an id.
            val uid = list[index].id!!
            GeoFenceHelper.removeGeoFence(this, uid)
        }

        if (index >= 0) {
            list.removeAt(index)
        }
        // The list is written back even when no entry matched and nothing was removed.
        GeoFenceHelper.updatePreSavedLocations(
            mSharedPreferences,
            list
        )
        mChipGroup.removeView(chip)
        if (mChipGroup.childCount == 0) {
            mBlockedLocationSwitch.isChecked = false
            mSharedPreferences
                .edit()
                .putBoolean("MODE_BLOCKED_LOCATION_PREF_KEY", mBlockedLocationSwitch.isChecked)
                .apply()
            mSilentLocationSwitch.isChecked = false
            mSharedPreferences
                .edit()
                .putBoolean("MODE_SILENT_LOCATION_PREF_KEY",
                    mSilentLocationSwitch.isChecked)
                .apply()
            LocationHelper.getCurrentLocation(this) {
                blockCurrentLocationIfAdded(it)
            }
        }
        showHideEmptyLocationMessage()
        enableDisableSearchView()
    }

    /**
     * Writes the GEO_FENCE_* flags from the switch states only when the device is within a saved
     * place's fence radius. The first match wins. With no match, or an empty list, both flags are
     * cleared.
     */
    fun blockCurrentLocationIfAdded(location: android.location.Location) {
        val currentLat = location.latitude
        val currentLng = location.longitude
        val preSavedAddresses = GeoFenceHelper.loadPreSavedLocations(
            mSharedPreferences
        )
        // Example: silent on and blocked off, with the device within GEO_FENCE_RADIUS_IN_METERS of
        // a saved place. The announcement flag becomes true, the blocking flag false, and no
        // further places are checked.
        preSavedAddresses.forEach {
            if (LocationHelper
                    .isLocationInRange(
                        currentLat,
                        currentLng,
                        it.geometry.location.lat,
                        it.geometry.location.lng,
                        GeoFenceHelper.GEO_FENCE_RADIUS_IN_METERS)
            ) {
                mSharedPreferences
                    .edit()
                    .putBoolean("GEO_FENCE_ANNOUNCEMENT_PREF_KEY", mSilentLocationSwitch.isChecked)
                    .apply()
                mSharedPreferences
                    .edit()
                    .putBoolean("GEO_FENCE_BLOCKING_PREF_KEY", mBlockedLocationSwitch.isChecked)
                    .apply()

                return
            }
        }
        mSharedPreferences
            .edit()
            .putBoolean("GEO_FENCE_BLOCKING_PREF_KEY", false)
            .apply()
        mSharedPreferences
            .edit()
            .putBoolean("GEO_FENCE_ANNOUNCEMENT_PREF_KEY", false)
            .apply()
    }

    /**
     * Returns true when any required permission is missing, not when all are granted. Phone state,
     * call phone and coarse location are checked on every version, and background location is
     * added from Android Q. Example: on Q with everything granted except background location, the
     * result is true.
     */
    private fun checkGrantedPermission(): Boolean {
        Log.d("Build_RELEASE", Build.VERSION.RELEASE)
        Log.d("Build_RELEASE", "" + Build.VERSION.SDK_INT)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PackageManager.PERMISSION_GRANTED !=
                    ContextCompat
                        .checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    ||
                    PackageManager.PERMISSION_GRANTED !=
                    ContextCompat
                        .checkSelfPermission(
                            this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    ||
                    PackageManager.PERMISSION_GRANTED !=
                    ContextCompat
                        .checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    ||
                    PackageManager.PERMISSION_GRANTED !=
                    ContextCompat
                        .checkSelfPermission(this, Manifest.permission.CALL_PHONE)
        } else
            PackageManager.PERMISSION_GRANTED !=
                    ContextCompat
                        .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    ||
                    PackageManager.PERMISSION_GRANTED !=
                    ContextCompat
                        .checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    ||
                    PackageManager.PERMISSION_GRANTED !=
                    ContextCompat
                        .checkSelfPermission(this, Manifest.permission.CALL_PHONE)
    }

    /**
     * Returns true when permissions are missing and, from Android M, also starts a request with
     * LOCATION_PICKER_REQUEST_CODE; below M it returns true without a request. The switch
     * listeners take true as the signal to stop and switch themselves off.
     */
    fun checkIfNeededPermissions(): Boolean {
        if (checkGrantedPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(
                    this@SilentLocationsActivity,
                    getRequiredPermissions(),
                    LOCATION_PICKER_REQUEST_CODE
                )
            }
            return true
        }
        return false
    }

    /**
     * The Q+ set asks for coarse location first and background location once coarse is granted,
     * while the M–P set asks for fine location. Below M the array is empty because permissions
     * are granted at install time.
     */
    private fun getRequiredPermissions(): Array<out String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Example: on Q with coarse location already granted, the array is background
            // location, call phone and read phone state.
            arrayOf(
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) Manifest.permission.ACCESS_COARSE_LOCATION
                else Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE
            )
        } else {
            arrayOf()
        }
    }

    /**
     * Picks one explanation for the first missing permission, in an order that depends on the
     * version. On Q and above, background location is checked before the phone permissions. Below
     * Q, the phone permissions come first and then coarse location. If nothing is missing, the
     * message keeps its initial value.
     */
    private fun getRationalDialogMessage(): String {

        var message = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat
                    .checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                != PackageManager.PERMISSION_GRANTED
            ) {
                message = getString(
                    R.string.label_permissionNeededExplain
                )
            } else if (!PermissionHelper
                    .hasPermission(this, Manifest.permission.CALL_PHONE) ||
                !PermissionHelper
                    .hasPermission(this, Manifest.permission.READ_PHONE_STATE)
            ) {
                message = getString(R.string.label_blockedPhoneMessage)
            }
        } else {
            if (!PermissionHelper
                    .hasPermission(this, Manifest.permission.CALL_PHONE)
                ||
                !PermissionHelper
                    .hasPermission(this, Manifest.permission.READ_PHONE_STATE)
            ) {
                message = getString(R.string.label_blockedPhoneMessage)
            } else if (ContextCompat
                    .checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                != PackageManager.PERMISSION_GRANTED
            ) {
                message = getString(
                    R.string.label_permissionNeededExplain
                )
            }
        }
        return message
    }

    /**
     * True when the system reports that no rationale is needed for at least one of the listed
     * permissions. shouldShowRequestPermissionRationale returns false both before the first
     * request and after a permanent denial, so either case makes this true.
     */
    private fun shouldShowRational(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            !ActivityCompat
                .shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
                ||
                !ActivityCompat
                    .shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.CALL_PHONE
                    )
                ||
                !ActivityCompat
                    .shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.READ_PHONE_STATE
                    )
        } else {
            !ActivityCompat
                .shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CALL_PHONE
                )
                ||
                !ActivityCompat
                    .shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                ||
                !ActivityCompat
                    .shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.READ_PHONE_STATE
                    )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PICKER_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The dialog appears only when some requested permission was denied and
                // shouldShowRational() agrees.
                if (grantResults.any { it != PackageManager.PERMISSION_GRANTED } &&
                    shouldShowRational()) {
                    // The title is fixed, and the message comes from getRationalDialogMessage,
                    // chosen by whichever permission is still missing.
                    val dialog = RationalDialog(
                        this,
                        getString(R.string.label_permissionNeeded),
                        getRationalDialogMessage()
                    )
                    dialog.show(supportFragmentManager, "RationalDialog")
                }
            }
        }
    }

    /**
     * Accepts null so that callers can pass mainMarker before any pin exists.
     */
    private fun removeMarker(marker: Marker?) {
        marker?.remove()
    }

    /**
     * Builds a Places Find Place request biased toward the given point, asking for formatted
     * address, name and geometry, and hands it to the view model. Spaces in the query become %20,
     * so "city park" is sent as input=city%20park.
     */
    private fun doSearch(position: LatLng, query: String) {
        val key = getString(R.string.google_maps_key)
        val locationBias = "point:${position.latitude},${position.longitude}"
        val searchUrl = "https://maps.googleapis.com/maps/api/place/findplacefromtext/json?" +
                "input=${query.replace(" ", "%20")}" +
                "&locationbias=$locationBias&" +
                "inputtype=textquery" +
                "&fields=formatted_address,name,geometry" +
                "&key=$key"
        mSilentLocationsViewModel.doSearchForPlace(
            searchUrl
        )
    }

    /**
     * Builds a Places Query Autocomplete request centered on the given point with a 1000 m radius,
     * and hands it to the view model. The origin is sent as "lat,lng", for example 52.1,4.3.
     */
    private fun doAutoComplete(position: LatLng, query: String) {
        val key = getString(R.string.google_maps_key)
        val radius = 1000
        val origin = "${position.latitude},${position.longitude}"
        val searchUrl =
            "https://maps.googleapis.com/maps/api/place/queryautocomplete/json?input=$query&location=$origin&radius=$radius" +
                    "&key=$key".replace(
                        " ",
                        "%20"
                    )
        mSilentLocationsViewModel.doAutoCompletePlace(
            searchUrl
        )
    }

    /**
     * Draws the current-location icon scaled to 100x100 px. Unlike createMarker, it does not set
     * mainMarker, so callers assign the result themselves.
     */
    private fun createCurrentLocationMarker(position: LatLng): Marker? {
        val bitmapDrawable =
            resources.getDrawable(R.drawable.ic_location_map) as BitmapDrawable
        val b: Bitmap = bitmapDrawable.bitmap
        val smallMarker = Bitmap.createScaledBitmap(b, 100, 100, false)
        return mGoogleMap.addMarker(
            MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
        )
    }

    /**
     * Uses the same 100x100 scaling with the place icon, and stores the new marker in mainMarker
     * itself.
     */
    private fun createMarker(position: LatLng): Marker? {
        val bitmapDrawable =
            resources.getDrawable(R.drawable.ic_location_marker) as BitmapDrawable
        val b: Bitmap = bitmapDrawable.bitmap
        val smallMarker = Bitmap.createScaledBitmap(b, 100, 100, false)
        mainMarker = mGoogleMap.addMarker(
            MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
        )
        return mainMarker
    }

    private fun markerSelected(marker: Marker) {
        zoomToPosition(marker.position)
    }

    /**
     * Each candidate replaces the previous pin, moves the camera to it and is saved. With three
     * candidates, three places are saved but only the third keeps a pin.
     */
    private fun assignPlacesMarkers(places: List<Candidate>) {
        places.forEach {
            val location = it.geometry.location
            removeMarker(mainMarker)
            mainMarker = createMarker(
                LatLng(
                    location.lat,
                    location.lng
                )
            )
            markerSelected(mainMarker!!)
            saveItemToLocations(it)
        }
    }

    /**
     * Adds a place only when the stored list does not already contain an equal one. hasGeoFence is
     * overwritten from the silent switch, so a new place is fenced only while silent mode is on.
     * An existing id is kept.
     */
    private fun saveItemToLocations(it: Candidate) {
        val list = GeoFenceHelper.loadPreSavedLocations(
            mSharedPreferences)
        if (!list.contains(it)) {
            it.hasGeoFence = mSilentLocationSwitch.isChecked
            if (it.id == null) {
                it.id = UUID.randomUUID().toString()
            }
            list.add(it)
            GeoFenceHelper.updatePreSavedLocations(mSharedPreferences, list)
            // Chip creation also creates the geofence when hasGeoFence is true, so a place added
            // while silent mode is on is fenced at once.
            assignLocationChips(it)
        }
    }

    /**
     * Animates the camera center to the position and keeps the current zoom level.
     */
    private fun zoomToPosition(position: LatLng) {
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(position))
    }

    /**
     * Stores the map and registers the click handlers; until this runs, the query listener ignores
     * input. On opening, the camera jumps to the current location at zoom 12 without animation,
     * while the current-location button animates the same move.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        mGoogleMap = googleMap!!
        mGoogleMap.setOnMarkerClickListener(this)
        mGoogleMap.setOnMapClickListener(this)
        if (!GpsHelper.isGpsEnabled(this)) {
            GpsHelper.showGpsDialog(this)
        }
        LocationHelper.getCurrentLocation(this) {
            if (it == null) {
                return@getCurrentLocation
            }
            val lng = LatLng(it.latitude, it.longitude)
            removeMarker(mainMarker)
            mainMarker = createCurrentLocationMarker(lng)
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lng, 12f))
        }
    }

    /**
     * Five chips is the cap. At five or more, the field is disabled, the query and suggestions are
     * cleared, the list is hidden, and the overlay is shown to catch taps. Below five, the list
     * comes back; for example, removing the fifth chip drops the count to 4 and re-enables search.
     */
    private fun enableDisableSearchView() {
        searchViewET.isEnabled = mChipGroup.childCount < 5
        if (mChipGroup.childCount >= 5) {
            searchView.setQuery("", false)
            searchView.clearFocus()
            itemsAdapter.clear()
            suggestionsLV.visibility = View.GONE
        } else {
            suggestionsLV.visibility = View.VISIBLE
        }
        disableView.visibility = if (mChipGroup.childCount >= 5) View.VISIBLE else View.GONE
    }

    /**
     * When the Places API is off in the config, search and suggestions are hidden and no search
     * listeners are set. Otherwise the field is shown expanded without focus, a suggestion click
     * submits its description, a submit runs a find-place search, and typing runs autocomplete
     * only in full mode.
     */
    private fun setupSearchView() {

        searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
            .apply {
                setColorFilter(Color.parseColor("#8a000000"))
            }

        if (!ProviderConfig.isPlacesApiEnabled()) {
            searchView.visibility = View.GONE
            suggestionsLV.visibility = View.GONE
            return
        }
        searchViewET.setTextColor(Color.parseColor("#8a000000"))
        searchView.visibility = View.VISIBLE
        suggestionsLV.visibility = View.VISIBLE
        searchView.queryHint = getString(R.string.label_searchLocations)
        suggestionsLV.adapter = itemsAdapter
        suggestionsLV.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->

            Log.d(
                TAG,
                "clicked#$position"
            )
            // setQuery with submit set to true first fires onQueryTextChange, which sees this
            // flag, resets it and skips autocomplete; it then fires onQueryTextSubmit, which runs
            // the search.
            localQueryTextChange = true
            searchView.setQuery(
                predictions[position].description,
                true
            )
        }
        searchView.setIconifiedByDefault(false)
        searchView.onActionViewExpanded() // expand immediately
        searchView.clearFocus()
        // Returning true replaces the default close handling with just dropping focus and hiding
        // the keyboard.
        searchView.setOnCloseListener {
            searchView.clearFocus()
            hideKeyboard(this@SilentLocationsActivity)
            true
        }
        searchView.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Before the map is ready, the submit is reported as unhandled and no search runs.
                if (!::mGoogleMap.isInitialized) {
                    return false
                }
                hideKeyboard(this@SilentLocationsActivity)
                // Results are biased toward the current camera center, not toward the device
                // location.
                val target = mGoogleMap.cameraPosition.target
                doSearch(target, query!!)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Example: typing "park" (4 characters) clears the suggestions and returns false,
                // while "parks" passes this check.
                if (newText!!.length < AUTOCOMPLETE_MIN_CHAR_LIMIT ||
                    !::mGoogleMap.isInitialized || localQueryTextChange
                ) {
                    localQueryTextChange = false
                    itemsAdapter.clear()
                    return false
                }
                // Outside full mode, no suggestions are fetched, but the change is still reported
                // as handled.
                if (ProviderConfig.isPlacesApiFullMode()) {
                    val target = mGoogleMap.cameraPosition.target
                    doAutoComplete(target, newText)
                }
                return true
            }
        })

        // The overlay covers the search field only while the cap is reached, and a tap on it
        // explains why search is off.
        disableView.setOnClickListener {
            if (mChipGroup.childCount >= 5) {
                Toast.makeText(
                    this,
                    getString(R.string.message_maxBlockedLocations),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        enableDisableSearchView()
    }

    /**
     * Hides the keyboard using the focused view's window token; with nothing focused, a new
     * unattached View is used instead.
     */
    private fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(
            Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        var view = activity.currentFocus
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The empty-list message is shown exactly when there are no chips.
     */
    private fun showHideEmptyLocationMessage() {
        if (mChipGroup.childCount > 0) {
            mEmptyLocation.visibility = View.GONE
        } else {
            mEmptyLocation.visibility = View.VISIBLE
        }
    }

    /**
     * The sheet cannot be hidden. Its arrow points by state, at 90 degrees when expanded and -90
     * when collapsed, and both the title and the arrow toggle between those two states. Saved
     * places are then loaded into chips.
     */
    private fun setupBottomSheet() {
        val bottomSheetBehavior =
            BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.silentLocations_bottomSheet))
        bottomSheetBehavior.isHideable = false

        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        val arrow =
                            findViewById<ImageView>(R.id.mapBottomSheet_img_collapseArrow)
                        arrow.rotation = 90f
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        val arrow =
                            findViewById<ImageView>(R.id.mapBottomSheet_img_collapseArrow)
                        arrow.rotation = -90f
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        findViewById<TextView>(R.id.mapBottomSheet_tv_title)
            .setOnClickListener {
                // Only the two settled states toggle; a tap while the sheet is dragging or
                // settling does nothing.
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.state =
                        BottomSheetBehavior.STATE_COLLAPSED
                } else if (bottomSheetBehavior.state ==
                    BottomSheetBehavior.STATE_COLLAPSED
                ) {
                    bottomSheetBehavior.state =
                        BottomSheetBehavior.STATE_EXPANDED
                }
            }
        findViewById<ImageView>(R.id.mapBottomSheet_img_collapseArrow)
            .setOnClickListener {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.state =
                        BottomSheetBehavior.STATE_COLLAPSED
                } else if (bottomSheetBehavior.state ==
                    BottomSheetBehavior.STATE_COLLAPSED
                ) {
                    bottomSheetBehavior.state =
                        BottomSheetBehavior.STATE_EXPANDED
                }
            }

        // Runs once per screen creation. Every saved place gets a chip, and the five-chip check
        // runs after each one.
        val preloadedLocations = GeoFenceHelper.loadPreSavedLocations(
            mSharedPreferences)
        preloadedLocations.forEach {
            assignLocationChips(it)
        }
    }

    /**
     * Registers fences only for places whose hasGeoFence is false, then reloads the list and marks
     * every place as fenced before saving, so a repeat call registers nothing. Example: with A
     * fenced and B not, only B is registered, and both are then stored as fenced.
     */
    private fun createGeoFencesIfNotAddedBefore() {
        val locations = GeoFenceHelper.loadPreSavedLocations(
            mSharedPreferences)
        locations.filter {
            !it.hasGeoFence
        }.also { list ->
            list.forEach { candidate ->
                GeoFenceHelper.createGeoFence(this, candidate)
                Log.d(TAG, "createGeoFencesIfNotAddedBefore ${candidate.name}")
            }
        }
        val modifiedList = GeoFenceHelper.loadPreSavedLocations(
            mSharedPreferences)
        modifiedList.forEach {
            it.hasGeoFence = true
        }
        GeoFenceHelper.updatePreSavedLocations(mSharedPreferences, modifiedList)
    }

    /**
     * Tapping the map only moves the pin, centers on it and shows the reverse-geocoded address as
     * the search hint. Tapping the pin is what saves the place.
     */
    override fun onMapClick(point: LatLng?) {
        removeMarker(mainMarker)
        mainMarker = createMarker(point!!)
        markerSelected(mainMarker!!)
        val address = GeoFenceHelper.getAddress(this, point.latitude, point.longitude)
        searchViewET.hint = address
    }

    /**
     * Returns true in every case, so the map's default marker handling, centering and the info
     * window, never runs.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {

        markerSelected(marker!!)
        // At five chips, nothing is saved; the camera moves and a toast explains the limit.
        if (mChipGroup.childCount >= 5) {
            Toast.makeText(
                this,
                getString(R.string.message_maxBlockedLocations),
                Toast.LENGTH_SHORT
            ).show()
            return true
        }
        val position = marker.position
        // A stored place counts as this pin when its latitude equals the pin's latitude exactly.
        val location = GeoFenceHelper.loadPreSavedLocations(
            mSharedPreferences
        ).find {
            it.geometry.location.lat == position.latitude
        }
        if (location == null) {
            // The reverse-geocoded address fills both text arguments of the new Candidate.
            // saveItemToLocations then sets hasGeoFence from the silent switch and gives the place
            // a random id if it has none.
            val address = GeoFenceHelper.getAddress(this, position.latitude, position.longitude)
            saveItemToLocations(
                Candidate(
                    address,
                    Geometry(
                        Location(position.latitude, position.longitude)
                    ), address, true
                )
            )
        }

        return true
    }

}
