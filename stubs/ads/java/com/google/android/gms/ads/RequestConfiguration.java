// Stand-in for the ad SDK's RequestConfiguration: the builder takes the test device ids and
// keeps nothing, as there is no ad server to send them to.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
