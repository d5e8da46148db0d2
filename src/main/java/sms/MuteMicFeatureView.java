/*
 * A call-screen action tab that toggles microphone mute and mirrors the state in its icon.
 * onSelected flips the muted flag, swaps and tints the icon, shows a toast, sends a stats event
 * and applies the flag through AudioManager. Once started, micPollThread rechecks the system mute
 * state each second during a call and updates the flag and icon tint on the main thread. The tab
 * is shown only when the call data reports phone state 2.
 */
package sms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.calldorado.android.R;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.util.ViewUtil;

import androidx.appcompat.content.res.AppCompatResources;

public final class MuteMicFeatureView extends CalldoradoFeatureView {


    private Drawable icon;
    private boolean muted = false;

    public MuteMicFeatureView(Context context) {
        super(context);

        // Field initializers, including micPollThread, run before this line. The thread reads
        // appContext only when it runs, so it must not be started before construction finishes.
        appContext = context.getApplicationContext();
        icon = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_mic);


    }

    /**
     * Polls the microphone mute state every second while the phone state is not 0 and updates the icon.
     */
    Thread micPollThread = new Thread() {
        @Override
        public void run() {
            try {
                // The loop ends when the phone state reads 0, or through the catch below on any
                // exception, including an interrupt during sleep.
                while (getCallData(appContext).getPhoneState() != 0) {
                    Thread.sleep(1000);

                    AudioManager asm = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                    asm.setMode(AudioManager.MODE_IN_CALL);
                    // The flag and drawable are changed on the main looper rather than on this
                    // background thread. This path only tints or clears the current drawable and
                    // never replaces it.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (!asm.isMicrophoneMute()) {
                            Logger.d("MuteMicViewPage", "run: false");

                            muted = false;
                            if (icon != null) {
                                icon.clearColorFilter();
                            }
                        } else {
                            Logger.d("MuteMicViewPage", "run: true");

                            muted = true;
                            ViewUtil.tintDrawable(icon, Color.WHITE);
                        }


                    });


                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Context appContext;

    @Override
    public final Drawable getIcon() {
        return icon;
    }

    @Override
    public final View getRootView() {
        return null;
    }

    @Override
    public final boolean isActionTab() {
        return true;
    }

    @Override
    public final void onSelected() {

        Logger.d("MuteMicViewPage", "onSelected: " + muted);
        // The flag is flipped first, so the icon, toast and stats event match the state that is
        // about to be applied.
        if (!muted) {
            muted = true;
            icon = AppCompatResources.getDrawable(appContext, R.drawable.cdo_ic_microphone_on);
            ViewUtil.tintDrawable(icon, Color.WHITE);

            // Microphone is not muted
            // Show feedback
            Toast toast;
            toast = Toast.makeText(appContext.getApplicationContext(),
                    StringResources.getInstance(appContext).cIf, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
            toast.show();

            StatsReceiver.broadcastStats(appContext, "wic_microphone_muted");
        } else {
            muted = false;
            if (icon != null) {
                icon = AppCompatResources.getDrawable(appContext, R.drawable.cdo_ic_mic);
                icon.clearColorFilter();
            }

            // Microphone is muted
            // Show feedback
            Toast toast;
            toast = Toast.makeText(appContext.getApplicationContext(),
                    StringResources.getInstance(appContext).bjc, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
            toast.show();

            StatsReceiver.broadcastStats(appContext, "wic_microphone_unmuted");
        }

        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        // Without an AudioManager, the icon, toast and stats have already changed but the
        // microphone is left as it was.
        if (audioManager == null) return;

        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setMicrophoneMute(muted); // true mutes mic
    }

    @Override
    public final boolean shouldShow() {

        return getCallData(appContext).getPhoneState() == 2;
    }
}
