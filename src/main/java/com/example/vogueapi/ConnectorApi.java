/*
 * Posts a signed JSON request to one service URL on an AsyncTask worker thread and passes the
 * reply's data to a ConnectorListener. execute runs doInBackground, which calls connect. connect
 * sends the request through makeRequest and accepts three reply shapes. Each accepted object is
 * cached in a file named by the URL's MD5 and then passed to onTaskCompleted. On a network failure
 * or a rejected reply, check_cache replays the last cached object for that URL or calls
 * onTaskCancelled.
 */
package com.example.vogueapi;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class ConnectorApi extends AsyncTask<Object, String, Object>
{
	private ConnectorListener listener;
	private String urlService;
	private Context context;
	private JSONObject params;

	/**
	 * The listener is called from inside connect, so its callbacks run on the worker thread; the
	 * task's result value is unused.
	 */
	@Override
	protected Object doInBackground(final Object... arg0)
	{
		connect();

		return null;
	}

	public ConnectorApi(final Context context, final String urlService, final JSONObject params, final ConnectorListener listener)
	{
		this.urlService = urlService;
		this.listener = listener;
		this.context = context;
		this.params = params;
	}

	public void connect()
	{
		try
		{
			final HttpResponse response = makeRequest();

			// makeRequest returns null after an I/O, encoding or protocol error.
			if (response == null)
			{
				check_cache();
			}
			else
			{
				final String result = convertStreamToString(response.getEntity().getContent());
				final JSONObject result_json = new JSONObject(result);

				// Three envelopes are accepted: "response" with status OK yields "data";
				// "search_api" yields itself when it has "result"; a top-level "data" yields
				// itself when it has "weather". A known envelope without its inner part falls back
				// to the cache.
				if (!result_json.isNull("response"))
				{
					if (((JSONObject)result_json.get("response")).getString("status").equals("OK"))
					{
						final JSONObject data = (JSONObject)result_json.get("data");

						saveJSON(data);
						listener.onTaskCompleted(data);
					} else {
						check_cache();
					}
				}
				else if (!result_json.isNull("search_api"))
				{
					final JSONObject json_resp = (JSONObject)result_json.get("search_api");

					if (!json_resp.isNull("result"))
					{
						saveJSON(json_resp);
						listener.onTaskCompleted(json_resp);
					}
					else
					{
						check_cache();
					}
				}
				else if (!result_json.isNull("data"))
				{
					final JSONObject json_resp = (JSONObject)result_json.get("data");

					if (!json_resp.isNull("weather"))
					{
						saveJSON(json_resp);
						listener.onTaskCompleted(json_resp);
					}
					else
					{
						check_cache();
					}
				}
				else
				{
					// An unrecognised envelope reports cancellation at once, without trying the
					// cache.
					listener.onTaskCancelled();
				}
			}
		}
		catch (final Exception e)
		{
			// Any other failure, such as a body that is not JSON or a field of the wrong type,
			// also falls back to the cache.
			check_cache();
		}
	}

	/**
	 * Reads the stream line by line, ends each line with a newline, and closes the stream in every
	 * case; a read error returns the text gathered so far.
	 */
	private static String convertStreamToString(final InputStream is)
	{
	    final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    final StringBuilder sb = new StringBuilder();

	    try
		{
	    	String line;

	    	while ((line = reader.readLine()) != null)
	    	{
	        	sb.append(line + "\n");
	        }
		}
	    catch (final IOException e)
		{
			e.printStackTrace();
		}
	    finally
	    {
	        try
	        {
	        	is.close();
	        }
	        catch (final IOException e)
			{
				e.printStackTrace();
			}
	    }

	    return sb.toString();
	}

	/**
	 * HttpClient returns a response for any HTTP status, so an error body still reaches the JSON
	 * parsing in connect.
	 */
	public HttpResponse makeRequest()
	{
		try
		{
			final HttpPost httpPost = new HttpPost(urlService);

			StringEntity stringEntity = new StringEntity(getPayload(), "UTF-8");

			httpPost.setEntity(stringEntity);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json; encoding=utf-8");

			final HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams ,60000 ); // Timeout Limit
			HttpConnectionParams.setSoTimeout(httpParams ,60000 ); // Timeout Limit

			final DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

			return httpClient.execute(httpPost);
		}
		catch (final UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (final ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Fallback for the failure paths of connect; a missing or unreadable cache file becomes
	 * onTaskCancelled.
	 */
	public void check_cache()
	{
		final JSONObject object = readJSON();

		if (object != null)
			listener.onTaskCompleted(object);
		else
			listener.onTaskCancelled();
	}

	/**
	 * Writes the JSON text as a serialized Java String in the app cache directory, which is the
	 * format readJSON expects. The key is only the URL's MD5, so calls to one URL with different
	 * params share one entry.
	 */
	private boolean saveJSON(final JSONObject jsonObject)
	{
	    try
	    {
	        final ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(this.context.getCacheDir(), md5(urlService))));

	        out.writeObject(jsonObject.toString());
	        out.close();

	        return true;
	    }
	    catch (final Exception e) {
	        return false;
	    }
	}

	private JSONObject readJSON()
	{
	    try (final FileInputStream file = new FileInputStream(new File(this.context.getCacheDir(), md5(urlService)));
	    	final ObjectInputStream in = new ObjectInputStream(file))
	    {
	        return new JSONObject(in.readObject().toString());
	    }
	    catch (final Exception e) {
	        return null;
	    }
	}

	/**
	 * Wraps params with the device id, device model, OS release, platform name, a timestamp in
	 * seconds and sandbox false. Beside them goes a checksum: the MD5 of a fixed prefix, the
	 * device id and that same ts string.
	 */
	private String getPayload()
	{
		final JSONObject payload = new JSONObject();

		try
		{
			final String ts = Long.toString(System.currentTimeMillis() / 1000);

			final String android_id = Settings.Secure.getString(context.getContentResolver(),
		            									Settings.Secure.ANDROID_ID);

			final JSONObject obj = new JSONObject();

		    obj.put("device", android_id);
		    obj.put("device_type", Build.DEVICE);
		    obj.put("device_version", Build.VERSION.RELEASE);
		    obj.put("device_platform", "android");
		    obj.put("timestamp", ts);
		    obj.put("sandbox", false);
		    obj.put("params", this.params);

		    payload.put("checksum", md5("CHECKSUM_SALT_PLACEHOLDER" + android_id + ts));
		    payload.put("payload", obj);
		}
		catch (final Exception e) {}

		return payload.toString();
	}

	/**
	 * Returns the MD5 digest as lowercase hex, two digits per byte, 32 characters in all.
	 */
	public static final String md5(final String s)
	{
	    try
		{
	        // Create MD5 Hash
	        final MessageDigest digest = java.security.MessageDigest
	                .getInstance("MD5");
	        digest.update(s.getBytes());
	        final byte messageDigest[] = digest.digest();

	        // Create Hex String
	        final StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < messageDigest.length; i++)
			{
	            // Masking with 0xFF turns a signed byte into 0 to 255, so byte -1 becomes ff;
	            // single digits are padded, so 5 becomes 05.
	            String h = Integer.toHexString(0xFF & messageDigest[i]);

	            while (h.length() < 2)
	            {
	                h = "0" + h;
	            }

	            hexString.append(h);
	        }

	        return hexString.toString();
	    }
	    catch (final NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }

	    return "";
	}
}
