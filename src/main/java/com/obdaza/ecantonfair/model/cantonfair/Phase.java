/*
 * Groups Industry lists for three phases. The getters return the stored list objects themselves,
 * which are null until set, so callers should check before iterating.
 */
package com.obdaza.ecantonfair.model.cantonfair;

import java.io.Serializable;
import java.util.List;

public class Phase implements Serializable {
	private List<Industry> Phase1;
	private List<Industry> Phase2;
	private List<Industry> Phase3;

	public List<Industry> getPhase1() {
		return Phase1;
	}

	public void setPhase1(List<Industry> phase1) {
		Phase1 = phase1;
	}

	public List<Industry> getPhase2() {
		return Phase2;
	}

	public void setPhase2(List<Industry> phase2) {
		Phase2 = phase2;
	}

	public List<Industry> getPhase3() {
		return Phase3;
	}

	public void setPhase3(List<Industry> phase3) {
		Phase3 = phase3;
	}

	@Override
	public String toString() {
		return "Phase [Phase1=" + Phase1 + ", Phase2=" + Phase2 + ", Phase3=" + Phase3 + "]";
	}

}
