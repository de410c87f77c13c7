package com.melrevio.mobile.passengercore.restAll;

import java.util.List;

/**
 * Body of every request to the REST API: a list of name/value pairs. Gson writes it as
 * {"GP":[{"Name":..,"Value":..},...]}, so the field keeps the JSON name.
 */
public class GP {

	private List<MainSp> GP;

	public void setGp(List<MainSp> gp) {
		GP = gp;
	}
}
