package com.melrevio.mobile.passengercore.restAll;

import java.util.List;

/**
 * Reply of the simple endpoint: a result code in Err and the tables of DataList.
 */
public class GenericResponse {

	private MainSpResponseErr Err;
	private List<DataList> DataList;

	public MainSpResponseErr getErr() {
		return Err;
	}

	public List<DataList> getDataList() {
		return DataList;
	}
}
