/*
 * Holds each phase's industry categories as a comma-separated string. The getPhaseN methods split
 * that string into a list.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import com.obdaza.ecantonfair.utils.StringHelper;
import com.ta.common.Arrays;

import java.io.Serializable;
import java.util.List;

/**
 * 最新产品行业分类
 */
public class NewProductIndustriesList implements Serializable {
	/** 第三期行业类别 **/
	private String S3;
	/** 第二期行业类别 **/
	private String S2;
	/** 第一期行业类别 **/
	private String S1;

	public String getS3() {
		return S3;
	}

	public void setS3(String s3) {
		S3 = s3;
	}

	public String getS2() {
		return S2;
	}

	public void setS2(String s2) {
		S2 = s2;
	}

	public String getS1() {
		return S1;
	}

	public void setS1(String s1) {
		S1 = s1;
	}

	/**
	 * Returns null rather than an empty list when S1 is empty by StringHelper.isEmpty. Otherwise
	 * it splits on commas, so "A,B" gives [A, B], and String.split drops trailing empties, so
	 * "A,B," also gives [A, B].
	 */
	public List<String> getPhase1() {
		return !StringHelper.isEmpty(S1) ? Arrays.asList(S1.split(",")) : null;
	}

	public List<String> getPhase2() {
		return !StringHelper.isEmpty(S2) ? Arrays.asList(S2.split(",")) : null;
	}

	public List<String> getPhase3() {
		return !StringHelper.isEmpty(S3) ? Arrays.asList(S3.split(",")) : null;
	}

	@Override
	public String toString() {
		return "NewProductIndustriesList [S3=" + S3 + ", S2=" + S2 + ", S1=" + S1 + "]";
	}

}
