/*
 * Builds a new file by applying a patch file to this app's installed package file, whose path
 * comes from PackageManager. createPatchedFile returns the output file only when
 * createNewPatchedFile reports success. A missing package entry, a missing patch file, a failed
 * patch step or any exception gives null. createNewPatchedFile passes the three absolute paths to
 * Patch.fnExecute and counts a return of 0 as success.
 */
package com.nearme.patchtool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class UpdatePatchTool {
	public static File createPatchedFile(Context context, File output, File patch) {
		PackageInfo packageInfo = null;
		try {
			PackageManager pm = context.getApplicationContext().getPackageManager();
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			try {
				File originApkFile = new File(packageInfo.applicationInfo.sourceDir);
				if (!patch.exists()) {
					return null;
				} else {
					if (createNewPatchedFile(originApkFile.getAbsolutePath(), output.getAbsolutePath(), patch.getAbsolutePath())) {
						return output;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	private static boolean createNewPatchedFile(String oldFilePath, String newFilePath, String patchFilePath) {
		// tab separated command line: bspatch, old file, new file, patch file
		String bsPatchOption = "bspatch";
		String[] options = new String[]{oldFilePath, newFilePath, patchFilePath};
		for (int i = 0; i < options.length; ++i) {
			bsPatchOption = bsPatchOption + "\t" + options[i];
		}

		return Patch.fnExecute(bsPatchOption) == 0;
	}
}
