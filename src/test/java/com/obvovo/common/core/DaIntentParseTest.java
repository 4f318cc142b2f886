/*
 * Reads typed values out of string extras, falling back to a default when the intent is null or
 * the key is absent.
 */
package com.obvovo.common.core;

import static org.junit.Assert.*;

import android.content.Intent;

import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaIntentParseTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    @Test
    public void readsStringExtrasWithDefaults() {
        Intent intent = new Intent().putExtra("b", "TRUE").putExtra("n", "12").putExtra("x", "yes");
        // Any casing of "true" reads as true, and "yes" reads as false.
        assertTrue(DaIntentParse.getBoolean(intent, "b"));
        assertFalse(DaIntentParse.getBoolean(intent, "x"));
        assertFalse(DaIntentParse.getBoolean(null, "b"));
        assertEquals(12, DaIntentParse.getInteger(intent, "n"));
        assertEquals(12.0, DaIntentParse.getDouble(intent, "n"), 0);
        // A missing key or a null intent gives -1 from the number getters.
        assertEquals(-1, DaIntentParse.getInteger(intent, "missing"));
        assertEquals(-1L, DaIntentParse.getLong(null, "n"));
        try {
            // A number that is present but unparsable is not replaced by the default: it throws.
            DaIntentParse.getLong(intent, "x");
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
