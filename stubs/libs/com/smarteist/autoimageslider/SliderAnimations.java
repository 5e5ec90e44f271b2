/*
 * Stand-in for the auto image slider library's slide transitions (not served by any registry
 * reachable here): the one the app names.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
