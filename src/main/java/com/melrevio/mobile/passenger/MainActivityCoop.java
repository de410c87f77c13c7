package com.melrevio.mobile.passenger;

/** Launcher of the main screen for customer 33047; it behaves as MainActivity. */
public class MainActivityCoop extends MainActivity {
}
