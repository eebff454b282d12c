/*
 * Wraps the private SharedPreferences file named Torrifen with typed getters and savers, each save
 * committing synchronously. The preferences handle is static, so each new instance replaces it for
 * all instances, and no method works until one instance has been constructed.
 */
package com.torrifen.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    Context context;
    static SharedPreferences sharedPref;
    
    private static final String PREF="Torrifen";
    public SharedPrefs(Context context) {
        
        this.context=context;
         sharedPref= context.getSharedPreferences(PREF, Context.MODE_PRIVATE);

    }
    public String getPrefString(String PREF_KEY){
         // An unset key returns the key itself, e.g. getPrefString("user") gives "user"; unset
         // ints give 0 and unset booleans give false.
         return sharedPref.getString(PREF_KEY, PREF_KEY);
    }

    public int getPrefInt(String PREF_KEY){
        return sharedPref.getInt(PREF_KEY, 0);
    }

    public boolean getPrefBoolean(String PREF_KEY){
        return sharedPref.getBoolean(PREF_KEY, false);
    }

    public void savePref(String PREF_KEY,String dataString){
        // commit writes to disk on the calling thread, and its boolean result is ignored.
        sharedPref.edit().putString(PREF_KEY, dataString).commit();
    }

    public void savePref(String PREF_KEY,int value){
        sharedPref.edit().putInt(PREF_KEY, value).commit();
    }


    public void savePref(String PREF_KEY,boolean value){
        sharedPref.edit().putBoolean(PREF_KEY, value).commit();
    }


}
