/*
 * Callback contract signalling that an upload finished, with one untyped extra value.
 */
package com.zaltato.interfaces;

public interface FireBaseUploadInterface {
	public void uploadFinished(Object extra);
}
