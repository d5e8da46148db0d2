/*
 * Lets the user configure spoken caller announcements: text spoken before and after the caller's
 * name, speech speed and pitch, the repeat count, whether the ring or the media stream is used,
 * that stream's volume, and whether incoming SMS are announced. onCreate migrates old preferences
 * once, loads the default SharedPreferences into fields, pushes those fields into the views and
 * only then attaches listeners. The listeners change the fields and restyle the views. The message
 * edits save on every keystroke, and onStop writes all settings. The volume seek bar mirrors the
 * system volume of the chosen stream as a percentage. The test button speaks a sample phrase
 * through TextToSpeaker.
 */
package callid.name.announcer;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.List;

import callid.name.announcer.dialog.WarningDialog;
import callid.name.announcer.sms.MessageAnnouncerService;

import com.calldorado.Calldorado;

public class SettingsActivity extends AppCompatActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Preference keys. The public ones can be read by other classes; the private progress keys
     * store the percentages shown beside the speed and pitch seek bars.
     */
    public static String beforeEnabledKey = "btn_before_enabled";
    public static String afterEnabledKey = "btn_after_enabled";
    public static String phoneEnabledKey = "btn_phone_enabled";
    private static String mediaEnabledKey = "btn_media_enabled";
    private static String speedProgressKey = "speed_progress";
    private static String pitchProgressKey = "pitch_progress";

    public static String beforeMessageKey = "before_message";
    public static String afterMessageKey = "after_message";
    public static String ttsPitchKey = "tts_pitch";
    public static String ttsSpeedKey = "tts_speed";
    public static String repeatKey = "tts_repeat";
    public static String announceMessageKey = "tts_announce_message";
    /**
     * Request code passed to requestPermissions for RECEIVE_SMS; onRequestPermissionsResult only
     * reacts to this value.
     */
    public static int permissionRequestCode = 1000;
    /**
     * Rates written by the one-time migration when an old speed or pitch label is mapped to a
     * float rate.
     */
    private static float NORMAL_RATE = 1;
    private static float SLOW_RATE = 0.5f;
    private static float VERY_SLOW_RATE = 0.25f;
    private static float FAST_RATE = 2;
    private static float VERY_HIGH_RATE = 2;
    /**
     * Volume as a percentage (0–100) of the selected stream's maximum, not the raw stream index.
     */
    private int volumeProgress;
    private int pitchProgress;
    /**
     * speedProgress and pitchProgress are the displayed percentages, always twice the seek bar
     * position, so bar position 50 is shown and saved as 100.
     */
    private int speedProgress;
    private boolean beforeEnabled;
    private boolean afterEnabled;
    private boolean phoneEnabled;
    private boolean mediaEnabled;
    /**
     * Rates handed to TextToSpeaker, computed as speedMultiplier × position / 100; position 50
     * gives 1.0 and position 100 gives 2.0.
     */
    private float pitchRate;
    private float speedRate;
    private double speedMultiplier = 2;
    /**
     * True only when the ringer is silent while the phone (ring) stream is selected; it blocks
     * volume changes and the test button.
     */
    private boolean silentMode;
    private AudioManager audioManager;
    private double maxVolume;
    /**
     * Lower bound applied to the stored speed and pitch rates when they are loaded in onCreate.
     */
    private float minRate = 0.25f;
    /**
     * Last seek bar position accepted from a user drag, used to reject large jumps.
     */
    private int previousVolume;
    TextToSpeaker announcer;
    private TextView adsLink;
    private TextView termsLink;
    private TextView speedPercent;
    private TextView pitchPercent;
    private TextView volumePercent;
    private TextView beforeLabel;
    private TextView afterLabel;
    private TextView mediaLabel;
    private TextView phoneLabel;
    private Button beforeButton;
    private Button afterButton;
    private Button phoneButton;
    private Button mediaButton;
    private Button testButton;
    private Button announceOnButton;
    private Button announceOffButton;
    private SeekBar speedSeekBar;
    private SeekBar volumeSeekBar;
    private SeekBar pitchSeekBar;
    private EditText beforeMessageEdit;
    private EditText afterMessageEdit;
    private EditText repeatsEdit;

    String[] speedOptions;
    String[] pitchOptions;
    private String beforeMessage;
    private String afterMessage;
    private SharedPreferences preferences;

    /**
     * Shows the media-volume warning once at a time; the shared dialog field keeps a second tap
     * from stacking another dialog while one is visible.
     */
    private void showMediaVolumeWarning(String warningText, boolean shouldHidePhoneButton) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new WarningDialog(this, warningText, shouldHidePhoneButton, new WarningDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // On confirm, switches output from the ring stream to the media stream, then
                    // re-reads that stream's volume and recomputes silent mode so the seek bar and
                    // styles match the new stream.
                    if (phoneEnabled) {
                        phoneEnabled = false;
                        setButtonInactiveStyle(phoneButton);
                    }
                    mediaEnabled = true;
                    setButtonActiveStyle(mediaButton);
                    syncVolumeProgress();
                    updateSilentMode();
                    updateSeekBarAndLabelStyles();
                }
            });
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * The single warning dialog instance reused by showMediaVolumeWarning; it stays null until the
     * first warning.
     */
    WarningDialog dialog;
    private void setButtonInactiveStyle(Button btn) {
        btn.setBackground(getResources().getDrawable(R.drawable.button_shade_shape));
        btn.setTextColor(Color.BLACK);
    }

    private void setButtonActiveStyle(Button btn) {
        btn.setBackground(getResources().getDrawable(R.drawable.button_enabled_background));
        btn.setTextColor(Color.WHITE);
    }

    /**
     * Greys out the volume thumb, stream labels and test button in silent mode. The volume check
     * runs last, so a zero volume disables the test button even when not silent.
     */
    private void updateSeekBarAndLabelStyles() {
        if (silentMode) {
            volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thump_off));
            mediaLabel.setTextColor(getResources().getColor(R.color.disabled_color));
            phoneLabel.setTextColor(getResources().getColor(R.color.disabled_color));
            testButton.setBackground(getResources().getDrawable(R.drawable.button_disabled_background));
        } else {
            volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thump));
            mediaLabel.setTextColor(Color.BLACK);
            phoneLabel.setTextColor(Color.BLACK);
            testButton.setBackground(getResources().getDrawable(R.drawable.button_enabled_background));
        }
        if (volumeProgress == 0) {
            testButton.setBackground(getResources().getDrawable(R.drawable.button_disabled_background));
        }
    }

    /**
     * Turning SMS announcements on needs RECEIVE_SMS on API 23 and later. If it is missing, the
     * preference is left unchanged here and is set in onRequestPermissionsResult only if the user
     * grants it.
     */
    private void onAnnounceOnClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, permissionRequestCode);
            } else {
                preferences.edit().putBoolean(announceMessageKey, true).apply();
                updateAnnounceButtons();
            }
        } else {
            preferences.edit().putBoolean(announceMessageKey, true).apply();
            updateAnnounceButtons();
        }
    }

    /**
     * Only a silent ringer combined with the phone stream counts as silent, because the media
     * stream still plays. Ringer values other than the three handled leave silentMode unchanged.
     */
    private void updateSilentMode() {
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                silentMode = phoneEnabled;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                silentMode = false;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                silentMode = false;
                break;
        }
    }

    /**
     * Legacy index preferences read only by the migration; 0 means unset there and is mapped to
     * index 2.
     */
    private int getVoicePitchPref() {
        return preferences.getInt("voice_pitch", 0);
    }

    private int getVoiceSpeedPref() {
        return preferences.getInt("voice_speed", 0);
    }

    /**
     * Scans the running processes for one with this app's uid at foreground importance; it returns
     * false if none matches.
     */
    private boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> foregroundProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : foregroundProcesses) {
            if (processInfo.uid == getApplicationInfo().uid && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * One-time conversion of legacy settings, guarded by migrate_old_user, which defaults to true,
     * so it also runs on a fresh install and is then cleared. Non-empty old messages are copied
     * and enabled. Legacy speed and pitch labels are turned into rates plus displayed percentages.
     */
    private void migrateOldUserSettings() {
        if (preferences.getBoolean("migrate_old_user", true)) {
            SharedPreferences.Editor editor = preferences.edit();
            String beforeOld = preferences.getString("BeforeMessage", "");
            String afterOld = preferences.getString("AfterMessage", "");
            if (!beforeOld.isEmpty()) {
                editor.putBoolean(beforeEnabledKey, true);
                editor.putString(beforeMessageKey, beforeOld);
            }
            if (!afterOld.isEmpty()) {
                editor.putBoolean(afterEnabledKey, true);
                editor.putString(afterMessageKey, afterOld);
            }
            speedOptions = getResources().getStringArray(R.array.arr_speed);
            pitchOptions = getResources().getStringArray(R.array.arr_pitch);

            editor.putBoolean("migrate_old_user", false);
            int id;
            // A stored index of 0 is treated as index 2. The resulting label is looked up in the
            // string array and compared against fixed English labels.
            if (getVoiceSpeedPref() == 0) {
                id = 2;
            } else {
                id = getVoiceSpeedPref();
            }

            String speedPref = speedOptions[id];

            // Stays 1 if the label matches none of the branches, so the percentage below becomes
            // 100.
            float migratedSpeed = 1;
            if (speedPref.equals("Very Slow")) {
                editor.putFloat(ttsSpeedKey, VERY_SLOW_RATE);
                migratedSpeed = VERY_SLOW_RATE;
            } else if (speedPref.equals("Slow")) {
                editor.putFloat(ttsSpeedKey, SLOW_RATE);
                migratedSpeed = SLOW_RATE;
            } else if (speedPref.equals("Normal")) {
                editor.putFloat(ttsSpeedKey, NORMAL_RATE);
                migratedSpeed = NORMAL_RATE;
            } else if (speedPref.equals("Fast")) {
                editor.putFloat(ttsSpeedKey, FAST_RATE);
                migratedSpeed = FAST_RATE;
            }
            // Stores the rate as the displayed percentage: Slow 0.5 gives 50, which restoreViews
            // halves to seek bar position 25, and that position maps back to a rate of 0.5.
            editor.putInt(speedProgressKey, Math.round(migratedSpeed * 100));

            if (getVoicePitchPref() == 0) {
                id = 2;
            } else {
                id = getVoicePitchPref();
            }
            String pitchPref = pitchOptions[id];

            float migratedPitch = 1;
            if (pitchPref.equals("Very Slow")) {
                editor.putFloat(ttsPitchKey, VERY_SLOW_RATE);
                migratedPitch = VERY_SLOW_RATE;
            } else if (pitchPref.equals("Slow")) {
                editor.putFloat(ttsPitchKey, SLOW_RATE);
                migratedPitch = SLOW_RATE;
            } else if (pitchPref.equals("Normal")) {
                editor.putFloat(ttsPitchKey, NORMAL_RATE);
                migratedPitch = NORMAL_RATE;
            } else if (pitchPref.equals("Fast")) {
                editor.putFloat(ttsPitchKey, FAST_RATE);
                migratedPitch = FAST_RATE;
            } else if (pitchPref.equals("Very High")) {
                editor.putFloat(ttsPitchKey, VERY_HIGH_RATE);
                migratedPitch = VERY_HIGH_RATE;
            }
            editor.putInt(pitchProgressKey, Math.round(migratedPitch * 100));
            // commit writes synchronously before onCreate goes on to read these keys.
            editor.commit();
        }
    }

    /**
     * Called on every text change. It writes the before/after flags together with both texts, so
     * toggles made since the last save are also stored.
     */
    private void saveMessages() {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(beforeEnabledKey, beforeEnabled);
            editor.putBoolean(afterEnabledKey, afterEnabled);
            editor.putString(beforeMessageKey, beforeMessageEdit.getText().toString());
            editor.putString(afterMessageKey, afterMessageEdit.getText().toString());
            editor.apply();
        }
    }

    /**
     * Persists every field. The repeat count is only saved if it parses after spaces are removed:
     * " 3 " stores 3, while "abc" or an empty field shows a toast and keeps the previously stored
     * count.
     */
    private void saveAllSettings() {
        if (preferences != null) {
            SharedPreferences.Editor edits = preferences.edit();
            edits.putBoolean(beforeEnabledKey, beforeEnabled);
            edits.putBoolean(afterEnabledKey, afterEnabled);
            edits.putBoolean(mediaEnabledKey, mediaEnabled);
            edits.putBoolean(phoneEnabledKey, phoneEnabled);
            edits.putInt(pitchProgressKey, pitchProgress);
            edits.putInt(speedProgressKey, speedProgress);

            edits.putString(beforeMessageKey, beforeMessageEdit.getText().toString());
            edits.putString(afterMessageKey, afterMessageEdit.getText().toString());

            edits.putFloat(ttsSpeedKey, speedRate);
            edits.putFloat(ttsPitchKey, pitchRate);

            String repeat = repeatsEdit.getText().toString();
            repeat = repeat.replace(" ", "");
            try {
                int number = Integer.parseInt(repeat);
                edits.putInt(repeatKey, number);
            } catch (Exception e) {
                Toast.makeText(this, "Repeat not written in valid format", Toast.LENGTH_SHORT).show();
            }
            edits.apply();
        }
    }

    /**
     * Styles the on/off pair from the stored announceMessageKey value rather than a field, so it
     * reflects exactly what was persisted.
     */
    private void updateAnnounceButtons() {
        if (preferences.getBoolean(announceMessageKey, false)) {
            announceOnButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_enabled_background));
            announceOnButton.setTextColor(getResources().getColor(R.color.white));
            announceOffButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_shade_shape));
            announceOffButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            announceOnButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_shade_shape));
            announceOnButton.setTextColor(getResources().getColor(R.color.black));
            announceOffButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_enabled_background));
            announceOffButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Both watchers save on afterTextChanged. They are attached after restoreViews, so filling the
     * edits from preferences does not trigger a save.
     */
    private void addMessageWatchers() {
        beforeMessageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saveMessages();
            }
        });
        afterMessageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saveMessages();
            }
        });
    }

    /**
     * Wires every button. The media and phone toggles never switch off the only enabled stream:
     * each can only be turned off while the other is on.
     */
    private void setClickListeners() {
        adsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("inAppAd", Context.MODE_PRIVATE);
                boolean onAdLeftApp = sharedPreferences.getBoolean("onAdLeftApplication", false);
                // An interstitial is requested only if the "inAppAd" flag onAdLeftApplication is
                // false and the app's process is in the foreground.
                if (!onAdLeftApp) {
                    Log.d(TAG + " ads", "2");

                    if (isAppInForeground()) {
                        Log.d(TAG + " ads", "3");
                        Calldorado.requestInterstitial(SettingsActivity.this);
                    }

                }


            }
        });
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setData(Uri.parse(getString(R.string.terms_and_conditions_url)));
                startActivity(browserIntent);
            }
        });
        afterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling a message also shows or hides its edit and label; the new flag is
                // persisted by the next text change or in onStop.
                if (afterEnabled) {
                    afterEnabled = false;
                    setViewVisible(afterMessageEdit, afterEnabled);
                    setViewVisible(afterLabel, afterEnabled);
                    setButtonInactiveStyle(afterButton);
                } else {
                    afterEnabled = true;
                    setViewVisible(afterMessageEdit, afterEnabled);
                    setViewVisible(afterLabel, afterEnabled);
                    setButtonActiveStyle(afterButton);
                }
            }
        });
        beforeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beforeEnabled) {
                    beforeEnabled = false;
                    setViewVisible(beforeMessageEdit, beforeEnabled);
                    setViewVisible(beforeLabel, beforeEnabled);
                    setButtonInactiveStyle(beforeButton);
                } else {
                    beforeEnabled = true;
                    setViewVisible(beforeMessageEdit, beforeEnabled);
                    setViewVisible(beforeLabel, beforeEnabled);
                    setButtonActiveStyle(beforeButton);
                }
            }
        });
        mediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "btnMediaEnabled " + mediaEnabled);
                // Tapping media when it is off shows the warning, and the switch happens on
                // confirm. When both are on, the tap turns media off. When media is the only
                // stream on, nothing happens.
                if ((!mediaEnabled) || phoneEnabled) {
                    if (mediaEnabled) {
                        mediaEnabled = false;
                        setButtonInactiveStyle(mediaButton);
                    } else {
                        showMediaVolumeWarning(getResources().getString(R.string.media_volume_warning), false);
                    }
                }
                Log.d(TAG, "btnMediaEnabled after " + mediaEnabled);
            }
        });
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping phone when it is off turns media off and phone on, then reads the ring
                // volume. When both are on, the tap turns phone off. When phone is the only stream
                // on, nothing happens.
                if (!phoneEnabled || mediaEnabled) {
                    if (phoneEnabled) {
                        phoneEnabled = false;
                        setButtonInactiveStyle(phoneButton);
                    } else {
                        if (mediaEnabled) {
                            mediaEnabled = false;
                            setButtonInactiveStyle(mediaButton);
                        }
                        phoneEnabled = true;
                        setButtonActiveStyle(phoneButton);
                        syncVolumeProgress();
                    }
                }
                // Silent mode depends on phoneEnabled, so it is recomputed after any toggle before
                // restyling.
                updateSilentMode();
                updateSeekBarAndLabelStyles();
            }
        });
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSilentMode();
                // Refuses to play in silent mode or at volume 0 and shows the silent-mode warning
                // instead.
                if (silentMode || volumeProgress == 0) {
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.silent_mode_warning), Toast.LENGTH_SHORT).show();
                } else {
                    beforeMessage = beforeMessageEdit.getText().toString();
                    afterMessage = afterMessageEdit.getText().toString();
                    // Builds the sample phrase, adding each message only if it is enabled and
                    // non-empty; before "Call from" with after disabled gives "Call from Contact
                    // Person".
                    String text = "Contact Person";
                    if (beforeEnabled && !beforeMessage.isEmpty()) {
                        text = beforeMessage + " " + text;
                    }
                    if (afterEnabled && !afterMessage.isEmpty()) {
                        text = text + " " + afterMessage;
                    }
                    String repeatString = repeatsEdit.getText().toString();
                    repeatString = repeatString.replace(" ", "");
                    try {
                        int repeatsInt = Integer.parseInt(repeatString);
                        int audioManagerType = 0;
                        // 2 and 3 are the values of AudioManager.STREAM_RING and STREAM_MUSIC,
                        // matching the stream whose volume the seek bar controls.
                        if (phoneEnabled) {
                            audioManagerType = 2;
                            Log.d(TAG, "phone track used");
                        } else {
                            audioManagerType = 3;
                            Log.d(TAG, "media track used");
                        }
                        // A new TextToSpeaker replaces the previous reference on each test; onStop
                        // shuts down only the latest one.
                        announcer = new TextToSpeaker(SettingsActivity.this, pitchRate, speedRate, repeatsInt, text, audioManagerType);
                    } catch (Exception e) {
                        Toast.makeText(SettingsActivity.this, "Repeat: " + repeatString + " is not a valid format", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        announceOnButton.setOnClickListener(view -> {
            onAnnounceOnClicked();
        });

        // Turning off persists false, refreshes the buttons and stops MessageAnnouncerService; no
        // permission is involved.
        announceOffButton.setOnClickListener(view -> {
            preferences.edit().putBoolean(announceMessageKey, false).apply();
            updateAnnounceButtons();
            stopService(new Intent(SettingsActivity.this, MessageAnnouncerService.class));
        });

    }

    /**
     * Reads the maximum index of whichever stream is selected; it must run after phoneEnabled
     * changes and before any percentage conversion.
     */
    private void updateMaxVolume() {
        if (phoneEnabled) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        } else {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    private void setSeekBarListeners() {
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged = " + progress);
                // Position 75 gives speedRate 2 × 0.75 = 1.5 and a displayed 150%.
                speedRate = (float) (speedMultiplier * ((double) progress / 100));
                Log.d(TAG, "floatSpeed = " + speedRate);
                speedProgress = 2 * progress;
                speedPercent.setText(speedProgress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                afterMessageEdit.clearFocus();
                beforeMessageEdit.clearFocus();
                repeatsEdit.clearFocus();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged = " + progress);
                // Pitch uses the same speedMultiplier of 2, so position 25 gives pitchRate 0.5 and
                // 50%.
                pitchRate = (float) (speedMultiplier * ((double) progress / 100));
                Log.d(TAG, "floatPitch = " + pitchRate);
                pitchProgress = 2 * progress;
                pitchPercent.setText(pitchProgress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                afterMessageEdit.clearFocus();
                beforeMessageEdit.clearFocus();
                repeatsEdit.clearFocus();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The label follows every change, but volumeProgress only changes on accepted user moves
        // or through syncVolumeProgress.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged = " + progress);
                volumePercent.setText(progress + "%");
                if (fromUser) {
                    // ignore jumps of more than 24 percent from the last accepted value
                    if (progress > previousVolume + 24 || progress < previousVolume - 24) {
                        // Snapping back calls onProgressChanged again with fromUser false, which
                        // only updates the label; from 40, a touch at 80 returns to 40, while a
                        // drag to 60 is accepted.
                        seekBar.setProgress(previousVolume);
                    } else {
                        previousVolume = progress;
                        volumeProgress = progress;
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                afterMessageEdit.clearFocus();
                beforeMessageEdit.clearFocus();
                repeatsEdit.clearFocus();
                // Records the starting position so the jump check measures from where the drag
                // began.
                previousVolume = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the percentage is applied to the selected stream's system volume,
                // then read back so the bar shows the rounded value the system actually holds.
                if (phoneEnabled) {
                    setStreamVolumeForProgress(AudioManager.STREAM_RING);
                } else {
                    setStreamVolumeForProgress(AudioManager.STREAM_MUSIC);
                }
                updateSeekBarAndLabelStyles();
                syncVolumeProgress();
            }
        });
        // Rechecks the ringer on each press. Returning silentMode consumes the event when silent,
        // so the bar cannot be dragged and the user sees the warning.
        volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    updateSilentMode();
                    if (!silentMode) {
                        updateSeekBarAndLabelStyles();
                        syncVolumeProgress();
                    } else {
                        updateSeekBarAndLabelStyles();
                        Toast.makeText(SettingsActivity.this, getResources().getString(R.string.silent_mode_warning), Toast.LENGTH_SHORT).show();
                    }
                }
                return silentMode;
            }
        });
    }

    /**
     * Converts the percentage to a stream index: 71% of a maximum of 7 is round(4.97) = 5.
     */
    private void setStreamVolumeForProgress(int audioStream) {
        double percent = (double) volumeProgress / 100;
        int roundedInt = (int) Math.round(maxVolume * percent);
        audioManager.setStreamVolume(audioStream, roundedInt, AudioManager.FLAG_PLAY_SOUND);
    }

    private void setViewVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the selected stream's current index and converts it to a percentage: index 5 of 7
     * gives round(71.4) = 71. Calling setProgress here also updates the label through the listener
     * once it is attached.
     */
    private void syncVolumeProgress() {
        if (phoneEnabled) {
            volumeProgress = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            Log.d(TAG, "volumeProgress = " + volumeProgress);
        } else {
            volumeProgress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        updateMaxVolume();
        // maxVolume is refreshed just above, so the ratio uses the stream that was just read.
        double percent = volumeProgress / maxVolume;
        volumeProgress = (int) Math.round(percent * 100);
        volumeSeekBar.setProgress(volumeProgress);
    }

    /**
     * Pushes the loaded fields into the views. The seek bars get half of the stored percentage
     * because the listeners double the position.
     */
    private void restoreViews() {
        volumePercent.setText(volumeProgress + "%");
        speedPercent.setText(speedProgress + "%");
        pitchPercent.setText(pitchProgress + "%");

        pitchSeekBar.setProgress(pitchProgress / 2);
        speedSeekBar.setProgress(speedProgress / 2);

        // Empty stored messages leave the edits as the layout defines them.
        if (!beforeMessage.isEmpty()) {
            beforeMessageEdit.setText(beforeMessage);
        }
        if (!afterMessage.isEmpty()) {
            afterMessageEdit.setText(afterMessage);
        }
        if (beforeEnabled) {
            setButtonActiveStyle(beforeButton);
            setViewVisible(beforeMessageEdit, true);
            setViewVisible(beforeLabel, true);
        }
        if (afterEnabled) {
            setButtonActiveStyle(afterButton);
            setViewVisible(afterMessageEdit, true);
            setViewVisible(afterLabel, true);
        }
        if (phoneEnabled) {
            setButtonActiveStyle(phoneButton);
        }
        if (mediaEnabled) {
            setButtonActiveStyle(mediaButton);
        }
        // Runs last so the styles reflect the restored phoneEnabled and the current ringer mode.
        updateSilentMode();
        updateSeekBarAndLabelStyles();
    }

    /**
     * Order matters here. The migration runs before the fields are read. syncVolumeProgress runs
     * after phoneEnabled is loaded. restoreViews runs before the listeners are attached, so its
     * setProgress and setText calls do not overwrite the stored rates or trigger saves.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        adsLink = (TextView) findViewById(R.id.textView20);
        termsLink = (TextView) findViewById(R.id.textView21);
        beforeLabel = (TextView) findViewById(R.id.textView23);
        afterLabel = (TextView) findViewById(R.id.textView24);
        mediaLabel = (TextView) findViewById(R.id.textView5);
        phoneLabel = (TextView) findViewById(R.id.textView6);
        repeatsEdit = (EditText) findViewById(R.id.etxt_repeats);
        testButton = (Button) findViewById(R.id.btn_test);
        beforeButton = (Button) findViewById(R.id.btn_before);
        afterButton = (Button) findViewById(R.id.btn_after);
        phoneButton = (Button) findViewById(R.id.btn_phone);
        mediaButton = (Button) findViewById(R.id.btn_media);
        pitchSeekBar = (SeekBar) findViewById(R.id.seekBar_pitch);
        speedSeekBar = (SeekBar) findViewById(R.id.seekBar_speed);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar_volume);
        pitchPercent = (TextView) findViewById(R.id.pitch_procent);
        speedPercent = (TextView) findViewById(R.id.speed_procent);
        volumePercent = (TextView) findViewById(R.id.volume_procent);

        announceOnButton = (Button) findViewById(R.id.btnAnnounceTxtOn);
        announceOffButton = (Button) findViewById(R.id.btnAnnounceTxtOff);


        afterLabel.setText(getResources().getString(R.string.after) + ":");
        beforeLabel.setText(getResources().getString(R.string.before) + ":");
        afterMessageEdit = (EditText) findViewById(R.id.etxt_after_message);
        beforeMessageEdit = (EditText) findViewById(R.id.etxt_before_message);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        migrateOldUserSettings();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // phoneEnabled is still false here, so this reads the media maximum; syncVolumeProgress
        // recomputes it after the flags are loaded.
        updateMaxVolume();// set maxVolume
        repeatsEdit.setText("" + preferences.getInt(repeatKey, 3));

        beforeEnabled = preferences.getBoolean(beforeEnabledKey, true);
        afterEnabled = preferences.getBoolean(afterEnabledKey, false);
        phoneEnabled = preferences.getBoolean(phoneEnabledKey, true);
        mediaEnabled = preferences.getBoolean(mediaEnabledKey, false);
        // Needs phoneEnabled and the audio manager already set, since it picks the stream from the
        // flag.
        syncVolumeProgress();
        updateAnnounceButtons();
        speedProgress = preferences.getInt(speedProgressKey, 100);
        pitchProgress = preferences.getInt(pitchProgressKey, 100);

        // The stored float rates are used as they are, not recomputed from the seek bar positions,
        // because the listeners are not yet attached when restoreViews sets those positions.
        speedRate = preferences.getFloat(ttsSpeedKey, 1);
        pitchRate = preferences.getFloat(ttsPitchKey, 1);
        // A stored rate below 0.25, such as 0 from seek bar position 0, is raised to 0.25.
        if (pitchRate < minRate) {
            pitchRate = minRate;
        }
        if (speedRate < minRate) {
            speedRate = minRate;
        }
        afterMessage = preferences.getString(afterMessageKey, "");
        beforeMessage = preferences.getString(beforeMessageKey, "");

        Log.d(TAG, "afterMessage = " + afterMessage);
        Log.d(TAG, "beforeMessage = " + beforeMessage);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.new_color_bg)));

        }

        restoreViews();
        setClickListeners();
        setSeekBarListeners();
        addMessageWatchers();
    }

    /**
     * Maps the action bar home arrow, enabled in onCreate, to the back action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the SMS flag only when the first result is a grant. The buttons are refreshed either
     * way, so a denial leaves them showing off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                preferences.edit().putBoolean(announceMessageKey, true).apply();
            }
            updateAnnounceButtons();
        }
    }

    /**
     * Persists all settings whenever the screen leaves view and releases the last test announcer
     * if one was created.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveAllSettings();
        if (announcer != null)
            announcer.shutdown();
    }

}
