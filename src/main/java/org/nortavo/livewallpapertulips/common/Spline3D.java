/*
 * Evaluates a 3D path at a parameter t in 0..1 from three independent one-dimensional splines, one
 * per axis. It derives orientation angles from the direction between nearby samples. Both getters
 * write into Point3D objects held by the instance and return them, so each call overwrites the
 * values from an earlier call.
 */
package org.nortavo.livewallpapertulips.common;

public class Spline3D
{
	//--------------------------------------------------------
	// Private members
	//--------------------------------------------------------
	private final Spline splineX;
	private final Spline splineY;
	private final Spline splineZ;
	private Point3D currentPoint;
	private Point3D currentRotation;

	//--------------------------------------------------------
	// Constructor
	//--------------------------------------------------------
	/**
	 * Constructor, builds a spline according to given array of x, y & z coordinates.
	 */
	public Spline3D(double[] x, double[] y, double[] z) {
		// Without the flag, each Spline overwrites the first two and last two entries of the
		// caller's array to close the loop.
		splineX = new Spline(x);
		splineY = new Spline(y);
		splineZ = new Spline(z);
		currentPoint = new Point3D();
		currentRotation = new Point3D();
	}

	/**
	 * Constructor, builds a spline according to given array of x, y & z coordinates.
	 */
	public Spline3D(boolean bPrepareEdges, double[] x, double[] y, double[] z) {
		splineX = new Spline(x, bPrepareEdges);
		splineY = new Spline(y, bPrepareEdges);
		splineZ = new Spline(z, bPrepareEdges);
		currentPoint = new Point3D();
		currentRotation = new Point3D();
	}

	//--------------------------------------------------------
	// Getters
	//--------------------------------------------------------
	public Point3D getCurrentPoint(double t) {
		currentPoint.x = (float)splineX.getCurrentPoint(t);
		currentPoint.y = (float)splineY.getCurrentPoint(t);
		currentPoint.z = (float)splineZ.getCurrentPoint(t);
		return currentPoint;
	}

	public Point3D getRotation(double t)
	{
		getCurrentPoint(t);
		// The second sample is 0.0001 further along. Past 1.0 the value becomes slightly negative,
		// which Spline clamps to 0, the path start.
		double tDelta = t + 0.0001;
		if(tDelta > 1.0) {
			tDelta = 1.0 - tDelta;
		}

		double x = splineX.getCurrentPoint(tDelta);
		double y = splineY.getCurrentPoint(tDelta);
		double z = splineZ.getCurrentPoint(tDelta);

		// Each angle is in degrees, from the current-minus-ahead offset projected onto the YZ, XZ
		// and XY planes.
		currentRotation.x = (float)( Math.atan2(currentPoint.z - z, currentPoint.y - y) * 180.0 / Math.PI);
		currentRotation.y = (float)(Math.atan2(currentPoint.z - z, currentPoint.x - x) * 180.0 / Math.PI);
		currentRotation.z = (float)(Math.atan2(currentPoint.y - y, currentPoint.x - x) * 180.0 / Math.PI);
		return currentRotation;
	}

}
