/* Stand-in for the call that asks the fused location client for the last known location. */
package com.google.android.gms.location;

public class LastLocationCall {
}
