/*
 * Static helpers for an Android game. They cover channel lookup, WeChat setup and image sharing, a
 * full-screen web page dialog, HTTP GET with gzip handling, and choosing a payment type from the
 * SIM. They also check network state and device identity, compute MD5 digests, and show alert and
 * redeem-code dialogs. Most UI helpers take the current Activity from IAPWrapper and post their
 * work with runOnUiThread, so they can be called from any thread. initWeiXinSDK must run before
 * shareWeixin, because sharing uses the static wxapi it sets. The instance methods build signed
 * server URLs from ConfigParams and an MD5 of the device MAC, fetch them through
 * getResultJsonValue, and check the returned signature the same way.
 */
package com.cyledor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anysdk.framework.Wrapper;
import com.cyledor.constants.ConfigParams;
import com.cyledor.libsuperstar.R;
import com.cyledor.pay.IAPWrapper;
import com.cyledor.pay.IAPWrapper.EPayType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolUtils {
	/**
	 * Set only by initWeiXinSDK and read inside shareWeixin's UI-thread task, so it must be
	 * initialized before any share call.
	 */
	public static IWXAPI wxapi; // 微信api
	
	/**
	 * Starts from the payment wrapper's channel id. Only when the op type is EDITON_NONE is it
	 * replaced by the idChannel entry of the AnySDK channel info, with "999999" when that entry is
	 * missing. The lines after the branch only log.
	 */
	public static String getChannelId () {
		String channelId = IAPWrapper.getInstance().getChannelId();
		
		// getOpType must not return null here, since equals is called on it directly.
		if (ConfigParams.getInstance().getOpType().equals("EDITON_NONE")) {
			Logger.d("USER EDITON_NONE");
			String idChannel = (String) Wrapper.getChannelInfo().get("idChannel");
			if (idChannel == null) {
				idChannel = "999999";
			}
			channelId = idChannel;
		}
		
		Logger.d("channelId:" + channelId);
		Logger.d("ChannelInfo:" + Wrapper.getChannelInfo().toString());
		Logger.d("develeinfo：" + Wrapper.getDeveloperInfo().toString());
		Logger.d("idChannel：" + (String) Wrapper.getChannelInfo().get("idChannel"));

		Log.d("ToolUtils", "channelId:" + channelId);
		return channelId;
	}
	
	
	/**
	 * Looks up the share app id for the current channel, creates the API bound to the current
	 * activity and registers that id, leaving the result in wxapi for shareWeixin.
	 */
	public static void initWeiXinSDK () {
		String channelId = ToolUtils.getChannelId();
		Logger.e("zw_channelId", channelId);
		String wxappid = ConfigParams.getInstance().getWeixinShareAppID(channelId);
		Logger.e("zw_wxappid", wxappid);
		wxapi = WXAPIFactory.createWXAPI(IAPWrapper.getActivity(), wxappid);
		wxapi.registerApp(wxappid);
		
	}
	
	public static void callPhone (String telNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final Activity activity = IAPWrapper.getActivity();
		// With no current activity the intent is silently dropped.
		if (activity != null) {
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Returns the package versionName with a "V" prefix, e.g. "1.2" becomes "V1.2"; any lookup
	 * failure is logged and null is returned.
	 */
	public static String getVersion () {
		String version = null;
		try {
			String pkName = IAPWrapper.getActivity().getPackageName();
			version = IAPWrapper.getActivity().getPackageManager().getPackageInfo(pkName, 0).versionName;
			version = "V" + version;
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		
		return version;
	}
	
	/**
	 * True for every op type except the three listed; showWebView only shows its page when this
	 * returns false.
	 */
	public static boolean isOpeStaus () {
		String type = ConfigParams.getInstance().getOpType();
		return !type.equals("EDITON_COCO") && !type.equals("EDITON_ANYSDK") && !type.equals("EDITON_NONE"); 
	}

	/**
	 * sharetype 0 sends to a chat session and 1 to the timeline; any other value leaves req.scene
	 * at its initial value. picPath must name an existing image file, checked on the UI thread
	 * before decoding.
	 */
	public static void shareWeixin (final int sharetype, String sharetext, final String picPath) {
		Logger.e("sharetype", sharetype + "");
		Logger.e("sharetext", sharetext);
		Logger.e("picPath", picPath);
		Log.e("kkkk", "shareWeixin4");
		
		Logger.e("weixinAPPiD",  ConfigParams.getInstance().getWeixinShareAppID(ToolUtils.getChannelId()));
		
		// All work, including the file check and bitmap decoding, runs on the UI thread of the
		// wrapper's activity.
		IAPWrapper.getActivity().runOnUiThread(new Runnable() {


			
			@Override
			public void run() {
				Log.e("kkkk", "shareWeixin5");
				if(!wxapi.isWXAppInstalled()){  
					//提醒用户没有安装微信  
					Toast.makeText(IAPWrapper.getActivity(), "未安装微信,请安装微信再分享", Toast.LENGTH_LONG).show();  
					
		        }else{  
			    	String path = picPath;
			    	File file = new File(picPath);
			    	
			    	// Checked before decoding so a missing screenshot gives a toast instead of a
			    	// null bitmap.
			    	if(!file.exists()){
			    		Toast.makeText(IAPWrapper.getActivity(), "截图不存在", Toast.LENGTH_LONG).show();  
			    		return;
			    	}
			        //初始化WXImageObject和WXMediaMessage对象  
			        WXImageObject imgObj = new WXImageObject();  
			        
			        imgObj.setImagePath(path);  
			  
			        WXMediaMessage msg= new WXMediaMessage();  
			        msg.mediaObject = imgObj;  
			  
			        //设置缩略图  
			        Bitmap bmp = BitmapFactory.decodeFile(path);  
			        // The thumbnail is always 150x100, whatever the source aspect ratio; the full
			        // bitmap is recycled right away because only the thumbnail bytes are sent.
			        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 100, true);  
			        bmp.recycle();  
			        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  
			  
			        //构建Req  
			        SendMessageToWX.Req req = new SendMessageToWX.Req();  
			        //transaction字段用与唯一标识一个请求  
			        req.transaction = buildTransaction("img");  
			        req.message = msg;  
			        if(0 == sharetype){
			        	Log.e("kkkk", "shareWeixin6");
			        	// 好友
						req.scene = SendMessageToWX.Req.WXSceneSession;
			        }
			        if(1 == sharetype){
			        	Log.e("kkkk", "shareWeixin7");
			        	//朋友圈
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
			        }
			        Log.e("kkkk", "shareWeixin8");       
			        wxapi.sendReq(req);  
		       }
			}
		});
		

	}
	
	/**
	 * Appends the current millisecond time to the type, e.g. "img" plus the millis value; a null
	 * type gives the bare timestamp. Two calls in the same millisecond produce equal ids.
	 */
	private static String buildTransaction(String type) {  
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    }  
	
	/**
	 * Shared across calls; reused while open and set back to null by the close button or search
	 * key, so the next call builds a fresh dialog.
	 */
	static Dialog noticeDialog;
	
	@SuppressLint("SetJavaScriptEnabled")
	public static void showWebView(final String loadUrl) {
		// The page is shown only for the three op types isOpeStaus excludes; otherwise the call
		// does nothing.
		if (!isOpeStaus()) {
			final Activity activity = IAPWrapper.getActivity();
			Logger.d(loadUrl);
			activity.runOnUiThread(new Runnable() {
				@SuppressLint("SetJavaScriptEnabled")
				@Override
				public void run() {
					
					// An open dialog is reused, so a second call replaces its content view with a
					// new WebView.
					if (noticeDialog == null) {
						noticeDialog = new Dialog(activity, R.style.Dialog_Fullscreen);
					}
					
					LayoutInflater inflater = activity.getLayoutInflater();
					View contentView = inflater.inflate(R.layout.layout_webview, null);
					WebView webView = (WebView) contentView.findViewById(R.id.webView1);
					
					webView.loadUrl(loadUrl);
					WebSettings webSettings = webView.getSettings();
					webSettings.setJavaScriptEnabled(true);
					
					webSettings.setDatabaseEnabled(true);        
					webSettings.setDomStorageEnabled(true);
					webSettings.setAllowFileAccess(true);
					webSettings.setGeolocationEnabled(true);
					
					// Each setter is applied only on API levels that provide it, so older devices
					// skip calls they lack.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		                webSettings.setPluginState(PluginState.ON);  
		            }  
					
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  
			        {  
			        	webSettings.setDisplayZoomControls(false);  
			        } 
			        
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)  
			        {  
			        	webSettings.setAllowFileAccessFromFileURLs(false);  
			        	webSettings.setAllowUniversalAccessFromFileURLs(false);  
			        } 
				
					// Each clicked link is loaded into this same WebView and true is returned, so
					// navigation never leaves the dialog for an external browser.
					webView.setWebViewClient(new WebViewClient() {
				        @Override
				        public boolean shouldOverrideUrlLoading(WebView view, String url) {
				        	
				        	view.loadUrl(url); 
				        	return true;//返回true,链接在当前WebView中打开
				        }
				    });
					
					ImageView closeBtn = (ImageView) contentView.findViewById(R.id.close);
					closeBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							noticeDialog.dismiss();
							noticeDialog = null;
						}
					});
					
					// The search key dismisses the dialog; returning false leaves every key,
					// including back, to its default handling.
					noticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
						  
			            @Override  
			            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
			                if (keyCode == KeyEvent.KEYCODE_SEARCH) {  
			                    noticeDialog.dismiss();  
			                    noticeDialog = null;
			                }  
			                return false;  
			            }  
			        });
			
					noticeDialog.setContentView(contentView);
					noticeDialog.setCanceledOnTouchOutside(false);
					noticeDialog.show();

					// The dialog window is stretched to the full display width and height after it
					// is shown.
					WindowManager  wm = activity.getWindowManager(); 
					Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高
					WindowManager.LayoutParams p = noticeDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
					p.width = d.getWidth(); 
					p.height = d.getHeight();
					noticeDialog.getWindow().setAttributes(p);

				}
			});
		}
	}
	
	/**
	 * Performs a blocking GET, so it must be called off the UI thread. It returns the body only
	 * for status 200; any other status, an exception or an empty URI yields "". The client's
	 * connection manager is shut down in finally, so every call uses a new client.
	 */
	public static String getResultJsonValue(String requestUri) {
		
		String result = "";
		// An empty URI skips the request; a null URI reaches equals and throws
		// NullPointerException.
		if (requestUri != "" && !requestUri.equals("")) {
			
			HttpGet httpGet = new HttpGet(requestUri);
			// Asks for gzip; the response's Content-Encoding header then decides which read path
			// is taken.
			httpGet.addHeader("Accept-Encoding", "gzip");
			
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpClient httpClient = new DefaultHttpClient(params);
			
			try {
				HttpResponse response = httpClient.execute(httpGet);
				int rec = response.getStatusLine().getStatusCode();
				if (200 == rec) {
					HttpEntity entity = response.getEntity();
					Header encoding = entity.getContentEncoding();
					if (encoding != null && encoding.getValue().contains("gzip")) {
						// The decoded bytes become a String using the platform default charset.
						result = new String(readDataForGzip(entity.getContent(), HTTP.UTF_8));
					} else {
						result = EntityUtils.toString(entity, HTTP.UTF_8);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

		}
		
		return result;
	}
	
	/**
	 * Reads the whole gzip stream into memory in 1024-byte chunks and closes all three streams. It
	 * then hands the bytes to decompress, which inflates them as zlib data or returns them
	 * unchanged.
	 */
	private static byte[] readDataForGzip(InputStream inStream, String charsetName) throws Exception {
		GZIPInputStream gzipInputStream = new GZIPInputStream(inStream);  
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
	
		byte[] data = new byte[1024];  
		int len = 0;  
		
		while ((len = gzipInputStream.read(data)) != -1) {  
			  outputStream.write(data, 0, len);  
		}  
	
		byte[] entityData = outputStream.toByteArray();  
		outputStream.close();  
		gzipInputStream.close();  
		inStream.close();  
		
		entityData = decompress(entityData);
	
		return entityData; 
	}
	
	/**
	 * Tries to inflate the whole array as zlib data into a buffer sized like the input. If
	 * inflating throws, for example on data that is not zlib, the input is returned as is.
	 */
	private static byte[] decompress(byte[] data) {
		byte[] output = data;

		Inflater decompresser = new Inflater();
		decompresser.reset();
		decompresser.setInput(data);

		ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
		try {  
            byte[] buf = new byte[1024];  
            while (!decompresser.finished()) {  
                int i = decompresser.inflate(buf);  
                o.write(buf, 0, i);  
            }  
            output = o.toByteArray(); 
        } catch (Exception e) {  
            output = data;  
            e.printStackTrace();  
        } finally {  
            try {  
                o.close();  
            } catch (IOException e) {  
                e.printStackTrace(); 
            }  
        }  

        // Releases the inflater's native resources on both the success and the failure path.
        decompresser.end();
        return output;  
	}
	
	/**
	 * Maps the IMSI prefix to a carrier payment type. A null IMSI or an unmatched prefix gives
	 * ETypeNO; e.g. "460011234567890" starts with "46001" and gives ETypeCUCC.
	 */
	public static EPayType getSMSAdapter (Activity activity) {
		EPayType ret = IAPWrapper.EPayType.ETypeNO;
		String imsi = getImsiNumber(activity);
		if (imsi == null) {
			// 获取不到
			ret = IAPWrapper.EPayType.ETypeNO;
		} else if (imsi.startsWith("46000") ||
			imsi.startsWith("46002") ||
			imsi.startsWith("46007")) {
			// 中国移动
			ret = IAPWrapper.EPayType.ETypeCMCC;
		} else if (imsi.startsWith("46001") ||
			imsi.startsWith("46006")) {
			// 中国联通
			ret = IAPWrapper.EPayType.ETypeCUCC;
		} else if (imsi.startsWith("46003") ||
			imsi.startsWith("46005") ||
			imsi.startsWith("46011")) {
			// 中国电信
			ret = IAPWrapper.EPayType.ETypeCTCC;
		}
		return ret;
	}
	
	// 判断短信是否可用
	public static boolean getSMSIsNull() {
		// True when getSMSAdapter matched no carrier, including when the IMSI could not be read.
		EPayType ret = getSMSAdapter(IAPWrapper.getActivity());
		return ret == IAPWrapper.EPayType.ETypeNO;
	}
	
	// 判断sim卡类型
	public static String getSIMType() {
		Activity activity = IAPWrapper.getActivity();
		String imsi = getImsiNumber(activity);
		if (imsi == null) {
			// 获取不到
			return "EDITON_AILPAY";
		} else if (imsi.startsWith("46000")
				|| imsi.startsWith("46002")
				|| imsi.startsWith("46007")) {
			// 中国移动
			return "EDITON_CMGC";
		} else if (imsi.startsWith("46001")
				|| imsi.startsWith("46006")) {
			// 中国联通
			return "EDITON_CU";
		} else if (imsi.startsWith("46003") ||
				imsi.startsWith("46005") ||
				imsi.startsWith("46011")) {
			// 中国电信
			return "EDITON_EGAME";
		}
		return "EDITON_AILPAY";
	}
	
	/**
	 * Any failure, such as a SecurityException when phone-state permission is missing, is logged
	 * and null is returned, which callers treat as no usable SIM.
	 */
	private static String getImsiNumber (Activity activity) {
		String imsiNumber = null;
		try {
			TelephonyManager phoneMgr = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
			imsiNumber = phoneMgr.getSubscriberId();
		} catch (Exception e) {
		    Logger.e(e.toString());
		}
		
		return imsiNumber;
	}
	
	// 判断网络是否连接
	public static boolean isNetworkConnected(Context context) {  
        // A null context or no active network gives false; a network that is still connecting
        // counts as connected.
        if (context != null) {  
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
            if (mNetworkInfo != null) {  
                return mNetworkInfo.isConnectedOrConnecting();  
            }  
        }  
        return false;  
    }
	
	//获取本机Mac地址
	public static String getLocalMacAddress(Activity _activity) {  
		String mac = "";   
		SharedPreferences share = _activity.getSharedPreferences("Mac", Context.MODE_PRIVATE);
		mac = share.getString("MacIsLoaded", "");
		if(mac == "" || mac.equals("")){
			WifiManager wifi = (WifiManager) _activity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = null;  
			if(wifi != null){
				info = wifi.getConnectionInfo();
				if(info != null){
					mac = info.getMacAddress();
				}
			}
			if(mac == null || mac.equals("") || mac.equals("")){
				mac = "no mac";
				Logger.e("no mac");
				return mac;
			}	
			Editor editor = share.edit();
			editor.putString("MacIsLoaded", mac);
			// commit writes synchronously, so the cached value is on disk before returning.
			editor.commit();
		}

		return mac;   
	} 
	
	/**
	 * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or null if
	 * the digest cannot be computed.
	 */
	public static String encodeMD5String(String str){
		return encode(str, "MD5");
		}

	/**
	 * Works for any MessageDigest algorithm name and produces two hex characters per digest byte;
	 * any exception is printed and null is returned.
	 */
	private static String encode(String str, String method) {
		MessageDigest md = null;
		String dstr = null;
		try {
			md = MessageDigest.getInstance(method);
			md.update(str.getBytes());
			byte[] md5bytes = md.digest();
			if (md5bytes == null || md5bytes.length == 0) {
				dstr = "";
			}
			StringBuffer sb = new StringBuffer();
			for (int tmpByte : md5bytes) {
				// Masking turns the signed byte into 0..255, and values below 16 get a leading
				// zero, e.g. byte -1 becomes "ff" and byte 10 becomes "0a".
				int val = tmpByte & 0xff;
				if (val < 16)
					sb.append("0");
				sb.append(Integer.toHexString(val));
			}
			dstr = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dstr;
		}
	
	
	/**
	 * Returns null for a path that is not a regular file or on any read error. Otherwise it
	 * returns the MD5 as 32 lowercase hex characters, reading in 1024-byte chunks.
	 */
	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Signum 1 makes the digest a positive number, and "%032x" restores the leading zeros
		// BigInteger drops, e.g. a digest starting 0x0a still prints "0a...".
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return String.format("%032x", bigInt);
	}
	
	/**
	 * Without a network it shows an alert instead. Otherwise it shows a dialog whose field accepts
	 * up to eight letters or digits, forced to uppercase, with a hint shown until eight characters
	 * are entered.
	 */
	public static void RedeeWithCode(final Activity _activity){
		
		Logger.i("RedeeWithCode");
		
		_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(ToolUtils.isNetworkConnected(_activity) != true){
					ToolUtils.showAlertDialog(_activity, "无网络连接,请检查网络设置");
				}else{
					final LinearLayout layout = new LinearLayout(_activity);
					layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setGravity(Gravity.CENTER);
					final EditText editText = new EditText(_activity);
					editText.setEms(12);
					editText.setMaxHeight(12);
					// The length filter caps input at eight characters, while the key listener
					// below limits which characters can be typed.
					editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
					editText.setSingleLine(true);
					editText.setPadding(5, 15, 5, 15);
					editText.setInputType(131088);
					editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					final TextView textView = new TextView(_activity);
					textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					textView.getPaint().setFakeBoldText(true); 
					textView.setPadding(5, 15, 5, 15);
					textView.setText("请输入8位数字或大写字母");
					// The accepted-character list whitelists ASCII digits and letters;
					// getInputType returns the text class so the keyboard offers letters rather
					// than a number pad.
					editText.setKeyListener(new NumberKeyListener() {
						
						@Override
						public int getInputType() {
							return InputType.TYPE_CLASS_TEXT;
						}
						
						@Override
						protected char[] getAcceptedChars() {
							return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
						}
					});
					editText.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							String str = s.toString();
							// Rewrites only when lowercase is present. setText fires
							// afterTextChanged again, but that pass finds the text already
							// uppercase, so it stops there. The cursor is moved to the end because
							// setText resets the selection.
							if (!str.equals(str.toUpperCase())) {
							      str = str.toUpperCase();
							      editText.setText(str);
							      CharSequence ca = editText.getText();
							      if (ca instanceof Spannable) {
							       Spannable spanText = (Spannable) ca;
							       Selection.setSelection(spanText, ca.length());
							      }
							     }
							String Warning;
							// Uppercasing these ASCII characters keeps the length, so the check
							// matches the visible text: under eight shows the hint, eight clears
							// it.
							if(s.length() < 8){
								Warning = "请输入八位数字或大写字母";
								textView.setText(Warning);
								
							}else{
								Warning = "";
								textView.setText(Warning);
							}
						}
					});
					layout.addView(editText);
					layout.addView(textView);
					AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
					builder.setTitle("请输入八位兑换码");
					builder.setView(layout);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//关闭软键盘
							InputMethodManager localInputMethodManager1 = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							// The keyboard is hidden only when an input method is active, before
							// the progress dialog is shown.
							if (localInputMethodManager1.isActive()){
							localInputMethodManager1.hideSoftInputFromWindow(editText.getWindowToken(), 0);
							} 
							ProgressDialog.show(_activity, "请稍等", "正在验证...");
							editText.getText().toString();
							
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							InputMethodManager localInputMethodManager1 = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (localInputMethodManager1.isActive()){
							localInputMethodManager1.hideSoftInputFromWindow(editText.getWindowToken(), 0);}
						}
					});
					builder.create().show();
				}
			}
		});
	}
	
	//Alert弹窗工具
	public static void showAlertDialog(final Activity _activity, final String aMessage){
		
		_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder iAd = new AlertDialog.Builder(_activity).setTitle("温馨提示：");
				iAd.setMessage(aMessage);
				iAd.setNegativeButton("确定", null);
				iAd.show();

			}
		});
	}

	/**
	 * The caller supplies the positive button label and both listeners; a null listener makes its
	 * button just dismiss the dialog.
	 */
	public static void showAlertDialog(final Activity _activity, final String aMessage, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancellListener, final String positiveBtStr){
		
		_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder iAd = new AlertDialog.Builder(_activity).setTitle("提示：");
				iAd.setMessage(aMessage);
				iAd.setPositiveButton(positiveBtStr, okListener);
				iAd.setNegativeButton("取消", cancellListener);
				iAd.show();

			}
		});
	}
	
	//上传数据
	private void uploadIAPData(final Activity _activity, final String item){
		
		// The GET runs on a new thread because getResultJsonValue blocks; the response is
		// discarded and only the item is logged.
		new Thread(){
			@Override
			public void run() {
				ToolUtils.getResultJsonValue(getUploadUrl(item, _activity));	
				Logger.i("uploadIAPData:" + item);
			}
			}.start();
	}
	
	/**
	 * Blocks on the network, so it must be called off the UI thread. It returns "" on no network,
	 * a non-"ok" status, an empty ustatus, a signature mismatch or a JSON error. Otherwise the
	 * ustatus JSON array is joined with commas, e.g. ["3","7"] gives "3,7".
	 */
	public String restoreIAPData(final Activity _activity){
		
		
		Logger.i("restoreIAPData");
		String result="";
		if(ToolUtils.isNetworkConnected(_activity) != true){
			return result;
			} 
			String jsonresult = ToolUtils.getResultJsonValue(getRestoreUrl(_activity));
			if(jsonresult == null){
				
				return result;
			}
			JSONObject jsonObject = null;
			JSONObject jsonObjectData = null;
			JSONArray jsonArray = null;
			String status;
			String unlockItem = "";
			String retunrSign = "";
			try {
				// An empty response makes this constructor throw JSONException, which the catch
				// below logs, leaving result empty.
				jsonObject = new JSONObject(jsonresult);

				status = jsonObject.getString("status");
				if(status == "ok" || status.equals("ok")){
					jsonObjectData = jsonObject.getJSONObject("data");
					unlockItem = jsonObjectData.getString("ustatus");
					if(unlockItem == "" || unlockItem.equals("")) {
						unlockItem = "";
						return unlockItem;
					
					}
					
					// Recomputes the signature the way getRestoreUrl does, with the returned
					// ustatus field added. Only when its first eight hex characters equal the
					// server's sign is the list accepted.
					String path=ConfigParams.getInstance().getChannelId();
					String appid=ConfigParams.getInstance().getAppId();
					String uid = ToolUtils.encodeMD5String(ToolUtils.getLocalMacAddress(_activity));
					String md5Key = ToolUtils.encodeMD5String(path+appid);
					String unSign = "appid:" + appid 
							+ "|path:" + path 
							+ "|uid:" + uid 
							+ "|ustatus:" + unlockItem
							+ "|" + md5Key;
					String sign = ToolUtils.encodeMD5String(unSign).substring(0, 8);
					
					retunrSign = jsonObjectData.getString("sign");
					if(sign.equals(retunrSign) != true) {
						unlockItem = "";
						return unlockItem;
					}

					jsonArray = new JSONArray(unlockItem);
					for(int i=0;i<jsonArray.length();i++){
						// A comma follows every element except the last.
						if(i==jsonArray.length()-1){
							result +=jsonArray.optString(i);
						}else{
							result +=jsonArray.optString(i)+",";
						}	
					}
				}
			} catch (JSONException e1) {
				Logger.e(e1.toString());
			}
			
			return result;
		}
	
	/**
	 * The sign is the first eight hex characters of the MD5 of
	 * "appid:A|path:P|uid:U|unlockitem:I|K", where P is the channel id, U is the MD5 of the MAC
	 * and K is MD5(P+A). The values are appended without URL encoding, so they must not contain
	 * '&' or '='.
	 */
	private String getUploadUrl(String unlockItem, Activity _activity){
		//?P2/asta/path=渠道编号&appid=应用编号&uid=MD5(设备MAC)&unlockitem=道具ID&sign=MD5(appid:应用编号|path:渠道编号|uid:设备MD5|unlockitem:道具ID||MD5(渠道编号+应用编号))前8位	
		String urlString = ConfigParams.getInstance().getGameServer() + "?P2/asta/";
		String appid = ConfigParams.getInstance().getAppId();
		String path = ConfigParams.getInstance().getChannelId();
		String uid = ToolUtils.encodeMD5String(ToolUtils.getLocalMacAddress(_activity));
		String md5Key = ToolUtils.encodeMD5String(path+appid);
		String unSign = "appid:" + appid 
				+ "|path:" + path 
				+ "|uid:" + uid
				+ "|unlockitem:" + unlockItem
				+ "|" + md5Key;
		String sign = ToolUtils.encodeMD5String(unSign).substring(0, 8);
		urlString += "path=" + path 
				+ "&appid=" + appid 
				+ "&uid=" + uid 
				+ "&unlockitem=" + unlockItem 
				+ "&sign=" + sign;
		
		return urlString;
	}
	
	/**
	 * Builds the same way as getUploadUrl but leaves the unlockitem field out of both the signed
	 * string and the query, and uses the "?P2/ast/" endpoint.
	 */
	private String getRestoreUrl(Activity _activity){
		String urlString = ConfigParams.getInstance().getGameServer() + "?P2/ast/";
		String path = ConfigParams.getInstance().getChannelId();
		String appid = ConfigParams.getInstance().getAppId();
		String uid = ToolUtils.encodeMD5String(ToolUtils.getLocalMacAddress(_activity));
		String md5Key = ToolUtils.encodeMD5String(path+appid);
		String unSign = "appid:" + appid 
				+ "|path:" + path 
				+ "|uid:" + uid 
				+ "|" + md5Key;					
		String sign = ToolUtils.encodeMD5String(unSign).substring(0, 8);
		urlString += "path=" + path + "&appid=" + appid + "&uid=" + uid + "&sign="+ sign;
		
		return urlString;
	}
}
