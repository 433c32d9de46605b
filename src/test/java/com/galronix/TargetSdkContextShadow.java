package com.galronix;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric 4.18 refuses every implicit service intent, whatever the app targets. Android
 * (ContextImpl.validateServiceIntent) refuses them only for a targetSdkVersion of 21 or more and
 * logs a warning below that: this keeps Android's rule for the manifest's target.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class TargetSdkContextShadow extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		if (service.getComponent() == null && service.getPackage() == null
				&& RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.LOLLIPOP) {
			Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
			return;
		}
		super.validateServiceIntent(service);
	}
}
