/*
 * Reads the rom answer into RomVariables, which groups RomVersionBean entries three ways: the
 * keyed map produt_rom and two lists, developAddList and historyList.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.RomVersionBean;
import java.util.List;
import java.util.Map;

/**
 * Answer of module=phones&code=rom.
 */
public class RomInfoResponse extends JavaBean {

	private static final long serialVersionUID = 2148492580545358553L;

	private RomVariables Variables;

	public RomVariables getVariables() {
		return Variables;
	}

	public void setVariables(RomVariables variables) {
		Variables = variables;
	}

	/**
	 * produt_rom holds "officialRomIno" and "developRomInfo".
	 */
	public static class RomVariables extends JavaBean {

		private static final long serialVersionUID = -8201661362672222254L;

		/**
		 * Look entries up by key with get(); a key the answer leaves out returns null, so check
		 * before use. The field keeps the spelling produt_rom, which its accessors share.
		 */
		private Map<String, RomVersionBean> produt_rom;
		private List<RomVersionBean> developAddList;
		/**
		 * Both lists are separate from the map and are null until set.
		 */
		private List<RomVersionBean> historyList;

		public Map<String, RomVersionBean> getProdut_rom() {
			return produt_rom;
		}

		public void setProdut_rom(Map<String, RomVersionBean> produt_rom) {
			this.produt_rom = produt_rom;
		}

		public List<RomVersionBean> getDevelopAddList() {
			return developAddList;
		}

		public void setDevelopAddList(List<RomVersionBean> developAddList) {
			this.developAddList = developAddList;
		}

		public List<RomVersionBean> getHistoryList() {
			return historyList;
		}

		public void setHistoryList(List<RomVersionBean> historyList) {
			this.historyList = historyList;
		}
	}
}
