package org.nortavo.livewallpapertulips.common;

/**
 * One-dimensional interpolating cubic spline with unit knot spacing.
 */
public class Spline {

    private final double[] y;
    private final double[] y2;

    /**
     *  Constructor, precomputes the second derivatives array used to calculate points.
     *  The ends of the given array are overwritten to make the spline looped.
     * */
    public Spline(double[] initialPoints) {
        // The caller's array is kept and changed in place, not copied.
        y = prepareSplineCoords(initialPoints);
        y2 = new double[y.length];

        double[] u = new double[y.length];

        y2[0] = 0.0;
        u[0] = 0.0;

        // Tridiagonal solve for second derivatives (diagonal 4, neighbours 1). y2 stays 0 at both
        // ends, as in a natural spline.
        for (int i = 1; i < y.length - 1; ++i) {
            y2[i] = -1.0 / (y2[i - 1] + 4.0);
            u[i] = (y[i + 1] - 2.0 * y[i] + y[i - 1]) * 6.0;
            u[i] = (u[i] - u[i - 1]) / (y2[i - 1] + 4.0);
        }

        // Back substitution. The last entry is never written, so it keeps 0.
        for (int i = y.length - 2; i >= 0; --i) {
            y2[i] = y2[i] * y2[i + 1] + u[i];
        }
    }

    /**
     *  Constructor, precomputes the second derivatives array used to calculate points.
     *  When bPrepareEnds is set, the ends of the given array are overwritten to make the spline looped.
     * */
    public Spline(double[] initialPoints, boolean bPrepareEnds) {
        if(bPrepareEnds) {
            y = prepareSplineCoords(initialPoints);
        } else {
            // Used as given, without copying.
            y = initialPoints;
        }
        y2 = new double[y.length];

        double[] u = new double[y.length];

        y2[0] = 0.0;
        u[0] = 0.0;

        for (int i = 1; i < y.length - 1; ++i) {
            y2[i] = -1.0 / (y2[i - 1] + 4.0);
            u[i] = (y[i + 1] - 2.0 * y[i] + y[i - 1]) * 6.0;
            u[i] = (u[i] - u[i - 1]) / (y2[i - 1] + 4.0);
        }

        for (int i = y.length - 2; i >= 0; --i) {
            y2[i] = y2[i] * y2[i + 1] + u[i];
        }
    }

    protected double clamp(double x, double minval, double maxval) {
        return Math.max(Math.min(x, maxval), minval);
    }

    /**
     * t in [0,1] spans segments 2..length-2, and values outside are clamped. For example, length 8
     * and t 0.3 give 4*0.3+2 = 3.2, which is segment 3 at local 0.2.
     */
    public double getCurrentPoint(double t) {
        t = clamp(t, 0.0, 1.0);

        if (t == 0.0) {
            return y[2];
        } else if (t == 1.0) {
            return y[y.length - 2];
        } else {
            double i = Math.floor((y.length - 4) * t + 2.0);
            double tTranslated = t * (y.length - 4) + 2.0 - i;
            return fn((int)i, tTranslated);
        }
    }

    /**
     * Cubic on segment i..i+1. t 0 returns y[i], t 1 returns y[i+1], and the middle term adds the
     * curvature from y2.
     */
    public double fn(int i, double t) {
        return y[i + 1] * t
                -    (t - 1.0) * t * ((t - 2.0) * y2[i] - (t + 1.0) * y2[i + 1]) / 6.0
                +  y[i] - y[i] * t;
    }

    /** Finds the Bezier parameter for x from the control values xPoints, then evaluates this spline's y at it. */
    public double xySplineFn(double[] xPoints, double x)  {
        double t = x / 3 + 0.3333333333;

        do
        {
            t = t + (1 * xPoints[0] *  Math.pow(t, 3.0)
                     + 3 * xPoints[1] * Math.pow(t, 2.0) * Math.pow((1.0 - t), 1)
                     + 3 * xPoints[2] * Math.pow(t, 1.0) * Math.pow((1.0 - t), 2)
                     + 1 * xPoints[3] * Math.pow((1.0 - t), 3) - t) / 2;

        } while (Math.pow((3.0 * (t-0.3333333333))-x, 2) > 0.0001);

        return 1 * y[0] * Math.pow((1.0 - t), 3.0)
                + 3 * y[1] * Math.pow((1.0 - t), 2.0) * Math.pow(t, 1)
                + 3 * y[2] * Math.pow((1.0 - t), 1.0) * Math.pow(t, 2)
                + 1 * y[3] * Math.pow(t, 3);
    }

    /**
     * Copies the last real points before the start and the first real ones after the end. For
     * example, with length 8: y[0]=y[4], y[1]=y[5], y[6]=y[2], y[7]=y[3]. Needs at least 4 values.
     */
    private double[] prepareSplineCoords(double[] initialPoints) {
        initialPoints[0] = initialPoints[initialPoints.length - 4];
        initialPoints[1] = initialPoints[initialPoints.length - 3];
        initialPoints[initialPoints.length - 2] = initialPoints[2];
        initialPoints[initialPoints.length - 1] = initialPoints[3];
        return initialPoints;
    }
}
