/* Stand-in for the Play services "repairable" error that ProviderInstaller declares. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
