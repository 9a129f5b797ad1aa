// Stand-in for Crashlytics: the crash reporting service is not available; this kit reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
