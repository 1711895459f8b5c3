/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and pushes it to
 * an AzimuthListener. Each event updates a smoothed copy of its own sensor's vector. Whenever both
 * vectors give a valid rotation matrix, the heading is taken from that matrix and delivered. start
 * registers both sensors at game rate and withdraws them if the device lacks either feature; stop
 * unregisters everything.
 */
package com.my.tv.startfmmobile.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener {

    private Sensor accelerometer;
    private Sensor compass;
    private SensorManager sensorManager;

    /**
     * Smoothed vectors that start at zero, so no heading is produced until readings have built
     * them up enough for getRotationMatrix to succeed.
     */
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    private float[] rotationMatrix = new float[9];
    private float[] inclinationMatrix = new float[9];

    private AzimuthListener listener;
    private float declination;

    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        compass = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void start(Context context) {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, compass, SensorManager.SENSOR_DELAY_GAME);
        PackageManager packageManager = context.getPackageManager();
        boolean hasAccelerometer = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        boolean hasCompass = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
        // If either feature is missing, both registrations are withdrawn and no heading is ever
        // delivered.
        if (!hasAccelerometer || !hasCompass) {
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager.unregisterListener(this, compass);
        }
    }

    public void setListener(AzimuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Guards the shared vectors and matrices while one event is folded in.
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Low pass filter
                float alpha = 0.97f;
                // Each new sample contributes 3% and the running value 97%, which damps jitter but
                // makes the heading slow to follow turns.
                gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
                gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
                gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                float alpha = 0.97f;
                geomagnetic[0] = alpha * geomagnetic[0] + (1 - alpha) * event.values[0];
                geomagnetic[1] = alpha * geomagnetic[1] + (1 - alpha) * event.values[1];
                geomagnetic[2] = alpha * geomagnetic[2] + (1 - alpha) * event.values[2];
            }

            // Runs after an event from either sensor, using the latest value of the other; false
            // from getRotationMatrix, as with all-zero gravity, skips the event.
            if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic)) {
                float[] orientation = new float[3];
                // orientation[0] is in radians from -π to π. Adding 360 before the modulo keeps
                // the heading non-negative, so -90 degrees with no declination becomes 270.
                SensorManager.getOrientation(rotationMatrix, orientation);
                // azimuth in degrees, normalised to [0, 360)
                float azimuth = ((float) Math.toDegrees(orientation[0]) + declination + 360) % 360;
                if (listener != null) {
                    listener.onAzimuth(azimuth);
                }
            }
        }
    }

    public interface AzimuthListener {
        void onAzimuth(float azimuth);
    }
}
