/*
 * Collects a passenger's first name, last name, phone, e-mail and a gender flag, checks them,
 * sends them to a remote registration endpoint through RegisterUserTask, and on success replaces
 * the locally stored user. Control runs from the continue button to attemptRegister, then
 * registerUser, which starts the task. The task reports back through registerUserSending and then
 * registerUserSend or registerUserCancelled. The progress dialog and disabled button set when
 * sending starts are undone in both finishing callbacks. The fields filled by attemptRegister are
 * read again later by saveUser, so they must still hold the submitted values when the task reports
 * back.
 */
package com.melrevio.mobile.passenger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melrevio.mobile.android.tools.ConnectionDetector;
import com.melrevio.mobile.android.tools.MelreVioTools;
import com.melrevio.mobile.passenger.util.Utils;
import com.melrevio.mobile.passengercore.facade.FacadeUser;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.model.User;
import com.melrevio.mobile.passengercore.task.RegisterUserTask;
import com.melrevio.mobile.passengercore.util.Util;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * La actividad de registro, se encarga de almacenar en la base de datos del
 * dispositivo el usuario para futuros usos. Los datos que se almacenan son: Nombre,
 * apellido, direccion e-mail y el correspondiente objecto "Usuario".
 */
public class RegisterActivity extends SherlockFragmentActivity implements
		RegisterUserTask.RegisterUserResponder {
	private ProgressDialog mProgressRegister;
	private EditText mEditTextFirstName;
	private EditText mEditTextLastName;
	private EditText mEditTextMail;
	private EditText mEditTextPhone;
	private View mLinearLayoutButton;
	private String mName;
	private String mLastName;
	private String mPhone;
	private String mMail;
	/**
	 * Defaults to "M", so a user who never touches the radio group is saved locally as "M"; the
	 * value is stored only by saveUser and is not in the parameters sent to the server.
	 */
	private String genre="M";
	private RadioButton radioMaleButton;
	private RadioButton radioFemaleButton;
	private RadioGroup mRadioGroup;
	/**
	 * Used with matcher(...).matches(), so the whole e-mail string must fit the pattern, not just
	 * part of it.
	 */
	private Pattern pattern = Patterns.EMAIL_ADDRESS;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
        if  (!isTaskRoot()) {
	        // Android launched another instance of the root activity into an existing task
	        //  so just quietly finish and go away, dropping the user back into the activity
	        //  at the top of the stack (ie: the last state of this task)
	  	Intent intent = getIntent();
	        String intentAction = intent.getAction();
	        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
	            finish();
	            return;
	        	}
	        }
		getSupportActionBar().setIcon(R.drawable.paisataxi);		
		Drawable d = getResources().getDrawable(R.drawable.head);
		getSupportActionBar().setBackgroundDrawable(d);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().hide();

		//get values from views
		mEditTextFirstName = (EditText) findViewById(R.id.first_name);
		mEditTextLastName = (EditText) findViewById(R.id.last_name);
		mEditTextPhone = (EditText) findViewById(R.id.phone);
		mEditTextMail = (EditText) findViewById(R.id.mail);
		mLinearLayoutButton = findViewById(R.id.btn_continue);
		radioMaleButton = (RadioButton) findViewById(R.id.request_service_rb_genre_male);
		radioFemaleButton = (RadioButton) findViewById(R.id.request_service_rb_genre_female);
		mRadioGroup= (RadioGroup) findViewById(R.id.radioGroup);
		// Button listener
		mLinearLayoutButton.setOnClickListener(mListenerButtonContinue);
	}

	/**
	 * Listener for the button continue, validates the fields and starts
	 * the registration
	 */
	private final View.OnClickListener mListenerButtonContinue = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			attemptRegister();
		}
	};

	/**
	 * In this method determine the gender of the user
	 * @param view
	 */

	public void onRadioButtonClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    // Check which radio button was clicked
	    switch(view.getId()) {
	        // Only a button that is now checked changes genre; a click on any other view id leaves
	        // the current value as it is.
	        case R.id.request_service_rb_genre_male:
	            if (checked)
	                genre="M";
	            break;
	        case R.id.request_service_rb_genre_female:
	            if (checked)
	                genre="F";
	            break;
	    }
	}
	/**
	 * Every field is checked, so all errors show at once instead of stopping at the first. Each
	 * failing check overwrites focusView, so focus lands on the last failing field in the order
	 * first name, last name, phone, mail. For example, an empty name and a malformed mail put the
	 * focus on the mail field.
	 */
	private void attemptRegister() {
		// Reset errors.
		mEditTextMail.setError(null);
		mEditTextFirstName.setError(null);
		mEditTextLastName.setError(null);
		mEditTextPhone.setError(null);
		
		mName = mEditTextFirstName.getText().toString();
		mLastName = mEditTextLastName.getText().toString();
		mPhone = mEditTextPhone.getText().toString();
		mMail = mEditTextMail.getText().toString();

		boolean cancel = false;
		View focusView = null;
		// Check if the fields are empty
		if (TextUtils.isEmpty(mName)) {
			mEditTextFirstName.setError(getString(R.string.empty_error_field));
			focusView = mEditTextFirstName;
			cancel = true;
		}
		if (TextUtils.isEmpty(mLastName)) {
			mEditTextLastName.setError(getString(R.string.empty_error_field));
			focusView = mEditTextLastName;
			cancel = true;
		}
		if (TextUtils.isEmpty(mPhone)) {
			mEditTextPhone.setError(getString(R.string.empty_error_field));
			focusView = mEditTextPhone;
			cancel = true;
		}
		if (TextUtils.isEmpty(mMail)) {
			mEditTextMail.setError(getString(R.string.empty_error_field));
			focusView = mEditTextMail;
			cancel = true;
		} else if (!pattern.matcher(mMail).matches()) {
			mEditTextMail.setError(getString(R.string.invalid_mail));
			focusView = mEditTextMail;
			cancel = true;

		}

		// if error, the focus is set on the field
		if (cancel) {
			focusView.requestFocus();
		} else {
			registerUser();
		}
	}

	/**
	 * With no connection, only a toast is shown and no task starts. The outer catch also covers a
	 * failure while building ConnectionDetector. The full name is sent as first name, a space,
	 * then last name, so "Ana" and "Ruiz" become "Ana Ruiz". The device IMEI goes with it.
	 */
	private void registerUser() {
		try {
			ConnectionDetector connection = new ConnectionDetector(this.getApplicationContext());
			if (!connection.isConnectingToInternet()) {
				Toast.makeText(this, getString(R.string.warning_net_connection),
						Toast.LENGTH_LONG).show();
			}else {
			try {
				String urlRegister = Util.getURLRegisterUser();
				List<NameValuePair> params = Util
						.createParametersRegisterUser("YOUR_API_USER",
								"YOUR_API_PASSWORD", mPhone, mName.concat(" "
										+ mLastName), mMail,
								MelreVioTools.getImeiPhone(this),"33047");
				// Runs asynchronously, so this method returns at once and the outcome arrives
				// later through this activity's responder callbacks.
				new RegisterUserTask(urlRegister, params, this).execute((Void) null);
			} catch (Exception e) {
				MelrevioLogger.e("Error al iniciar el registro", e);
			}
			}
		} catch (Exception e) {
			MelrevioLogger.e("Error en el registro", e);
		}
	}

	@Override
	public void registerUserSending() {
		progressDialog(getString(R.string.please_wait));
		// Disabled while the request runs so that repeated taps cannot start a second task; both
		// finishing callbacks enable it again.
		mLinearLayoutButton.setEnabled(false);
	}

	/**
	 * All stored users are deleted before the new one is created, so at most one user stays in the
	 * local database. If createUser then fails, no user remains.
	 */
	private void saveUser() {
		try {
			//clean the database cache all users
			FacadeUser.deleteAllUsers();
			//create the new user
			long answer = FacadeUser
					.createUser(new User(mName, mPhone, mMail, "", "", "",mLastName, genre));
			//If answer return -1 nobody added at the database
			if (answer == -1) {
				Utils.displayMessage(
						getString(R.string.error_save_data),
						this.getApplicationContext(), this);
			} else {
				Utils.displayMessage(
						getString(R.string.success_save_data),
						this.getApplicationContext(), this);
				// Finishing here takes the registration screen off the back stack, so pressing
				// back from the next screen does not return to it.
				finish();
				//goes to MainActivityCoop 
				if("33047".equalsIgnoreCase("33047")){
				Intent intent = new Intent(this, MainActivityCoop.class);
				// REORDER_TO_FRONT brings an existing instance of the target activity in this task
				// to the front instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				}
				else if("33047".equalsIgnoreCase("33380")){
					Intent intent = new Intent(this, MainActivityCoop.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					}
				else{
					Intent intent = new Intent(this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					
				}
			}
		} catch (Exception e) {
		  // Failures here are only printed; the user sees no message and the activity stays open.
		  e.printStackTrace();	
		}
	}

	@Override
	public void registerUserCancelled() {
		// The dialog exists only once registerUserSending has run, so a cancel before that finds
		// it null. Setting it to null afterwards keeps a later callback from dismissing it a
		// second time.
		if (mProgressRegister != null) {
			mProgressRegister.dismiss();
			mProgressRegister = null;
		}
		mLinearLayoutButton.setEnabled(true);
	}

	/**
	 * The local save happens only when the server reports success. When it reports failure, an
	 * error is shown and the form keeps its input so the user can retry.
	 */
	@Override
	public void registerUserSend(Boolean status) {
		if (mProgressRegister != null) {
			mProgressRegister.dismiss();
			mProgressRegister = null;
		}
		mLinearLayoutButton.setEnabled(true);
		if (status)
			saveUser();
		else {
			Utils.displayMessage(getString(R.string.error_user_register),
					this.getApplicationContext(), this);
		}
	}

	/**
	 * The dialog is not cancelable, so it closes only when the task's completion or cancel
	 * callbacks dismiss it.
	 */
	private void progressDialog(String message) {
		mProgressRegister = new ProgressDialog(this,R.style.PaisaClassic_progressDialog);
		mProgressRegister.setIcon(R.drawable.ic_launcher_paisataxi);
		mProgressRegister.setMessage(message);
		mProgressRegister.setCancelable(false);
		mProgressRegister.setIndeterminate(true);
		mProgressRegister.show();
	}

}
