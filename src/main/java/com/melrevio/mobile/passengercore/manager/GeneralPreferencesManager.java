/*
 * Keeps a few app-wide values in one private SharedPreferences file behind a lazily created single
 * instance. getInstance opens the file once with the first context it receives, and later calls
 * return that object and ignore their context argument. Each setter writes one key synchronously.
 * Each getter reads that key back, with a fixed default when the key is absent.
 */
package com.melrevio.mobile.passengercore.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class GeneralPreferencesManager {

	/* Nombre de archivo en donde se van a almacenar los
	 * valores */
	private static final String GENERAL_SHARED_PREFERENCES_NAME = "GENERAL_PREFERENCES";
	
	/* Llave para clasificar el valor del último id
	 * almacenado */
    private static final String GENERAL_SHARED_PREFERENCES_LAST_ID_SERVICE = "lastId";

    private static final String GENERAL_SHARED_PREFERENCES_CUSTOM_ID = "customIdMiTaxi";
    
    private static final String GENERAL_SHARED_PREFERENCES_COMPANY_VALE = "companyVale";
    
    /**
     * Created on the first getInstance call and kept for the life of the process; nothing resets
     * it.
     */
    private static GeneralPreferencesManager generalPreferencesManager = null;
        
    /* SharedPreferences */
    private SharedPreferences sharedPreferences = null;

    /* Constructor */
    private GeneralPreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(GENERAL_SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }
    
    public static GeneralPreferencesManager getInstance( Context context )
    {
    	if( generalPreferencesManager == null )
    	{
    		// Only the first caller's context opens the file; MODE_PRIVATE limits it to this app.
    		generalPreferencesManager = new GeneralPreferencesManager(context);
    	}
    	
    	return generalPreferencesManager;
    }

    public void setLastId(int lastId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(GENERAL_SHARED_PREFERENCES_LAST_ID_SERVICE, lastId);
        // commit blocks until the write finishes and returns a success flag, which is discarded
        // here.
        editor.commit();
    }
    
    public int getLastId() throws ClassCastException {
        // Returns 0 until setLastId has stored a value; a ClassCastException follows if the key
        // holds a non-int value.
        return sharedPreferences.getInt(GENERAL_SHARED_PREFERENCES_LAST_ID_SERVICE, 0);
    }

    public void setCustomId(String customId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(GENERAL_SHARED_PREFERENCES_CUSTOM_ID, customId);
        editor.commit();
    }
    
    public String getCustomId() throws ClassCastException {
        // Falls back to a fixed string constant when no custom id has been stored.
        return sharedPreferences.getString(GENERAL_SHARED_PREFERENCES_CUSTOM_ID, "16367");
    }
    
    public void setCompanyVale(String companyVale) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(GENERAL_SHARED_PREFERENCES_COMPANY_VALE, companyVale);
        editor.commit();
    }
    
    public String getCompanyVale() throws ClassCastException {
        // Returns an empty string, not null, when nothing has been stored.
        return sharedPreferences.getString(GENERAL_SHARED_PREFERENCES_COMPANY_VALE, "");
    }

}
