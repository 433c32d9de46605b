package com.galronix.gui.activity.space;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

final class ImageGridConfirmListener implements View.OnClickListener {

    private ImageGridActivity activity;
    ImageGridConfirmListener(ImageGridActivity imageGridActivity) {
        activity = imageGridActivity;
    }

    @Override
    public final void onClick(View v) {
        // Adds the chosen paths to the shared PhotoSelection list up to
        // PicSelectActivity.maxCount. It then copies both maps and opens the upload screen.
        ArrayList pathArray = new ArrayList();
        for (String path : (Collection<String>) activity.gridAdapter.selectedPaths.values()) {
            pathArray.add(path);
        }
        for (int i = 0 ; i < pathArray.size(); i++)
        {
            // Paths past the limit are left out. With maxCount 9, 7 already selected and 5 chosen,
            // only 2 are added.
            if (PhotoSelection.selectedPaths.size() < PicSelectActivity.maxCount) {
                PhotoSelection.selectedPaths.add((String) pathArray.get(i));
            }
        }
        ImageGridActivity.copyMap(activity.gridAdapter.selectedPaths, PhotoSelection.bucketMap);
        ImageGridActivity.copyMap(activity.gridAdapter.selectedThumbs, PhotoSelection.thumbnails);
        Intent intent = new Intent(activity, UploadPhotoActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
