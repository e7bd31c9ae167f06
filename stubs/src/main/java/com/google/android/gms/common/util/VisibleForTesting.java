// Stand-in for Google Play services' com.google.android.gms.common.util.VisibleForTesting, which no
// registry here serves: marks a member whose visibility is wider only for tests.
package com.google.android.gms.common.util;

public @interface VisibleForTesting {}
