package com.fr.fs.fun;

/**
 * Plugin point for a plate (a part of the platform started with it).
 */
public interface PlateProvider {

    String mark();

    String classForPlate();
}
