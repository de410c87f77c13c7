/*
 * Logs the send status of an SMS from the result code of the broadcast it receives, writing one
 * debug line per known outcome.
 */
package com.melrevio.mobile.passengercore.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.melrevio.mobile.passengercore.log.MelrevioLogger;

/**
 * <b>Description</b>
 * <br>
 * Permite determinar el estado de envio de un mensaje
 */
public class SendMessageReceiver extends BroadcastReceiver {

	public static final String TAG_FILTER_SMS_SEND = "SMS_SENT";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Success is Activity.RESULT_OK, and the four failures use SmsManager error codes. Any
		// other code matches no case and is not logged.
		switch( getResultCode() )
		{
			case Activity.RESULT_OK:
			{
				MelrevioLogger.d("SMS sent");
								
				break;
			}
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			{
				MelrevioLogger.d("Generic failure");
				break;
			}
			case SmsManager.RESULT_ERROR_NO_SERVICE:
			{
				MelrevioLogger.d("No service");
				break;
			}
			case SmsManager.RESULT_ERROR_NULL_PDU:
			{
				MelrevioLogger.d("Null PDU");
				break;
			}
			case SmsManager.RESULT_ERROR_RADIO_OFF:
			{
				MelrevioLogger.d("Radio off");
				break;
			}
		}

	}

}
