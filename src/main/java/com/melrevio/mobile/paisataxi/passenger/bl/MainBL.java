/*
 * Builds name/value requests and sends them asynchronously to two REST services through the
 * application's Retrofit adapter, forwarding replies to one registered listener. getMainRequest
 * pairs the name and value arrays by index into a GP list. sendRequestRest posts that list with
 * MainService.login after a connectivity check, and sendVehiclesInZone posts it with
 * ServiceDataList.login without one. sendRequestRest's callbacks call the listener directly, so
 * setListener must run before a send; sendVehiclesInZone skips delivery when no listener is set.
 */
package com.melrevio.mobile.paisataxi.passenger.bl;

import android.content.res.Resources;

import com.melrevio.mobile.android.tools.ConnectionDetector;
import com.melrevio.mobile.passenger.application.PaisaTaxiApplication;
import com.melrevio.mobile.passengercore.restAll.GP;
import com.melrevio.mobile.passengercore.restAll.GenericResponse;
import com.melrevio.mobile.passengercore.restAll.MainService;
import com.melrevio.mobile.passengercore.restAll.MainSp;
import com.melrevio.mobile.passengercore.restAll.MainSpResponse;
import com.melrevio.mobile.passengercore.restAll.ServiceDataList;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainBL {
	private MainBListener listener;
	private ConnectionDetector mConnection;
	/**
	 * Resolved once when the class loads, so the application context must already exist by then.
	 */
	private static Resources resources = PaisaTaxiApplication.getContext()
			.getResources();

	/**
	 * Pairs name[i] with value[i]. value must be at least as long as name or the loop throws
	 * ArrayIndexOutOfBoundsException, and extra values are ignored. For example, {"A","B"} with
	 * {"1","2"} gives two MainSp entries, A=1 then B=2.
	 */
	private GP getMainRequest(String[] name, String[] value) {
		GP gp = new GP();
		List<MainSp> pairs = new ArrayList<MainSp>();
		for (int i = 0; i < name.length; i++) {
			MainSp pair = new MainSp(name[i], value[i]);
			pairs.add(pair);
		}
		gp.setGp(pairs);
		System.out.println("GP "+gp);
		return gp;
	}

	public void sendRequestRest(final String[] name, final String[] value) {
		mConnection = new ConnectionDetector(
				PaisaTaxiApplication.getContext());
		// With no connection nothing is sent and the listener gets no callback at all.
		if (mConnection.isConnectingToInternet()) {
			MainService service = PaisaTaxiApplication.getRestAdapter()
					.create(MainService.class);
			GP gp = getMainRequest(name, value);

			service.login(gp, new Callback<MainSpResponse>() {
				@Override
				public void failure(RetrofitError error) {
					System.out.println("error " + error);
					// Every failure reaches the listener as the same fixed message rather than the
					// Retrofit error.
					listener.error("no responde");
				}

				@Override
				public void success(MainSpResponse mainResponse,
						Response response) {
					System.out.println("MainSpResponse " + mainResponse
							+ " Response " + response);
					synchronizationSpace(mainResponse, response);
					listener.onRequestRestResponse(mainResponse);
					
				}
			});
		}
	}
	
	private void synchronizationSpace(MainSpResponse mainResponse, Response response){
		if(listener!=null){
			
		}
	}

	public void sendVehiclesInZone(final String[] name, final String[] value) {
		ServiceDataList service = PaisaTaxiApplication.getRestAdapter()
				.create(ServiceDataList.class);

		GP gp = getMainRequest(name, value);
		service.login(gp, new Callback<GenericResponse>() {

			@Override
			public void success(GenericResponse genericResponse, Response response) {
				System.out.println("SUCCESSS LIST");
				// Replies are dropped when no listener is set, and failures are only printed,
				// never passed on.
				if(listener!=null){
					listener.onResponseVehicles(genericResponse);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				System.out.println("error " + error);
			}

		});
	}

	public interface MainBListener {
		public void requestServiceSendBool(Boolean response,
				MainSpResponse result);

		public void error(String msg);

		public void onRequestRestResponse(MainSpResponse result);

		public void onResponseVehicles(GenericResponse result);
	}

	public void setListener(MainBListener listener) {
		this.listener = listener;
	}
}
