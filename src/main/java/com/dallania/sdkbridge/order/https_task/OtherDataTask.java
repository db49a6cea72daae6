/*
 * Fetches a data string from the server's data endpoint for a pay_id, feature and category,
 * signing the query, and passes the body to a caller-supplied handler. StartTaskOnMainThread waits
 * 200 ms on a Timer thread, then constructs and executes the task on the UI thread. doInBackground
 * returns the body on HTTP 200 and null otherwise. onPostExecute dismisses the dialog on both
 * outcomes and shows a toast when the body is null or empty.
 */
package com.dallania.sdkbridge.order.https_task;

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
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

public class OtherDataTask extends AsyncTask<Void, Void, String> {
	
	/**
	 * Called from onPostExecute with the raw response body, only when the request returned a
	 * non-empty body.
	 */
	public static interface IDataHandler{
		void HandleData(String data);
	}
	
	static String TAG="ORDER";
	
	Dialog dialog;	
	int pay_id;
	String feature;
	String category;
	IDataHandler handler;
	
	
	public OtherDataTask(Dialog dialog,int pay_id,String feature,String category,IDataHandler handler) {
		this.dialog=dialog;
		this.pay_id=pay_id;
		this.feature=feature;	
		this.category=category;
		this.handler=handler;	
	}
	
	
	public static void StartTaskOnMainThread(final Dialog dialog,final int pay_id,final String feature,final String category,final IDataHandler handler)
	{
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {			
			@Override
			public void run() {
				timer.cancel();
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						OtherDataTask task=new OtherDataTask(dialog,pay_id,feature,category,handler);
						task.execute();
					}
				});
			}
		}, 200);
	}
	


	@Override
	protected String doInBackground(Void... arg) {
		
		String strUrl="https://"+OrderConfig.DOMAIN+"/"+OrderConfig.DATA_API;
		
		String sign=getSign();
				
		// The sign is appended last and covers only the three pairs before it.
		String paramString="pay_id="+pay_id+"&feature="+feature+"&category="+category+"&sign="+sign;
		Log.i(TAG,strUrl +"?"+paramString);
		HttpsURLConnection con=null;
		try {
			URL url=new URL(strUrl+"?"+paramString);
			
			con=(HttpsURLConnection) url.openConnection();			
			if (con!=null) {//连接对象不为空
				con.setRequestMethod("GET");//设置请求方法
				con.setRequestProperty("Charset", "UTF-8");
				// Six-second connect and read timeouts, shorter than the nine seconds the order
				// request uses.
				con.setConnectTimeout(6000);//设置超时
				con.setReadTimeout(6000);//设置读取数据超时
				con.setUseCaches(false);//是否开启缓存
				int responseCode=con.getResponseCode();	
				if (responseCode==HttpsURLConnection.HTTP_OK) {
					InputStreamReader isr=new InputStreamReader(con.getInputStream());
					//输入流转输入缓冲流
					BufferedReader bufferedReader=new BufferedReader(isr);
					
					//新建缓冲字符区
					StringBuffer stringBuffer=new StringBuffer();
					String line;//临时存储读取到的字符
					//读取数据
					while ((line=bufferedReader.readLine())!=null) {
						stringBuffer.append(line);
					}
					
					//关流
					isr.close();
					bufferedReader.close();
					//数据返回之后断开连接
					con.disconnect();
					
					return stringBuffer.toString();
					
				}
				
			}
			
		} catch (MalformedURLException e) {
			Toast.makeText(UnityPlayer.currentActivity, "登录失败,请检查网络", Toast.LENGTH_SHORT).show();
			if (dialog!=null) {
				dialog.dismiss();
			}
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			if (dialog!=null) {
				dialog.dismiss();
			}
		} finally {
			if (con!=null) {
				con.disconnect();
			}
		}
		return null;
	}
		
	
	/**
	 * 生成签名
	 * @return 
	 */
	public String getSign()
	{
		// Must list the same three pairs in the same order as the query built in doInBackground;
		// changing one without the other makes the sign cover different text from what is sent.
		String waitString="pay_id="+pay_id+"&feature="+feature+"&category="+category;		
		return SignUtil.GetSign(waitString);
	}
	

	@Override
	protected void onPostExecute(String s) {
		// A null body (any failure in doInBackground) and an empty body are both treated as
		// failure.
		if (s==null||s.equals("")) {//请求失败			
			Toast.makeText(UnityPlayer.currentActivity, "登录失败,请检查网络", Toast.LENGTH_SHORT).show();
			if (dialog!=null) {
				dialog.dismiss();
			}				
		} else {//请求成功		
			if (dialog!=null) {
				dialog.dismiss();
			}		
			
			// With no handler the response is simply discarded after the dialog closes.
			if (handler!=null) {
				handler.HandleData(s);
			}		
		}
	}

}
