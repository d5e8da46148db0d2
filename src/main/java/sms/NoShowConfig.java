package sms;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoShowConfig implements Serializable
{
    private ArrayList<String> noShowList = new ArrayList<>();
    
    /**
     * A missing or malformed "noshowlist" ends the read, and entries added before the exception
     * stay. A null jsonObject is not caught.
     */
    public static NoShowConfig fromJson(final JSONObject jsonObject)
    {
        NoShowConfig noShowConfig = new NoShowConfig();
        
        try
        {
            JSONArray list = jsonObject.getJSONArray("noshowlist");
            for (int i = 0; i < list.length(); i++)
            {
                String item = list.getString(i);
                
                noShowConfig.noShowList.add(item);
            }
        }
        catch (JSONException e)
        {
            //Nothing to do.
        }
        
        return noShowConfig;
    }
    
    /**
     * Returns the live list, so changes made by callers change this config.
     */
    public final ArrayList<String> getNoShowList()
    {
        return noShowList;
    }
}
