/*
 * Single-method contract that passes a text string to its implementer.
 */
package com.zaltato.interfaces;

public interface SearchListInterface {
	void searchList(String text);
}
