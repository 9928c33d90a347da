package com.coloros.bbs.modules.main.download.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.android.providers.downloads.f;
import com.oppo.c.a.a_2;

import java.io.File;

/** Opens the file of a download of the downloads SDK with an application that views its type. */
public class DownloadFileOpener {

	/** 0 when an application was started; 1 when the download is unknown or no application views the file. */
	public static int open(Context context, long id, int flags) {
		f record = a_2.a(context, context.getPackageName()).get(id);
		if (record == null) {
			return 1;
		}
		String name = new File(record.O).getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(record.O)), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			return 1;
		}
		context.startActivity(intent);
		return 0;
	}
}
