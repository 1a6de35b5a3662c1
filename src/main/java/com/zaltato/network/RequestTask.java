/*
 * Runs one HTTP call per task off the main thread and hands the response text to a parser chosen
 * by request type. doInBackground sends a multipart file upload for RegisterDealerRequest and a
 * JSON POST or plain GET for every other type, storing the body in responseContent. onPostExecute
 * then runs on the main thread and passes responseContent, plus extraInfo for some types, to the
 * matching ParseManager method. It then notifies delegate with the URL's last two path segments
 * and the type, so the delegate must be assigned before the task finishes.
 */
package com.zaltato.network;

import android.os.AsyncTask;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.custom.TLSSocketFactory;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.ScanResult;
import com.zaltato.parser.ParseManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Background task to call API web service  to authenticate user login credentials or to register user.
 */

public class RequestTask extends AsyncTask<String, RequestTaskDelegate, HttpURLConnection> {
    /**
     * Receives backgroundActivityComp after every run, failed ones included; onPostExecute uses it
     * without a null check, so assign it before calling execute.
     */
    public RequestTaskDelegate delegate;
    /**
     * Extra context that onPostExecute passes to certain parsers; the In and Out result types cast
     * it to ScanResult, so those requests need the three-argument constructor with a ScanResult.
     */
    private Object extraInfo;
    /**
     * responseContent is written by the background request methods and read later in
     * onPostExecute; it keeps its empty start value when a request throws before the body is read.
     */
    private String requestURL, responseContent;
    private AppConstant.HttpRequestType currentRequest;
    private final String USER_AGENT = "Mozilla/5.0";
    private final String CHAR_SET = "UTF-8";

    public RequestTask(String paramURL, AppConstant.HttpRequestType requestType) {
        super();
        this.requestURL = paramURL;
        currentRequest = requestType;
        responseContent = "";
    }

    public RequestTask(String paramURL, AppConstant.HttpRequestType requestType, Object info) {
        super();
        this.requestURL = paramURL;
        currentRequest = requestType;
        extraInfo = info;
        responseContent = "";
    }

