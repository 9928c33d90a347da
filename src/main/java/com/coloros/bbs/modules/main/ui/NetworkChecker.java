package com.coloros.bbs.modules.main.ui;

/**
 * A host screen that checks the network for its fragments: true when there is none (and the user
 * was told so).
 */
public interface NetworkChecker {

	boolean checkNetworkAndToast();
}
