/*
 * Callback contract reporting a target submission outcome as one boolean status flag.
 */
package com.zaltato.interfaces;

public interface TargetSubmitListener {

	public void targetSubmitted(boolean status);

}
