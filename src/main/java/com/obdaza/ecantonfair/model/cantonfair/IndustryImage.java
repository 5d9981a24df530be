package com.obdaza.ecantonfair.model.cantonfair;

import com.obdaza.ecantonfair.R;

/**
 * 分期对应的图片
 */
public class IndustryImage {
	/** phase1背景图 */
	public static int[] phase1Bg = new int[] { R.drawable.wu_jinshu_bg, R.drawable.ziyuan_bg, R.drawable.ranliao_bg, R.drawable.xiaofeipin_bg, R.drawable.shipin_bg, R.drawable.yiliao_bg, R.drawable.jiaotong_bg };
	/** phase1前景图 */
	public static int[] phase1Icon = new int[] { R.drawable.wu_jinshu, R.drawable.ziyuan, R.drawable.ranliao, R.drawable.baihuo, R.drawable.shipin, R.drawable.yiliao, R.drawable.jiaotong };
	/**
	 * phase2背景图
	 */
	public static int[] phase2Bg = new int[] { R.drawable.shejibeijing_bg, R.drawable.hangkong_bg, R.drawable.zixun_bg };
	/** phase2前景图 */
	public static int[] phase2Icon = new int[] { R.drawable.shejibeijing, R.drawable.hangkong, R.drawable.zixun };
	/**
	 * phase3背景图
	 */
	public static int[] phase3Bg = new int[] { R.drawable.gufenfeiwuzi_bg, R.drawable.youxiangkuaile_bg, R.drawable.yiqiyibiao_bg, R.drawable.shougongyipin_bg, R.drawable.zuanshi_bg, R.drawable.test_bg };
	/** phase3前景图 */
	public static int[] phase3Icon = new int[] { R.drawable.gufen, R.drawable.youxi, R.drawable.yiqi, R.drawable.shougongyipin, R.drawable.zuanshi, R.drawable.other };
}
