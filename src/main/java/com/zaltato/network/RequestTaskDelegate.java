/*
 * Callbacks for a RequestTask's owner; RequestTask calls backgroundActivityComp after parsing,
 * passing the reversed URL tail and the request type.
 */
package com.zaltato.network;

import com.zaltato.data.AppConstant;

public interface RequestTaskDelegate {

    void backgroundActivityComp(String params, AppConstant.HttpRequestType currentRequest);

    void codeError(int errorType);

    void percentageDownloadCompleted(int percent, Object params);

    void timeOut();

}
