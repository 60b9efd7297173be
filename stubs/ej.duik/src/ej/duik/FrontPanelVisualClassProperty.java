/*
 * Stand-in for the maker's front panel framework: one attribute of a widget alias.
 */
package ej.duik;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface FrontPanelVisualClassProperty {

	String name();

	boolean isOptional() default false;
}
