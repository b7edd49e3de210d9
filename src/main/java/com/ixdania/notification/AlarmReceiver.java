/*
 * Static bridge methods that Unity calls through UnityPlayer.currentActivity, plus a receiver for
 * their alarms. startAlarm schedules a broadcast back to this class with name, title and label
 * extras, and onReceive turns each such broadcast into a notification that opens the Unity
 * activity. The reporting methods read device data (CPU info, network operator,
 * signing-certificate hashes, local IP, SDK level, storage paths) and send each value to the Unity
 * object "AndroidManager" with UnitySendMessage. initINAPP must bind the billing service before
 * getSkuDetails can return anything, because the shared mService is set only in the connection
 * callback. Other methods forward AppsFlyer events or check for root.
 */
package com.ixdania.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import it.partytrack.sdk.ReferrerReceiver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver{
	/**
	 * Paths whose presence counts as a sign of root in CheckRooting.
	 */
	public static final String ROOTING_PATH_1 ="/system/bin/su";
	public static final String ROOTING_PATH_2 ="/system/xbin/su";
	public static final String ROOTING_PATH_3 ="/system/app/SuperUser.apk";
	public static final String ROOTING_PATH_4 ="/data/data/com.noshufou.android.su";
	
	/**
	 * Computed once at class load. Appending an empty string turns the File into its path string.
	 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "";
	/**
	 * The paths are absolute device paths, checked as they are.
	 */
	public static String[] RootFilesPath = new String[]{
		ROOTING_PATH_1,
		ROOTING_PATH_2,
		ROOTING_PATH_3,
		ROOTING_PATH_4
	};

	/**
	 * Null until onServiceConnected runs after initINAPP's bind, and set back to null when the
	 * service disconnects.
	 */
	static IInAppBillingService mService;

	/**
	 * The single connection shared by all bind calls. It only stores or clears the billing
	 * interface.
	 */
	static ServiceConnection mServiceConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			Log.d("Unity", "onServiceDisconnected 22 = " + name);
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			Log.d("Unity", "onServiceConnected 1" + name);
		}
	};

	/**
	 * reCode is the PendingIntent request code. Passing the same reCode again replaces the earlier
	 * alarm, and FLAG_UPDATE_CURRENT gives the reused PendingIntent the new name, title and label.
	 */
	public static void startAlarm(int reCode, String name, String title, String label, int secondsFromNow){
		// secondsFromNow is added to the current clock. For example, 60 fires one minute after the
		// call. RTC_WAKEUP wakes the device at that time, and onReceive reads back the three
		// extras.
		Log.i("Unity", "startAlarm...");
		
		Activity act = UnityPlayer.currentActivity;
		
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, secondsFromNow);
		
		long alarmTime = c.getTimeInMillis();
		AlarmManager am = (AlarmManager)act.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(act, AlarmReceiver.class);
		intent.putExtra("name", name);
		intent.putExtra("title", title);
		intent.putExtra("label", label);
		am.set(AlarmManager.RTC_WAKEUP, alarmTime, PendingIntent.getBroadcast(act, reCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * Rebuilds an intent with the same component and request code as startAlarm. Extras are
	 * ignored when intents are matched, so this finds the PendingIntent that startAlarm set. It
	 * then removes both the alarm and the PendingIntent.
	 */
	public static void CancelAlarm(int reCode){
		Activity act = UnityPlayer.currentActivity;
		AlarmManager am = (AlarmManager)act.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(act, AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(act, reCode, intent, 0);
		
		if(sender != null){
			am.cancel(sender);
			sender.cancel();
		}
	}
	

	@Override
	public void onReceive(Context context, Intent intent){

		/// 파티트랙  ////////////////////////////////////////////////////////////////////////
		ReferrerReceiver partyReceiver = new ReferrerReceiver();
		// Every broadcast this receiver gets, including each alarm, is first handed to the
		// referrer receiver.
		partyReceiver.onReceive(context, intent);
		/////////////////////////////////////////////////////////////////////////////////////
		
		Log.d("Unity", "Alarm Recieved!");
		
		// get the Notification Manager
		NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// extract the extra from the intent
		Bundle extras = intent.getExtras();
		
		// get the class we want to start when the notification is tapped
		Class targetActivity;
		try {
			// Tapping the notification launches this activity. If the class cannot be loaded, no
			// notification is posted.
			targetActivity = context	.getClassLoader().loadClass("com.unity3d.player.UnityPlayerNativeActivity");
				
			
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		
		
		
		
		
		

		// access the PackageManager to get information about the current
		// application
		PackageManager pm = context.getPackageManager();
		try {
			// If the app's own package lookup fails, the method returns without notifying.
			pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		// get the ID of the icon to use for the notification.
		int appIconResId;
		 // getIdentifier returns 0 when no drawable named luna_pushicon exists in the package.
		 appIconResId = context.getResources().getIdentifier("luna_pushicon", "drawable", context.getPackageName()) ;

		// The extras are the ones startAlarm put on the intent. "name" becomes the ticker text
		// shown when the notification arrives.
		Notification notification = new Notification(appIconResId, (String) extras.get("name"), System.currentTimeMillis());
		// The notification is dismissed when tapped and uses the default vibration.
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		notification.defaults = Notification.DEFAULT_VIBRATE;
	
		// Picks a random id from 1 to 10000. For example, Math.random() = 0.42 gives 4201. The
		// same id is used as the PendingIntent request code and the notification id, so alarms
		// usually add new notifications instead of replacing one. Two alarms that draw the same id
		// share one slot.
		int id = (int) (Math.random() * 10000) + 1;
		// Flag 0 with a fresh request code yields a PendingIntent that launches the Unity activity
		// with no extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, new Intent(context, targetActivity), 0);
		
		notification.setLatestEventInfo(context, (String) extras.get("title"), (String) extras.get("label"), contentIntent);
		Log.i("Unity", "notify(" + id + ") with " + extras.get("title") + ", " + extras.get("label"));
		
		mNM.notify(id, notification);

	}

	/**
	 * Runs "cat /proc/cpuinfo" and collects its output. If an IOException occurs, whatever was
	 * read so far, possibly an empty string, is still sent to Unity.
	 */
	public static void readOSinfo(int r){
		final String SYSTEM_BIN_CAT = "/system/bin/cat";
		final String PROC_CPUINFO = "/proc/cpuinfo";

		String result = "";
		try {
			String[] args = { SYSTEM_BIN_CAT,  PROC_CPUINFO };
			ProcessBuilder cmd = new ProcessBuilder(args);
			if(null == cmd)
				Log.d("Unity", "null == cmd");
			
			Process process = cmd.start();
			if(null == process)
				Log.d("Unity", "null == process");
			
			InputStream in = process.getInputStream();
			if(null == in)
				Log.d("Unity", "null == in");
			
			byte[] buffer = new byte[1024];
			int len;
			// Each chunk of up to 1024 bytes is decoded on its own with the default charset and
			// appended.
			while ((len = in.read(buffer)) != -1) {
				result = result + (new String(buffer, 0, len));
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// drop NUL characters from the output
		String result2 = "";
		// Copies every character except NUL before the text goes to UnitySendMessage.
		char[] chars = result.toCharArray();
		for(int i = 0; i < chars.length; i++){
			if(chars[i] != 0x0){
				result2 = result2 + chars[i];	
			}
		}


		UnityPlayer.UnitySendMessage("AndroidManager", "CheckAndroidInfo", result2);
		
	}
	
	/**
	 * Sends two messages in order: the operator code from getNetworkOperator as ReadMNC, then as
	 * ReadCERT a Base64 SHA-1 digest of the first signing certificate. If the package lookup
	 * fails, only ReadMNC is sent.
	 */
	public static void getMNC(String r){
		Activity act = UnityPlayer.currentActivity;
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		String mnc = tm.getNetworkOperator();
		Log.d("Unity", "mnc" + mnc);
		UnityPlayer.UnitySendMessage("AndroidManager", "ReadMNC", mnc);
		
		PackageManager pm = act.getPackageManager();
	    String packageName = act.getPackageName();
	    int flags = PackageManager.GET_SIGNATURES;
	    PackageInfo packageInfo = null;
	 
	    try {
	      packageInfo = pm.getPackageInfo(packageName, flags);
	    } catch (PackageManager.NameNotFoundException e) {
	      Log.e("Unity", "ReadCERT getPackageInfo:" + e.toString());
	      return;
	    }
	 
	    Signature[] signatures = packageInfo.signatures;
	    Signature cert = signatures[0];
	    MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA1");
			md.update(cert.toByteArray());
			// Base64.DEFAULT wraps lines, so the encoded string ends with a newline.
			String sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			UnityPlayer.UnitySendMessage("AndroidManager", "ReadCERT", sign);
		} catch (NoSuchAlgorithmException e) {
			Log.e("Unity", "ReadCERT MessageDigest:" + e.toString());
		}
	}
	/**
	 * Walks every interface and address and reports a non-loopback address, or "N/A" if none is
	 * found or the listing throws.
	 */
	public static void getLocalIpAddress(String r){
		String LocalIP = "N/A";
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) { // skip loopback addresses
                    	// The first non-loopback address is kept. A later one replaces it only if
                    	// its interface name starts with "eth", so the last eth address wins. For
                    	// example, wlan0 then eth0 reports eth0's address. IPv6 addresses are
                    	// included as well.
                    	if(LocalIP.equals("N/A")){
                    		LocalIP = inetAddress.getHostAddress();
                    	}else{
                    		if(intf.getName().startsWith("eth")){
                    			LocalIP = inetAddress.getHostAddress();	
                    		}
                    	}
                    }
                }
            }
	    } catch (SocketException ex) {
	          Log.e("Unity", "getLocalIpAddress Exception:" + ex.toString());
	    }
	    Log.d("Unity", "LocalIP" + LocalIP);
	    UnityPlayer.UnitySendMessage("AndroidManager", "ReadLocalIPAddress", LocalIP);
	}
	
	
	
	/**
	 * Binding is asynchronous. mService is ready only after onServiceConnected fires, so calling
	 * getSkuDetails right after this may return nothing. BIND_AUTO_CREATE starts the service if it
	 * is not running.
	 */
	public static void initINAPP( final int value_ ){
		Log.d("Unity","initINAPP 1");
		Activity act = UnityPlayer.currentActivity;
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		Log.d("Unity","initINAPP 2");
		serviceIntent.setPackage("com.android.vending");
		Log.d("Unity","initINAPP 3");
		act.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		Log.d("Unity","initINAPP 4");
		
	}
	
	/**
	 * Requires mService to be connected through initINAPP; until then nothing is sent. Sends one
	 * message per returned product in the form productId@price@currency@micros.
	 */
	public static void getSkuDetails(String skus){
		Activity act = UnityPlayer.currentActivity;	
		ArrayList<String> skuList = new ArrayList<String>();
		// The whole argument is treated as one product id.
		skuList.add(skus);
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		Bundle skuDetails = null;
		if (mService == null) {
			return;
		}
		try {
			Log.d("Unity","getPackageName = "+act.getPackageName());
			// Queries billing API version 3 for one-time "inapp" products of this package.
			skuDetails = mService.getSkuDetails(3, act.getPackageName(),
					"inapp", querySkus);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (skuDetails == null) {
			return;
		}
		int response = skuDetails.getInt("RESPONSE_CODE");
		// Only response code 0 yields messages. Any other code ends the call silently.
		if (response == 0) {
			ArrayList<String> responseList = skuDetails .getStringArrayList("DETAILS_LIST");

			for (String thisResponse : responseList) {
				JSONObject object = null;
				try {
					object = new JSONObject(thisResponse);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An entry that fails to parse is skipped, and the remaining entries are still
				// processed.
				if (object == null) {
					continue;
				}

				String sku = "";
				try {
					// If any of the four fields is missing, that product sends no message.
					sku = object.getString("productId");
					String price = object.getString("price");
					String price_cc = object.getString("price_currency_code");
					String price_am = object.getString("price_amount_micros");
					Log.d("Unity","price = "+sku+"@"+price+"@"+price_cc+"@"+price_am);
					UnityPlayer.UnitySendMessage("AndroidManager", "getSkuDetails", sku+"@"+price+"@"+price_cc+"@"+price_am);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}

	}
 
	
	public static void toggleHideyBar(final int val) {
		Activity act = UnityPlayer.currentActivity;
		
   		// This first call sets the layout flags. The later call replaces the whole flag set rather
   		// than adding to it.
   		int newVis = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
   		act.getWindow().getDecorView().setSystemUiVisibility(newVis);
   		
          // The flags build up by API level. On KitKat and later the final value is LOW_PROFILE |
          // HIDE_NAVIGATION | FULLSCREEN | IMMERSIVE_STICKY.
          int newUiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;

          // Navigation bar hiding:  Backwards compatible to ICS.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
              newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
          }

          // Status bar hiding: Backwards compatible to Jellybean
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
          }
          
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
              newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
          }
          
       act.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
       
	}

	
	public static void GetVer( final int value_ ){
        Log.d("Unity","GetVerGetVerGetVerGetVer = "+ Integer.toString(Build.VERSION.SDK_INT));
        // Sends the SDK level as a decimal string, for example "19" on a KitKat device.
        UnityPlayer.UnitySendMessage("AndroidManager", "AndroidVer", Integer.toString(Build.VERSION.SDK_INT));
	}
	
	/**
	 * Hashes each signing certificate with SHA and logs it. The last hash is sent to Unity. If any
	 * exception is thrown, a null value is sent.
	 */
	public static void printKeyHash(String t_){

		Activity context = UnityPlayer.currentActivity;
        String KeyHash = null;

        try {
            // getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            // Retrieving package info
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures)
            {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("Key Hash=", hash);
                KeyHash = hash;
            }
       }
        catch (PackageManager.NameNotFoundException e1) 
        {
            Log.e("Name not found", e1.toString());
        }
        catch (NoSuchAlgorithmException e) 
        {
            Log.e("No such an algorithm", e.toString());
        }
        catch (Exception e) 
        {
            Log.e("Exception", e.toString());
        }
        
        
	        UnityPlayer.UnitySendMessage("AndroidManager", "printKeyHash", KeyHash);
	}	

    public static void GetINDataDirection(String t)
    {
        // The app's internal files directory.
        UnityPlayer.UnitySendMessage("AndroidManager", "getINDataDirection",UnityPlayer.currentActivity.getFilesDir().toString());
    }
    public static void GetOutDataDirection(String t)
    {
        // The external storage root.
        UnityPlayer.UnitySendMessage("AndroidManager", "getOutDataDirection",Environment.getExternalStorageDirectory().toString());
    }
    

    public static void trackEvent_PURCHASE(String id_,String Currency_, String revenue_)
    {
		Activity context = UnityPlayer.currentActivity;
    	Map<String, Object> eventValue = new HashMap<String, Object>();
    	// Revenue and currency are passed to AppsFlyer as the caller's strings, with no parsing.
    	eventValue.put(AFInAppEventParameterName.CONTENT_ID, id_);
    	eventValue.put(AFInAppEventParameterName.CURRENCY,Currency_);
    	eventValue.put(AFInAppEventParameterName.REVENUE,revenue_);
    	
    	AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventValue);
    }

    public static void trackEvent_LV(String lv_)
    {  
		Activity context = UnityPlayer.currentActivity;
    	Map<String, Object> eventValue = new HashMap<String, Object>();
    	eventValue.put(AFInAppEventParameterName.LEVEL, lv_);
    	AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LEVEL_ACHIEVED, eventValue);
    }

    public static void trackEvent_TUTORIAL(String id_)
    {  
		Activity context = UnityPlayer.currentActivity;
    	Map<String, Object> eventValue = new HashMap<String, Object>();
       	// Every tutorial event is reported with SUCCESS set to the string "TRUE".
       	eventValue.put(AFInAppEventParameterName.SUCCESS,  "TRUE");
    	eventValue.put(AFInAppEventParameterName.CONTENT_ID, id_);
    	AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.TUTORIAL_COMPLETION, eventValue);
    }    

    public static void StartTracking(String dev_)
    {
    	Activity context = UnityPlayer.currentActivity;
        // dev_ is passed straight through as the key argument of startTracking, together with the
        // Application object.
        AppsFlyerLib.getInstance().startTracking(context.getApplication(),dev_);
    }    

    public static void setAppId(String id_)
    {  
        AppsFlyerLib.getInstance().setAppId(id_);
    }    



    /**
     * Returns true if a process named "su" can be started, or else if any path in RootFilesPath
     * exists as a regular file.
     */
    public static boolean CheckRooting() {
        boolean isRootingFlag = false;

        try {
            // The flag is set only if starting "su" does not throw. The process is not needed.
            Runtime.getRuntime().exec("su").destroy();
            isRootingFlag = true;
        } catch (Exception e) {
        }

        if (!isRootingFlag) {
            isRootingFlag = checkRootingFiles(createFiles(RootFilesPath));
        }
        return isRootingFlag;
    }

    /**
     * Creates one File per path, in the same order as the input.
     */
    private static File[] createFiles(String[] sfiles) {
        // 루팅 의심 파일 객체 생성
        File[] rootingFiles = new File[sfiles.length];
        for(int i = 0; i < sfiles.length; i++){
            rootingFiles[i] = new File(sfiles[i]);
        }
        return rootingFiles;
    }

    private static boolean checkRootingFiles(File... file) {
        // 해당 디바이스 내에 루팅 파일이 존재하는 지 여부 확인
        boolean result = false;

        // The scan stops at the first path that exists and is a regular file. A directory at one
        // of these paths does not count, and an empty array gives false.
        for(File f : file) {
            if (f != null && f.exists() && f.isFile()) {
                result = true;
                break;
            }
            else {
                result = false;
            }
        }
        return result;
    }


}
