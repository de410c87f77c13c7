// Stand-in for card.io: the card capture screen. Camera scanning needs a device, so this is the
// plain manual-entry screen only.
package io.card.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Card entry screen: number, expiry month and year, CVV. "Listo" returns RESULT_OK with the
 * card in {@link #EXTRA_SCAN_RESULT}.
 */
public class CardIOActivity extends Activity {

	public static final String EXTRA_APP_TOKEN = "io.card.payment.appToken";
	public static final String EXTRA_REQUIRE_EXPIRY = "io.card.payment.requireExpiry";
	public static final String EXTRA_REQUIRE_CVV = "io.card.payment.requireCVV";
	public static final String EXTRA_REQUIRE_POSTAL_CODE = "io.card.payment.requirePostalCode";
	public static final String EXTRA_SUPPRESS_MANUAL_ENTRY = "io.card.payment.suppressManual";
	public static final String EXTRA_SCAN_RESULT = "io.card.payment.scanResult";

	private EditText mNumber;
	private EditText mMonth;
	private EditText mYear;
	private EditText mCvv;

	/** There is no camera scanner here: cards are typed in. */
	public static boolean canReadCardWithCamera(Context context) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		mNumber = addField(form, "N\u00famero de tarjeta");
		mMonth = addField(form, "Mes (MM)");
		mYear = addField(form, "A\u00f1o (AAAA)");
		mCvv = addField(form, "CVV");
		Button done = new Button(this);
		done.setText("Listo");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreditCard card = new CreditCard(mNumber.getText().toString().replaceAll("\\D", ""),
						number(mMonth), number(mYear), mCvv.getText().toString(), null);
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, card));
				finish();
			}
		});
		form.addView(done);
		setContentView(form);
	}

	private EditText addField(LinearLayout form, String hint) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		form.addView(field);
		return field;
	}

	/** The field's number, 0 when it is empty. */
	private static int number(EditText field) {
		try {
			return Integer.parseInt(field.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
