/*
 * Hands service entries to ChipAdapter. ShopServices extends DistrictData, so the same name pick
 * applies, and the icon is not shown.
 */
package cg.vanijya.app.adapters;

import android.content.Context;

import cg.vanijya.app.datamodels.response.ShopServices;

import java.util.ArrayList;

/**
 * Chips of service (or business type) names.
 */
public class BusinessServicesAdapter extends ChipAdapter {

    public BusinessServicesAdapter(Context context, ArrayList<ShopServices> results) {
        super(context, results);
    }
}
