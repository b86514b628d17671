/*
 * Adds JPEG image parts to the multipart body that BaseMultipartRequest builds, for requests that
 * upload bitmaps. A subclass fills a map of part names to bitmaps through the add helpers and
 * hands it back from getImagesMap. buildMultipartEntity then reads that map when the entity is
 * built.
 */
package com.fendaLia.api.request.post;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.fendaLia.util.MelonLog;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

public abstract class ImageMultipartRequest<T> extends BaseMultipartRequest<T> {


    public ImageMultipartRequest(Context context, String methodName, Response.ErrorListener errorListener) {
        super(context, methodName, errorListener);
    }

    /**
     * Puts the bitmap under keyName only when it is non-null. A null image leaves the map
     * unchanged and writes a generic error to the log.
     */
    protected void addImageParam(Map<String, Bitmap> filesMap, String keyName, Bitmap image) {
        if (image != null)
        filesMap.put(keyName, image);
        else MelonLog.e("Request", "Image has null value!");
    }

    @Override
    protected MultipartEntity buildMultipartEntity() {
        // Starts from the entity the parent has built, so its parts stay in place and the images
        // are appended after them.
        MultipartEntity entity = super.buildMultipartEntity();
        Map<String, Bitmap> imagePayloadMap = getImagesMap();
        // A null or empty map skips both the loop and the log line, and the parent's entity is
        // returned unchanged.
        if (imagePayloadMap != null && !imagePayloadMap.isEmpty()) {
            for (Map.Entry<String, Bitmap> fileData : imagePayloadMap.entrySet()) {
                ByteArrayOutputStream byteAOutputStream = new ByteArrayOutputStream();
                // Each bitmap is compressed at full JPEG quality (100) into memory before it
                // becomes a part.
                fileData.getValue().compress(Bitmap.CompressFormat.JPEG, 100, byteAOutputStream);
                byte[] data = byteAOutputStream.toByteArray();
                // Every part gets the same file name, "photo.jpg"; parts differ only by their map
                // key.
                ByteArrayBody byteArrayBody = new ByteArrayBody(data, "photo.jpg");
                entity.addPart(fileData.getKey(), byteArrayBody);
            }
            MelonLog.d("Request", String.format("Uploading %s files...", imagePayloadMap.size()));
        }
        return entity;
    }

    /**
     * Supplies the map that buildMultipartEntity uploads; returning null uploads no images.
     */
    protected abstract Map<String, Bitmap> getImagesMap();

    /**
     * Works like addImageParam, but the error it logs names the key that had no image.
     */
    public void addImage(Map<String, Bitmap> paramsMap, String keyName, Bitmap image) {
        if (image != null)
            paramsMap.put(keyName, image);
        else MelonLog.e("Request", keyName + " has null value!");
    }
}
