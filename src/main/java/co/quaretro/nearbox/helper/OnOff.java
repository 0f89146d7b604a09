/*
 * Integer flags for on and off states: 1 is on, 0 is off.
 */
package co.quaretro.nearbox.helper;

public class OnOff {

	public static final int ON = 1;
	public static final int OFF = 0;

}
