// Plain stand-in for the Crashlytics crash-report kit.
package com.crashlytics.android;

/**
 * Has none of the real kit's static methods, such as logException.
 */
public class Crashlytics {
}
