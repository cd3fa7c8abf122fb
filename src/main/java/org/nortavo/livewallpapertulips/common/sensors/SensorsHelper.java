/*
 * Turns rotation-vector sensor events into a rotation matrix and three angles that match the
 * current display rotation. The constructors look up the sensor, and start and stop register and
 * unregister this object as its listener. Each event is low-pass filtered, remapped to the screen
 * axes, and turned into a 4x4 matrix and Euler angles in radians. Readers fetch these through the
 * getters.
 */
package org.nortavo.livewallpapertulips.common.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class SensorsHelper implements SensorEventListener {

	private Context mContext;
	private SensorManager mSensorManager;
	private Sensor mRotationVectorSensor;
	private final float[] mTempMatrix = new float[16];
	private final float[] mRotationMatrix = new float[16];

	private float rotX;
	private float rotY;
	private float rotZ;

	/**
	 * Five slots hold the most values a rotation vector event supplies; copying uses
	 * event.values.length, so an event must not carry more. eventValues starts at zero, so the
	 * filtered vector ramps up from zero over the first events.
	 */
	private float[] eventValues = new float[5];
	private float[] tempValues = new float[5];

	/**
	 * Smoothing factor for lowPass: with 0.25 and a steady input of 1, the output goes 0.25,
	 * 0.4375, 0.578 and so on.
	 */
	private float alpha = 0.25f;
    private Display display;

	public SensorsHelper(Context context) {
		mContext = context;
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		init();
	}

    public SensorsHelper(Context context, float filterCoefficient) {
        mContext = context;
		alpha = filterCoefficient;
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        init();
    }

    /**
     * getDefaultSensor returns null when the device has no rotation vector sensor.
     */
    public void init() {
        mSensorManager = ((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE));
        mRotationVectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }
	
	/**
	 * Returns the live array, which every sensor event overwrites in place; callers that need a
	 * stable value must copy it.
	 */
	public float[] getRotationMatrix() {
		return mRotationMatrix;
	}
	
	public void start() {
		// The last argument is the sampling period in microseconds, so 10000 asks for about 100
		// events per second; the system treats it as a hint.
		mSensorManager.registerListener(this, mRotationVectorSensor, 10000);
	}
	
	public void stop() {
		mSensorManager.unregisterListener(this);
	}

    /*
     * low-pass filter; alpha is the smoothing factor:
     * 1 passes the input through unchanged, smaller values smooth more
     */
    protected float[] lowPass(float[] input, float[] output) {
        // The filter works in place: output is updated toward input and returned, so eventValues
        // keeps its state between events.
        if (output == null) return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + alpha * (input[i] - output[i]);
        }
        return output;
    }

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            System.arraycopy(event.values, 0, tempValues, 0, event.values.length);
            eventValues = lowPass(tempValues, eventValues);

            // Returns the rotation as a Surface.ROTATION_* constant, which picks the axis
            // remapping below.
            int rotation = display.getOrientation();

            int axisX;
            int axisY;

            // remap axes to match the current display rotation
            switch (rotation) {
                case Surface.ROTATION_0:
                    axisX = SensorManager.AXIS_X;
                    axisY = SensorManager.AXIS_Y;
                    break;

                case Surface.ROTATION_90:
                    axisX = SensorManager.AXIS_Y;
                    axisY = SensorManager.AXIS_MINUS_X;
                    break;

                case Surface.ROTATION_180:
                    axisX = SensorManager.AXIS_MINUS_X;
                    axisY = SensorManager.AXIS_MINUS_Y;
                    break;

                case Surface.ROTATION_270:
                    axisX = SensorManager.AXIS_MINUS_Y;
                    axisY = SensorManager.AXIS_X;
                    break;

                default:
                    axisX = SensorManager.AXIS_X;
                    axisY = SensorManager.AXIS_Y;
                    break;
            }

			// A 16-element array makes both calls fill a 4x4 row-major matrix, so index 8, 9 and
			// 10 are the third row and 0 and 4 are the first column.
			SensorManager.getRotationMatrixFromVector( mTempMatrix, eventValues );
			SensorManager.remapCoordinateSystem( mTempMatrix, axisX, axisY, mRotationMatrix );
			 
			// Euler angles in radians: rotX and rotZ lie in (-π, π] and rotY in [-π/2, π/2]. The
			// identity matrix gives all three as 0.
			rotX = (float) Math.atan2( mRotationMatrix[9], mRotationMatrix[10] );
            rotY = (float) Math.asin( -mRotationMatrix[8] );
            rotZ = (float) Math.atan2( mRotationMatrix[4], mRotationMatrix[0] );
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public float getRotX() {
		return rotX;
	}

	public float getRotY() {
		return rotY;
	}

	public float getRotZ() {
		return rotZ;
	}
}
