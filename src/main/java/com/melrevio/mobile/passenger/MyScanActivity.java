package com.melrevio.mobile.passenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevio.mobile.passenger.util.Utils;
import com.melrevio.mobile.passengercore.facade.FacadeCCard;
import com.melrevio.mobile.passengercore.log.MelrevioLogger;
import com.melrevio.mobile.passengercore.model.CCard;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;
import java.util.Vector;

/**
 * MyScanActivity es la clase para capturar un nuevo registro de tarjeta de credito
 * Esta gobernada por un select donde se podra tomar una foto de la tarjeta o
 * si el usuario no desea tomar la foto, podra registrar manualmente su tarjeta
 */
public class MyScanActivity extends Activity {
	final String TAG = getClass().getName();
    private String id_intent=null;

    /**
     * Default card scan request code.
     */
    private int MY_SCAN_REQUEST_CODE = 100;
    private static final String MY_CARDIO_APP_TOKEN = "YOUR_CARDIO_APP_TOKEN";

	private TextView creditnumber,ccv,date,resultTextView,scanButtonText,slash;
	private LinearLayout scanButton,containercard,containerbtn;
	private Vector <CCard> card;
	private String cardccv,ccvreal;
	private int day,month,year;
	private EditText ccvEdit,monthEdit,yearEdit;
	private ImageView typecard;
	private long cardnumber;
	private String expdate;
	private String cardType,postalcode,expirationDate;
	private Calendar cal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_io);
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
		scanButton = (LinearLayout) findViewById(R.id.scanButton);
		scanButtonText = (TextView) findViewById(R.id.scanButtonText);
		creditnumber =(TextView) findViewById(R.id.creditnumber);
		ccv =(TextView) findViewById(R.id.ccv);
		date =(TextView) findViewById(R.id.date);
		ccvEdit =(EditText) findViewById(R.id.ccv2);
		monthEdit =(EditText) findViewById(R.id.date2);
		yearEdit =(EditText) findViewById(R.id.date3);
		slash =(TextView) findViewById(R.id.slash);
		typecard =(ImageView) findViewById(R.id.typecard);
		containercard = (LinearLayout) findViewById(R.id.card_container);
		containerbtn = (LinearLayout) findViewById(R.id.btn_continue);
		containercard.setVisibility(View.GONE);
		containerbtn.setVisibility(View.GONE);
		ccvEdit.setVisibility(View.GONE);
		monthEdit.setVisibility(View.GONE);
		yearEdit.setVisibility(View.GONE);
		slash.setVisibility(View.GONE);

		containerbtn.setOnClickListener(mListenerSaveButton);
		Calendar cal = Calendar.getInstance();
	    day = cal.get(Calendar.DATE);
		month = cal.get(Calendar.MONTH)+1;
		year = cal.get(Calendar.YEAR);
		
		// Edit mode when a credit card id is passed
		Bundle b = getIntent().getExtras();
		if(b!=null){ 
			id_intent = b.getString("CREDIT_ID");
			if(id_intent !=null){
			populateView(Long.parseLong(id_intent));
				}
			}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		

		// Changes the scan button text depending on whether the device can scan with the camera.
		if (CardIOActivity.canReadCardWithCamera(this)) {
			scanButtonText.setText(R.string.scanbtn);
		}
		else
			scanButtonText.setText(R.string.scanbtn2);

	}
	
	//create credit card (button)
	public void onScanPress(View v) {
		// This method is set up as an onClick handler in the layout xml
		// e.g. android:onClick="onScanPress"
		Intent scanIntent = new Intent(this, CardIOActivity.class);

		// customize these values to suit your needs.
		scanIntent.putExtra(CardIOActivity.EXTRA_APP_TOKEN, MY_CARDIO_APP_TOKEN); // required
		scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
		

		// MY_SCAN_REQUEST_CODE is arbitrary and is only used within this activity.
		startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
			CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

			// Never log a raw card number. Avoid displaying it, but if necessary use getFormattedCardNumber()
			 String text = "Card Number: " + scanResult.getFormattedCardNumber() + "\n";
			
			// Parameters should show, as long as you've requested them (typically all but postal
			// code, with manual entry enabled).  Note that scanResult.isExpiryValid() is a great
			// check to ensure that all four digits of the expiry were received.
			if (scanResult.isExpiryValid()) {
		        text += "Expiration Date: " + scanResult.expiryMonth + "/" + scanResult.expiryYear + "\n";
				
			}

			if (scanResult.cvv != null) {
				// Never log or display a CVV
		        text += "CVV has " + scanResult.getCardType() + " digits.\n";
			}
			
			//set the type of image with credit card
			    if(scanResult.getCardType().name == "AmEx" ){
			        typecard.setImageResource(R.drawable.american_card);
			    }else if(scanResult.getCardType().name == "MasterCard"){
			    	typecard.setImageResource(R.drawable.master_card);
			    }else if(scanResult.getCardType().name == "Visa"){
			    	typecard.setImageResource(R.drawable.visa_card);
			    }else if(scanResult.getCardType().name == "JCB"){
			    	typecard.setImageResource(R.drawable.jbc_card);
			    }else if(scanResult.getCardType().name == "Discover"){
			    	typecard.setImageResource(R.drawable.discover_card);
			    }else{
			    	typecard.setImageResource(R.drawable.ambiguous_card);
			    }
			    cardType = scanResult.getCardType().name;
				containercard.setVisibility(View.VISIBLE);
				containerbtn.setVisibility(View.VISIBLE);
			    creditnumber.setText(scanResult.getRedactedCardNumber());
			    ccv.setText(scanResult.cvv);
			    date.setText(scanResult.expiryMonth+"/"+scanResult.expiryYear);
			    cardnumber=Long.parseLong(scanResult.cardNumber);
			    expdate=scanResult.expiryMonth+"/"+scanResult.expiryYear;
			    cardccv=scanResult.cvv;
			    postalcode = "00000";
			    
		}
		
	}
	
	 /**
     * Listener for the button save.
     */
    private final View.OnClickListener mListenerSaveButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	saveCCard();
             }};

        private void saveCCard(){
 	       	if(id_intent != null){
 	       		//get the value of the text for the expiration date
  					  	   expdate =monthEdit.getText().toString()+"/"+yearEdit.getText().toString();
  					       cardccv =ccvEdit.getText().toString();
 					  	       int  yeartext, monthtext;
 					  	       try{
 					  	       yeartext= Integer.parseInt( yearEdit.getText().toString() );
 					  	       monthtext= Integer.parseInt( monthEdit.getText().toString() );
 					  	       }catch(NumberFormatException e){
 					  	       Utils.displayMessage(getString(R.string.error_update_date), MyScanActivity.this, this);
 					  	       return;
 					  	       }

   					           if(cardccv.length() != ccvreal.length()){
							        Utils.displayMessage(getString(R.string.ccv_ccard), MyScanActivity.this, this);
   				             }else if(yeartext<year){
							        Utils.displayMessage(getString(R.string.error_update_date), MyScanActivity.this, this);

   				             }else if(yeartext<=year && monthtext <month){
							        Utils.displayMessage(getString(R.string.error_update_date), MyScanActivity.this, this);

   				            }else if(monthtext >12){
							        Utils.displayMessage(getString(R.string.error_update_date), MyScanActivity.this, this);
   				            }else{
   				            	try{									        
   				            		//create new object CCard with the information of the credit card; the security
   				            		//code is kept only as a mask of its length, for the edit check
     								CCard newCCard = new CCard(cardnumber, expdate ,cardccv.replaceAll(".", "*"), cardType,postalcode);
								    //update th creditcard
     								long answer = FacadeCCard.updateCCard(newCCard);	
 									if (answer==0){
											Utils.displayMessage(getString(R.string.success_update_ccard), MyScanActivity.this, this);
											Intent refresh = new Intent(MyScanActivity.this, MainActivity.class);
											startActivity(refresh);
											}else{
												Utils.displayMessage(getString(R.string.error_upd_address), MyScanActivity.this, this);
											}
   				            			}catch(Exception e){
   				             				MelrevioLogger.e("Error al crear una nueva direccion",	e);
   				             				
   				             			}
   				            }
    					  }else{	       		
 				             try{									        
 				            	 	    //create new object CCard with the information of the credit card; the security
 				            	 	    //code is kept only as a mask of its length, for the edit check
 		  							    CCard newCCard = new CCard(cardnumber, expdate ,cardccv.replaceAll(".", "*"), cardType,postalcode);
	  									//get the answer from create credit card using the facade 
	  									long answer = FacadeCCard.createCCard(newCCard);
 		  								if (answer!=-1){
											Utils.displayMessage(getString(R.string.success_save_ccard), MyScanActivity.this, this);
											Intent refresh = new Intent(MyScanActivity.this, MainActivity.class);
	 										startActivity(refresh);
											}else{
												Utils.displayMessage(getString(R.string.error_save_address), MyScanActivity.this, this);
											}
 				             			}catch(Exception e){
 				             				MelrevioLogger.e("Error al crear una nueva direccion",	e);
 				             			}
 					  }
 	       }

       
	
