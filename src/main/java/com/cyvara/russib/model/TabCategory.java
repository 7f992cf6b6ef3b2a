/*
 * Marks where a Station came from: RADIO for the bundled list, ADS for the global settings' ads
 * array.
 */
package com.cyvara.russib.model;

public enum TabCategory {
    RADIO, ADS
}
