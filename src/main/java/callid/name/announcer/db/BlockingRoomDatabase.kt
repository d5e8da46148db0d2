package callid.name.announcer.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class BlockingRoomDatabase : RoomDatabase() {


    companion object {
        @Volatile
        private var instance: BlockingRoomDatabase? = null


        fun getInstance(context: Context): BlockingRoomDatabase {
            // Double-checked locking: the volatile read skips the lock once the instance exists.
            instance?.let { return it } ?: synchronized(this) {
                // Another thread may have built the database while this one waited for the lock
                instance?.let { return it }
                // The application context is used so the singleton does not hold on to a
                // short-lived context such as an activity.
                val db = Room.databaseBuilder(
                    context.applicationContext,
                    BlockingRoomDatabase::class.java,
                    "cna.db"
                ).build()

                instance = db
                return db
            }
        }

    }

}
