/*
 * Declares an empty class with no fields or methods.
 */
package com.torvano.services;

public class AdLoaderServices {
}
