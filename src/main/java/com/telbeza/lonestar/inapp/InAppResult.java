/*
 * In-app result constants carrying fixed integer codes 0, 1, 5 and 3, which differ from their
 * ordinals.
 */
package com.telbeza.lonestar.inapp;

public enum InAppResult {
	INAPP_FAILURE(0),
	INAPP_SUCCESS(1),
	INAPP_EXPIRED_PRODUCT(5),
	INAPP_CANCELLED_PRODUCT(3);

	private final int value;

	private InAppResult(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}
}
