/*
 * A single Robolectric test follows FindTaxiService from start to stop. The intent carries a User
 * plus service and account credentials. startCommand makes the service start the wait screen and
 * send a RequestService call to StandInServer. The test then binds, asks for the screen to be
 * reopened and cancels, and finally checks that nothing further is started or sent. The helper
 * requests narrows everything the server received down to RequestService calls.
 */
package com.melrevio.mobile.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melrevio.mobile.passengercore.model.User;
import com.melrevio.mobile.passengercore.service.FindTaxiService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The find-taxi service opens the wait screen, sends one request, binds locally and stops on cancel. */
@RunWith(RobolectricTestRunner.class)
public class FindTaxiServiceTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Start, bind, close-and-reopen, then cancel: the service's whole life. */
	@Test
	public void startSendsOneRequestAndCancelStops() {
		Application app = (Application) TestSupport.context();
		Intent intent = new Intent(app, FindTaxiService.class)
				.putExtra(FindTaxiService.EXTRA_USER, new User("Ana", "3001112233", "ana@example.com",
						"Calle 10 #43-20", "El Poblado", "Portería", "Pérez", "F"))
				.putExtra(FindTaxiService.EXTRA_USER_SERVICE, "taxi")
				.putExtra(FindTaxiService.EXTRA_PASS_SERVICE, "clave")
				.putExtra(FindTaxiService.EXTRA_CUSTOM_ID, "33047")
				.putExtra(FindTaxiService.EXTRA_USER_MELREVIO, "example_user")
				.putExtra(FindTaxiService.EXTRA_PASS_MELREVIO, "clave2");
		intent.setSelector(new Intent(app, RequestServiceActivity.class));
		// create() followed by startCommand(0, 1) runs onCreate and then onStartCommand with no
		// flags and start id 1, as for a first start.
		FindTaxiService service = Robolectric.buildService(FindTaxiService.class, intent)
				.create().startCommand(0, 1).get();
		Intent wait = shadowOf(app).getNextStartedActivity();
		assertEquals(RequestServiceActivity.class.getName(), wait.getComponent().getClassName());
		// Masking the flags checks that FLAG_ACTIVITY_NEW_TASK is set, which Android requires when
		// an activity is started from a service context.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, wait.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request goes out off the main thread, so the test waits until the server has
		// received one.
		TestSupport.pump(() -> !requests().isEmpty());
		Map<String, String> sent = requests().get(0);
		assertEquals("Pérez", sent.get("LASTNAME"));
		assertEquals("Calle 10 #43-20", sent.get("ADDRESS"));
		assertEquals("example_user", sent.get("MELREVIO_USR"));
		assertEquals("taxi", sent.get("USR"));
		assertEquals("33047", sent.get("CLIENTEID"));
		// The intent sets no taxi count, yet TAXIS is "1", so one taxi is what the service asks
		// for when none is given.
		assertEquals("1", sent.get("TAXIS"));

		FindTaxiService.LocalBinder binder = (FindTaxiService.LocalBinder) service.onBind(intent);
		// The LocalBinder returns the same service instance, so a bound screen calls the service
		// directly.
		assertSame(service, binder.getService());
		service.setCloseActivity(true);
		// While the request is still open, setCloseActivity(true) starts the wait screen again,
		// matching the intent started first.
		assertEquals(wait, shadowOf(app).getNextStartedActivity());

		// Cancelling makes the service stop itself, which the recorded stopped-service intent
		// confirms.
		service.cancelServiceRequestTaxi(true);
		assertEquals(FindTaxiService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.setCloseActivity(true);
		// After the cancel, the same call no longer starts any screen.
		assertNull(shadowOf(app).getNextStartedActivity());
		TestSupport.pump(() -> true);
		// After pending work has run, a count of one shows that neither reopening nor cancelling
		// sent a second RequestService.
		assertEquals(1, requests().size());
	}

	/**
	 * Each received entry is a map of form fields plus a path key, and only entries whose path
	 * ends in /RequestService are kept.
	 */
	private List<Map<String, String>> requests() {
		return server.received().stream().filter(r -> r.get("path").endsWith("/RequestService"))
				.collect(Collectors.toList());
	}
}