//populate the view with the value of credit card from database
	private void populateView(Long id) {
		containercard.setVisibility(View.VISIBLE);
		containerbtn.setVisibility(View.VISIBLE);
		ccv.setVisibility(View.GONE);
		date.setVisibility(View.GONE);
		ccvEdit.setVisibility(View.VISIBLE);
		monthEdit.setVisibility(View.VISIBLE);
		yearEdit.setVisibility(View.VISIBLE);
		slash.setVisibility(View.VISIBLE);

        String idnumber=id.toString();
	    int finalccnumber = idnumber.length() - 4;
		 String creditcardnumber = id.toString();
       creditcardnumber = "************"
	    		+ creditcardnumber.substring(finalccnumber);
		creditnumber.setText( creditcardnumber );
		card=FacadeCCard.readCCardForId(id);
		if(card != null ){
		expirationDate=card.get(0).getExpiration_date();
	    ccvreal=card.get(0).getCcv();
	    ccvEdit.setText(card.get(0).getCcv());
	    if ( expirationDate.length() == 6 ) {
           monthEdit.setText(expirationDate.substring(0, 1));
           } else{
           monthEdit.setText(expirationDate.substring(0, 2));	
           	}
	    String yearfinal= expirationDate.substring(expirationDate.indexOf("/") );
	    String expirationYear= yearfinal.substring(1, 5);
	    yearEdit.setText(expirationYear);

	    cardnumber=id;
	    cardType=card.get(0).getCard_type();
	    postalcode=card.get(0).getPostal_code();
		}
		
	}


}
