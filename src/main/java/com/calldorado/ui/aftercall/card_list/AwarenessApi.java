/*
 * Finds a location and, where possible, a geocoded Address on a background thread and reports them
 * through one LocationCallback2 call. fetchLocation2 checks location permissions, picks an enabled
 * provider (coarse accuracy first, then fine) and reads its cached fix, falling back to
 * getBestLastKnownLocation. A fix is reverse-geocoded. With no provider or no fix, the country
 * name from TelephonyUtil is forward-geocoded instead. Each address path also stores a derived
 * locality in the location config. Results with an Address, and the location-only result after a
 * geocoding exception, are posted to the main looper; the remaining paths call the callback on the
 * worker thread.
 */
package com.calldorado.ui.aftercall.card_list;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import sms.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.TelephonyUtil;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AwarenessApi
{
	private final String tag = AwarenessApi.class.getSimpleName();

	/**
	 * Among enabled providers, picks the cached fix with the smallest accuracy radius in metres,
	 * so a 20 m fix beats a 50 m one. It returns null when neither fine nor coarse permission is
	 * granted, when any exception occurs, or when no enabled provider has a cached fix.
	 */
	@SuppressLint("MissingPermission")
	private static Location getBestLastKnownLocation(Context context)
	{
		Location bestResult = null;
		try
		{
			final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			final List<String> matchingProviders = lm.getProviders(true);
			for (String provider : matchingProviders)
			{
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
						context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				{
					return null;
				}
				Location location = lm.getLastKnownLocation(provider);
				if (location != null)
				{
					// The first non-null fix is taken, and a later one replaces it only with a
					// strictly smaller radius, so on a tie the provider listed earlier wins.
					if (bestResult == null || location.getAccuracy() < bestResult.getAccuracy())
					{
						bestResult = location;
					}
				}
			}
		} catch (Exception ignored)
		{
			return null;
		}

		return bestResult;
	}

	/**
	 * Returns at once; all lookups run on the new thread, and any result arrives only through the
	 * callback.
	 */
	@SuppressLint("MissingPermission")
	public final void fetchLocation2(final Context context, final LocationCallback2 callback)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				try
				{
					Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
					boolean permissionCoarseLocation = context.checkCallingOrSelfPermission(
							Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
					boolean permissionFineLocation = context.checkCallingOrSelfPermission(
							Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
					Logger.debug(tag, "fetchLocation()    permissionCoarseLocation = " + permissionCoarseLocation + ",   permissionFineLocation = " + permissionFineLocation);

					LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					// When the location service is missing, and when the provider lookup below
					// throws a NullPointerException, the thread ends without calling the callback.
					if (locationManager == null)
					{
						Logger.debug(tag, "locationManager is null");
						return;
					}
					String provider;
					Criteria criteria = new Criteria();
					// Excludes providers that may incur a monetary cost; fine accuracy is tried
					// only when coarse permission is absent or no enabled provider matches coarse.
					criteria.setCostAllowed(false);
					try
					{
						if (permissionCoarseLocation)
						{
							criteria.setAccuracy(Criteria.ACCURACY_COARSE);
							provider = locationManager.getBestProvider(criteria, true);
						} else
						{
							provider = null;
						}
						if (provider == null)
						{
							if (permissionFineLocation)
							{
								criteria.setAccuracy(Criteria.ACCURACY_FINE);
								provider = locationManager.getBestProvider(criteria, true);
							}
						}
					} catch (NullPointerException e)
					{
						return;
					}

					// Without a provider, the country name from TelephonyUtil is forward-geocoded
					// to at most one address, which is delivered with a null Location.
					if (provider == null)
					{
						Logger.debug(tag, "Unable to fetch a location provider");

						if (context == null && callback != null)
						{
							callback.onLocation(null, null);
						}
						Geocoder geocoder = new Geocoder(context, Locale.getDefault());
						if (TelephonyUtil.getCountry(context) != null && TelephonyUtil.getCountry(
								context).getName() != null)
						{
							List<Address> addressList = geocoder.getFromLocationName(
									TelephonyUtil.getCountry(context).getName(),
									1);

							// When the list is empty, the callback gets a null Address and a null
							// Location.
							if (addressList.size() > 0)
							{
								Handler handlerAddressList = new Handler(Looper.getMainLooper());
								String locality = addressList.get(
										0).getLocality() == null ? addressList.get(0).getCountryName() : addressList.get(
										0).getLocality();

								// Locality prefers the address locality, then its country name,
								// then the last stored locality; a null locality with country name
								// France stores France.
								locality = locality == null ? configs.getLocationConfig().getLastLocality() : locality;
								Logger.debug(tag, "locality= " + locality);
								configs.getLocationConfig().setLastLocality(locality);
								// Posted to the main looper, so this address result reaches the
								// callback on the main thread, unlike the null results in this
								// branch.
								handlerAddressList.post(() -> onAddressList(callback, addressList));
							} else
							{
								if (callback != null)
									callback.onLocation(null,
											null);
							}

						} else if (callback != null)
						{
							callback.onLocation(null, null);
						}
						return;
					}
					Logger.debug(tag, "weather test 1    provider = " + provider);
					// Takes the chosen provider's cached fix, falling back to the most accurate
					// cached fix of any enabled provider.
					Location location = locationManager.getLastKnownLocation(provider);
					if (location == null)
					{
						location = getBestLastKnownLocation(context);
					}
					Logger.debug(tag, "fetchLocation: " + location);
					if (location != null)
					{
						Logger.debug(tag, "weather test 2");
						Logger.debug(tag, "Latitude = " + location.getLatitude());
						Logger.debug(tag, "Longtitude = " + location.getLongitude());
						try
						{
							if (context == null)
							{
								callback.onLocation(null, null);
							}

							if (TelephonyUtil.getCountry(context) != null && TelephonyUtil.getCountry(
									context).getName() != null)
							{
								Geocoder gcd = new Geocoder(context, Locale.getDefault());

								List<Address> addresses = gcd.getFromLocation(location.getLatitude(),
										location.getLongitude(),
										1);

								// An empty result list throws here and is handled by the catch
								// below, which delivers the location without an address.
								Address address = addresses.get(0);
								// Starts empty, so a null first address stores an empty locality;
								// the fallback to the stored locality replaces only null, not the
								// empty string.
								String locality = "";
								if (address != null)
								{
									locality = address.getLocality() == null ? address.getCountryName() : address.getLocality();
									Logger.debug(tag,
											"address.getLocality() = " + address.getLocality());

									Logger.debug(tag,
											"address.getCountryName() = " + address.getCountryName());

								}
								locality = locality == null ? configs.getLocationConfig().getLastLocality() : locality;
								Logger.debug(tag, "locality= " + locality);
								configs.getLocationConfig().setLastLocality(locality);
								Logger.debug(tag, locality);
								// The local location is reassigned above and so is not effectively
								// final; this copy lets the lambda capture it.
								final Location location2 = location;

								new Handler(Looper.getMainLooper()).post(() -> onAddressLocation(
										callback, address, location2));

							} else
							{
								if (callback != null)
									callback.onLocation(null, location);
							}
						} catch (Exception e)
						{
							// Any failure of reverse geocoding, such as an IOException from
							// Geocoder, still delivers the location, with a null Address, on the
							// main thread.
							Logger.debug(tag, "weather test 3");
							e.printStackTrace();
							final Location location1 = location;
							new Handler(Looper.getMainLooper()).post(() -> onLocationOnly(callback, location1));

						}

					} else
					{
						// No cached fix anywhere: the country name is forward-geocoded on a
						// further thread, as in the no-provider branch.
						Logger.debug(tag, "weather test 4");
						if (context == null && callback != null)
						{
							callback.onLocation(null, null);
						}
						Geocoder geocoder = new Geocoder(context, Locale.getDefault());

						// This thread runs outside the enclosing try, so only the IOException
						// caught inside it turns into a null, null callback.
						Thread geoThread = new Thread(new Runnable()
						{


							@Override
							public void run()
							{
								try
								{
									if (TelephonyUtil.getCountry(context) != null && TelephonyUtil.getCountry(
											context).getName() != null)
									{
										List<Address> addressList = geocoder.getFromLocationName(
												TelephonyUtil.getCountry(
														context).getName(), 1);

										// An empty list here gives the callback a null Address and a null Location.
										if (addressList.size() > 0)
										{
											Handler handler = new Handler(Looper.getMainLooper());

											String locality = "";
											Address address = addressList.get(0);

											if (address != null)
											{
												locality = address.getLocality() == null ? address.getCountryName() : address.getLocality();
												Logger.debug(tag,
														"address.getLocality() = " + address.getLocality());

												Logger.debug(tag,
														"address.getCountryName() = " + address.getCountryName());

											}

											locality = locality == null ? configs.getLocationConfig().getLastLocality() : locality;
											Logger.debug(tag, "locality= " + locality);
											configs.getLocationConfig().setLastLocality(locality);
											handler.post(() -> onAddressList(callback, addressList));


										} else
										{
											if (callback != null)
												callback.onLocation(null, null);
										}
									} else
									{
										if (callback != null)
											callback.onLocation(null, null);
									}
								} catch (IOException e)
								{
									e.printStackTrace();
									if (callback != null)
										callback.onLocation(null, null);
								}
							}

							// The lambda above resolves to this method of the Runnable; it passes
							// the first address with a null Location.
							private void onAddressList(LocationCallback2 callback, List<Address> addressList)
							{
								if (callback != null)
									callback.onLocation(
										addressList.get(0),
										null);

							}
						});
						geoThread.start();

					}

				} catch (Exception ignored)
				{
					// Any other exception on the outer thread yields a null Address and null
					// Location, called from that thread.
					if (callback != null)
						callback.onLocation(null, null);
				}
			}

			private void onAddressList(LocationCallback2 callback, List<Address> addressList)
			{
				if (callback != null)
					callback.onLocation(addressList.get(
							0), null);

			}

			private void onAddressLocation(LocationCallback2 callback, Address address, Location location2)
			{
				if (callback != null)
					callback.onLocation(address, location2);

			}

			private void onLocationOnly(LocationCallback2 callback, Location location1)
			{
				if (callback != null)
					callback.onLocation(null, location1);

			}

		}.start();

	}

	/**
	 * Either argument may be null: address only from country-name geocoding, both from reverse
	 * geocoding, location only when no address is resolved, neither on failure.
	 */
	public interface LocationCallback2
	{
		void onLocation(Address address, Location location);
	}
}
