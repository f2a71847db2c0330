/*
 * Reads the accelerometer and publishes the latest x, y and z readings, plus a shake flag, through
 * static fields that every instance shares. Constructing an instance registers a listener when the
 * device has an accelerometer, and unregister removes it. The listener ignores events that arrive
 * within 80 ms of the last accepted one. It stores each accepted reading and sets isShake when the
 * change since the previous sample, divided by the elapsed time, passes a threshold. getAngle
 * turns the latest x and y into a tilt angle in degrees.
 */
package iec.livewallpaper.template.views.outsidesystem;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;
import android.util.Log;

public class Gravity {
	
	SensorManager sensorMgr;
	Sensor sensor;
	SensorEventListener sel;

	/**
	 * These are static, so every instance writes to the same fields.
	 */
	static float x, y, z;
	static final int RoundNumber = 100;
	public static float defGrvtX = 0;
	public static float defGrvtY = 0.5f;
	public static float defGrvtZ = 0;

    public static boolean isShake=false;
	
	public static float getX(){
		return x;
	}
	public static float getY(){
		return y;
	}
	public static float getZ(){
		return z;
	}
	


	
	public Gravity(Context context) {
		
		// 步骤1： 初始化SensorManager
		sensorMgr = (SensorManager) context
		.getSystemService(context.SENSOR_SERVICE);
		
		// 步骤2：创建Sensor
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without a sensor no listener is registered, so x, y and z stay 0 and unregister does
		// nothing.
		if (sensor == null) {
			Log.w("NO SERVICE","没有重力感应设备");
		}else{
			// 步骤3：创建侦听器
			sel = new SensorEventListener() {
				
				int UPDATE_INTERVAL = 80;      // 时间间隔
		        // 上次检测时间
		        long mLastUpdateTime;
		        // 上次检测时，加速度在x、y、z方向上的分量，用于和当前加速度比较求差。
		        float mLastX, mLastY, mLastZ;
				
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
				
				public void onSensorChanged(SensorEvent event) {
					long currentTime = System.currentTimeMillis();
					long diffTime = currentTime - mLastUpdateTime;
					// On the first event mLastUpdateTime is 0, so diffTime is huge and the event
					// is accepted.
					if (diffTime>=UPDATE_INTERVAL){//两个条件1、时间，2、摇晃幅度。
						//时间合格的情况
						mLastUpdateTime = currentTime;
						x = event.values[0];
		              	y = event.values[1];
		              	z = event.values[2];
		              	
		              	//摇晃幅度够大的情况
		              	float deltaX = x - mLastX;
		              	float deltaY = y - mLastY;
		              	float deltaZ = z - mLastZ;
		              
		              	mLastX = x;
		              	mLastY = y;
		              	mLastZ = z;
		              
		              	//速度合理
		              	float delta = (FloatMath.sqrt(deltaX * deltaX + deltaY
		                          * deltaY + deltaZ * deltaZ)
		                          / diffTime) * 10000;
		              	// A change of magnitude 8 over 80 ms gives 8/80*10000 = 1000, which is not
		              	// above the threshold, so there is no shake.
		              	if (delta > 1000) {	          		
		              		isShake = true;
		              	}else{
		              		isShake = false;
		              	}
					}
				}
			};
			// 步骤4：注册传感器
			sensorMgr.registerListener(sel, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}

	}
	/**
	 * Stops the readings; the owner calls this when it is destroyed.
	 */
	public void unregister(){
		if (sel != null)
			sensorMgr.unregisterListener(sel);
	}
	/**
	 * 获取这个重力的偏角
	 */
	public static float getAngle(){
		//4个角度的获取，注意正负
		if(y==0){
			//直接横向水平了
			if(x>0){
				//右向
				return 90;
			}else{
				// When x and y are both 0 the result is -90.
				return -90;
			}
		}else{
			// atan alone covers -90 to 90; for y<0 adding or subtracting 180 extends the range, so
			// x=1, y=-1 gives -45+180 = 135.
			if(y>0){
				if(x>0){
					return (float)(Math.atan(x/y) * 180 / Math.PI);
				}else{
					return (float)(Math.atan(x/y) * 180 / Math.PI);
				}
			}else{//y<0;
				if(x>0){
					return (float)(Math.atan(x/y) * 180 / Math.PI)+180;
				}else{
					return (float)(Math.atan(x/y) * 180 / Math.PI)-180;
				}
			}		
		}
	}

}
