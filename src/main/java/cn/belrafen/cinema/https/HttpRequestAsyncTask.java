/*
 * Posts the given form fields, URL-encoded as UTF-8, to a fixed verification endpoint on a
 * background thread and hands the response body to a listener on the UI thread. The caller builds
 * the task with its name/value pairs, sets a listener, then executes it. doInBackground builds a
 * client with 60-second connect and read timeouts, sends the POST, and returns the body only for
 * status 200. A non-200 status or any exception yields null, which onPostExecute forwards to the
 * listener as is.
 */
package cn.belrafen.cinema.https;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequestAsyncTask extends AsyncTask<Void, Void, String> implements ApplicationConstant
{
    /**
     * Form fields sent as the POST body, taken from the constructor.
     */
    private ArrayList<BasicNameValuePair> nameValuePairs;

    /**
     * 60 * 1000 = 60000 ms, so connecting may take at most 60 seconds.
     */
    private static final int REQUEST_TIME_OUT = 60 * 1000;

    /**
     * Socket read timeout: at most 60 seconds of waiting for data once connected.
     */
    private static final int RESPONSE_TIME_OUT = 60 * 1000;

    private OnCompleteListener onCompleteListener;

    /**
     * Holds the last successful response body; onPostExecute reads it when result is non-null.
     */
    private String resultString;

    public HttpRequestAsyncTask(ArrayList<BasicNameValuePair> nameValuePairs)
    {
        super();
        this.nameValuePairs=nameValuePairs;
    }

    /**
     * A new client is built for every request, and its connection manager is shut down in
     * doInBackground's finally block.
     */
    private HttpClient buildHttpClient()
    {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIME_OUT);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, RESPONSE_TIME_OUT);
        return httpClient;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        String result = null;
        HttpClient httpClient = null;
        HttpPost httpPost = null;
        try
        {
            httpClient = buildHttpClient();
            httpPost = new HttpPost("https://auth.api.example:8080/"+"AuthServers/AuthenticationServers/obtainVerification");
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(httpPost);
            // Any status other than 200 aborts the request without reading the body, and result
            // stays null.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
            {
                Log.i("HTTP", "getStatusCode="+response.getStatusLine().getStatusCode());
                if (httpPost != null)
                {
                    httpPost.abort();
                }
            }
            else
            {
                resultString=EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                result=resultString;
            }

        }
        catch (Exception e)
        {
            // Network, encoding and timeout failures are only printed here, so the listener just
            // sees null.
            e.printStackTrace();
        }
        finally
        {
            if (httpClient != null)
            {
                // Runs on success and failure alike and releases the client's connections.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    public OnCompleteListener getOnCompleteListener()
    {
        return onCompleteListener;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        // With no listener set, the result is dropped.
        if (onCompleteListener != null)
        {
            if (result == null)
            {
                onCompleteListener.onComplete(null);
            }
            else
            {
                onCompleteListener.onComplete(resultString);
            }
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener)
    {
        this.onCompleteListener=onCompleteListener;
    }

    /**
     * Callback run on the UI thread with the response body, or null on failure.
     */
    public interface OnCompleteListener<T>
    {
        void onComplete(String result);
    }
}
