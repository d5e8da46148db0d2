/*
 * Shows a weather bottom-sheet dialog with current conditions, an hourly strip, a five-day daily
 * forecast, a unit picker and an ad slot. init reads the saved unit choice and starts a location
 * lookup. setupDialog inflates the light or dark layout, wires the permission button, unit menu,
 * scroll stats and sheet-state callback, then binds the cached weather JSON from the config. After
 * a permission grant, onResume sets pendingLocationFetch so the next onLocation downloads fresh
 * weather and rebinds. bindWeatherData draws every weather view and stores its payload in
 * lastPayload, which the unit menu reuses to redraw.
 */
package com.calldorado.ui.aftercall.weather;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;

import sms.Logger;
import sms.StringResources;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.calldorado.CalldoradoApplication;
import com.calldorado.ad.AdLoader2;
import com.calldorado.ad.AdResultSet;
import com.calldorado.android.R;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.card_list.AwarenessApi;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.util.ViewUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherBottomSheetFragment extends BottomSheetDialogFragment implements AwarenessApi.LocationCallback2 {
    /**
     * Byte table read only by decode, which builds each output byte as a running sum over
     * consecutive entries. getResourcePackage also passes the entry at index 38, the last one, as
     * decode arguments.
     */
    public static final byte[] ENCODED_DATA = {25, 17, 91, -121, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52,
            7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    /**
     * Only the low three bits are used, masked in getResourcePackage and passed as the first two
     * decode arguments.
     */
    public static final int SEED = 137;

    /**
     * Sheet content inflated in setupDialog. onLocation, the unit menu and showAdView all write
     * into it, so they depend on setupDialog having run first; before that they throw and the
     * exception is swallowed.
     */
    View rootView;

    Resources resources;
    /**
     * Set only by init, and only from a non-null argument. Permission checks and requests cast it
     * to Activity, so a non-Activity context makes those steps throw into their catch blocks.
     */
    Context context;

    /**
     * Read from the UI config in init; it picks the theme, the sheet layout, the hourly item
     * layout, the menu row layout and the popup tint.
     */
    boolean darkMode = false;

    /**
     * Suffixes appended after converted values; setUnitSystem keeps them in step with unitIndex.
     */
    private String temperatureUnit = " °C";
    private String speedUnit = " m/s";

    AwarenessApi awarenessApi;
    private Location location;
    /**
     * Last object handed to bindWeatherData or received from WeatherFetcher. It may be a
     * non-JSONObject, in which case bindWeatherData returns at once. The unit menu redraws from it
     * and passes it to the listener.
     */
    Object lastPayload;

    /**
     * Set when the permission button is tapped and cleared by onResume once the permission is
     * granted, so the grant is handled once per tap.
     */
    boolean awaitingPermission = false;

    /**
     * 0, 1 and 2 match the unit menu rows in order. The value is persisted under "UserUnitPicked"
     * and passed to TemperatureFormatter.convert.
     */
    private int unitIndex = 0;

    SharedPreferences sharedPrefs;
    private Address address;

    /**
     * When true, the next onLocation that carries any coordinates downloads new weather instead of
     * only redrawing. onResume sets it after a permission grant.
     */
    private boolean pendingLocationFetch = false;

    /**
     * Null when the fragment was recreated through onAttach; every call site checks for null.
     */
    UnitChangeListener unitChangeListener;

    /**
     * Lets the fragment manager recreate the sheet; onAttach then runs init without a listener.
     */
    public WeatherBottomSheetFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A sheet that the fragment manager restores is set up here, without a listener.
        if (this.context == null) {
            init(context, null);
        }
    }

    /**
     * Runs init immediately, before the fragment is attached, so darkMode and units are ready when
     * getTheme and setupDialog run.
     */
    public WeatherBottomSheetFragment(Context context, WeatherBottomSheetFragment.UnitChangeListener unitChangeListener) {
        init(context, unitChangeListener);
    }

    /**
     * The order matters: sharedPrefs must be assigned before setUnitSystem, which writes the
     * choice back. Because setUnitSystem also broadcasts an option stat, each init reports the
     * stored option once.
     */
    private void init(Context context, WeatherBottomSheetFragment.UnitChangeListener unitChangeListener) {
        try {
            if (context == null) return;

            this.context = context;

            this.resources = context.getResources();
            this.awarenessApi = new AwarenessApi();

            // The result arrives through onLocation. pendingLocationFetch is still false here, so
            // that callback only stores address and location and may redraw.
            awarenessApi.fetchLocation2(context, this);

            sharedPrefs = context.getSharedPreferences("WeatherCardUnits", Context.MODE_PRIVATE);

            // With nothing saved, index 0 gives °C and m/s.
            unitIndex = sharedPrefs.getInt("UserUnitPicked", 0);
            setUnitSystem(unitIndex);

            // If no application instance is available, darkMode stays false and the light theme
            // and layouts are used.
            if (CalldoradoApplication.getInstance(context) != null)
                darkMode = CalldoradoApplication.getInstance(context).getConfigs().getUiConfig().isDarkModeEnabled();


            // Assigned last, so if an earlier step throws into the empty catch, the listener stays
            // unset.
            this.unitChangeListener = unitChangeListener;
        } catch (Exception e) {

        }
    }

    @Override
    public void onLocation(Address address, Location location) {
        Logger.debug("BottomSheetFragment", "locationFetched: ");
        this.address = address;
        Log.d("BottomSheetFragment", "locationFetched: " + address);
        this.location = location;

        // A download happens only after a permission grant and only when at least one of the two
        // sources has coordinates. The flag is cleared first so a repeated callback does not
        // download again.
        if (pendingLocationFetch && (location != null || address != null)) {
            pendingLocationFetch = false;

            double lon;
            double lat;

            // Location is preferred over Address. Both doubles are turned into strings by
            // concatenation, longitude first; for example 12.5 becomes "12.5".
            if (location != null) {
                lon = location.getLongitude();
                lat = this.location.getLatitude();
            } else {
                lon = this.address.getLongitude();
                lat = this.address.getLatitude();
            }

            WeatherFetcher.fetchWeather(context, lon + "", lat + "", new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        // Stored even when the response is not a JSONObject, so a later unit
                        // change redraws from whatever arrived last.
                        lastPayload = response;
                        if (!(response instanceof JSONObject)) {
                            return;
                        }
                        try {
                            Logger.debug("BottomSheetFragment", "onResponse: Let's update the UI from listener.");
                            // Both forecast sections are shown before binding; bindWeatherData
                            // hides them again when permission is missing or when it cannot parse
                            // a forecast.
                            rootView.findViewById(R.id.include2).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.include3).setVisibility(View.VISIBLE);
                            bindWeatherData(rootView, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            return;
        }

        // Without a pending download, both values must be present. The sheet then redraws from
        // lastPayload so the location label can use the new address.
        if (location != null && address != null) {
            CalldoradoApplication.getInstance(context).getConfigs().getLocationConfig().getLocationName();
            try {
                bindWeatherData(rootView, lastPayload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * darkMode is set in init, so a dark theme needs init to have run before the dialog is
     * created.
     */
    @Override
    public int getTheme() {
        try {
            if (this.darkMode)
                return R.style.CustomBottomSheetDarkMode;
            else
                return R.style.CustomBottomSheet;
        } catch (Exception e) {
            return super.getTheme();
        }
    }

    /**
     * This and the view lifecycle overrides below only delegate to the superclass and swallow any
     * exception it throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses getTheme so the dialog matches darkMode. If construction fails it falls back to the
        // default dialog, and then to null.
        try {
            return new BottomSheetDialog(requireContext(), getTheme());
        } catch (Exception e) {
            try {
                return super.onCreateDialog(savedInstanceState);
            } catch (Exception e1) {
                return null;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Detects a return from the permission prompt: the permission is now granted and the
            // button had set awaitingPermission. It hides the prompt container, reports the grant
            // and looks up the location again with pendingLocationFetch set, so onLocation
            // downloads weather.
            if (ContextCompat.checkSelfPermission((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && awaitingPermission) {
                awaitingPermission = false;
                pendingLocationFetch = true;
                rootView.findViewById(R.id.handle).setVisibility(View.GONE);
                StatsReceiver.broadcastStats(context, "weather_card_permission_granted", null);

                awarenessApi.fetchLocation2(context, this);
            } else {
                // On API 21 only, every other resume looks up the location again with no pending
                // download, so onLocation just stores the result and may redraw.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    pendingLocationFetch = false;
                    awarenessApi.fetchLocation2(context, this);
                }

            }

        } catch (Exception e) {

        }

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        try {
            super.setupDialog(dialog, style);

            View view;
            // Both layouts must contain the same view ids, because everything below finds views by
            // id without checking which layout was used.
            if (darkMode) {
                view = View.inflate(getContext(), R.layout.cdo_aftercall_weather_bottom_sheet_layout_dark_mode, null);

            } else {
                view = View.inflate(getContext(), R.layout.cdo_aftercall_weather_bottom_sheet_layout, null);

            }
            rootView = view;
            // The drag-handle background is tinted in place with the configured handle color.
            ViewUtil.tintDrawable(view.findViewById(R.id.cdo_aftercall_weather_drag).getBackground(), CalldoradoApplication.getInstance(this.context).getColorCustomization().getDragHandleColor());

            dialog.setContentView(view);

            view.findViewById(R.id.button_give_permission).setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getAccentColor(context));

            // Without the permission, the button asks for it with request code 10. This class
            // reads the outcome in onResume by checking the permission again, not through a result
            // callback.
            if (ContextCompat.checkSelfPermission((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                view.findViewById(R.id.button_give_permission).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            StatsReceiver.broadcastStats(context, "weather_card_permission_enable_clicked", null);

                            awaitingPermission = true;

                            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 10);

                            StatsReceiver.broadcastStats(context, "weather_card_permission_requested", null);
                        } catch (Exception e) {

                        }

                    }
                });
            } else {
                // Already granted, so the prompt container is hidden from the start.
                view.findViewById(R.id.handle).setVisibility(View.GONE);
            }

            // The loader reports back through showAdView, which shows or hides the ad container.
            new AdLoader2(context, adResultSet -> showAdView(adResultSet), AdLoader2.AdPlacement.WEATHER_PLACEMENT, AdResultSet.LoadedFrom.AFTERCALL_INTENT);


            // peekHeight equals the full screen height, so the collapsed state can show the whole
            // sheet.
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            int deviceWidth = displayMetrics.widthPixels;
            int peekHeight = 1 * displayMetrics.heightPixels;


            // The parent exists only after setContentView above, which is why this lookup comes
            // after it. If the parent's layout params are not CoordinatorLayout params, the cast
            // throws into the outer catch and the rest of the setup is skipped.
            final CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams()).getBehavior();
            // Posted so the behavior is configured after the sheet is laid out. Hideable is what
            // lets a swipe reach STATE_HIDDEN, which the callback below turns into a dismiss.
            view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((BottomSheetBehavior) behavior).setHideable(true);
                        ((BottomSheetBehavior) behavior).setPeekHeight(peekHeight);
                        ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } catch (Exception e) {

                    }


                }
            });

            // The popup appears below the settings button, offset 1 px right and 5 px down. If
            // createUnitMenu returned null, the call throws and the catch swallows it.
            view.findViewById(R.id.current_weather_settings_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        StatsReceiver.broadcastStats(context, "weather_card_options_clicked", null);

                        createUnitMenu().showAsDropDown(view.findViewById(R.id.current_weather_settings_btn), 1, 5);

                    } catch (Exception e) {

                    }

                }
            });


            // canScrollVertically(1) is false once the scroll view is at its bottom. Every scroll
            // event while there sends the stat again, so it can be reported more than once.
            NestedScrollView nestedScrollView = view.findViewById(R.id.weather_nestedScroll);
            nestedScrollView
                    .getViewTreeObserver()
                    .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            try {
                                NestedScrollView nestedScrollView = view.findViewById(R.id.weather_nestedScroll);
                                if (!nestedScrollView.canScrollVertically(1)) {
                                    StatsReceiver.broadcastStats(context, "weather_card_bottomsheet_scrolled_bottom", null);
                                }
                            } catch (Exception e) {

                            }

                        }
                    });


            // First fill comes from the weather JSON string cached in the config. A malformed
            // string throws JSONException here, and the views keep their layout defaults until a
            // later bind.
            try {
                bindWeatherData(view, new JSONObject(CalldoradoApplication.getInstance(context).getConfigs().getWeatherConfig().getWeatherJson()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // instanceof already rules out null, so the callback is attached only to a real
            // BottomSheetBehavior. A hidden sheet dismisses the dialog; the other states are only
            // logged.
            if (behavior != null && behavior instanceof BottomSheetBehavior)
                ((BottomSheetBehavior) behavior).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        try {
                            String state = "";
                            switch (newState) {
                                case BottomSheetBehavior.STATE_HIDDEN:
                                    dismiss();
                                    state = "HIDDEN";
                                    break;
                                case BottomSheetBehavior.STATE_EXPANDED: {
                                    state = "EXPANDED";
                                    break;
                                }
                                case BottomSheetBehavior.STATE_COLLAPSED: {
                                    state = "COLLAPSED";
                                    break;
                                }
                                case BottomSheetBehavior.STATE_DRAGGING: {
                                    state = "DRAGGING";
                                    break;
                                }
                                case BottomSheetBehavior.STATE_SETTLING:
                                    state = "SETTLING";
                                    break;
                            }
                            Logger.debug("BottomSheetFragment", "onStateChanged: " + state);
                        } catch (Exception e) {

                        }


                    }


                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });
            // The accent and text colors are applied after binding. The permission button ends
            // with the outlined drawable at the bottom of this block, which replaces the accent
            // fill set just before it and in the earlier step.
            ColorCustomization colorCustomization = CalldoradoApplication.getInstance(context).getColorCustomization();

            rootView.findViewById(R.id.handle).setBackgroundColor(colorCustomization.getAccentColor(context));
            rootView.findViewById(R.id.button_give_permission).setBackgroundColor(colorCustomization.getAccentColor(context));
            ((TextView) rootView.findViewById(R.id.giver_permission)).setTextColor(colorCustomization.getTextColor());
            ((TextView) rootView.findViewById(R.id.giver_permission_btn)).setTextColor(colorCustomization.getTextColor());

            rootView.findViewById(R.id.button_give_permission).setBackground(createBorderDrawable(colorCustomization));
        } catch (Exception e) {

        }


    }


    /**
     * Builds a fresh popup on each tap. Rows are in setUnitSystem index order. A tap saves the
     * unit, notifies the listener with the old payload, closes the popup and redraws from
     * lastPayload. Any failure returns null.
     */
    private PopupWindow createUnitMenu() {
        try {
            PopupWindow pw = new PopupWindow(context);
            ArrayList<String> menuItems = new ArrayList<>();
            menuItems.add("°C, m/s");
            menuItems.add("°F, mph");
            menuItems.add("°C, mph");


            ArrayAdapter<String> itemsAdapter = null;


            if (darkMode)
                itemsAdapter = new ArrayAdapter<String>(context, R.layout.cdo_weather_card_menu_item_dark_mode, menuItems);
            else
                itemsAdapter = new ArrayAdapter<String>(context, R.layout.cdo_weather_card_menu_item, menuItems);


            ListView listView = new ListView(context);
            listView.setAdapter(itemsAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    try {

                        setUnitSystem(position);
                        if (unitChangeListener != null) {
                            unitChangeListener.onUnitChanged(position, lastPayload);
                        }

                        pw.dismiss();
                        try {
                            bindWeatherData(rootView, lastPayload);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                    }


                }
            });
            pw.setFocusable(true);
            // The width is a fixed 400 px and does not depend on screen density.
            pw.setWidth(400);


            Drawable d = getResources().getDrawable(R.drawable.cdo_rounded_corners_btn);
            d = DrawableCompat.wrap(d);

            // mutate gives this drawable its own state, so the tint does not change other users of
            // the same rounded-corner resource.
            d = d.mutate();
            if (darkMode)
                DrawableCompat.setTint(d, Color.parseColor("#484848"));
            else
                DrawableCompat.setTint(d, Color.parseColor("#ffffff"));


            pw.setBackgroundDrawable(d);
            pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pw.setContentView(listView);

            return pw;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Hides the ad container when there is no result or no fill. The provider view is added only
     * while the container is empty, so repeated callbacks do not stack ads.
     */
    private void showAdView(AdResultSet adResultSet) {
        try {
            boolean hideAd = false;

            if (adResultSet == null) {
                Logger.debug("BottomSheetFragment", "adResultSet is null..returning");
                hideAd = true;
            } else if (!adResultSet.hasFill()) {
                Logger.debug("BottomSheetFragment", "adResultSet does not have a fill..returning");
                hideAd = true;
            }

            if (hideAd) {
                rootView.findViewById(R.id.linearLayout10).setVisibility(View.GONE);
                return;
            }
            rootView.findViewById(R.id.linearLayout10).setVisibility(View.VISIBLE);

            if (((LinearLayout) rootView.findViewById(R.id.linearLayout10)).getChildCount() == 0) {
                ((LinearLayout) rootView.findViewById(R.id.linearLayout10)).addView(adResultSet.getAdProvider().getView());
            }

        } catch (Exception e) {

        }

    }

    @SuppressLint("SetTextI18n")
    final void bindWeatherData(View parentView, Object response) throws JSONException {

        try {

            Logger.debug("BottomSheetFragment", "setDataOnViews: ");

            // Stored before the type check, so any later redraw uses this same object even when it
            // cannot be drawn.
            lastPayload = response;
            if (!(response instanceof JSONObject)) {
                return;
            }
            // All three sections are parsed up front. A null current-weather result hides the main
            // block and stops, leaving the forecast views as they were.
            WeatherData data = WeatherJsonParser.parseCurrentWeather((JSONObject) response);
            ArrayList<WeatherData> hourlyResult;
            List<WeatherData> dailyResult;

            hourlyResult = WeatherJsonParser.parseHourlyForecast((JSONObject) response);
            dailyResult = WeatherJsonParser.parseDailyForecast((JSONObject) response);
            if (data == null) {
                ConstraintLayout include = (ConstraintLayout) parentView.findViewById(R.id.include);
                if (include != null)
                    include.setVisibility(View.GONE);

                return;
            }

            ((TextView) parentView.findViewById(R.id.giver_permission)).setText(StringResources.getInstance(context).givePermissionText);
            ((TextView) parentView.findViewById(R.id.giver_permission_btn)).setText(StringResources.getInstance(context).givePermissionButtonText);

            // A NumberFormatException from the conversion leaves the previous temperature text and
            // lets the rest of the bind continue.
            try {
                ((TextView) parentView.findViewById(R.id.current_weather_temp_txt)).setText(TemperatureFormatter.convert(unitIndex, data.getTemperature()) + "" + temperatureUnit);
            } catch (NumberFormatException nfe) {
            }

            // Without location permission, the label is the address country or the configured
            // location name. Sunrise and sunset come from the payload's epoch seconds, and both
            // forecast sections are hidden on rootView even when a different view was passed in.
            if (ContextCompat.checkSelfPermission((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (address != null)
                    ((TextView) parentView.findViewById(R.id.textView7)).setText(address.getCountryName());
                else
                    ((TextView) parentView.findViewById(R.id.textView7)).setText(CalldoradoApplication.getInstance(context).getConfigs().getLocationConfig().getLocationName());

                ((TextView) parentView.findViewById(R.id.current_weather_sunset_txt)).setText(StringResources.getInstance(context).sunsetLabel + formatTimeOfDay(Long.parseLong(data.getSunset()), context));
                ((TextView) parentView.findViewById(R.id.current_weather_sunrise_txt)).setText(StringResources.getInstance(context).sunriseLabel + formatTimeOfDay(Long.parseLong(data.getSunrise()), context));


                (rootView.findViewById(R.id.include2)).setVisibility(View.GONE);
                (rootView.findViewById(R.id.include3)).setVisibility(View.GONE);
            } else {

                // With permission, the label becomes "name, country" only when the country is
                // known and differs from the configured name; otherwise it shows the name alone.
                // Sunrise and sunset are then computed from the stored location when there is one.
                if (address != null && address.getCountryName() != null && !address.getCountryName().equals(CalldoradoApplication.getInstance(context).getConfigs().getLocationConfig().getLocationName())) {
                    ((TextView) parentView.findViewById(R.id.textView7)).setText(CalldoradoApplication.getInstance(context).getConfigs().getLocationConfig().getLocationName() + ", " + address.getCountryName());
                } else
                    ((TextView) parentView.findViewById(R.id.textView7)).setText(CalldoradoApplication.getInstance(context).getConfigs().getLocationConfig().getLocationName());

                ((TextView) parentView.findViewById(R.id.current_weather_sunrise_txt)).setText(StringResources.getInstance(context).sunriseLabel + formatSunrise(data));
                ((TextView) parentView.findViewById(R.id.current_weather_sunset_txt)).setText(StringResources.getInstance(context).sunsetLabel + formatSunset(data));

            }

            ((TextView) parentView.findViewById(R.id.current_forecast_main_title_txt)).setText(StringResources.getInstance(context).currentForecastTitle);
            ((TextView) parentView.findViewById(R.id.current_weather_title_txt)).setText(TemperatureFormatter.getWeatherDescription(context, data.getWeather().get("icon")));
            ((TextView) parentView.findViewById(R.id.current_weather_feels_like_txt)).setText(StringResources.getInstance(context)
                    .feelsLikeLabel + TemperatureFormatter.convert(unitIndex, data.getFeelsLike()) + temperatureUnit);

            String windSpeedValue;

            {
                int userSetSpeedUnit = unitIndex;

                windSpeedValue = data.getWindSpeed();

                // Index 0 keeps the raw value. Other indexes multiply the full value.
                // Example: "5.7" gives 5.7 * 2.23.
                windSpeedValue = userSetSpeedUnit == 0 ? windSpeedValue :
                        String.valueOf(Float.parseFloat(windSpeedValue) * 2.23f);
            }

            ((TextView) parentView.findViewById(R.id.current_weather_wind_speed_txt)).setText(StringResources.getInstance(context).windLabel + windSpeedValue + speedUnit + " SSE");
            ((TextView) parentView.findViewById(R.id.current_weather_chance_rain_txt)).setText(StringResources.getInstance(context).rainChanceLabel + data.getPrecipitation() + "%");
            ((TextView) parentView.findViewById(R.id.current_weather_pressure_txt)).setText(
                    StringResources.getInstance(context).pressureLabel + data.getPressure() + "hPa");
            ((TextView) parentView.findViewById(R.id.current_weather_humidity_txt)).setText(StringResources.getInstance(context).humidityLabel + data.getHumidity() + "%");
            ((LottieAnimationView) parentView.findViewById(R.id.current_weather_lottie)).setAnimation("cdo_" + data.getWeather().get("icon") + ".json");
            ((LottieAnimationView) parentView.findViewById(R.id.current_weather_lottie)).playAnimation();

            // The hourly section is optional. A null result hides it and returns, which also skips
            // the daily section, so the daily views keep their earlier content.
            LinearLayout forecast_holder = parentView.findViewById(R.id.hourly_forecast_holder);
            ConstraintLayout include3 = (ConstraintLayout) parentView.findViewById(R.id.include3);

            if (hourlyResult == null) {
                if (include3 != null)
                    include3.setVisibility(View.GONE);

                return;
            }

            if (include3 != null)
                include3.setVisibility(View.VISIBLE);

            ((TextView) parentView.findViewById(R.id.hourly_forecast_main_title_txt)).setText(StringResources.getInstance(context).hourlyForecastTitle);

            // Cleared first so that a redraw after a unit change replaces the items instead of
            // appending to them.
            forecast_holder.removeAllViews();
            // Starts at index 2, so the first two hourly entries are never shown; a list with two
            // or fewer entries gives an empty strip.
            for (int i = 2; i < hourlyResult.size(); i++) {
                View item = null;
                if (darkMode)
                    item = View.inflate(context, R.layout.cdo_aftercall_weather_card_expanded_hourly_forcast_item_dark_mode, null);
                else
                    item = View.inflate(context, R.layout.cdo_aftercall_weather_card_expanded_hourly_forcast_item, null);

                ((TextView) item.findViewById(R.id.hourly_forecast_hour)).setText(formatTimeOfDay(Long.parseLong(hourlyResult.get(i).getTime()), context));
                // The icon drawable is found by name, "cdo_weather_icon_" plus the icon code. If
                // getResourcePackage throws, the exception leaves the loop for the method-wide
                // catch, and the remaining items and the whole daily section are skipped.
                int ic = resources.getIdentifier("cdo_weather_icon_" + hourlyResult.get(i).getWeather().get("icon"), "drawable", getResourcePackage(context));

                Drawable imgIcon = AppCompatResources.getDrawable(context, ic);
                ((ImageView) item.findViewById(R.id.hourly_forecast_lotti)).setImageDrawable(imgIcon);
                ((TextView) item.findViewById(R.id.hourly_forecast_pop)).setText(hourlyResult.get(i).getPrecipitation() + "%");
                ((TextView) item.findViewById(R.id.hourly_forecast_temp)).setText(TemperatureFormatter.convert(unitIndex, hourlyResult.get(i).getTemperature()) + "" + temperatureUnit);

                // Width 0 with weight 1 makes every item take an equal share of the row.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);


                item.setLayoutParams(param);

                forecast_holder.addView(item);
            }

            ConstraintLayout include2 = (ConstraintLayout) parentView.findViewById(R.id.include2);
            if (dailyResult == null) {
                if (include2 != null) include2.setVisibility(View.GONE);

                return;
            }

            if (include2 != null) include2.setVisibility(View.VISIBLE);

            ((TextView) parentView.findViewById(R.id.daily_forecast_main_title_txt)).setText(StringResources.getInstance(context).dailyForecastTitle);

            // The daily label follows the same rules as the main one, except that without
            // permission it shows the country alone whenever the country is known.
            if (ContextCompat.checkSelfPermission((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && address != null && address.getCountryName() != null)
                ((TextView) parentView.findViewById(R.id.textView7_daily)).setText(address.getCountryName());
            else if (address != null && address.getCountryName() != null && !address.getCountryName().equals(CalldoradoApplication.getInstance(context).getConfigs().getLocationConfig().getLocationName())) {
                ((TextView) parentView.findViewById(R.id.textView7_daily)).setText(CalldoradoApplication.getInstance(context).getConfigs().getLocationConfig().getLocationName() + ", " + address.getCountryName());
            } else {
                ((TextView) parentView.findViewById(R.id.textView7_daily)).setText(CalldoradoApplication.getInstance(context).getConfigs().getLocationConfig().getLocationName());
            }


            // Both dates are rendered as dd/MM/yyyy before being compared, which drops the time of
            // day. For example, a first entry from yesterday gives 1, from today gives 0, and from
            // two days back gives 2.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            long days = daysBetween(formatter.format(new Date(Long.parseLong(dailyResult.get(0).getTime()) * 1000L)), formatter.format(Calendar.getInstance().getTime()), "dd/MM/yyyy");
            Logger.debug("BottomSheetFragment", "setDataOnViews: " + days);

            // Zero is raised to one so that the first row index, days - 1, is never -1. With days
            // 1 the five rows read entries 0 to 4; with days 2 they read 1 to 5.
            if (days == 0) {
                days = 1;
            }


            // Each row sits in its own try, so a list too short for days + 3, or a negative index,
            // leaves only that row unchanged.
            try {
                ((TextView) parentView.findViewById(R.id.daily_forecast_day1)).setText(formatEpochDate(Long.parseLong(dailyResult.get((int) days - 1).getTime()), "EEE, MMM dd"));
            } catch (Exception e) {
            }
            try {
                ((TextView) parentView.findViewById(R.id.daily_forecast_day2)).setText(formatEpochDate(Long.parseLong(dailyResult.get((int) days).getTime()), "EEE, MMM dd"));
            } catch (Exception e) {
            }
            try {
                ((TextView) parentView.findViewById(R.id.daily_forecast_day3)).setText(formatEpochDate(Long.parseLong(dailyResult.get((int) days + 1).getTime()), "EEE, MMM dd"));
            } catch (Exception e) {
            }
            try {
                ((TextView) parentView.findViewById(R.id.daily_forecast_day4)).setText(formatEpochDate(Long.parseLong(dailyResult.get((int) days + 2).getTime()), "EEE, MMM dd"));
            } catch (Exception e) {
            }
            try {
                ((TextView) parentView.findViewById(R.id.daily_forecast_day5)).setText(formatEpochDate(Long.parseLong(dailyResult.get((int) days + 3).getTime()), "EEE, MMM dd"));
            } catch (Exception e) {
            }

            // Icons for the five rows use the same indexes as the date rows above, with the same
            // per-row failure handling.
            try {
                int ic = resources.getIdentifier("cdo_weather_icon_" + dailyResult.get((int) days - 1).getWeather().get("icon"), "drawable", getResourcePackage(context));

                Drawable imgIcon = AppCompatResources.getDrawable(context, ic);
                ((ImageView) parentView.findViewById(R.id.daily_forecast_lotti1)).setImageDrawable(imgIcon);
            } catch (Exception e) {

            }

            try {
                int ic = resources.getIdentifier("cdo_weather_icon_" + dailyResult.get((int) days).getWeather().get("icon"), "drawable", getResourcePackage(context));

                Drawable imgIcon = AppCompatResources.getDrawable(context, ic);
                ((ImageView) parentView.findViewById(R.id.daily_forecast_lotti2)).setImageDrawable(imgIcon);
            } catch (Exception e) {

            }

            try {
                int ic = resources.getIdentifier("cdo_weather_icon_" + dailyResult.get((int) days + 1).getWeather().get("icon"), "drawable", getResourcePackage(context));

                Drawable imgIcon = AppCompatResources.getDrawable(context, ic);
                ((ImageView) parentView.findViewById(R.id.daily_forecast_lotti3)).setImageDrawable(imgIcon);
            } catch (Exception e) {

            }

            try {
                int ic = resources.getIdentifier("cdo_weather_icon_" + dailyResult.get((int) days + 2).getWeather().get("icon"), "drawable", getResourcePackage(context));

                Drawable imgIcon = AppCompatResources.getDrawable(context, ic);
                ((ImageView) parentView.findViewById(R.id.daily_forecast_lotti4)).setImageDrawable(imgIcon);
            } catch (Exception e) {

            }

            try {
                int ic = resources.getIdentifier("cdo_weather_icon_" + dailyResult.get((int) days + 3).getWeather().get("icon"), "drawable", getResourcePackage(context));

                Drawable imgIcon = AppCompatResources.getDrawable(context, ic);
                ((ImageView) parentView.findViewById(R.id.daily_forecast_lotti5)).setImageDrawable(imgIcon);
            } catch (Exception e) {

            }

            // Each row shows the first and second temperatures as "a/b" plus the unit. The fifth
            // description sits in the enclosing try instead of its own; because it is last, a
            // failure there skips only itself.
            try {
                try {
                    ((TextView) parentView.findViewById(R.id.daily_forecast_temp1)).setText(TemperatureFormatter.convert(unitIndex, dailyResult.get((int) days - 1).getTemperatures().get(0)) + "/" + TemperatureFormatter.convert(unitIndex, dailyResult.get((int) days - 1).getTemperatures().get(1)) + temperatureUnit);
                } catch (Exception e) {
                }
                try {
                    ((TextView) parentView.findViewById(R.id.daily_forecast_temp2)).setText(TemperatureFormatter.convert(unitIndex, dailyResult.get((int) days).getTemperatures().get(0)) + "/" + TemperatureFormatter.convert(unitIndex, dailyResult.get((int) days).getTemperatures().get(1)) + temperatureUnit);
                } catch (Exception e) {
                }
                try {
                    ((TextView) parentView.findViewById(R.id.daily_forecast_temp3)).setText(TemperatureFormatter.convert(unitIndex, dailyResult.get((int) days + 1).getTemperatures().get(0)) + "/" + TemperatureFormatter.convert(unitIndex, dailyResult.get((int) days + 1).getTemperatures().get(1)) + temperatureUnit);
                } catch (Exception e) {
                }
                try {
                    ((TextView) parentView.findViewById(R.id.daily_forecast_temp4)).setText(TemperatureFormatter.convert(unitIndex, dailyResult.get((int) days + 2).getTemperatures().get(0)) + "/" + TemperatureFormatter.convert(unitIndex, dailyResult.get((int) days + 2).getTemperatures().get(1)) + temperatureUnit);
                } catch (Exception e) {
                }
                try {
                    ((TextView) parentView.findViewById(R.id.daily_forecast_temp5)).setText(TemperatureFormatter.convert(unitIndex, dailyResult.get((int) days + 3).getTemperatures().get(0)) + "/" + TemperatureFormatter.convert(unitIndex, dailyResult.get((int) days + 3).getTemperatures().get(1)) + temperatureUnit);
                } catch (Exception e) {
                }

                try {
                    ((TextView) parentView.findViewById(R.id.daily_forecast_info1)).setText(TemperatureFormatter.getWeatherDescription(context, dailyResult.get((int) days - 1).getWeather().get("icon")));
                } catch (Exception e) {

                }
                try {
                    ((TextView) parentView.findViewById(R.id.daily_forecast_info2)).setText(TemperatureFormatter.getWeatherDescription(context, dailyResult.get((int) days).getWeather().get("icon")));
                } catch (Exception e) {

                }
                try {
                    ((TextView) parentView.findViewById(R.id.daily_forecast_info3)).setText(TemperatureFormatter.getWeatherDescription(context, dailyResult.get((int) days + 1).getWeather().get("icon")));
                } catch (Exception e) {

                }
                try {
                    ((TextView) parentView.findViewById(R.id.daily_forecast_info4)).setText(TemperatureFormatter.getWeatherDescription(context, dailyResult.get((int) days + 2).getWeather().get("icon")));
                } catch (Exception e) {

                }
                ((TextView) parentView.findViewById(R.id.daily_forecast_info5)).setText(TemperatureFormatter.getWeatherDescription(context, dailyResult.get((int) days + 3).getWeather().get("icon")));
            } catch (Exception e) {

            }
        } catch (Exception e) {

        }

    }

    /**
     * Both strings are parsed with the same pattern, and the millisecond difference is divided by
     * 86,400,000 and truncated toward zero. For example, a gap of 172,800,000 ms gives 2. A parse
     * failure leaves a date null, and the exception that follows returns 0.
     */
    private static long daysBetween(String startDate, String endDate, String format) {

        try {
            java.text.DateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            Date firstDate = null, secondDate = null;
            try {
                firstDate = simpleDateFormat.parse(startDate);
                secondDate = simpleDateFormat.parse(endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            long diff = secondDate.getTime() - firstDate.getTime();

            return diff / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Takes the hour and minute from the seconds modulo one day, with no time zone applied, so
     * epoch values give the UTC clock. For example, 3,723 gives 1 h 2 min, "1:02". Any failure
     * returns "".
     */
    private static String formatTimeOfDay(long seconds, Context context) {
        try {
            Logger.debug("BottomSheetFragment", "convertSecondsToHMmSs: ");
            String sunSetTime;
            long hours = (seconds / 3600) % 24; // quotient is hours
            long minutes = (seconds / 60) % 60; // remainder is minutes
            sunSetTime = String.format("%d:%02d", hours, minutes);
            Logger.debug("BottomSheetFragment", "convertSecondsToHMmSs: " + sunSetTime);
            // On 12-hour devices the value is re-parsed with "h:mm". Hours before 12 get the
            // suffix AM, otherwise PM. Example: "14:05" formats to "2:05", so
            // "2:05 PM"; "9:30" stays "9:30", so "9:30 AM".
            if (!DateFormat.is24HourFormat(context)) {
                final SimpleDateFormat sdf = new SimpleDateFormat("h:mm");
                Date dateObj = null;
                try {
                    dateObj = sdf.parse(sunSetTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String formattedTime = sdf.format(dateObj);
                if (hours < 12) {
                    Logger.debug("BottomSheetFragment", "convertSecondsToHMmSs: " + formattedTime);
                    return formattedTime + " AM";
                }
                Logger.debug("BottomSheetFragment", "convertSecondsToHMmSs: " + formattedTime);
                sunSetTime = formattedTime + " PM";
            }
            return sunSetTime;
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Without a stored location, this falls back to the payload's sunrise epoch through
     * formatTimeOfDay. With one, it computes today's sunrise in the device time zone and formats
     * it with the device's 12- or 24-hour time format. A failure returns "".
     */
    private String formatSunrise(WeatherData data) {
        String sunriseTime = "";
        try {
            Calendar now = Calendar.getInstance();

            if (location == null) {
                sunriseTime = formatTimeOfDay(Long.parseLong(data.getSunrise()), context);
                return sunriseTime;
            }

            Calendar calendar = SunriseSunsetCalculator.getSunrise(location.getLatitude(), location.getLongitude(), now.getTimeZone(), now, 0);

            final java.text.DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
            sunriseTime += format.format(calendar.getTime());
        } catch (Exception e) {

        }

        return sunriseTime;
    }

    /**
     * Same as formatSunrise but for sunset: it uses the payload epoch when there is no location,
     * and otherwise computes the time from coordinates.
     */
    private String formatSunset(WeatherData data) {
        String sunsetTime = "";
        try {
            Calendar now = Calendar.getInstance();

            if (location == null) {
                sunsetTime = formatTimeOfDay(Long.parseLong(data.getSunset()), context);

                return sunsetTime;
            }


            Calendar calendar = SunriseSunsetCalculator.getSunset(location.getLatitude(), location.getLongitude(), now.getTimeZone(), now, 0);


            final java.text.DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
            sunsetTime += format.format(calendar.getTime());
        } catch (Exception e) {

        }

        return sunsetTime;
    }

    /**
     * Each known index sets both suffixes and unitIndex, saves the choice with a synchronous
     * commit and sends a stat. Values outside 0 to 2 change nothing. If sharedPrefs is unset, the
     * write throws after the fields are set, and the stat is skipped.
     */
    private void setUnitSystem(int selected) {
        try {
            switch (selected) {
                case 0:
                    this.temperatureUnit = " °C";
                    this.speedUnit = " m/s";
                    unitIndex = 0;
                    sharedPrefs.edit().putInt("UserUnitPicked", 0).commit();
                    StatsReceiver.broadcastStats(context, "weather_card_options_first_option_clicked", null);

                    break;
                case 1:
                    this.temperatureUnit = " °F";
                    this.speedUnit = " mph";
                    unitIndex = 1;
                    sharedPrefs.edit().putInt("UserUnitPicked", 1).commit();
                    StatsReceiver.broadcastStats(context, "weather_card_options_second_option_clicked", null);
                    break;
                case 2:
                    this.temperatureUnit = " °C";
                    this.speedUnit = " mph";
                    unitIndex = 2;
                    sharedPrefs.edit().putInt("UserUnitPicked", 2).commit();
                    StatsReceiver.broadcastStats(context, "weather_card_options_third_option_clicked", null);
                    break;
            }
        } catch (Exception e) {

        }

    }

    private static Drawable createBorderDrawable(ColorCustomization colorCustomization) {
        try {
            final GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);

            final float rad = 8f;
            // The radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners in pixels, so only the top two corners are rounded by 8.
            gd.setCornerRadii(new float[]{rad, rad, rad, rad, 0f, 0f, 0f, 0f});

            gd.setColor(Color.TRANSPARENT);
            // The outline is 3 px in the text color over a transparent fill.
            gd.setStroke(3, colorCustomization.getTextColor());

            return gd;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Epoch seconds are scaled to milliseconds and formatted in the default locale and time zone.
     * For example, "EEE, MMM dd" gives a short weekday, a short month and a two-digit day. Any
     * failure returns "".
     */
    private static String formatEpochDate(long epoch, String pattern) {
        try {
            java.util.Date expiry = new java.util.Date(epoch * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(expiry);
        } catch (Exception e) {
            return "";
        }

    }

    // Looks up the package passed to getIdentifier through reflection, using the encoded names.
    private static String getResourcePackage(Context context) {
        try {
            byte first = (byte) (SEED & 7);
            // Both names come from decode, with arguments taken from SEED and the last
            // ENCODED_DATA entry. The method is invoked with no arguments on the given context,
            // and its result is cast to String.
            Class<?> type = Class.forName(decode(first, first, ENCODED_DATA[38]));
            byte second = ENCODED_DATA[38];
            return (String) type.getMethod(decode(second, second, (byte) (second + 1)), (Class<?>[]) null).invoke(context, (Object[]) null);
        } catch (Throwable e) {
            // A reflective call wraps the target method's own exception, so the cause is rethrown
            // when present and anything else is rethrown as is. Callers in bindWeatherData rely on
            // their catch blocks to absorb it.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw rethrow(cause);
            }
            throw rethrow(e);
        }
    }

    /**
     * The arguments set the start index, the first byte and the output length. Each following byte
     * is the previous one plus the next table entry minus 8; for example, 100 followed by entry 10
     * gives 102. An index past the table throws, which getResourcePackage passes on.
     */
    private static String decode(byte first, short second, short third) {
        byte[] data = ENCODED_DATA;
        int index = 25 - second * 22;
        int value = 103 - first * 6;
        int length = 23 - third * 9;
        byte[] out = new byte[length];
        int last = length - 1;
        int position;
        if (data == null) {
            value = index + value - 8;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            out[position] = (byte) value;
            if (position == last) {
                // This String constructor uses each byte as the low eight bits of a char with a
                // zero high byte.
                return new String(out, 0);
            }
            index++;
            position++;
            value = value + data[index] - 8;
        }
    }

    /**
     * The cast to T is erased at run time, so a checked throwable escapes without a throws clause.
     * The method never returns; the RuntimeException return type only lets callers write "throw
     * rethrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Called from the unit menu with the new index 0 to 2 and the current lastPayload, before the
     * sheet redraws itself.
     */
    public interface UnitChangeListener {
        void onUnitChanged(int selected, Object lastPayload);
    }
}
