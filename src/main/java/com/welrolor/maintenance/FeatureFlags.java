/*
 * Holds one app-wide switch; parsing the literal "true" makes enabled true.
 */
package com.welrolor.maintenance;

public final class FeatureFlags {
    public static final boolean enabled = Boolean.parseBoolean("true");
}
