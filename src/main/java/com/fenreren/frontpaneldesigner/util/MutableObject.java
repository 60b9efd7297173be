/*
 * Holds one value in a public field that any holder of the reference can read or replace.
 */
package com.fenreren.frontpaneldesigner.util;

public class MutableObject<T> {

	public T value;

	public MutableObject(T value) {
		this.value = value;
	}
	
}
