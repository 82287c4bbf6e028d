/*
 * Runs one HTTP POST off the main thread and hands the reply text to a listener on the UI thread.
 * execute takes the URL first and the request body second. onPreExecute can show a progress
 * dialog, doInBackground writes the body and reads the reply, and onPostExecute closes the dialog
 * and picks the listener callback. An empty reply and any exception both end as
 * Constants.HTTP_REQUEST_FAILED, so the listener cannot tell them apart.
 */
package com.rz.pregnancy.tracker.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.rz.pregnancy.tracker.R;
import com.rz.pregnancy.tracker.interfaces.HTTPRequestListener;
import com.rz.pregnancy.tracker.utils.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPHelperTask extends AsyncTask<String, Void, String> {

	private Context context;
	private Dialog dialog;
	private boolean showDialog;
	private HTTPRequestListener listener;

	public HTTPHelperTask(Context context, boolean showDialog,
			HTTPRequestListener listener) {
		this.context = context;
		this.showDialog = showDialog;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog)
			showProgressDialog();
	}

	@Override
	protected String doInBackground(String... data) {

		// data[0] is read outside the try, so execute needs at least the URL; a missing body at
		// data[1] throws inside the try and ends as a failed request.
		String url = data[0];
		HttpURLConnection urlconn = null;
		PrintWriter pw;
		BufferedReader rdr = null;

		// Starts empty, so a failure at any step leaves it empty and turns it into the failure
		// marker below.
		String response = "";
		try {
			URL requestUrl = new URL(url);
			urlconn = (HttpURLConnection) requestUrl.openConnection();

			// specify object is used for output, true by default
			urlconn.setDoOutput(true);

			// send parameters to page
			pw = new PrintWriter(urlconn.getOutputStream());
			String send = data[1];
			pw.println(send);
			pw.close();

			// read data from the page
			rdr = new BufferedReader(new InputStreamReader(
					urlconn.getInputStream()));
			String line_read;
			while ((line_read = rdr.readLine()) != null) {
				// Lines are joined with no separator, so line breaks in the reply are dropped.
				response = response.concat(line_read);
			}
			rdr.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// also closes the reader's stream when reading failed
			if (urlconn != null)
				urlconn.disconnect();
		}

		// returned if nothing received
		if (response.length() == 0)
			response = Constants.HTTP_REQUEST_FAILED;

		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.d("HTTP Request", result);

		// task cleanup
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The match ignores case, so a server reply equal to the marker in any case also counts as
		// a failure.
		if (result.equalsIgnoreCase(Constants.HTTP_REQUEST_FAILED))
			listener.onRequestFailed();
		else
			listener.onRequestCompleted(result);

	}

	/**
	 * Runs from onPreExecute on the UI thread; the dialog cannot be cancelled, so only
	 * onPostExecute closes it.
	 */
	private void showProgressDialog() {
		dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage(R.string.str_plz_wait);

		ProgressBar progress = new ProgressBar(context);
		builder.setView(progress);
		dialog = builder.create();
		dialog.show();
	}

}
