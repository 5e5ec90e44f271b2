/*
 * Hands district entries to ChipAdapter, which turns each one into a chip showing its English or
 * Hindi name.
 */
package cg.vanijya.app.adapters;

import android.content.Context;

import cg.vanijya.app.datamodels.response.DistrictData;

import java.util.ArrayList;

/**
 * Chips of district (or business type) names.
 */
public class BusinessDistrictAdapter extends ChipAdapter {

    public BusinessDistrictAdapter(Context context, ArrayList<DistrictData> results) {
        super(context, results);
    }
}
