/*
 * Catches uncaught exceptions app-wide by installing itself as the default handler in its
 * constructor, keeping the previous handler. On a crash it reports the error to the analytics
 * agent and logs it. It appends the message and stack trace to a crash file and shows a toast.
 * After three seconds it kills the process.
 */
package com.coloros.bbs.modules.main;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private String TAG = CrashHandler.class.getSimpleName();
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// 程序的Context对象
	private Context mContext;
	// 异常日志文件名
	final static String LOG_NAME = "/crash.txt";

	public CrashHandler(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		MobclickAgent.reportError(mContext, ex);
		
		// handleException returns true on every path, so the exit branch runs and the saved
		// default handler is not called.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
        } else {
        	//3秒后退出应用
        	try {
	    		Log.i(LOG_NAME, "exit start");
        		// The wait gives the toast thread time to display before the process is killed.
        		Thread.sleep(3000);
				android.os.Process.killProcess(android.os.Process.myPid());
		    	System.exit(10); 
	    		Log.i(LOG_NAME, "exit end");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
         }
	}

	private boolean handleException(Throwable ex) {
		if (ex == null)
			return true;

		Log.e(TAG, String.valueOf(ex.getMessage()));
		ex.printStackTrace();
        //保存日志文件 
		this.saveCrashInfoToFile(ex);
		
        // A Toast needs a thread with a Looper, so a new thread prepares one and loops to show the
        // message.
        new Thread() { 
			public void run() { 
	        	Looper.prepare(); 
	        	Toast.makeText(mContext, "应用发生异常，即将退出，请您重启应用后重试，抱歉！", Toast.LENGTH_LONG).show();
	        	Looper.loop();
			} 
	    }.start();   
		
		return true;
	}

	private void saveCrashInfoToFile(Throwable ex) {
		StackTraceElement[] stack = ex.getStackTrace();
	    String message = ex.getMessage();

	    File file = new File(AppConstants.APP_LOG_PATH + LOG_NAME);
	    if (!file.getParentFile().exists())
	      file.getParentFile().mkdirs();

	    FileWriter writer = null;
	    try
	    {
	      // Append mode keeps earlier crashes; each entry is a timestamp, the message, one line
	      // per stack frame and a blank line.
	      writer = new FileWriter(file, true);
	      writer.write(StringUtil.currentTime("yyyy-MM-dd HH:mm:ss").toString() + "\r\n\r\n");
	      writer.write(message + "\r\n");
	      for (int i = 0; i < stack.length; i++) {
	        writer.write(stack[i].toString() + "\r\n");
	      }
	      writer.write("\r\n");
	      writer.flush();
	    } catch (IOException e) {
	      e.printStackTrace();
	      Log.e(TAG + "_SaveCrashInfoFile", e.getMessage());
	    } finally {
	      if (writer != null)
	        try {
	          writer.close();
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	    }
	}

}
