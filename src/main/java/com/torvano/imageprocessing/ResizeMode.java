/*
 * Declares four resize modes; no behavior is attached to them here.
 */
package com.torvano.imageprocessing;

public enum ResizeMode {
	AUTOMATIC, FIT_TO_WIDTH, FIT_TO_HEIGHT, FIT_EXACT
}
