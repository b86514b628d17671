/*
 * Checks that decodeFile in both Util and MUtils brings a large PNG down to the asked size, and
 * that ImageCacheImp takes and returns bitmaps again after clear. Native graphics mode makes
 * Robolectric encode and decode real pixels, so both the file on disk and the decoded width are
 * real.
 */
package com.fendaLia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lorvidor.android.httpcomlib.image.loader.ImageCacheImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Subsampled decoding of large photos and the memory cache of decoded images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDecodingTest {

    @Test
    public void aPhotoFourTimesTheWantedSizeIsDecodedAtTheWantedSize() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Only the size matters here, so blank pixels do; PNG is lossless and ignores the
            // quality of 100.
            Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 1000×750 is a quarter of each side of 4000×3000, so the expected width equals the asked
        // one.
        assertEquals(1000, Util.decodeFile(Uri.fromFile(photo), 1000, 750).getWidth());
        assertEquals(1000, MUtils.decodeFile(Uri.fromFile(photo), 1000, 750).getWidth());
    }

    @Test
    public void aClearedCacheHoldsNewBitmapsAgain() {
        ImageCacheImp cache = new ImageCacheImp(new File(RuntimeEnvironment.getApplication().getCacheDir(), "images").getPath());
        // Room for exactly three 100×100 ARGB_8888 bitmaps: 3 × 100 × 100 × 4 bytes = 120,000.
        cache.setLimit(3 * 100 * 100 * 4);
        cache.putBitmap("a", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        cache.putBitmap("b", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        cache.clear();
        Bitmap c = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Bitmap d = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // If a and b were still counted, c and d would bring the total to 160,000 bytes, over the
        // limit, so both stay only if clear freed that room.
        cache.putBitmap("c", c);
        cache.putBitmap("d", d);
        assertSame(c, cache.getBitmap("c"));
        assertSame(d, cache.getBitmap("d"));
    }
}