    /**
     * strings[0] is the URL; a second element turns the call into a JSON POST with that element as
     * the body, otherwise it is a GET. The body from either the normal or the error stream is
     * joined into responseContent. Returns the connection, or null after any exception, leaving
     * responseContent as it was.
     */
    private HttpURLConnection getSimpleRequest(String... strings) {
        try {

            for (String str : strings) {
                AppDebugLog.println("Params in getSimpleRequest : " + str);
            }

// 0th parameter will be the URL
            URL url = new URL(strings[0]);
            AppDebugLog.println("url in  getSimpleRequest : " + url);

            HttpURLConnection httpURLConnection;
            // Replaces the process-wide default HTTPS socket factory on every call; it has to
            // happen before openConnection so that this connection is created with it.
            HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
            httpURLConnection = (HttpURLConnection) url.openConnection();


            // if a second parameter (the request body) is given then call will be 'POST'
            if (strings.length >= 2) {
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                // Request Headers
                httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=" + CHAR_SET);
                httpURLConnection.setRequestProperty("Accept", "application/json");
                httpURLConnection.setRequestProperty("User-Agent", USER_AGENT);
                httpURLConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");


                String urlParameters = strings[1];
                AppDebugLog.println("Sending 'POST' request to URL : " + url);
                AppDebugLog.println("Post parameters : " + urlParameters);

                // Send post request
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                // writeBytes emits only the low eight bits of each char of the body string.
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
            } else {
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setRequestProperty("User-Agent", USER_AGENT);
                AppDebugLog.println("Sending 'GET' request to URL in getSimpleRequest: " + url);
            }
            AppDebugLog.println("Connection : " + httpURLConnection);
            // Asking for the response code completes the request and waits for the server's
            // status.
            int responseCode = httpURLConnection.getResponseCode();
            AppDebugLog.println("Response Code  : " + responseCode);

            InputStream is = null;
            // Only exactly 200 reads the normal body; any other code, including other 2xx values
            // such as 201, goes to getErrorStream.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = httpURLConnection.getInputStream();
            } else {
                is = httpURLConnection.getErrorStream();
            }
            // When getErrorStream yields null because there is no error body, this constructor
            // throws and the catch returns null.
            InputStreamReader inpRead = new InputStreamReader(is, CHAR_SET);
            BufferedReader in = new BufferedReader(inpRead);


            StringBuffer response = new StringBuffer();
            String inputLine;
            // readLine strips line terminators, so a multi-line body ends up as one continuous
            // string here.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            responseContent = response.toString();

            return httpURLConnection;

        } catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.println("Exception in getSimpleRequest : " + e.getLocalizedMessage());
            return null;
        }

    }

    /**
     * Uploads the image at path strings[1], passed through getFixedSizeFile first, as a single
     * multipart part named fileContent to the URL in strings[0]. The response is read only from
     * the normal stream, so a failure status typically surfaces as an IOException and a null
     * return. Unlike getSimpleRequest, each response line keeps a trailing newline.
     */
    private HttpURLConnection getRegisterRequest(String... strings) {

        try {

            for (String str : strings) {
                AppDebugLog.println("Params in getRegisterRequest : " + str);
            }
// 0th parameter will be the URL
            URL url = new URL(strings[0]);
            AppDebugLog.println("url in  getRegisterRequest : " + url);

            HttpURLConnection httpURLConnection;
            httpURLConnection = (HttpURLConnection) url.openConnection();

            // The boundary must match both the Content-Type header and the delimiters written
            // around the file bytes.
            String boundary = "*****";
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("User-Agent", USER_AGENT);
            httpURLConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

            // setDoOutput must be set before getOutputStream is called below.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);

            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

            String imgFilePath = strings[1];
            DataOutputStream request = new DataOutputStream(
                    httpURLConnection.getOutputStream());

            File file = ApplicationData.getSharedInstance().getFixedSizeFile(imgFilePath, 100, 250);
            long fileSize = file.length();
            // Decimal kilobytes, used only for the log line; for example, 25600 bytes gives 25.6.
            double fileSizeKB = fileSize / 1000.0;
            AppDebugLog.println("file in getRegisterRequest : " + file + " : " + fileSizeKB);

            // read and add the uploaded file
            request.writeBytes("--" + boundary + "\r\n");
            request.writeBytes("Content-Disposition: form-data; name=\"fileContent\";filename=\"" + file.getName() + "\"\r\n");
            request.writeBytes("\r\n");

            byte[] buffer = new byte[1024];
            int bytesReadInItr = 0;

            // Copies in 1024-byte chunks; the last read may be shorter, so each write sends only
            // the bytesReadInItr bytes just read.
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                while ((bytesReadInItr = fileInputStream.read(buffer)) != -1) {
                    request.write(buffer, 0, bytesReadInItr);
                }
            }
            request.writeBytes("\r\n");
            request.writeBytes("--" + boundary + "--" + "\r\n");

            // Asking for the response code sends the written body and waits for the server before
            // the response is read.
            AppDebugLog.println("Response Code : " + httpURLConnection.getResponseCode());

            BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), CHAR_SET));
            StringBuffer response = new StringBuffer();

            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine + '\n');
            }
            in.close();
            responseContent = response.toString();
            AppDebugLog.println("responseContent in post of getSimpleRequest : " + responseContent);

            return httpURLConnection;

        } catch (IOException e) {
            e.printStackTrace();
            AppDebugLog.println("Exception in getRegisterRequest : " + e.getLocalizedMessage());
            return null;
        } catch (Exception e) {
            AppDebugLog.println("Exception in getSimpleRequest : " + e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    protected HttpURLConnection doInBackground(String... strings) {
        AppDebugLog.println("currentRequest in doInBackground : " + currentRequest);

// 0th parameter will be the URL
        HttpURLConnection liveURLConnection;

        if (currentRequest == AppConstant.HttpRequestType.RegisterDealerRequest) {
            liveURLConnection = getRegisterRequest(strings);
        } else {
            liveURLConnection = getSimpleRequest(strings);
        }

        AppDebugLog.println("httpURLConnection in doInBackground : " + liveURLConnection);
        return liveURLConnection;
    }

    // Parse response content of each web service obtained in background function of AsyncTask
    @Override
    protected void onPostExecute(HttpURLConnection result) {
        super.onPostExecute(result);

        // The result argument is not consulted; parsing always works on responseContent, which
        // stays empty after a failed request, so each parser also runs on failures. Types without
        // a case are not parsed but still reach the delegate below.
        switch (currentRequest) {
            case HTTPLogInRequest:
                ParseManager.parseLogInResponse(responseContent);
                break;
            case RegisterDealerRequest:
                ParseManager.parseRegisterResponse(responseContent);
                break;
            case InResultRequest:
                // extraInfo must be a ScanResult here, otherwise the cast throws on the main
                // thread.
                ParseManager.parseInRequestResponse(responseContent, (ScanResult) extraInfo);
                break;
            case OutResultRequest:
                ParseManager.parseOutRequestResponse(responseContent, (ScanResult) extraInfo);
                break;
            case ReportRequest:
                ParseManager.parseReportRequestResponse(responseContent);
                break;
            case ScoreRequest:
                ParseManager.parseScoreRequestResponse(responseContent);
                break;
            case GetWalletRequest:
                ParseManager.parseWalletRequestResponse(responseContent);
                break;
            case StateListRequest:
                ParseManager.parseStateResponse(responseContent);
                break;
            case TownListRequest:
                ParseManager.parseTownResponse(responseContent);
                break;
            case UpdateTownListRequest:
                ParseManager.parseUpdatedTownResponse(responseContent);
                break;
            case SalesMenListRequest:
                ParseManager.parseSalesManResponse(responseContent);
                break;
            case AppVersionRequest:
                ParseManager.parseAppVersionResponse(responseContent);
                break;
            case ServiceRequest:
                ParseManager.parseServiceRequestResponse(responseContent);
                break;
            case DealerTieUpCheckRequest:
                ParseManager.parseDealerTieUpCheckResponse(responseContent);
                break;
            case DealerTieUpGetRequest:
                ParseManager.parseDealerTieUpGetResponse(responseContent);
                break;
            case TargetCheckRequest:
                ParseManager.parseTargetCheckResponse(responseContent, extraInfo);
                break;
            case TargetSubmitRequest:
                ParseManager.parseTargetSubmitResponse(responseContent);
                break;
            case OTPAskRequest:
                ParseManager.parseOTPAskResponse(responseContent);
                break;
            case OTPSubmitRequest:
                ParseManager.parseOTPSubmitResponse(responseContent);
                break;
            case GetProfileRequest:
                ParseManager.parseGetProfileResponse(responseContent);
                break;
            case EditProfileRequest:
                ParseManager.parseEditProfileResponse(responseContent);
                break;
            case EarnedSchemeListRequest:
                ParseManager.parseEarnedSchemeListResponse(responseContent);
                break;
            case SubmitSelectedSchemeRequest:
                ParseManager.parseSubmitSelectedSchemeResponse(responseContent);
                break;
            case SaleWarrantyRegRequest:
                ParseManager.parseSaleWarrantyRegRequest(responseContent);
                break;
            case TravelCheckRequest:
                ParseManager.parseTravelCheckResponse(responseContent);
                break;
            case SubmitTravelDataRequest:
                ParseManager.parseTravelDataSubmitResponse(responseContent);
                break;
            case DefStockCheckRequest:
                ParseManager.parseDefStockCheckResponse(responseContent);
                break;
            case CurrentStockCheckRequest:
                ParseManager.parseCurrentStockCheckResponse(responseContent);
                break;
            case CurrentStockSubmitRequest:
            // Both stock submit types share one parser.
            case DefStockSubmitRequest:
                ParseManager.parseStockSubmitResponse(responseContent);
                break;
            case TermsFileRequest:
                ParseManager.parseTermsFileResponse(responseContent);
                break;
            case FeedbackCheckRequest:
                ParseManager.parseFeedbackCheckResponse(responseContent);
                break;
            case GetFeedbackQuestionsRequest:
                ParseManager.parseFeedbackQuestionsResponse(responseContent);
                break;
            case SubmitFeedbackRequest:
                ParseManager.parseSubmitFeedbackResponse(responseContent);
                break;
            case ModelListRequest:
                ParseManager.parseModelListResponse(responseContent);
                break;
            // These three request types share one parser.
            case ServitiumGetCustomerIdRequest:
            case ServitiumRegisterCustomerRequest:
            case ServitiumCallRegisterRequest:
                ParseManager.parseServitiumResponse(responseContent);
                break;
            case LMSModelListRequest:
                ParseManager.parseLMSModelListResponse(responseContent);
                break;
            case LMSReasonListRequest:
                ParseManager.parseLMSReasonListResponse(responseContent);
                break;
            case LMSOpenLeadsRequest:
                ParseManager.parseLMSOpenLeadsResponse(responseContent, extraInfo);
                break;
            case LMSLeadReportRequest:
                ParseManager.parseLMSLeadReportResponse(responseContent);
                break;
            case LMSLeadDeliveredRequest:
            case LMSLeadNotInteresteRequest:
                ParseManager.parseLMSLeadSubmitResponse(responseContent, extraInfo);
                break;


        }


        // Runs on the main thread exactly once per task, after the parser has finished.
        delegate.backgroundActivityComp(getCurrentRequestParams(), currentRequest);
    }

    protected void onProgressUpdate(String progress) {
    }


    private String getCurrentRequestParams() {
        if (requestURL.length() > 0) {
            String[] params = requestURL.split("/");
            return params[params.length - 1] + "/" + params[params.length - 2];
        }
        return "";
    }


}
