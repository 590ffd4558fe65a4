// Stand-in for the shake SDK (umeng social sensor): listens to the accelerometer of the given
// activity through SensorManager and calls the app's strategy when the phone is shaken (an axis
// beyond SHAKE_THRESHOLD m/s²; shakes less than SHAKE_INTERVAL_MS apart count once).
package com.umeng.socialize.sensor.controller;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.umeng.socialize.sensor.strategy.UMSensorStrategy;

public class UMShakeService {
	public static final float SHAKE_THRESHOLD = 19f;
	public static final long SHAKE_INTERVAL_MS = 1000;
	private SensorEventListener listener;

	public void registerShake(Activity activity, final UMSensorStrategy strategy) {
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		listener = new SensorEventListener() {
			private long next;

			@Override
			public void onSensorChanged(SensorEvent event) {
				long now = SystemClock.uptimeMillis();
				if (now >= next && (Math.abs(event.values[0]) > SHAKE_THRESHOLD
						|| Math.abs(event.values[1]) > SHAKE_THRESHOLD
						|| Math.abs(event.values[2]) > SHAKE_THRESHOLD)) {
					next = now + SHAKE_INTERVAL_MS;
					strategy.shakeComplete();
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	public void unregisterShakeListener(Activity activity) {
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(listener);
	}
}
