package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for Google Maps' initializer (the map service is not rebuilt here): the stand-in map
 * needs no setting up.
 */
public final class MapsInitializer {

    public static void initialize(Context context) {
    }
}
