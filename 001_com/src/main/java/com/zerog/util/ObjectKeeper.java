package com.zerog.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps objects reachable for the life of the program, so that a shared instance held only by a
 * weak or class-level reference is not collected.
 */
public class ObjectKeeper {

	private static final List<Object> objects = new ArrayList<Object>();

	public static synchronized void addObject(Object object) {
		objects.add(object);
	}
}
