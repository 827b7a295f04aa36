package com.obvenix.credit.markers;

/**
 * Carries no data.
 */
public final class Marker {}
