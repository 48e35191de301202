package com.evdelin.imp;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from the moment it is made and reports a shake: a change of the
 * acceleration between two readings larger than SHAKE_THRESHOLD.
 */
public class ShakeListener implements SensorEventListener {

	/** m/s², about 1.5 g between two readings; holding or walking stays well below it. */
	private static final float SHAKE_THRESHOLD = 15f;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private boolean hasLast = false;
	private float lastX, lastY, lastZ;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Listening begins in the constructor; a caller that wants it later must call stop first.
		start();
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer nothing is registered and onShake never fires.
		if (sensor != null) {
			// SENSOR_DELAY_GAME delivers a reading about every 20 ms, so the threshold applies to
			// the change within that gap.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Stops listening; the next start measures from a fresh reading.
	 */
	public void stop() {
		sensorManager.unregisterListener(this);
		hasLast = false;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		boolean shaken = false;
		// The first reading after start or stop only sets the baseline. From (0, 0, 9.8) to (10,
		// 0, -1.2) the change is √(100 + 121) ≈ 14.9, not a shake.
		if (hasLast) {
			float dx = x - lastX;
			float dy = y - lastY;
			float dz = z - lastZ;
			shaken = Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD;
		}
		// The baseline moves on every reading, so a slow tilt never adds up to a shake.
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
		// Called after the baseline is updated, so a stop() inside onShake keeps its reset.
		if (shaken && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
