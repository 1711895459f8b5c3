/*
 * Checks that inserting prayers replaces the whole stored set rather than adding to it: two
 * prayers go in, then a batch of one, and only that later prayer remains, found by its date and
 * name.
 */
package com.my.tv.startfmmobile.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.my.tv.startfmmobile.model.PrayerModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {

    private final AppRepository repository = AppRepository.getInstance(RuntimeEnvironment.getApplication());

    private static PrayerModel prayer(String name, String time) {
        PrayerModel prayer = new PrayerModel();
        prayer.setPrayerName(name);
        prayer.setPrayerDate("16-12-2026");
        prayer.setPrayerTime(time);
        return prayer;
    }

    @Test
    public void prayersAreReplacedAsAWhole() {
        repository.insertPrayers(Arrays.asList(prayer("Fajr", "05:30"), prayer("Dhuhr", "12:20")));
        // The second batch must leave one row in total, so Fajr and Dhuhr from the first batch are
        // gone, and looking up Fajr gives null.
        repository.insertPrayers(Arrays.asList(prayer("Asr", "15:25")));

        List<PrayerModel> all = repository.getAllPrayers();
        assertEquals(1, all.size());
        assertEquals("15:25", repository.getPrayer("16-12-2026", "Asr").getPrayerTime());
        assertNull(repository.getPrayer("16-12-2026", "Fajr"));
    }
}
