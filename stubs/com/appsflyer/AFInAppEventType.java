/* Stand-in for the AppsFlyer SDK's event names (values of this stand-in's own). */
package com.appsflyer;

public interface AFInAppEventType {
	String PURCHASE = "purchase";
	String LEVEL_ACHIEVED = "level_achieved";
	String TUTORIAL_COMPLETION = "tutorial_completion";
}
