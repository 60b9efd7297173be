/*
 * Stand-in for the maker's front panel framework: marks a widget class with its alias in .fp
 * files, its documentation, the class of the widgets it contains and its attributes.
 */
package ej.duik;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FrontPanelVisualClass {

	String alias();

	String documentation() default "";

	String childType() default "";

	FrontPanelVisualClassProperty[] properties() default {};
}
