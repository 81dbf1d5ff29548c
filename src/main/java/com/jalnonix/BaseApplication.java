/*
 * Extends the base application startup so Fresco is initialized after the inherited configuration.
 */
package com.jalnonix;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalnonix.basic.XApplication;

public class BaseApplication extends XApplication {

	@Override
	protected void initAppConfig() {
		super.initAppConfig();
		Fresco.initialize(this);
	}

}
