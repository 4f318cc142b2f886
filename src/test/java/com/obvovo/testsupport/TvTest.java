package com.obvovo.testsupport;

import android.app.Application;

import com.obvovo.standin.ApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: the stand-in server, the TV, and a new device for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class TvTest {
    protected static ApiServer server;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final TvHost tv = new TvHost();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TvHost.server();
    }

    @Before
    public void newDevice() {
        TvHost.newDevice();
    }
}
