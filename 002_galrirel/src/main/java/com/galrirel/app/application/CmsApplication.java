/*
 * Declares an empty public class with no fields or methods.
 */
package com.galrirel.app.application;

public class CmsApplication {
}
