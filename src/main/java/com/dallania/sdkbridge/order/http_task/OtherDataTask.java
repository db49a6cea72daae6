/*
 * Fetches a data reply from the server's data endpoint with a signed HTTPS GET built from pay_id,
 * feature and category. The raw body is then passed to an IDataHandler on the UI thread. Like the
 * order request, StartTaskOnMainThread starts a fresh task on the UI thread after 200 ms. Any
 * failure, whether an exception, a status other than 200 or an empty body, ends in a login-failure
 * toast, and the dialog is dismissed on each path.
 */
package com.dallania.sdkbridge.order.http_task;

import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dallania.sdkbridge.order.OrderConfig;
import com.dallania.sdkbridge.util.SignUtil;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class OtherDataTask extends AsyncTask<Void, Void, String>
{
    static String TAG = "ORDER";
	/**
	 * May be null. It is dismissed in the exception handlers of doInBackground and again in
	 * onPostExecute.
	 */
	Dialog dialog;
    int pay_id;
    String feature;
    String category;
    /**
     * May be null, in which case a successful reply is discarded.
     */
    IDataHandler handler;

    public OtherDataTask(Dialog dialog, int pay_id, String feature, String category, IDataHandler handler)
    {
    	this.dialog = dialog;
        this.pay_id = pay_id;
        this.feature = feature;
        this.category = category;
        this.handler = handler;
    }

    /**
     * Each call builds a new task after 200 ms on a Timer thread and executes it through
     * runOnUiThread.
     */
    public static void StartTaskOnMainThread(final Dialog dialog, final int pay_id, final String feature , final String category ,final IDataHandler handler)
    {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            	timer.cancel();
            	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				    @Override
				    public void run() 
				    {
				    	OtherDataTask task = new OtherDataTask(dialog, pay_id, feature , category , handler);
		                task.execute();
				    }
				});
            }
        }, 200);
    }  
    
    @Override
    protected String doInBackground(Void... voids)
    {
        String strUrl = "https://" + OrderConfig.DOMAIN + "/" + OrderConfig.DATA_API;
        
        // The sign covers the same three pairs in the same order as the query, e.g. pay_id 7,
        // feature "a", category "b" signs "pay_id=7&feature=a&category=b". The sign itself is
        // appended last and is not part of the signed text.
        String sign = getSign();
        // Values go in without URL encoding, and a null feature or category becomes the text
        // "null".
        String args = "pay_id=" + pay_id + "&feature=" + feature + "&category=" + category + "&sign=" + sign;

        Log.i(TAG, strUrl + "?" + args);
        
        HttpsURLConnection connection = null;
        try 
        {
			//将URL字符串转换为URL对象
			URL url = new URL(strUrl + "?" + args);
           
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		    //使用HttpsURLConnection
        	connection = (HttpsURLConnection)url.openConnection();
		    if (connection != null) 
		    {
		        //连接类型
		            connection.setRequestMethod("GET");
		            connection.setRequestProperty("Charset", "UTF-8");
		            // Timeouts here are 6 s each, shorter than the order request's 9 s.
		            connection.setConnectTimeout(6000);
		            connection.setReadTimeout(6000);
		            connection.setUseCaches(false);
		
		        // A status other than 200 returns null, which onPostExecute reports as a failure.
		        if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) 
		        {
		            InputStreamReader in = new InputStreamReader(connection.getInputStream());
		            BufferedReader buffer = new BufferedReader(in);
		            String line;
		            StringBuffer stringBuffer = new StringBuffer();
		
		            while ((line = buffer.readLine()) != null)
		            {	
		                stringBuffer.append(line); 
		            }
		
		            in.close();
		            buffer.close();
		            connection.disconnect();
		            return stringBuffer.toString();
		        }
		    }
		} 
		catch (MalformedURLException e) 
		{
			// Each exception path dismisses the dialog and returns null, so onPostExecute then
			// shows the failure toast as well.
			Toast.makeText(UnityPlayer.currentActivity, "登录失败,请检查网络", Toast.LENGTH_SHORT).show();
			if (dialog != null)
				dialog.dismiss();
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			if (dialog != null)
				dialog.dismiss();
		}
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
			if (dialog != null)
				dialog.dismiss();
		} 
		catch (KeyManagementException e) 
		{
			e.printStackTrace();
			if (dialog != null)
				dialog.dismiss();
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
		return null;
    }
    
    /**
     * The sign is built only from pay_id, feature and category, through SignUtil.
     */
    public String getSign()
    {
    	String waitString = "pay_id=" + pay_id + "&feature=" + feature + "&category=" + category;
    	return SignUtil.GetSign(waitString);
    }
    
    @Override
    protected void onPostExecute(String s)
    {
    	if((s == null) || (s.equals("")))
        {
    		Toast.makeText(UnityPlayer.currentActivity, "登录失败,请检查网络", Toast.LENGTH_SHORT).show();
					
        	if(dialog != null)
				dialog.dismiss();
        	return;
        }
        else
        {
        	if(dialog != null)
				dialog.dismiss();

        	// The handler receives the body unparsed, on the UI thread.
        	if(handler != null)
        		handler.HandleData(s);
        }
    }
    
    /**
     * Called from onPostExecute only when the reply is non-empty.
     */
    public interface IDataHandler
    {
    	public void HandleData(String s);
    }
}
