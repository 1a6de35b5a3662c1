/*
 * Callback contract signalling that a download finished, with one untyped extras value.
 */
package com.zaltato.interfaces;

public interface DownloadFinishListener {
	public void downloadFinished(Object extras);
}
