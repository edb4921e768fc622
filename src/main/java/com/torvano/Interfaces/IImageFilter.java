/*
 * Declares an image filter that turns one Image into another, plus static helpers that clamp a
 * value into a range, one of which also rounds a double into 0 to 255.
 */
package com.torvano.Interfaces;

import com.torvano.imageprocessing.Image;

public interface IImageFilter {
    
    public static final double LIB_PI = Math.PI;

    Image process(Image image);
    
    public static class Function {
        /**
         * The 0.5 is added after clamping so that the int cast rounds to the nearest value, e.g.
         * 127.6 becomes 128.1 and then 128.
         */
        public static int FClamp0255(double i) { return (int)(FClampDouble(i, 0, 255)+0.5); }
        
        public static int FClamp(int i,int min, int max) { if (i<max) return (i<=min ? min : i); return max; }
        
        public static double FClampDouble(double i,double min, double max) { if (i<max) return (i>min ? i : min); return max; }
    }
}
