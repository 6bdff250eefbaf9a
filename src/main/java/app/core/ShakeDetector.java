/*
 * Turns accelerometer readings into shake callbacks. The constructor registers this listener at
 * game rate. Each reading at least 70 ms after the last accepted one is compared with that one's
 * x, y and z, and the length of the change over the elapsed milliseconds, scaled by 10000, fires
 * onShake when it reaches 3500.
 */
package app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    public static final int SHAKE_THRESHOLD = 3500; // 晃动阀值
    public static final int MIN_INTERVAL_MS = 70; // 最短时间间隔

    public Context context;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public OnShakeListener listener;
    public float lastX;
    public float lastY;
    public float lastZ;
    public long lastTime;

    public ShakeDetector(Context context) {
        this.context = context;
        register();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    /**
     * 新建一个监听器，这个监听器将会监听设备是否被晃动.
     */
    public void register() {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        // Without a SensorManager or an accelerometer nothing is registered and no readings
        // arrive.
        if (sensorManager != null)
            accelerometer = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null)
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * 取消监听设备是否被晃动
     */
    public void unregister() {
        // Expects register to have found a SensorManager; otherwise sensorManager is null.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastTime;
        if (interval < MIN_INTERVAL_MS){
            return;
        }
        // Only accepted readings move lastTime, so dropped ones do not shorten the next interval;
        // on the first reading lastTime is 0, making the score near zero.
        lastTime = currentTime;

        float x = event.values[SensorManager.DATA_X];
        float y = event.values[SensorManager.DATA_Y];
        float z = event.values[SensorManager.DATA_Z];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // 总的晃动加速度
        double aSpeed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / interval * 10000;

        // A change of 24.5 over 70 ms just reaches it (24.5 / 70 × 10000 = 3500); 3 over 100 ms
        // scores only 300. listener must be set by then.
        if (aSpeed >= SHAKE_THRESHOLD)
            listener.onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        public void onShake();
    }
}
