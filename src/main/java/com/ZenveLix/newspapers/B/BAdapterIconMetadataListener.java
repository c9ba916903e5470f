/*
 * Subclasses BAdapter's inner metadata listener from outside it; adapter.super supplies the
 * adapter as the enclosing instance, and the behaviour is unchanged.
 */
package com.ZenveLix.newspapers.B;

import android.widget.ImageView;

import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import java.io.File;

class BAdapterIconMetadataListener extends BAdapter.BAdapterMetadataListener<StorageMetadata> {


    BAdapterIconMetadataListener(BAdapter adapter, StorageReference fileRef, String cacheKey, File localFile, ImageView imageView) {
        adapter.super(fileRef,cacheKey, localFile,imageView);

    }


}
