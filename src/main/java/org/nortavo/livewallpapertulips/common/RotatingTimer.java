package org.nortavo.livewallpapertulips.common;

/**
 * Turns frame times into progress in [0,1] over interval milliseconds, either wrapping or stopping
 * at 1.
 */
public class RotatingTimer
{
	//-----------------------------------------------------------------------------------
	// Private members
	//-----------------------------------------------------------------------------------
	/** Overall interval (milliseconds). */
	private float interval;
	/** Current progress within the interval, in range [0,1]. */
	private double timer;
	/** Whether timer wraps around past 1 instead of stopping at 1. */
	private boolean isLooping;

	//-----------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------
	/**Constructor to setup all the values.*/
	public RotatingTimer(float settingsInterval, boolean bLooping)
	{
		interval = settingsInterval;
		timer = 0.0f;
		isLooping = bLooping;
	}

	/**Constructor to setup all the values.*/
	public RotatingTimer(float settingsInterval)
	{
		interval = settingsInterval;
		timer = 0.0f;
		isLooping = true;
	}

	//-----------------------------------------------------------------------------------
	// Getters & Setters
	//-----------------------------------------------------------------------------------
	public float getTimer() {
		return (float)timer;
	}

	//-----------------------------------------------------------------------------------
	// Public Operations
	//-----------------------------------------------------------------------------------
	/** Iterate the timer for a new frame.*/
	public float iterate(long currentTime, long lastFrameTime)
	{
		// Progress grows by elapsed/interval. For example, interval 10000 and a 500 ms frame add
		// 0.05. An interval of 0 gives infinity or NaN.
		timer += ((double)currentTime - lastFrameTime) / interval;
		// 1.03 wraps to 0.03. Java % keeps the sign, so a negative total stays negative.
		if(isLooping)
			timer = timer % 1.0f;
		else
			if( timer > 1.0f )
				timer = 1.0f;

		return getTimer();
	}
	/** Reset the timer to start.*/
	public void reset()
	{
		timer = 0.0f;
	}
	/** Set timer value */
	public void setTimer(double val)
	{
		// Values outside [0,1] are ignored, and the timer keeps its value.
		if( val <= 1.0f && val >= 0.0f )
			timer = val;
	}
	/** Set interval value (overall life time) */
	public void setInterval(float val) { interval = val; }

}
