/*
 * Stand-in for the auto image slider library's indicator animations (not served by any registry
 * reachable here): the one the app names.
 */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
