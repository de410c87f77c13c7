/*
 * Response for the CabAdvancedRequest calls, holding a list of MainSp entries and an error object
 * in _Response. writeToParcel writes the list and then the value, and the private constructor
 * reads them back in that same order.
 */
package com.melrevio.mobile.passengercore.restAll;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MainSpResponse {

	List<MainSp> GP = new ArrayList<MainSp>();

	MainSpResponseErr _Response;

	public static final Parcelable.Creator<MainSpResponse> CREATOR = new Parcelable.Creator<MainSpResponse>() {

		@Override
		public MainSpResponse createFromParcel(Parcel source) {
			return new MainSpResponse(source);
		}

		@Override
		public MainSpResponse[] newArray(int size) {
			return new MainSpResponse[size];
		}

	};

	private MainSpResponse(Parcel source) {
		// readArrayList needs the MainSp class loader to rebuild the elements. Reading the fields
		// in a different order from writeToParcel would give each field the wrong data.
		GP = source.readArrayList(MainSp.class.getClassLoader());
		_Response = (MainSpResponseErr) source
				.readValue(MainSpResponseErr.class.getClassLoader());
	}

	public List<MainSp> getGP() {
		return GP;
	}

	public void setGP(List<MainSp> gP) {
		GP = gP;
	}

	public MainSpResponseErr get_Response() {
		return _Response;
	}

	public void set_Response(MainSpResponseErr _Response) {
		this._Response = _Response;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(GP);
		dest.writeValue(_Response);
	}

}
