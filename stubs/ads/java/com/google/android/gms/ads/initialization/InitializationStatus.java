// Stand-in for the ad SDK's InitializationStatus: no members are used.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
