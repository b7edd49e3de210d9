package com.galtevel.sdk;

/**
 * Holds the same permission name as com.calreza.Luna.Manifest.
 */
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.calreza.Luna.permission.C2D_MESSAGE";
	}
}
