/*
 * Checks that MD5Entity survives a write to and a read from a Parcel under Robolectric. roundTrip
 * writes the entity, rewinds the parcel and reads it back through CREATOR. The tests then compare
 * package name, hash, response and scan state, and check that a null scan state comes back as
 * null.
 */
package com.obtalio.antivitus.securityloft.antivirus.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MD5EntityTest {

    private static MD5Entity roundTrip(MD5Entity entity) {
        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        // Without the rewind, the read would start at the end of the written data.
        parcel.setDataPosition(0);
        return MD5Entity.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void scanDataSurvivesAParcel() {
        MD5Entity entity = new MD5Entity();
        entity.setApplicationInfo(new ApplicationInfo());
        entity.getApplicationInfo().packageName = "com.example.bank";
        entity.setMD5("d41d8cd98f00b204e9800998ecf8427e");
        // VirusResponse writes no data, so the test can check only that some response object comes
        // back.
        entity.setResponse(new VirusResponse());
        entity.setScanState(ScanState.SCAN_SUCCESS);

        MD5Entity copy = roundTrip(entity);
        assertEquals("com.example.bank", copy.getApplicationInfo().packageName);
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", copy.getMD5());
        assertNotNull(copy.getResponse());
        assertEquals(ScanState.SCAN_SUCCESS, copy.getScanState());
    }

    @Test
    public void aNullScanStateStaysNull() {
        MD5Entity entity = new MD5Entity();
        entity.setScanState(null);
        // A null scan state must be written in a form that reads back as null rather than failing
        // or turning into a value.
        assertNull(roundTrip(entity).getScanState());
    }
}
