/*
 * Plain holder for a booth string, an integer period and a servercePoint string, with a toString
 * that prints all three. Unset strings stay null and period stays 0.
 */
package com.obdaza.ecantonfair.model.cantonfair;

public class Booth {
	private String booth;
	private int period;
	private String servercePoint;
	public String getBooth() {
		return booth;
	}
	public void setBooth(String booth) {
		this.booth = booth;
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public String getServercePoint() {
		return servercePoint;
	}
	public void setServercePoint(String servercePoint) {
		this.servercePoint = servercePoint;
	}
	@Override
	public String toString() {
		return "Booth [booth=" + booth + ", period=" + period + ", servercePoint=" + servercePoint + "]";
	}

}
