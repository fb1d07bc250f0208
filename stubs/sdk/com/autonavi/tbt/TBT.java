// Stand-in for com.autonavi.tbt.TBT of the AMap navigation SDK's turn-by-turn engine (native,
// device-only). The JVM has no engine to route with: a request is kept as it was given (points are
// longitude, latitude pairs) and nothing is calculated.
package com.autonavi.tbt;

public class TBT {

	private double[] startPoints;
	private double[] endPoints;
	private double[] viaPoints;

	public void requestRouteWithStart(int calcType, int flag, int startCount, double[] startPoints, int endCount,
			double[] endPoints, int viaCount, double[] viaPoints) {
		this.startPoints = startPoints;
		this.endPoints = endPoints;
		this.viaPoints = viaPoints;
	}
}
