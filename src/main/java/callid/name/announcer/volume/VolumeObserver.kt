/*
 * On every change notification, reads the current music and ring stream volumes and passes them to
 * the callback as phoneVolume and ringVolume. It ignores its own notifications and does not
 * register itself: the caller must register it with a content resolver, and the given Handler
 * decides which thread onChange runs on.
 */
package callid.name.announcer.volume

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.util.Log

class VolumeObserver(context: Context,handler: Handler, private val callback: VolumeCallback) : ContentObserver(handler) {

    interface VolumeCallback {
        fun onVolumeChanged(ringVolume: Int?, phoneVolume: Int?)
    }

    private var audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override fun deliverSelfNotifications(): Boolean {
        return false
    }

    override fun onChange(selfChange: Boolean) {

        // These values are never null, despite their nullable types.
        val currentPhoneVolume: Int? = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val currentRingVolume: Int? = audioManager.getStreamVolume(AudioManager.STREAM_RING)
        callback.onVolumeChanged(currentRingVolume, currentPhoneVolume)

        Log.d("VolumeContentResolver" , " Stream $currentPhoneVolume -- Ring Volume: $currentRingVolume")
    }
}
