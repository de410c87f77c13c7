/*
 * Logs whether a sent SMS was reported delivered, reading the outcome from the result code of the
 * broadcast.
 */
package com.melrevio.mobile.passengercore.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrevio.mobile.passengercore.log.MelrevioLogger;

/**
 * <b>Description</b>
 * <br>
 * <p>
 * Permite determinar el estado de un mensaje
 */
public class DeliveredMessageReceiver extends BroadcastReceiver {

	public static final String TAG_FILTER_SMS_DELIVERED = "SMS_DELIVERED";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Codes other than the two handled here fall through the switch and produce no log line.
		switch( getResultCode() )
		{
			case Activity.RESULT_OK:
			{
				MelrevioLogger.d("SMS delivered");
								
				break;
			}
			case Activity.RESULT_CANCELED:
			{
				MelrevioLogger.d("SMS not delivered");				
				break;
			}
		}

	}

}
