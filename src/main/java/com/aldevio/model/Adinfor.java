/*
 * List item model with a private loaded flag that starts false.
 */
package com.aldevio.model;

public class Adinfor extends ViewTypeInfo {

	private boolean loaded = false;


}
