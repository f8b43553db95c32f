package com.lanrinex.sgzclient;

import java.util.HashMap;
import java.util.Map;

/**
 * The client's own tip texts by index, in the language that the manifest's meta-data names;
 * Chinese unless that is "en".
 */
public class LanguageTips {

	/**
	 * Both tables must hold the same indexes; an index missing from the active table makes
	 * getLanguageTips return null.
	 */
	private static final Map<Integer, String> ZH = new HashMap<Integer, String>();
	private static final Map<Integer, String> EN = new HashMap<Integer, String>();

	static
	{
		ZH.put(8, "确定");
		ZH.put(15, "退出游戏");
		ZH.put(16, "确定要退出游戏吗？");
		ZH.put(17, "取消");
		ZH.put(18, "找不到只读磁盘的安装位置");
		EN.put(8, "OK");
		EN.put(15, "Quit");
		EN.put(16, "Do you want to quit the game?");
		EN.put(17, "Cancel");
		EN.put(18, "No location to install the read-only disk");
	}

	private static Map<Integer, String> sTips = ZH;

	public static void setLanguage(String language)
	{
		// Any value but "en", null included, selects Chinese.
		sTips = "en".equals(language) ? EN : ZH;
	}

	public static String getLanguageTips(int index)
	{
		return sTips.get(index);
	}
}
