/*
 * For the targeting action, the targeting_type extra picks the work. Type 0 parses an age and
 * gender JSON object into an AdTargeting, and type 1 checks that the phone-number string parses as
 * a JSON array before storing it. Other types do nothing, and other actions go to next. Parse
 * errors are printed and swallowed, so earlier targeting stays in place.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ad.data_models.AdTargeting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sms.Logger;

public class TargetingHandler extends BaseChainReceiver {

	private static final String TAG = "x61";

	public TargetingHandler(Context context) {
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent) {
		if(intent.getAction().equals("com.calldorado.android.intent.TARGETING")) {
			Logger.debug(TAG, " processing intent ...");
			this.intent = intent;

			if(intent != null) {

				// A missing type extra defaults to 0, the age and gender case.
				switch (intent.getIntExtra("targeting_type", 0)) {
					case 0:
						if(intent.getStringExtra("targeting_info") != null) {
							try {
								JSONObject object = new JSONObject(intent.getStringExtra("targeting_info"));
								// getString throws JSONException when either key is missing, so
								// partial info stores nothing.
								String age = object.getString("age");
								String gender = object.getString("gender");

								AdTargeting cdoAdTargeting = new AdTargeting(age, gender);

								CalldoradoApplication.getInstance(context).getTargeting().setAdTargeting(cdoAdTargeting);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					case 1:
						if(intent.getStringExtra("targeting_phone_numbers") != null) {
							try {
								String numbers = intent.getStringExtra("targeting_phone_numbers");
								// The array is built only to validate and log the input; the
								// original string, not the array, is what gets stored.
								JSONArray array = new JSONArray(numbers);
								Logger.debug(TAG, "Phone numbers now in calldorado " + array);
								CalldoradoApplication.getInstance(context).getTargeting().setTargetingPhoneNumbers(numbers);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
				}
			}
		} else {
			if (next != null) {
				next.handleIntent(intent);
			}
		}
	}

}
