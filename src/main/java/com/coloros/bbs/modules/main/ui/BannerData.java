package com.coloros.bbs.modules.main.ui;

import com.coloros.bbs.modules.bean.HomeAdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners shown in the home gallery.
 */
public class BannerData {
	public static List<HomeAdBean> banners = new ArrayList<HomeAdBean>();
}
