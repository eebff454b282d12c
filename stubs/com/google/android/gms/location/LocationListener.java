// Stand-in for Play services' LocationListener (com.google.android.gms.location), which is not served here.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
