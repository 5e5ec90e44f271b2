package cg.vanijya.app.adapters;

import android.app.Activity;

import cg.vanijya.app.datamodels.response.CatalogueData;

import java.util.ArrayList;

/**
 * A firm's catalogue as a photo grid, without the delete button of the owner's CatalogueAdapter.
 */
public class CatalogueShowAdapter extends NewsPhotoAdapter {

    public CatalogueShowAdapter(Activity context, ArrayList<CatalogueData> results) {
        super(context, new ArrayList<>());
        for (CatalogueData data : results) {
            urls.add(data.getImage());
        }
    }
}
