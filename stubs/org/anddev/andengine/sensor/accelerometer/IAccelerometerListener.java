/* Stand-in for AndEngine's IAccelerometerListener (the engine is served by no registry). */
package org.anddev.andengine.sensor.accelerometer;

public interface IAccelerometerListener {
	void onAccelerometerChanged(AccelerometerData pAccelerometerData);
}
