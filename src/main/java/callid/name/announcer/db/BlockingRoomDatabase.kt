package callid.name.announcer.db

import android.content.Context
import androidx.room.Database
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Room
import androidx.room.RoomDatabase

/** A blocked number; Room needs at least one table for the database. */
@Entity
data class BlockedNumber(@PrimaryKey val number: String)

@Database(entities = [BlockedNumber::class], version = 1, exportSchema = false)
abstract class BlockingRoomDatabase : RoomDatabase() {


    companion object {
        @Volatile
        private var instance: BlockingRoomDatabase? = null


        fun build(context: Context): BlockingRoomDatabase {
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
