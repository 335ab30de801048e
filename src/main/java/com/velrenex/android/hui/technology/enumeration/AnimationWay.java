/*
 * Two animation directions, longitudinal and transverse, as enum constants.
 */
package com.velrenex.android.hui.technology.enumeration;

public enum AnimationWay {
		LONGITUDINAL,
		TRANSVERSE;
	}
