/*
 * Static slots shared across the app for a language, an upload destination and an image path.
 */
package com.torvano.classes;

import java.io.File;

public class PublicVariables {
    public static String lang;
    public static  File upPhotosDestination;
    public static String _imagePath ;
}
