/*
 * Fetches one image over HTTP as an AsyncTask and reports each stage to a
 * ServiceImageLoadResponder on the UI thread. serviceImageLoadSending comes before the download
 * starts, then serviceImageLoadSend receives the bitmap. If the task is cancelled,
 * serviceImageLoadCancelled is called instead of serviceImageLoadSend. The bitmap is null after a
 * non-2xx status, an IOException, or data BitmapFactory cannot decode.
 */
package com.melrevio.mobile.passengercore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.melrevio.mobile.passengercore.log.MelrevioLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image off the UI thread and hands it to the responder; null when it could not be
 * read.
 */
public class RequestImageLoadUrl extends AsyncTask<Void, Void, Bitmap> {

	/**
	 * url is read on the background thread and responder only in the UI-thread callbacks; both are
	 * set once, in the constructor.
	 */
	private String url;
	private ServiceImageLoadResponder responder;

	public RequestImageLoadUrl(String url, ServiceImageLoadResponder responder) {
		this.url = url;
		this.responder = responder;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Integer division keeps the hundreds digit, so any status from 200 to 299 passes,
			// while 404 gives 4 and returns null without reading the body.
			if (connection.getResponseCode() / 100 != 2) {
				MelrevioLogger.d("Imagen no disponible: " + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed in its own finally, so it is closed before the outer
				// finally disconnects, even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			MelrevioLogger.e("Error al descargar la imagen " + url, e);
			return null;
		} finally {
			// connection is still null when new URL or openConnection throws, so the check skips
			// disconnect in that case.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		responder.serviceImageLoadSending();
	}

	@Override
	protected void onCancelled() {
		responder.serviceImageLoadCancelled();
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		responder.serviceImageLoadSend(bitmap);
	}

	public interface ServiceImageLoadResponder {
		public void serviceImageLoadSending();

		public void serviceImageLoadCancelled();

		public void serviceImageLoadSend(Bitmap bitmap);
	}
}
