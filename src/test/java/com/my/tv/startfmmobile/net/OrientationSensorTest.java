/*
 * Feeds OrientationSensor 200 paired accelerometer and magnetometer readings through Robolectric's
 * sensor manager shadow, collecting each azimuth its listener reports. azimuthsOfAFlatPhone adds
 * both sensors and sets the accelerometer and compass features. It then starts the sensor, sends
 * the readings, stops it and checks that it unregistered. The tests read the last azimuth, or
 * check that nothing was reported when the compass feature is absent.
 */
package com.my.tv.startfmmobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** OrientationSensor reports the azimuth of accelerometer and magnetometer readings. */
@RunWith(RobolectricTestRunner.class)
public class OrientationSensorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the application's SensorManager, used to add sensors and to push events to
     * whatever listeners are registered.
     */
    private final ShadowSensorManager sensors = shadowOf(context.getSystemService(SensorManager.class));
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    /** A phone with both sensors, lying flat, read at the sensors' pace until its filter settles. */
    private List<Float> azimuthsOfAFlatPhone(boolean hasCompass, float magneticX, float magneticY) {
        sensors.addSensor(accelerometer);
        sensors.addSensor(compass);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        // The feature flags are set apart from the sensors themselves: both sensors exist even
        // when hasCompass is false, so the no-compass case depends on the feature check alone.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, hasCompass);
        List<Float> azimuths = new ArrayList<>();
        OrientationSensor orientation = new OrientationSensor(context);
        orientation.setListener(azimuths::add);
        orientation.start(context);
        // 200 pairs of readings give the filter time to settle; only the last value is asserted.
        for (int i = 0; i < 200; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.81f}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(compass).setValues(new float[]{magneticX, magneticY, -40f}).build());
        }
        orientation.stop();
        // stop must unregister the sensor, or later events would keep reaching it.
        assertFalse(sensors.hasListener(orientation));
        return azimuths;
    }

    @Test
    public void theTopOfAPhoneLyingFlatTowardsMagneticEastIsAt90Degrees() {
        // Magnetic north to the phone's left: its top points east.
        List<Float> azimuths = azimuthsOfAFlatPhone(true, -20f, 0f);
        // A tolerance of half a degree covers a filter that hasn't fully converged.
        assertEquals(90f, azimuths.get(azimuths.size() - 1), 0.5f);
    }

    @Test
    public void withoutACompassNothingIsReported() {
        // With no compass feature, the listener never gets a value, even though events for both
        // sensors were sent.
        assertTrue(azimuthsOfAFlatPhone(false, 0f, 20f).isEmpty());
    }
}
