/*
 * Gathers device, account and network details on a background thread, joins them into one
 * delimited string and posts it to a statistics host chosen by the build environment.
 * doInBackground builds the body from getUid, netType and package version values, then hands it to
 * UpgradeHttpClient. getUid reads a user id from a content provider and, if that fails, from the
 * account found by initMainAccount, which stores it in the shared static mainAccount.
 */
package com.oppo.upgrade.task;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.oppo.common.EnvConstants;
import com.oppo.upgrade.util.LogUtil;
import com.oppo.upgrade.util.PrefUtil;
import com.oppo.upgrade.util.Util;
import com.oppo.upgrade.util.http.UpgradeHttpClient;

public class UploadStatisticsTask extends AsyncTask<Void, Long, Boolean> {
	
	private Context mContext;
	
	private String method = "ClientUpgradeUpload";

	/**
	 * Placed after each field except the last, so the receiver can split the body on this
	 * three-character marker.
	 */
	private static final String separator = "#\t#";
	
	public  final static String ACCOUNT_TYPE = "com.oppo";
	
	/*SystemAccount，建议判断*/
	public static final String USERDATA_MAIN_ACCOUNT = "SystemAccount";
	public static final String FLAG_USERDATA_MAIN_ACCOUNT = "true";
	//用于获取使用者的UID
	public static final String USERDATA_UID = "user.data.uid";
	
	/**
	 * Shared by every caller; initMainAccount clears and refills it, and getUid reads it straight
	 * after.
	 */
	static Account mainAccount;	
	
	public UploadStatisticsTask(Context context){		
		this.mContext = context;
	}
	
	@Override
	public Boolean doInBackground(Void... params) {
		LogUtil.debugMsg("do UploadStatisticsTask");
		
	    String url = getHost() + this.method;		

		StringBuilder buf =new StringBuilder();
		// If any step throws, the fields appended so far are kept and this partial body is still
		// posted below.
		try {
			
			buf.append(getUid(mContext) + separator);
			
			buf.append(Util.getIMEI(mContext) + separator);

			buf.append(Build.MODEL + separator);
			
			buf.append(Build.VERSION.RELEASE + separator);
			
			buf.append(Util.getProductCode(mContext) + separator);

			buf.append(netType() + separator);
			
			buf.append(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode + separator);
			
			// The last field gets no trailing separator.
			buf.append(PrefUtil.getNewVersionCode(mContext));
		} catch (Exception e) {

			e.printStackTrace();
		}
		String body = buf.toString();
		
		try {
            UpgradeHttpClient client = new UpgradeHttpClient(mContext);
            client.httpPost(url,body);			
		} catch (Exception e) {
			
			e.printStackTrace();
		}		
		
		// Returns true even when the post failed, since both try blocks swallow their exceptions.
		return true;
		
	}

	public  String getHost() {
		String strHost = null;
		// Any environment value not listed falls back to the same host as case 0.
		switch (EnvConstants.ENV) {
		
		  case 0:
			  strHost = "http://stat.upgrade.example/statistics/";
			  break;
			  
		  case 1:
		  // 测试平台
			  strHost = "http://203.0.113.10:8080/statistics/";
			  break;
			  
		  case 2:
		  // 内网测试
		      strHost = "http://203.0.113.20:8089/statistics/";
		      break;
		      
		  case 3:
			  strHost = "http://stat2.upgrade.example/statistics/";
		      break;
			  
		  default :
			  strHost = "http://stat.upgrade.example/statistics/";
			  break;
		}
		return strHost;
	}
	
	@SuppressWarnings("deprecation")
	public static String getUid(Context context) {
		// Stays "-1" unless a positive provider id or a non-empty account id is found.
		String uid = "-1";
		Cursor cur = null;
		try {
				
				cur = context.getContentResolver().query(Uri.parse("content://com.oppo.usercenter.accountinfo"), null, null, null, null);
				if(cur != null){
					cur.moveToFirst();
					String providerUid = cur.getString(1);
					if(!TextUtils.isEmpty(providerUid)){
						int intUid = Integer.parseInt(providerUid);
						// A zero or negative id leaves "-1" and, because nothing is thrown, skips
						// the account fallback.
						if(intUid > 0){
							uid = providerUid;
						}
					}
				}else{
					// Thrown on purpose so that the catch block runs the account-based fallback
					// when the provider is missing.
					throw new IllegalStateException("account info provider unavailable");
				}
				
				
		} catch (Exception e) {
			LogUtil.debugMsg("getUid warning:"+e.getMessage());
			//异常则为需要通过account方式去获取
			//返回为“-1”即是失败
			initMainAccount(context);
			if(mainAccount != null){
				try {
					AccountManager accountManager = AccountManager.get(context);
					if(accountManager != null){
						String accountUid = accountManager.getUserData(mainAccount, USERDATA_UID);
						if(!TextUtils.isEmpty(accountUid)){
							uid = accountUid;
						}
					}
				} catch (Exception exm) {
				}
			}
			
		}
		finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return uid;
	}
	
	public static void initMainAccount( Context context) {
		AccountManager am = AccountManager.get(context);		
		if (am != null) {
			Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
			String sysDataValue = null;

			// Cleared first so that an earlier match is not kept when no account now carries the
			// flag.
			mainAccount = null;
			if (accounts != null) {
				for (Account account : accounts) {
					sysDataValue = am.getUserData(account, USERDATA_MAIN_ACCOUNT);
					if (sysDataValue != null
							&& FLAG_USERDATA_MAIN_ACCOUNT.equals(sysDataValue)) {
						mainAccount = account;
						break;
					}
				}
			}
		}
	}
	
	private int netType(){
		String strTypeName="";
		int intType=0;
		try {
			ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        //获取网络连接状态
	        NetworkInfo info = manager.getActiveNetworkInfo();
	        // With no active network, info is null; the exception is swallowed and the method
	        // returns 0.
	        strTypeName = info.getTypeName().toLowerCase();
	        // Mobile links are told apart by their extra info name: for example "cmnet" gives 7,
	        // while a Wi-Fi link gives 2.
	        if(strTypeName.equals("mobile")){
	        	strTypeName = info.getExtraInfo().toLowerCase();
	        }
	        
	        if(strTypeName.equals("3gnet")){
	        	intType=3;
	        }else if(strTypeName.equals("3gwap")){
	        	intType=4;
	        }else if(strTypeName.equals("uninet")){
	        	intType=5;
	        }else if(strTypeName.equals("uniwap")){
	        	intType=6;
	        }else if(strTypeName.equals("cmnet")){
	        	intType=7;
	        }else if(strTypeName.equals("cmwap")){
	        	intType=8;
	        }else if(strTypeName.equals("ctnet")){
	        	intType=9;
	        }else if(strTypeName.equals("ctwap")){
	        	intType=10;
	        }else if(strTypeName.equals("wifi")){
	        	intType=2;
	        }
			
        } catch (Exception e) {
        	
        }
        return intType;
    }
}
