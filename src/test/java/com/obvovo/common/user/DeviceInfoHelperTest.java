/*
 * Checks that the model string is URL-encoded, that a null argument gives an empty MAC, and that
 * the total disk size follows external storage when it is mounted and internal storage otherwise.
 */
package com.obvovo.common.user;

import static org.junit.Assert.*;

import android.os.Environment;

import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    @Test
    public void encodedValuesAndDiskOfTheMountedVolume() {
        ShadowBuild.setModel("TV Box/2");
        // The space becomes + and the slash becomes %2F.
        assertEquals("TV+Box%2F2", DeviceInfoHelper.getDeviceModel());
        assertEquals("", DeviceInfoHelper.getMac(null));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the volume removed, the available external size reads as 0.
        assertEquals(0, StorageSizeUtil.getAvailableExternalMemorySize());
        assertEquals(StorageSizeUtil.getTotalInternalMemorySize(), DeviceInfoHelper.getTotalDiskSize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once mounted, the external volume reports a positive total.
        assertTrue(StorageSizeUtil.getTotalExternalMemorySize() > 0);
        assertEquals(StorageSizeUtil.getTotalExternalMemorySize(), DeviceInfoHelper.getTotalDiskSize());
    }
}
