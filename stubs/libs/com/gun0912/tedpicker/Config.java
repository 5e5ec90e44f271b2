/*
 * Stand-in for the TedPicker library's settings (not served by any registry reachable here): the
 * setters the app calls.
 */
package com.gun0912.tedpicker;

public class Config {

    int selectionLimit = Integer.MAX_VALUE;
    int toolbarTitleRes;
    int cameraHeight;
    int selectedBottomHeight;

    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }

    public void setToolbarTitleRes(int toolbarTitleRes) {
        this.toolbarTitleRes = toolbarTitleRes;
    }

    public void setCameraHeight(int cameraHeight) {
        this.cameraHeight = cameraHeight;
    }

    public void setSelectedBottomHeight(int selectedBottomHeight) {
        this.selectedBottomHeight = selectedBottomHeight;
    }
}
