/*
 * Subclasses BCustomAdapter's inner metadata listener from outside it; adapter.super passes the
 * adapter as the enclosing instance, and the behaviour is unchanged.
 */
package com.ZenveLix.newspapers.B;

import android.widget.ImageView;

import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import java.io.File;

class BCustomAdapterIconMetadataListener extends BCustomAdapter.BCustomAdapterMetadataListener<StorageMetadata> {


    BCustomAdapterIconMetadataListener(BCustomAdapter adapter, StorageReference fileRef, String cacheKey, File localFile, ImageView imageView) {
        adapter.super(fileRef,cacheKey, localFile,imageView);

    }


}
