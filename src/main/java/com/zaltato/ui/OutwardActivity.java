/*
 * Runs the outward scan screen. The user fills in a customer name, phone number and pin code,
 * scans a barcode with ZXing, and the cleaned serial is sent to the backend through RequestTask
 * along with the device position. In cancel mode the pin code field is hidden and the form is not
 * validated. After a scan, onScanSuccess checks connectivity and then either uploads the barcode
 * image to Firebase Storage first or calls sendResultRequest directly; the upload path calls
 * sendResultRequest whether it succeeds or fails. sendResultRequest cannot run without
 * curLocation, so it turns location updates on with a true extra-info flag, and locationUpdated
 * calls it again once a fix arrives. backgroundActivityComp receives the server reply and shows
 * the matching alert, while result, scannedImgUrl, curLocation and the single dialog field carry
 * state between these asynchronous steps.
 */
package com.zaltato.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.zbar.android.scanner.ZBarConstants;
import com.zaltato.custom.AppDebugLog;
import com.zaltato.custom.LocationActivity;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.ScanResult;
import com.zaltato.interfaces.LocationUpdateInterface;
import com.zaltato.network.RequestTask;
import com.zaltato.network.RequestTaskDelegate;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norsalio.zaltato.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class OutwardActivity extends LocationActivity implements RequestTaskDelegate, LocationUpdateInterface
{
	private static final int SCANNER_REQUEST = 0;
	private ApplicationData appData;
	/**
	 * isCameraAvailable is read once from the shared data in initialize. isCancelMode comes from
	 * the launching intent; when it is true, validation is skipped and the cancel endpoint is
	 * used.
	 */
	private boolean isCameraAvailable,isCancelMode;
	/**
	 * result holds the scanned text and is later replaced by the parsed serial. scannedImgUrl
	 * stays empty until a Firebase upload returns a download URL, and it is sent as the COOLER_URL
	 * query value.
	 */
	private String result,scannedImgUrl;
	/**
	 * Set only in locationUpdated and null until the first fix. While it is null,
	 * sendResultRequest waits for a fix instead of submitting.
	 */
	private Location curLocation; 
	private EditText txtName,txtPhone,txtPinCode;
	private boolean isSMSSent = false;
	/**
	 * At most one progress dialog exists at a time. showDialog creates it only when the field is
	 * null, and cancelDialog always resets the field to null.
	 */
	private ProgressDialog dialog;
	/**
	 * Root reference of the storage bucket; each upload builds a child path under it.
	 */
	private StorageReference storageRef;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outward);
		txtName=findViewById(R.id.customerNameText);
		txtPhone=findViewById(R.id.customerMobNumberText);
		txtPinCode=findViewById(R.id.customerPinCodeText);
		// Must run after the three fields are bound, because initialize hides txtPinCode and
		// attaches a listener to txtPhone.
		initialize();
	}

	private void initialize()
	{
		appData=ApplicationData.getSharedInstance();
		storageRef = FirebaseStorage.getInstance("gs://your-project-id.appspot.com").getReference();
		isCameraAvailable=appData.isCameraAvailable();
		result="";
		scannedImgUrl="";
		Intent i=getIntent();
		// The extra defaults to false, so the screen opens in normal outward mode unless the
		// caller sets it.
		isCancelMode=i.getBooleanExtra("isCancelMode", false);
		
		if(isCancelMode)
		{
			// Cancel mode hides both the pin code label and the field, because neither validation
			// nor the cancel request reads the pin code in that mode.
			findViewById(R.id.lblPincode).setVisibility(View.GONE);
			txtPinCode.setVisibility(View.GONE);
		}
		txtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The IME Done action or a hardware Enter key on the phone field starts a scan,
				// just like the button. For IME actions the event can be null, hence the null
				// check.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					scanClicked(v);
				}
				// Returning false leaves the action unconsumed, so the keyboard's default handling
				// still runs.
				return false;
			}
		});
		
		// Location fixes are delivered to locationUpdated. The API is set with false here and
		// switched to true only when sendResultRequest finds no fix yet.
		super.setLocationUpdateInterface(this);
        super.setLocationAPI(false);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		AppDebugLog.println("In onConfigurationChanged of OutwardActivity : ");
	}

	/**
	 * Called both from the layout button and from the phone field's Done action. In cancel mode
	 * the form is not checked before scanning.
	 */
	public void scanClicked(View view)
	{
		if(isCancelMode)
		{
			startScanning();
		}
		else
		{
			String errorMsg =isValid();
			// An empty message means every check in isValid passed.
			if(errorMsg.length()<=0)
				startScanning();
			else
				appData.showUserAlert(OutwardActivity.this, getString(R.string.alert_title_msg), errorMsg,null);
		}

	}

	/**
	 * Returns the message for the first failing check, in the order name, phone, pin code, or an
	 * empty string when all pass. For example, with a name filled in, a blank phone and a 3-digit
	 * pin, only the phone message is returned.
	 */
	private String isValid()
	{
		String name=txtName.getText().toString();
		String mobNo=txtPhone.getText().toString();
		String pinCode=txtPinCode.getText().toString();
		String errorMsg="";

		if (name.length()<=0)
		{
			errorMsg = getString(R.string.msg_invaild_name);
		}
		else if (mobNo.length()<=0 || !Pattern.matches(AppConstant.PHONE_VALIDATION, mobNo))
		{
			errorMsg=getString(R.string.msg_invaild_mob_no);
		}
		else if (pinCode.length()!=AppConstant.PINCODE_LENGTH)
		{
			errorMsg=getString(R.string.msg_invaild_pincode);
		}
		return errorMsg;
	}

	private void startScanning()
	{
		if(isCameraAvailable)
		{
			// The previous serial is cleared before a new scan starts.
			result="";
			appData.startZXingScan(OutwardActivity.this);
		}
		else
			appData.showUserAlert(OutwardActivity.this, getString(R.string.alert_title_msg),getString(R.string.alert_msg_no_camera),null);
	}

	//here the new zxing scanner
	private void onZXingResult(int requestCode, int resultCode,Intent data)
	{
		// ZXing's parseActivityResult returns null for request codes that are not its own, so
		// those results are ignored. getContents is null when the scan was cancelled.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if(scanResult!=null)
		{
			result=scanResult.getContents();
			if(result!=null)
			{
				String imgPath=scanResult.getBarcodeImagePath();
				// The image path is kept in the shared app data, and uploadScannedImageToFirebase
				// reads it back from there.
				appData.setScannedImgFilePath(imgPath);
				AppDebugLog.println("Result In onZXingResult : "+result+" : "+scanResult.getFormatName()+" : "+imgPath);
				onScanSuccess();
			}
			else
			{
				AppDebugLog.println("Scan Error : ");
			}
		}
	}


	//here the zbar scanner
	private void onZBarResult(int requestCode, int resultCode,Intent data)
	{
		if(requestCode==SCANNER_REQUEST)
		{
			if (resultCode == RESULT_OK) 
			{
				result = data.getStringExtra(ZBarConstants.SCAN_RESULT);
				onScanSuccess();
			} 
			else if(resultCode == RESULT_CANCELED && data!=null)
			{
				AppDebugLog.println("error : "+data.getStringExtra(ZBarConstants.ERROR_INFO));
			}
		}
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Orientation is forced back to sensor portrait after the scanner activity returns.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		onZXingResult( requestCode, resultCode, data);
	}
	
	private void showScannedImage()
	{
		ImageView scannedImg=findViewById(R.id.scannedImg);
		String filePath=appData.getScannedImgFilePath();
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		AppDebugLog.println("bitmap In showScannedImage : "+bitmap);
		scannedImg.setImageBitmap(bitmap);
		scannedImg.setVisibility(View.VISIBLE);
	}
	
	private void onScanSuccess()
	{
		AppDebugLog.println("result in onScanSuccess : "+result);
		AppDebugLog.println("Before result in onScanSuccess : "+result);
		// parseScanResult normalizes the raw text. An empty return means the scan was not
		// accepted, and the scan-error alert is shown instead.
		result=appData.parseScanResult(result);
		AppDebugLog.println("After result in onScanSuccess : "+result);
		if(result.length()>0)
		{
			// When there is no internet, only an alert is shown; the scan is neither uploaded nor
			// submitted.
			if (!appData.connectionDetector.isConnectingToInternet())
			{
				appData.showUserAlert(OutwardActivity.this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_no_internet),null);
			} 
			else
			{
				// This constant decides whether the image upload comes before the result request.
				if(AppConstant.FIRE_BASE_UPLOAD)
					uploadScannedImageToFirebase();
				else
				{
					sendResultRequest();
				}
			}
		}
		else
		{
			appData.showUserAlert(OutwardActivity.this, getString(R.string.alert_title_msg), getString(R.string.alert_msg_scan_error),null);
		}
	}


	
	/**
	 * Streams the scanned image as JPEG to a path built from the serial and the mode label. Both
	 * outcomes end in sendResultRequest, through uploadSuccess or uploadFailed, so the serial is
	 * still submitted when the image cannot be stored.
	 */
	private void uploadScannedImageToFirebase()
	{
		try 
		{
			showDialog();
			// The label differs between cancel mode and outward mode and becomes part of the
			// storage path.
			String type=(isCancelMode)?getString(R.string.lbl_out_cancel):getString(R.string.lbl_out);
			String filePath=appData.getScannedImgFilePath();
			File file =new File(filePath);
			long fileSize=file.length();
			// Uses 1000 bytes per KB and only feeds the log line; for example, 250000 bytes gives
			// 250.0.
			double fileSizeInKB=(fileSize/1000.0);
			AppDebugLog.println("fileSizeInKB in uploadScannedImageToFirebase : "+fileSizeInKB+" : "+file.getPath());
			
			// A missing file throws here and lands in the catch block, which still submits the
			// result.
			InputStream stream = new FileInputStream(file);
			filePath=appData.getFireBaseFilePath(result,type);
			AppDebugLog.println("filePath In uploadScannedImageToFirebase : "+filePath);
			final StorageReference scannedImgRef = storageRef.child(filePath); 
			UploadTask uploadTask = scannedImgRef.putStream(stream, new StorageMetadata.Builder().setContentType("image/jpeg").build());
			 
			// Register observers to listen for when the upload is done or if it fails
			uploadTask.addOnFailureListener(new OnFailureListener() {
			    @Override
			    public void onFailure(Exception exception) {
			        // Handle unsuccessful uploads
			    	exception.printStackTrace();
			    	AppDebugLog.println("In onFailure OF uploadScannedImageToFirebase : "+exception.getLocalizedMessage());
			    	uploadFailed();
			    }
			}).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
			    @Override
			    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) 
			    {
			    	AppDebugLog.println("In onSuccess OF uploadScannedImageToFirebase : "+scannedImgRef.getMetadata());
			    	// The download URL is requested only after the upload succeeds. Its parsed
			    	// form is stored in scannedImgUrl before uploadSuccess submits.
			    	scannedImgRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
			    	    @Override
			    	    public void onSuccess(Uri uri) {
			    	    	scannedImgUrl =appData.parseFireBaseUrl(uri.toString());
			    	    	AppDebugLog.println("scannedImgUrl In onSuccess OF uploadScannedImageToFirebase : "+uri.toString());
			    			uploadSuccess();
			    	    }
			    	}).addOnFailureListener(new OnFailureListener() {
			    	    @Override
			    	    public void onFailure(Exception exception) {
			    	    	uploadFailed();
			    	    }
			    	});
			    }
			});
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			AppDebugLog.println("Exception In uploadScannedImageToFirebase : "+e.getLocalizedMessage());
			// Any exception while setting up the upload falls back to submitting the result
			// without a new image URL.
			uploadFailed();
		}
	}
	
	private void uploadSuccess()
	{
		// The dialog must be cancelled first. cancelDialog nulls the field, which lets
		// sendResultRequest's showDialog create a fresh dialog.
		cancelDialog();
		sendResultRequest();
	}
	
	private void uploadFailed()
	{
		// Same sequence as uploadSuccess, so a failed upload still submits the scan.
		cancelDialog();
		sendResultRequest();
	}


	/**
	 * Builds the SMS text from the format constants, using the cancel format in cancel mode.
	 * Latitude and longitude are empty strings when there is no fix. It registers the sent and
	 * delivered receivers, then sends the text as a multipart message to the destination number
	 * from appData.
	 */
	private void sendSMS()
	{
		AppDebugLog.println("isCancelMode in sendSMS : "+isCancelMode);
		AppDebugLog.println("destMobNo in sendSMS : "+appData.getDestMobNumber());
		
		String strLat = "",strLng = "";
		if(curLocation != null)
        {
            strLat = Double.toString(curLocation.getLatitude());
            strLng = Double.toString(curLocation.getLongitude());
        }
		String msg ="";
		if (isCancelMode)
		{
			//cancel scan,<Type>,<SerialNo>,<UserMobNo>,<UserId>,<Lat>,<Lng>
			msg = String.format(AppConstant.SMS_FORMAT_OUT_CANCEL, AppConstant.TYPE_OUT, result, appData.getUserMobNumber(), appData.getUserId(),strLat,strLng);
		}
		else
		{
			msg = String.format(AppConstant.SMS_FORMAT_OUT, AppConstant.TYPE_OUT, result, appData.getUserMobNumber(), txtName.getText().toString(), txtPhone.getText().toString(), txtPinCode.getText().toString(), appData.getUserId(),strLat,strLng);
		}

		AppDebugLog.println("msg in sendSMS : "+msg);
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		// Both PendingIntents use request code 0 but carry different actions, so each broadcast
		// reaches only the receiver registered for its action.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,new Intent(SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,new Intent(DELIVERED), 0);

		//---when the SMS has been sent---
		registerReceiver(sendReceiver, new IntentFilter(SENT));

		//---when the SMS has been delivered---
		registerReceiver(deliveryReceiver, new IntentFilter(DELIVERED));
		SmsManager sms = SmsManager.getDefault();
		// divideMessage splits the text into SMS-sized parts for sendMultipartTextMessage.
		ArrayList<String> parts = sms.divideMessage(msg);
		ArrayList<PendingIntent> sentIntents=new ArrayList<PendingIntent>();	
		sentIntents.add(sentPI);
		ArrayList<PendingIntent> deliveredIntents= new ArrayList<PendingIntent>();
		deliveredIntents.add(deliveredPI);
		sms.sendMultipartTextMessage(appData.getDestMobNumber(), null, parts, sentIntents, deliveredIntents);

	}

	//---when the SMS has been sent---
	public BroadcastReceiver sendReceiver = new BroadcastReceiver() 
	{ 
		@Override   
		public void onReceive(Context context, Intent intent)
		{ 
			String msg="";
			// The broadcast's result code carries the send outcome. RESULT_OK leads to
			// onSMSSuccess and the four listed radio errors lead to onSMSFailed; any other code
			// triggers nothing.
			switch (getResultCode()) { 
			case Activity.RESULT_OK: 
				msg = getString(R.string.msg_sms_success); 
				AppDebugLog.println("Ok : ");
				onSMSSuccess();
				break; 
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE: 
				msg = getString(R.string.msg_sms_failed); 
				AppDebugLog.println("RESULT_ERROR_GENERIC_FAILURE : ");
				onSMSFailed();
				break; 
			case SmsManager.RESULT_ERROR_NO_SERVICE: 
				msg = getString(R.string.msg_sms_failed); 
				AppDebugLog.println("RESULT_ERROR_NO_SERVICE : ");
				onSMSFailed();
				break; 
			case SmsManager.RESULT_ERROR_NULL_PDU: 
				msg = getString(R.string.msg_sms_failed); 
				AppDebugLog.println("RESULT_ERROR_NULL_PDU : ");
				onSMSFailed();
				break; 
			case SmsManager.RESULT_ERROR_RADIO_OFF: 
				msg = getString(R.string.msg_sms_failed); 
				AppDebugLog.println("RESULT_ERROR_RADIO_OFF : ");
				onSMSFailed();
				break; 
			}
			if(appData.isPendingResult())
				return;
		} 
	}; 

	//---when the SMS has been delivered---
	public BroadcastReceiver deliveryReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{ 
			String msg ="";
			switch (getResultCode()) 
			{ 
			case Activity.RESULT_OK: 
				msg = "SMS delivered"; 
				break; 
			case Activity.RESULT_CANCELED: 
				msg = "SMS not delivered"; 
				break; 
			} 
			if(appData.isPendingResult())
				return;
		}
	}; 

	private void onSMSSuccess()
	{
		// When appData reports a pending result, no alert is shown here. The same guard appears in
		// the other result handlers.
		if(appData.isPendingResult())
			return;

		appData.showConfirmationAlert(OutwardActivity.this,getString(R.string.alert_title_msg), getString(R.string.alert_msg_result_submitted),getString(R.string.btn_scan_next),getString(R.string.btn_close), 
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int which)
			{
				startScanning();
			}
		}, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int which)
			{
				finish();
			}
		});
	}
	
	/**
	 * Saves the failed send as a ScanResult with the current time formatted by DATE_TIME_FORMAT,
	 * the user details, the OUT type and the customer phone. It then unregisters both SMS
	 * receivers before offering another scan.
	 */
	private void onSMSFailed()
	{
		AppDebugLog.println("In onSMSFailed : ");
		
			ScanResult scanResult=new ScanResult();
			scanResult.setResultDateTime(appData.getDateStringFromDate(AppConstant.DATE_TIME_FORMAT, new Date()));
			scanResult.setResult(result);
			scanResult.setUserId(appData.getUserId());
			scanResult.setUserName(appData.getUserName());
			scanResult.setUserPhoneNo(appData.getUserMobNumber());
			scanResult.setType(AppConstant.TYPE_OUT);
			scanResult.setCustomerMobNo(txtPhone.getText().toString());
			appData.insertScanResult(scanResult);
			unregisterReceiver(sendReceiver);
			unregisterReceiver(deliveryReceiver);

			if(appData.isPendingResult())
				return;
			
			appData.showConfirmationAlert(OutwardActivity.this,getString(R.string.alert_title_msg), getString(R.string.alert_msg_result_submitted),getString(R.string.btn_scan_next),getString(R.string.btn_close), 
					new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int which)
				{
					startScanning();
				}
			}, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int which)
				{
					finish();
				}
			});
	}
	
	/**
	 * Submits the serial to the backend with the device position. Without a fix it returns early
	 * and is called again from locationUpdated.
	 */
	private void sendResultRequest()
	{
		AppDebugLog.println("curLocation in sendResultRequest : "+curLocation);

		if(curLocation==null)
		{
			// wait for a location fix; locationUpdated resends the request
			setLocationAPI(true);
			// This extra info is passed to locationUpdated as userInfo, and the true value there
			// triggers the resend.
			super.setExtraInfo(true);
			return;
		}
		
		// Clearing the flag before submitting stops later location updates from resubmitting the
		// same scan.
		super.setExtraInfo(null);

		AppDebugLog.println("isCancelMode in sendResultRequest : "+isCancelMode);
		String requestUrl="";
		String strLat = "";
		String strLng = "";
		if(curLocation != null)
        {
            strLat = Double.toString(curLocation.getLatitude());
            strLng = Double.toString(curLocation.getLongitude());
        }
		else
        {
            strLat = "0";
            strLng = "0";
        }
		// The cancel endpoint takes only the user, serial and location fields, while the outward
		// endpoint also takes the customer mobile, name and pin code. Every value goes through
		// getEncodedParameter except scannedImgUrl, which is inserted exactly as parseFireBaseUrl
		// returned it.
		if (isCancelMode)
		{
			requestUrl = String.format("https://www.cooler-backend.example/ZaltaTo_Cancel_SerialNo_In_OUT.asp?UNM=%s&PASS=%s&MOBNO=%s&TYPE=%s&SRNO=%s&UID=%s&lat=%s&lng=%s&COOLER_URL=%s&ver=%s", appData.getEncodedParameter(AppConstant.API_USER_NAME), appData.getEncodedParameter(AppConstant.API_USER_PWD),appData.getEncodedParameter(appData.getUserMobNumber()), appData.getEncodedParameter(AppConstant.TYPE_OUT), appData.getEncodedParameter(result),
					appData.getEncodedParameter(appData.getUserId()), appData.getEncodedParameter(strLat), appData.getEncodedParameter(strLng),scannedImgUrl,appData.getEncodedParameter(appData.getAppVersion()));
		}
		else
		{
			requestUrl = String.format("https://www.cooler-backend.example/UserValidate_Android_Serialno.asp?UNM=%s&PASS=%s&MOBNO=%s&TYPE=%s&SRNO=%s&custmobile=%s&custname=%s&pincode=%s&UID=%s&lat=%s&lng=%s&COOLER_URL=%s&ver=%s", appData.getEncodedParameter(AppConstant.API_USER_NAME), appData.getEncodedParameter(AppConstant.API_USER_PWD),appData.getEncodedParameter(appData.getUserMobNumber()), appData.getEncodedParameter(AppConstant.TYPE_OUT), appData.getEncodedParameter(result),
					appData.getEncodedParameter(txtPhone.getText().toString()), appData.getEncodedParameter(txtName.getText().toString()), appData.getEncodedParameter(txtPinCode.getText().toString()), appData.getEncodedParameter(appData.getUserId()), appData.getEncodedParameter(strLat), appData.getEncodedParameter(strLng),scannedImgUrl,appData.getEncodedParameter(appData.getAppVersion()));
		}
		AppDebugLog.println("requestUrl in sendResultRequest : "+requestUrl);
		// The reply comes back in backgroundActivityComp tagged as OutResultRequest.
		RequestTask task=new RequestTask(requestUrl, AppConstant.HttpRequestType.OutResultRequest);
		task.delegate=this;
		task.execute(requestUrl);
		// The dialog shown here is cancelled at the start of backgroundActivityComp.
		showDialog();
	}
	
	/**
	 * Registers the customer details and serial for warranty. It is reached from the "scan next"
	 * button after a successful outward submission, and its SaleWarrantyRegRequest reply makes
	 * backgroundActivityComp start the next scan.
	 */
	private void sendWarrantyRequest()
	{
		String requestUrl = String.format("http://203.0.113.10:7076/service/regSms.do?custname=%s&address=%s&pin=%s&serialno=%s&mobile=%s&callType=0&type=W", appData.getEncodedParameter(txtName.getText().toString()), "", appData.getEncodedParameter(txtPinCode.getText().toString()),appData.getEncodedParameter(result), appData.getEncodedParameter(txtPhone.getText().toString()),
				appData.getEncodedParameter(appData.getUserId()));
		AppDebugLog.println("requestUrl in sendWarrantyRequest : "+requestUrl);
		RequestTask task=new RequestTask(requestUrl, AppConstant.HttpRequestType.SaleWarrantyRegRequest);
		task.delegate=this;
		task.execute(requestUrl);
		showDialog();
	}

	private void onResultSubmitSuccess()
	{
		if(appData.isPendingResult())
			return;
		
		// Cleared so the next submission does not carry this scan's image URL.
		scannedImgUrl="";
		String msg=appData.getResponseMsg();
		// When the server sent no message, the default submitted text is shown instead.
		if(msg.length()<=0)
			msg=getString(R.string.alert_msg_result_submitted);
		
		appData.showConfirmationAlert(OutwardActivity.this,getString(R.string.alert_title_msg), msg,getString(R.string.btn_scan_next),getString(R.string.btn_close), 
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int which)
			{
				// In outward mode, "scan next" first sends the warranty registration, and scanning
				// resumes when its reply arrives.
				if(isCancelMode)
					startScanning();
				else
					sendWarrantyRequest();
			}
		}, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int which)
			{
				finish();
			}
		});
	}

	/**
	 * Shows the server's rejection message with a scan-again button. scannedImgUrl is not cleared
	 * on this path.
	 */
	private void onResultSubmitFailed()
	{
		if(appData.isPendingResult())
			return;
		
		String msg=appData.getResponseMsg();
		appData.showConfirmationAlert(OutwardActivity.this,getString(R.string.alert_title_msg), msg,getString(R.string.btn_scan_again),getString(R.string.btn_close), 
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int which)
			{
				startScanning();
			}
		}, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int which)
			{
				finish();
			}
		});
	}

	@Override
	public void backgroundActivityComp(String response, AppConstant.HttpRequestType type)
	{
		// The dialog is dismissed before any reply is dispatched, so every outcome removes it.
		cancelDialog();
		// The outcome is read from appData's stored response code, not parsed from the response
		// argument in this method.
		AppConstant.HTTPResponseCode responseCode =appData.getResponseCode();
		AppDebugLog.println("responseCode : "+responseCode);
		switch (type)
		{
		case OutResultRequest:
			// Success and ScanResultRejected get their own dialogs. Any other code, including
			// network failures mapped by appData, shows a generic server error alert.
			if (responseCode == AppConstant.HTTPResponseCode.Success)
			{
				onResultSubmitSuccess();
			} 
			else if (responseCode == AppConstant.HTTPResponseCode.ScanResultRejected)
			{
				onResultSubmitFailed();
			}
			else
			{
				appData.showUserAlert(OutwardActivity.this, getString(R.string.alert_title_error), getString(R.string.alert_msg_server_error), null);
			}
			break;
		case SaleWarrantyRegRequest:
			// The warranty reply's code is not examined; scanning restarts in every case.
			startScanning();
			break;
		default:
			break;
		}
	}
	
	private void showDialog()
    {
        // Repeated calls do nothing while a dialog exists, so overlapping requests share one
        // dialog.
        if(dialog==null)
            dialog=ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
    }

    private void cancelDialog()
    {
		try
		{
			// Dismisses only while the dialog is showing and the activity is not finishing. For
			// example, a dismiss attempted after the window is detached throws
			// IllegalArgumentException, which is only logged.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
		catch (IllegalArgumentException ex)
		{
			AppDebugLog.println("IllegalArgumentException : "+ex.getLocalizedMessage());
		}
		catch (Exception ex)
		{
			AppDebugLog.println("Exception : "+ex.getLocalizedMessage());
		}
		finally {
			// The field is nulled even if the dismiss was skipped or threw, so the next showDialog
			// always creates a new dialog.
			dialog = null;
		}
    }
	
	@Override
	protected void onDestroy()
    {
        // cancelDialog skips a finishing activity, so the dialog is dismissed here.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

	@Override
	public void codeError(int code)
	{

	}

	@Override
	public void timeOut()
	{

	}

	@Override
	public void locationUpdated(Location loc, Object userInfo)
	{
		// Every fix replaces curLocation, so a later submission uses the newest position.
		curLocation=loc;
		AppDebugLog.println("location in locationUpdated of OutWardActivity : "+curLocation.getLatitude()+" : "+curLocation.getLongitude());
		AppDebugLog.println("extraInfo in locationUpdated of OutWardActivity : "+userInfo);


		// userInfo is the extra info set in sendResultRequest. A non-null value is cast to
		// Boolean, and true means a submission is waiting for this fix.
		if(userInfo!=null && (Boolean)userInfo)
		{
			sendResultRequest();
		}
	}

	@Override
	public void percentageDownloadCompleted(int percentage, Object extraInfo)
	{

	}
}
