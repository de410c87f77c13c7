/*
 * Holds a name, a list of string rows and a list of strings.
 */
package com.melrevio.mobile.passengercore.restAll;

import java.util.ArrayList;
import java.util.List;

public class DataList {
/**
 * Both lists start empty, so their getters return non-null unless a setter was given null; Name
 * starts null.
 */
private List<List<String>> Data=new ArrayList<List<String>>();
private String Name;
private List<String> Struct=new ArrayList<String>();
public List<List<String>> getData() {
	return Data;
}
public void setData(List<List<String>> data) {
	Data = data;
}
public String getName() {
	return Name;
}
public void setName(String name) {
	Name = name;
}
public List<String> getStruct() {
	return Struct;
}
public void setStruct(List<String> struct) {
	Struct = struct;
}

}
