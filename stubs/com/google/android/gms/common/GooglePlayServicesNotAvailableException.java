/* Stand-in for the Play services "not available" error that ProviderInstaller declares. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
