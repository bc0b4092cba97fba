// Stand-in for Play services' LocationSettingsRequest.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest extends g {
    LocationSettingsRequest(List<LocationRequest> requests) {
        super(requests);
    }

    public static final class Builder extends g.a_2 {
        public Builder addLocationRequest(LocationRequest request) {
            a(request);
            return this;
        }

        @Override
        public LocationSettingsRequest a() {
            return new LocationSettingsRequest(new ArrayList<>(requests));
        }

        public LocationSettingsRequest build() {
            return a();
        }
    }
}
