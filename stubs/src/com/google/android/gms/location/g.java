// Stand-in for Play services' LocationSettingsRequest (obfuscated com.google.android.gms.location.g).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class g {
    final List<LocationRequest> requests;

    g(List<LocationRequest> requests) {
        this.requests = requests;
    }

    /** LocationSettingsRequest.Builder */
    public static class a_2 {
        final List<LocationRequest> requests = new ArrayList<>();

        /** addLocationRequest */
        public a_2 a(LocationRequest request) {
            requests.add(request);
            return this;
        }

        /** build() */
        public g a() {
            return new g(new ArrayList<>(requests));
        }
    }
}
