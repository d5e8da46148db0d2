package sms;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ui.settings.data_models.Setting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the screen priority item and the legacy spid, and keeps both in its own shared
 * preferences file.
 */
public class ScreenPriorityStore
{
    private static final String TAG = "ErM";
    String legacySpid;
    private Context context;
    private final String prefsName = "calldorado.screenPrio";
    private InitializedAppsInfo screenPriority = null;
    private Object lock = new Object();
    
    public ScreenPriorityStore(Context context)
    {
        this.context = context;
    }
    
    public final String getLegacySpid()
    {
        // Read once and cached. It is "0" when nothing was ever stored, and this path does not
        // take the lock.
        if (legacySpid == null)
        {
            legacySpid = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("legacySpid", "0");
        }
        
        return legacySpid;
    }
    
    public final void setScreenPriority(InitializedAppsInfo spmItem)
    {
        // Memory and preferences change under one lock, so a concurrent getScreenPriority cannot
        // load from preferences halfway through.
        synchronized (lock)
        {
            this.screenPriority = spmItem;
            
            SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            
            if (this.screenPriority != null)
            {
                String itemJson = String.valueOf(InitializedAppsInfo.toJson(spmItem));
                editor.putString("screenPrio", itemJson);
            }
            else
            {
                // Null is stored as an empty string, which getScreenPriority treats as absent.
                editor.putString("screenPrio", "");
            }
            // commit writes synchronously while the lock is still held.
            editor.commit();
        }
    }
    
    public final Setting resolveSetting()
    {
        Setting storedSetting = CalldoradoApplication.getInstance(context).getConfigs()
                .getClientConfig().getClientSetting();
        // If the settings changed offline and have not been synced yet, the client setting is used
        // whole.
        if (CalldoradoApplication.getInstance(context).getConfigs().getSyncConfig().getSettingsVersion() != CalldoradoApplication.getInstance(context).getConfigs().getSyncConfig()
                .getSyncedSettingsVersion())
        {
            Logger.log(TAG, "Settings were changed while offline -Using client settings");
            return storedSetting;
        }
        
        Setting storedSetting2 = CalldoradoApplication.getInstance(context).getConfigs()
                .getServerConfig().getServerSetting();
        // Otherwise the first seven flags come from the server setting and the last three
        // (tutorials, sound, notifications) from the client setting.
        Setting particlesSetting = new Setting(storedSetting2.isMissedCallEnabled(), storedSetting2.isCompletedCallEnabled(), storedSetting2.isNoAnswerEnabled(), storedSetting2.isUnknownCallerEnabled(), storedSetting2.isContactsEnabled(), storedSetting2
                .isRealTimeCallerIdEnabled(), storedSetting2.isLocationEnabled(), storedSetting.isTutorialsEnabled(), storedSetting.isSoundEnabled(), storedSetting.isNotificationsEnabled());
        
        Logger.log(TAG, "clientSetting = " + storedSetting.toString());
        Logger.log(TAG, "serverSetting = " + storedSetting2.toString());
        Logger.log(TAG, "actualSetting = " + particlesSetting.toString());
        return particlesSetting;
    }
    
    public final InitializedAppsInfo getScreenPriority()
    {
        synchronized (lock)
        {
            // Loaded lazily. While nothing usable is stored the field stays null, and each call
            // reads preferences again.
            if (this.screenPriority == null)
            {
                try
                {
                    String DEFAULT_VALUE = "";
                    SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    
                    String itemJsonString = sharedPreferences.getString("screenPrio", DEFAULT_VALUE);
                    if (itemJsonString != null && !itemJsonString.isEmpty())
                    {
                        this.screenPriority = InitializedAppsInfo.fromJson(new JSONObject(itemJsonString));
                    }
                }
                catch (JSONException e)
                {
                    // A corrupt stored value yields null instead of an exception, and the next
                    // call tries again.
                    e.printStackTrace();
                    this.screenPriority = null;
                }
            }
        }
        return this.screenPriority;
    }
    
    public final void setLegacySpid(String legacySpid)
    {
        // The cache is updated first, then persisted with a synchronous commit.
        this.legacySpid = legacySpid;
        
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        edit.putString("legacySpid", this.legacySpid);
        edit.commit();
    }
}
