/*
 * Mutable holder for one double, zero unless given at construction.
 */
package com.esri.sde.sdk.pe;

final class DoubleHolder {
	double value = 0.0;

	DoubleHolder() {
		value = 0.0;
	}

	DoubleHolder(double d) {
		value = d;
	}
}
