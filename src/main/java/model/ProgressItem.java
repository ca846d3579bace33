/*
 * Mutable holder pairing a float percentage with an int color value.
 */
package model;

public class ProgressItem {

    public float progressItemPercentage;
    public int color;
}
