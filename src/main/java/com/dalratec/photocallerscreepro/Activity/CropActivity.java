/*
 * Lets the user crop BackgroundResources.image to a fixed square and rotate it in 90-degree steps,
 * then publishes the result through the static croppedResult field before finishing with
 * RESULT_OK. onCreate loads a copy that may be scaled down into the CropImageView, and onClick
 * dispatches the back, done and rotate controls by view id.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalratec.photocallerscreepro.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import utils.BackgroundResources;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    public CropImageView cropImageView;
    /**
     * Static, so it outlives this activity and keeps the last crop until the next one overwrites
     * it.
     */
    public static Bitmap croppedResult;
    /**
     * When no scaling is needed, this is the very same object as BackgroundResources.image.
     */
    Bitmap scaledBitmap;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivback:
                onBackPressed();
                return;
            case R.id.ivdone:
                // The crop is taken from the scaled bitmap, so its size is bounded by that copy,
                // not by the original image.
                croppedResult = cropImageView.getCroppedImage();
                // The intent carries no data, so the caller must read croppedResult.
                setResult(RESULT_OK, new Intent());
                finish();
                return;
            case R.id.lytLeftRotate:
                cropImageView.rotateImage(-90);
                return;
            case R.id.lytRightRotate:
                cropImageView.rotateImage(90);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_crop);
        cropImageView = findViewById(R.id.cropImageView);
        // Together with the fixed flag this keeps the crop frame square, including after rotation.
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setFixedAspectRatio(true);
        // Large images are scaled down so that their longer side fits 1280 px
        if (BackgroundResources.image.getWidth() < 1300 && BackgroundResources.image.getHeight() < 1500) {
            scaledBitmap = BackgroundResources.image;
        } else {
            // BackgroundResources.image must be set before this activity starts. Example:
            // 1200x1600 fails the height test, scale = min(1280/1200, 1280/1600) = 0.8, giving
            // 960x1280; 4000x3000 gives min(0.32, 0.427) = 0.32, which is 1280x960.
            float scale = Math.min(1280.0f / BackgroundResources.image.getWidth(), 1280.0f / BackgroundResources.image.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap bitmap = BackgroundResources.image;
            scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), BackgroundResources.image.getHeight(), matrix, true);
        }
        cropImageView.setImageBitmap(scaledBitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
