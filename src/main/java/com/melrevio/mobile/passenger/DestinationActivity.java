/*
 * Lets the passenger search for a destination address, pick one from the server's matches, get a
 * price for the trip and return the chosen address to the calling activity. Search and price
 * requests both go through MainBL.sendRequestRest, and both replies come back to
 * onRequestRestResponse. An address reply fills destinationList and the list adapter. Tapping a
 * row copies its text into itemValue and the edit box, and the accept button splits itemValue into
 * reference and sector for the price request. The price dialog finishes with RESULT_OK, carrying
 * itemValue or "0" under addressActivity, while the cancel button finishes with RESULT_CANCELED.
 */
package com.melrevio.mobile.passenger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melrevio.mobile.android.tools.ConnectionDetector;
import com.melrevio.mobile.paisataxi.passenger.bl.MainBL;
import com.melrevio.mobile.passenger.adapter.DestinationAdapter;
import com.melrevio.mobile.passenger.util.Utils;
import com.melrevio.mobile.passengercore.restAll.GenericResponse;
import com.melrevio.mobile.passengercore.restAll.MainSpResponse;

import java.util.ArrayList;

public class DestinationActivity extends SherlockFragmentActivity implements
		MainBL.MainBListener {

	/**
	 * Currently chosen destination text. An empty value means nothing is chosen yet, and the
	 * accept button rejects it. Both a row tap and the filling of the address list overwrite it.
	 */
	private String itemValue = "";
	private String mSector = "";
	private String mReference = "";
	private ListView found_address;
	private EditText textaddress;
	private Button searchaddress;
	private Button searchaddressacept;
	private Button searchaddresscancel;
	/**
	 * Pickup reference and sector, read from the ORIGIN and ORIGIN_SECTOR extras. They stay null
	 * when no extras are passed and are sent that way in the price request.
	 */
	private String origin;
	private String origin_sector;
	private MainBL mainBL;
	private String valor;
	private String tiempo_promedio;
	/**
	 * Full entry texts of the last address reply, kept in row order so that a tapped position maps
	 * back to its text.
	 */
	private String[] destinationList;
	private ConnectionDetector mConnection;
	private String mAddress;
	private String mReference2;
	DestinationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destination);

		// When a launcher MAIN intent arrives while this activity is not the task root, it
		// finishes before any views or listeners are set up.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		mConnection = new ConnectionDetector(this);
		mainBL = new MainBL();
		mainBL.setListener(this);
		textaddress = (EditText) findViewById(R.id.request_service_address);
		searchaddress = (Button) findViewById(R.id.searchaddress);
		found_address = (ListView) findViewById(R.id.found_address);
		searchaddressacept = (Button) findViewById(R.id.searchaddressacept);
		searchaddresscancel = (Button) findViewById(R.id.searchaddresscancel);
		searchaddress.setOnClickListener(mListenerButtonContinue);
		searchaddressacept.setOnClickListener(mListenerButtonAcept);
		searchaddresscancel.setOnClickListener(mListenerButtonCancel);
		Intent iin = getIntent();
		Bundle b = iin.getExtras();
		if (b != null) {
			origin = (String) b.get("ORIGIN");
			origin_sector = (String) b.get("ORIGIN_SECTOR");

		}
		found_address
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemClicked, int position, long id) {
						// destinationList and the adapter's lists are filled in the same loop
						// order, so position indexes the matching entry.
						itemValue = destinationList[position];
						textaddress.setText(itemValue);

					}
				});
	}

	private final View.OnClickListener mListenerButtonContinue = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			attemptRequestAddress();
		}
	};
	private final View.OnClickListener mListenerButtonAcept = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// equalsIgnoreCase("") is true only for the empty string, so any chosen text passes.
			if (itemValue.equalsIgnoreCase("")) {
				Utils.displayMessage(
						getString(R.string.empty_error_field2),
						getApplicationContext(), DestinationActivity.this);
			} else {
				mReference2 = itemValue;
				String mReference;
				String mSector;
				// Text before the first comma is the reference and the rest is the sector. For
				// example, "Calle 10, Centro" gives sectorStart = 8 + 1 = 9, so the reference is
				// "Calle 10" and the sector is " Centro" with its leading space.
				String[] dir = mReference2.split(",");
				mReference = dir[0];
				int sectorStart = dir[0].length() + 1;
				// Text with no comma, or with nothing after its first comma, gets an empty sector
				// instead of a substring out of range. For example, "Calle 10" gives sectorStart 9
				// against a length of 8.
				if(itemValue.length()>sectorStart){
					mSector = mReference2.substring(sectorStart);
				}else{
					mSector = "";
				}
				// name and value must keep the same length and order, because MainBL pairs them by
				// index.
				final String[] name = { "USR", "PASS", "METHOD", "CLIENTEID",
						"ORIGIN", "ORIGIN_SECTOR", "DESTINATION",
						"DESTINATION_SECTOR" };
				final String[] value = { "taxi", "taxi", "GETPRICE", "33047",
						origin, origin_sector, mReference, mSector };
				// The price reply arrives later in onRequestRestResponse, not here.
				mainBL.sendRequestRest(name, value);
			}

		}
	};
	private final View.OnClickListener mListenerButtonCancel = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.help, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.help_address) {
			Utils.displayMessage(
					getString(R.string.aprox_values),
					getApplicationContext(), this);
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * setError(null) clears an error left from an earlier attempt. An empty box then shows the
	 * field error and sends nothing.
	 */
	private void attemptRequestAddress() {
		textaddress.setError(null);
		mAddress = textaddress.getText().toString();
		View focusView = null;
		if (TextUtils.isEmpty(mAddress)) {
			textaddress.setError(getString(R.string.empty_error_field));
			focusView = textaddress;
		} else {
			sendRestfAddress();
		}
	}

	private void sendRestfAddress() {
		// The search reply comes back as entries whose first name is ITEM, which
		// onRequestRestResponse routes to requestServiceSendBool.
		final String[] name = { "USR", "PASS", "METHOD", "KEY", "POSITION" };
		final String[] value = { "taxi", "taxi", "GETADDRESS", mAddress,
				"LAT,LNG" };
		mainBL.sendRequestRest(name, value);
	}

	/**
	 * The reply type is chosen by the name of the first GP entry: "ITEM" means an address list and
	 * "TOOLTIPHTML" a price. A price reply needs at least two entries: the price, then the time.
	 */
	@Override
	public void onRequestRestResponse(MainSpResponse result) {
		// Nothing happens when the reply code is null. A reply whose first entry name is neither
		// ITEM nor TOOLTIPHTML is ignored.
		if (result.get_Response().getCode() != null) {
			if (result.getGP().get(0).getName().equals("ITEM")) {
				this.requestServiceSendBool(true, result);
			}
			if (result.getGP().get(0).getName().equals("TOOLTIPHTML")) {
				valor = result.getGP().get(0).getValue();
				tiempo_promedio = result.getGP().get(1).getValue();
				// getPriceWindow takes time first, so the two values are passed in reverse of
				// their reply order.
				getPriceWindow(tiempo_promedio, valor);
			}
		}
	}

	/**
	 * Builds the message from three string resources plus the time and price. It shows a
	 * non-cancelable dialog whose two buttons both end the activity with RESULT_OK, differing only
	 * in the returned extra.
	 */
	public void getPriceWindow(String time, String price) {
		String msg = getString(R.string.rest_value)+"\n"+
		getString(R.string.rest_value_time) + " " + time + "\n"
				+ getString(R.string.rest_value_price) + " " + price;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						R.style.PaisaClassic_AlertDialog));
		builder.setIcon(getResources().getDrawable(
				R.drawable.ic_launcher_paisataxi));
		builder.setTitle(getString(R.string.rest_value_x));
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent returnIntent = new Intent();
						// Confirming returns the full chosen text, including its sector part, not
						// the split reference.
						returnIntent.putExtra("addressActivity", itemValue);

						setResult(RESULT_OK, returnIntent);
						dialog.cancel();
						finish();
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent returnIntent = new Intent();
								// Declining still reports RESULT_OK, with "0" in place of an
								// address, so the caller must check the extra rather than the
								// result code.
								returnIntent.putExtra("addressActivity", "0");

								setResult(RESULT_OK, returnIntent);
								dialog.cancel();
								finish();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void requestServiceSendBool(Boolean response, MainSpResponse result) {
		// Rebuilt from scratch on each reply, so a new search replaces all earlier rows.
		destinationList = new String[result.getGP().size()];
		ArrayList<String> aListdireccion = new ArrayList<String>();
		ArrayList<String> aListbarrio = new ArrayList<String>();
		for (int i = 0; i < result.getGP().size(); i++) {
			destinationList[i] = result.getGP().get(i).getValue();
			// After the loop, itemValue holds the last entry's text, so accept works even when no
			// row is tapped.
			itemValue = result.getGP().get(i).getValue();
			String[] dir = itemValue.split(",");
			aListdireccion.add(dir[0]);
			// The sector follows the same rule as the accept button. For example, "Av 5" has no
			// comma, so sectorStart 5 exceeds its length of 4 and the sector is empty.
			int sectorStart = dir[0].length() + 1;
			if (destinationList[i].length() > sectorStart) {
				String barrio = itemValue.substring(sectorStart);
				aListbarrio.add(barrio);
			} else {
				aListbarrio.add("");
			}
		}
		adapter = new DestinationAdapter(this, aListdireccion,
				aListbarrio);
		found_address.setAdapter(adapter);
	}

	@Override
	public void error(String msg) {

	}

	@Override
	public void onResponseVehicles(GenericResponse result) {

	}
}
