/*
 * Stand-in for the upgrade SDK's native bspatch binding (com.nearme.patchtool.Patch, a JNI
 * library that no registry serves). It applies the patch in Java with the bspatch of
 * io.sigpipe:jbsdiff (Maven Central).
 */
package com.nearme.patchtool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class Patch {

	/**
	 * Takes a tab separated command line "bspatch\told\tnew\tpatch" and writes new from old and
	 * patch. Returns 0 on success, 1 otherwise.
	 */
	public static int fnExecute(String args) {
		String[] argv = args.split("\t");
		if (argv.length != 4) {
			return 1;
		}
		try {
			byte[] oldBytes = Files.readAllBytes(new File(argv[1]).toPath());
			byte[] patchBytes = Files.readAllBytes(new File(argv[3]).toPath());
			OutputStream out = new FileOutputStream(argv[2]);
			try {
				io.sigpipe.jbsdiff.Patch.patch(oldBytes, patchBytes, out);
			} finally {
				out.close();
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
}
