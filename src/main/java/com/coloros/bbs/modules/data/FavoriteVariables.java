package com.coloros.bbs.modules.data;

import com.coloros.bbs.modules.bean.CollectPostVariables;

/**
 * The favourite that FAVORITE_URL added: the thread id and the favourite's id (both above 0 when added),
 * the variables of the main version's favthread answer.
 */
public class FavoriteVariables extends CollectPostVariables {
	private static final long serialVersionUID = 1L;
}
