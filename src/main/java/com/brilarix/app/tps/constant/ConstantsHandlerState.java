/*
 * Groups plain integer codes: four handler states and six message codes, each numbered from zero,
 * plus a phone-number length of 11.
 */
package com.brilarix.app.tps.constant;

public class ConstantsHandlerState {
	public static final int handlerMessageState0 = 0;
	public static final int handlerMessageState1 = 1;
	public static final int handlerMessageState2 = 2;
	public static final int handlerMessageState3 = 3;
	/**
	 * The message codes reuse the values 0 to 3 of the handler states, so a value alone does not
	 * tell which set it came from.
	 */
	public static final int messageWhat0 = 0;
	public static final int messageWhat1 = 1;
	public static final int messageWhat2 = 2;
	public static final int messageWhat3 = 3;
	public static final int messageWhat4 = 4;
	public static final int messageWhat5 = 5;
	/**
	 * TelNumberLength:11
	 */
	public static final int telNumberLength = 11;

}
