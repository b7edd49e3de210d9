/* Stand-in for the AppsFlyer SDK's event parameter names (values of this stand-in's own). */
package com.appsflyer;

public interface AFInAppEventParameterName {
	String CONTENT_ID = "content_id";
	String CURRENCY = "currency";
	String REVENUE = "revenue";
	String LEVEL = "level";
	String SUCCESS = "success";
}
