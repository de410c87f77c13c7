/*
 * Robolectric tests of RegisterActivity, built from the intent MainActivityCoop starts in a fresh
 * process with no stored user. Each test fills the four fields through fill, which also presses
 * continue, and then checks field errors, toasts, what StandInServer received and what FacadeUser
 * stores. setUp starts the server before any activity is built, and tearDown stops it.
 */
package com.melrevio.mobile.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.melrevio.mobile.passengercore.facade.FacadeUser;
import com.melrevio.mobile.passengercore.model.User;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Registration checks its fields and the network, registers on the server and stores the user. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private StandInServer server;
	private RegisterActivity register;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		server = StandInServer.start();
		// No user is stored after freshProcess, and the intent that MainActivityCoop starts is the
		// one RegisterActivity is built from.
		MainActivityCoop launcher = Robolectric.buildActivity(MainActivityCoop.class).setup().get();
		register = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private EditText field(int id) {
		return (EditText) register.findViewById(id);
	}

	/**
	 * Fills every field with fixed values except the mail and presses continue, so each call is
	 * one submission attempt.
	 */
	private void fill(String mail) {
		field(R.id.first_name).setText("Ana");
		field(R.id.last_name).setText("Pérez");
		field(R.id.phone).setText("3001112233");
		field(R.id.mail).setText(mail);
		register.findViewById(R.id.btn_continue).performClick();
	}

	private boolean registerSent() {
		// Matches on the path suffix, so any request whose path ends in /RegisterUser counts.
		return server.received().stream().anyMatch(r -> r.get("path").endsWith("/RegisterUser"));
	}

	/** Empty fields, a bad mail and no network each stop the registration before the server. */
	@Test
	public void badFormOrNoNetworkSendsNothing() {
		String empty = register.getString(R.string.empty_error_field);
		register.findViewById(R.id.btn_continue).performClick();
		// With nothing filled, each of the four fields carries the empty-field error.
		for (int id : new int[] { R.id.first_name, R.id.last_name, R.id.phone, R.id.mail }) {
			assertEquals(empty, String.valueOf(field(id).getError()));
		}
		// The mail ana@example is refused with the invalid-mail error, while the now-filled first
		// name loses its error.
		fill("ana@example");
		assertNull(field(R.id.first_name).getError());
		assertEquals(register.getString(R.string.invalid_mail), String.valueOf(field(R.id.mail).getError()));

		ConnectivityManager manager = (ConnectivityManager) TestSupport.context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the valid form passes its field checks and shows the connection
		// toast; it neither sends the register request nor stores a user.
		shadowOf(manager).setActiveNetworkInfo(null);
		fill("ana@example.com");
		assertNull(field(R.id.mail).getError());
		assertEquals(register.getString(R.string.warning_net_connection), ShadowToast.getTextOfLatestToast());
		// The condition is true at once, and the call comes before the check that nothing reached
		// the server.
		TestSupport.pump(() -> true);
		assertTrue(!registerSent() && FacadeUser.read() == null);
	}

	/** A valid form registers on the server, stores the user with the picked gender and opens the main screen. */
	@Test
	public void validFormRegistersStoresUserAndOpensMain() {
		// Choosing female before submitting is what makes the stored gender "F".
		register.findViewById(R.id.request_service_rb_genre_female).performClick();
		fill("ana@example.com");
		TestSupport.pump(() -> register.isFinishing());
		Map<String, String> sent = server.received().stream()
				.filter(r -> r.get("path").equals("/API/rest/RegisterUser")).findFirst().get();
		// The server gets first and last name joined by a space as NAME, while the stored user
		// keeps them in separate fields.
		assertEquals("Ana Pérez", sent.get("NAME"));
		assertEquals("3001112233", sent.get("PHONE"));
		assertEquals("ana@example.com", sent.get("MAIL"));
		assertEquals("33047", sent.get("CLIENTEID"));
		User user = FacadeUser.read();
		assertEquals("Ana", user.getName());
		assertEquals("Pérez", user.getLastName());
		assertEquals("F", user.getGender());
		assertEquals(MainActivityCoop.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}
}
