/*
 * Reads the FrontPanelVisualClass annotation of a class and orders classes alphabetically by that
 * annotation's alias.
 */
package com.fenreren.frontpaneldesigner;

import ej.duik.FrontPanelVisualClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClassesWithFrontPanelVisualClassAnnotation {

	public static FrontPanelVisualClass annotationFor(Class<?> fpVisualObjectClass) {
		return fpVisualObjectClass.getAnnotation(FrontPanelVisualClass.class);
	}

	public static List<Class<?>> sorted(Collection<Class<?>> classes) {
		List<Class<?>> validClassesInSortedOrder = new ArrayList<>();
		validClassesInSortedOrder.addAll(classes);
		// Sorts a new list and leaves the input collection as it was. Every class must carry the
		// annotation, because getAnnotation returns null when it is absent and alias() would then
		// fail.
		Collections.sort(validClassesInSortedOrder, new Comparator<Class<?>>() {
			@Override
			public int compare(Class<?> arg0, Class<?> arg1) {
				return annotationFor(arg0).alias().compareTo(annotationFor(arg1).alias());
			}
		});
		return validClassesInSortedOrder;
	}

}
