/*
 * Product kinds INAPP and SUBS, with integer codes 1 and 2 from getValue().
 */
package com.telbeza.lonestar.inapp;

public enum ProductType {
	INAPP(1),
	SUBS(2);
	private final int value;

	private ProductType(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}
}
