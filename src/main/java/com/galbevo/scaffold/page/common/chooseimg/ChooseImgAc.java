/*
 * Three flows meet in onActivityResult. The album picker returns a content URI in the result data;
 * the camera writes into a MediaStore entry whose URI is kept in cameraUri; and the camera
 * permission answer from PermissionAc reopens the camera. A picked source goes through save, which
 * either copies the bytes unchanged or decodes a downsampled bitmap, cuts its centre square,
 * applies the EXIF rotation and writes a JPEG of the requested side. Any failure there leaves the
 * result cancelled.
 */
package com.galbevo.scaffold.page.common.chooseimg;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galbevo.scaffold.LayoutIds;
import com.galbevo.scaffold.ViewIds;
import com.galbevo.scaffold.page.BaseActivity;
import com.galbevo.scaffold.page.common.PermissionAc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bottom sheet offering the album (system picker) or the camera. The picked image is copied into
 * the cache dir (cut to a square when a CropConfig is given) and the caller gets RESULT_OK with
 * the file's absolute path in the "data" extra. Started through the Kotlin-style companion:
 * {@code ChooseImgAc.Companion.start(activity, requestCode, crop)}.
 */
public class ChooseImgAc extends BaseActivity {
    /**
     * All three fields refer to the same Companion, so each name starts the screen in the same
     * way.
     */
    public static final Companion Companion = new Companion();
    public static final Companion chooser = Companion;
    public static final Companion imgChooser = Companion;

    /**
     * These codes are used only between this screen and the album, camera and permission screens;
     * the caller's own requestCode is separate.
     */
    private static final int REQ_ALBUM = 1;
    private static final int REQ_CAMERA = 2;
    private static final int REQ_PERMISSION = 3;

    /** MediaStore entry the camera writes into; removed once copied. */
    private Uri cameraUri;

    public static final class Companion {
        private Companion() {
        }

        /**
         * @param crop null keeps the image as picked
         */
        public void start(Activity activity, int requestCode, @Nullable CropConfig crop) {
            Intent intent = new Intent(activity, ChooseImgAc.class);
            if (crop != null) {
                // Without this extra, save reads 0 and copies the image unchanged; a CropConfig
                // with a size of 0 or less behaves the same way.
                intent.putExtra("crop_size", crop.getSize());
            }
            activity.startActivityForResult(intent, requestCode);
        }

        public void startForResult(Activity activity, int requestCode, @Nullable CropConfig crop) {
            start(activity, requestCode, crop);
        }

        public void pick(Activity activity, int requestCode, @Nullable CropConfig crop) {
            start(activity, requestCode, crop);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.choose_img_ac);
        if (savedInstanceState != null) {
            // Restored because this screen may be recreated while the camera app is open, and the
            // camera result would then have no URI to read.
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }
        findViewById(ViewIds.chooseImgBg).setOnClickListener(v -> finish());
        findViewById(ViewIds.chooseImgFromAlbum).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_ALBUM));
        findViewById(ViewIds.chooseImgFromCamera).setOnClickListener(v -> {
            // When the permission is missing, PermissionAc is started for REQ_PERMISSION and the
            // camera opens later from onActivityResult.
            if (PermissionAc.check(this, REQ_PERMISSION, new String[]{Manifest.permission.CAMERA}, null)) {
                openCamera();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The entry is created before the camera starts, so the camera has a target URI to write
        // the full image to through EXTRA_OUTPUT.
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), REQ_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PERMISSION) {
            if (resultCode == RESULT_OK) {
                openCamera();
            }
            return;
        }
        // The camera wrote into cameraUri, so that URI is read for the camera case; the album case
        // takes the URI from the result data.
        Uri source = requestCode == REQ_CAMERA ? cameraUri : data != null ? data.getData() : null;
        // A cancelled pick or a missing URI sets no result, so the caller gets the default
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK && source != null) {
            try {
                File file = save(source, getIntent().getIntExtra("crop_size", 0));
                setResult(RESULT_OK, new Intent().putExtra("data", file.getAbsolutePath()));
            } catch (IOException | RuntimeException e) {
                setResult(RESULT_CANCELED);
            }
        }
        // The MediaStore entry is deleted whether the photo was copied, failed or was cancelled;
        // the caller receives the copy in the cache dir.
        if (requestCode == REQ_CAMERA && cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
        finish();
    }

    private File save(Uri source, int crop) throws IOException {
        if (crop <= 0) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(source));
            // Named after the current time with the extension of the source's MIME type, e.g.
            // image/png gives .png; an unknown type falls back to jpg.
            File file = new File(getCacheDir(), "choose_img_" + System.currentTimeMillis() + "." + (ext != null ? ext : "jpg"));
            try (InputStream in = open(source); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KiB chunks until read returns no more bytes.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        }

        // Decode at the smallest power-of-two sample that still leaves a side of at least crop px.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int side = Math.min(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // E.g. a 4000x3000 photo with crop 500: side 3000 allows sample 2 (1500) and 4 (750) but
        // not 8 (375), so the image decodes at 1000x750.
        while (side / (options.inSampleSize * 2) >= crop) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = open(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            // decodeStream returns null for data it cannot decode; this IOException makes
            // onActivityResult report RESULT_CANCELED.
            throw new IOException("not an image: " + source);
        }
        int s = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postRotate(exifDegrees(source));
        // Cuts the centred s x s square and rotates it in one step; for a 1000x750 bitmap, s is
        // 750 and the square starts at x 125, y 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - s) / 2, (bitmap.getHeight() - s) / 2, s, s, matrix, true);
        // Scales the square to exactly crop x crop, from 750 down to 500 in the example above.
        Bitmap scaled = Bitmap.createScaledBitmap(square, crop, crop, true);
        File file = new File(getCacheDir(), "choose_img_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private int exifDegrees(Uri source) throws IOException {
        // android.media.ExifInterface has its InputStream constructor only from API 24, so older
        // versions skip rotation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        try (InputStream in = open(source)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        }
    }

    private InputStream open(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        // openInputStream can return null; turning that into an IOException gives every caller one
        // failure path.
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        return in;
    }
}
