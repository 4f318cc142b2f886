package com.obvovo.testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** A TV is never in touch mode, not even for views not yet in a window (Robolectric's default is a phone's). */
@Implements(Resources.class)
public class TvResources extends ShadowResources {
    @RealObject Resources mResources;

    @Implementation
    protected boolean getBoolean(int id) {
        return id != Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")
                && reflector(Real.class, mResources).getBoolean(id);
    }

    @ForType(Resources.class)
    interface Real {
        @Direct
        boolean getBoolean(int id);
    }
}
