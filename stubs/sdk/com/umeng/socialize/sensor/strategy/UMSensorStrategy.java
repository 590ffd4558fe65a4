// Stand-in for the shake SDK (umeng social sensor): what the app does when the phone is shaken.
package com.umeng.socialize.sensor.strategy;

public interface UMSensorStrategy {
	void shakeComplete();
}
