/*
 * Runs a SOAP "call" request off the UI thread and hands the response text to a GetServerResponse
 * callback. sendRequest stores the context, callback, JSON arguments, resource path and progress
 * flag in fields that the task reads later, so one instance serves one request at a time. The task
 * builds a spinner dialog, takes a session id from preferences or fetches and caches a new one,
 * adds the customer id to the JSON arguments and sends them. onPostExecute dismisses the dialog
 * and reports the result, which is null when the call failed. The context must be an Activity,
 * because it is cast for preferences and the window feature.
 */
package com.zalderio.sportscorner.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;

import com.zalderio.sportscorner.SportsCorner;
import com.zalderio.sportscorner.views.ProgressWheel;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Asynchronous task for service call and server communication.
 */
public class JSONReader {

	private Context context;
	private GetServerResponse miResponse;
	JSONObject jObject;
	/**
	 * result holds the response text; it is written in the background and read in onPostExecute,
	 * and it is reset to null at the start of each run.
	 */
	String result,api;
	boolean progress;
	/**
	 * Set the first time a session-expired error starts a retry and never cleared in this class,
	 * so each JSONReader instance retries at most once.
	 */
	private boolean TRY_ANOTHER_TIME = false;
	Dialog pDialog;
	ProgressWheel wheel;

	public void sendRequest(Context context, GetServerResponse response,
			String urlCode, JSONObject jObject,String api,boolean progress) {
		this.context = context;
		this.miResponse = response;
		this.jObject = jObject;
		this.api = api;
		this.progress = progress;
		new JSONReaderTask().execute(urlCode);
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	private class JSONReaderTask extends AsyncTask<String, Void, Void> {
		// Per-task flag, set in the background and read on the UI thread in onPostExecute.
		boolean retry;

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			wheel = new ProgressWheel(context);
            wheel.setCircleRadius(100);
            wheel.setBarWidth(8);
            wheel.setBarColor(context.getResources().getColor(R.color.blue));
            wheel.spin();
			pDialog = new Dialog(context);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.requestWindowFeature(((Activity) context).getWindow().FEATURE_NO_TITLE);
			pDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
			pDialog.setCancelable(false);
			pDialog.setContentView(wheel);
			// The dialog is built even when progress is false, so the isShowing check in
			// onPostExecute works either way.
			if(progress)
			pDialog.show();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(String... strurl) {
			result = null;
			try {
				String NAMESPACE = "Magento";
				String methodSOAP = "call";
				String URL = Constants.API_URL;
				SoapObject request = null;
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				
				envelope.dotNet = false;
				envelope.xsd = "http://www.w3.org/2001/XMLSchema";
				envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						URL);
				
				
				// A null stored session id means none is cached yet, so one is fetched over HTTP
				// before the SOAP call.
				String sessionID = Utils.readPreferences((Activity)context, "sessionid", null);
				if(sessionID == null)
				{
				    JSONParser parser = new JSONParser();
				    List<NameValuePair> params = new ArrayList<NameValuePair>();
				    JSONObject json = parser.makeHttpRequest(Constants.SESSION_ID_URL, "GET", params);
				    
				    try {
				        // If the reply has no sessionId, the rethrown JSONException reaches the
				        // outer catch, result stays null and the callback receives null.
				        sessionID = json.getString("sessionId");
				    } catch (JSONException e) {
				        Log.e("Exception:::",e.toString());
				        throw e;
				    }
				    // The cached id is reused by later requests until a "Session expired" error
				    // clears it.
				    Utils.savePreferences((Activity)context, "sessionid", sessionID);
				}
				
				request = new SoapObject(NAMESPACE, methodSOAP);
				request.addProperty("sessionId", sessionID);
				request.addProperty("resourcePath", api);
				
				// Guests send an empty string, so the customer_id key is always present in the
				// arguments.
				String customerID = "";
				if(SportsCorner.isUserLogged(context)){
					Map<String, String> user = SportsCorner.getUserDetails(context);
					customerID = user.get("customer_id");
				}
				// This writes into the caller's JSONObject and overwrites any customer_id already
				// there.
				jObject.put("customer_id", customerID);
				request.addProperty("args", jObject.toString());
				envelope.setOutputSoapObject(request);
				androidHttpTransport.call("", envelope);
				
				result = envelope.getResponse().toString();
			} catch (Exception e) {
				Log.e("Exception:::",e.toString());
				// Retry once with a fresh session when the stored one has expired; the retry is
				// started on the UI thread and answers the caller instead of this task
				if(!TRY_ANOTHER_TIME){
				// Expiry is detected only by this text in the exception message; any other failure
				// leaves result null without retrying.
				if(e.toString().contains("Session expired"))
					{
					TRY_ANOTHER_TIME = true;
					// Clearing the stored id makes the retry task fetch a fresh session.
					Utils.savePreferences((Activity)context, "sessionid", null);
					
					retry = true;
					}

				}
			}
			return null;
			
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// The retry task runs onPreExecute again and delivers its own result, so this task
			// returns without calling the callback.
			if (retry) {
				new JSONReaderTask().execute();
				return;
			}
			// This reads the outer result field, not the Void parameter, which is always null.
			miResponse.getServerResponse(JSONReader.this.result);
		}

	}

	/**
	 * Called on the UI thread with the response text, or with null when the request failed.
	 */
	public interface GetServerResponse {
		public void getServerResponse(String result);

	}
}
