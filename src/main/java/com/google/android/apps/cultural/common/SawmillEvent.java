package com.google.android.apps.cultural.common;

/** SawmillEvent is a marker interface to emphasize that we are classifying events. */
public interface SawmillEvent {}
