/*
 * Loads circular contact photos for ListView rows, using entries of ContactPhotoUrls.urls both as
 * cache keys and as the tags that find each row's view. Bitmaps live in an LRU cache capped at an
 * eighth of the maximum heap and measured in bytes. displayImages serves cache hits directly,
 * gives keys without a slash a default head, and otherwise posts the key to the photo endpoint
 * when the network is up, caching and showing the decoded reply. showCachedImage reads the cache
 * only and never fetches.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ListView;

import androidx.collection.LruCache;

import com.ab.http.AbBinaryHttpResponseListener;
import com.ab.http.AbRequestParams;
import com.ab.util.AbImageUtil;
import com.melvovo.app.R;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.view.CircularImage;

public class ContactImageLoader {
   public LruCache<String, Bitmap> bitmapCache;
   public ListView listView;

   public ContactImageLoader(ListView listView) {
      this.listView = listView;
      // maxMemory and sizeOf both count bytes, so a 256 MB heap ceiling gives a 32 MB cache.
      int maxMemory = (int)Runtime.getRuntime().maxMemory();
      int cacheSize = maxMemory / 8;
      this.bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
         @Override
         public int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
         }
      };
   }

   public void cacheBitmap(String photoUrl, Bitmap bitmap) {
      // An existing entry is kept, so a second bitmap for the same key is dropped rather than
      // replacing the first.
      if (this.getCachedBitmap(photoUrl) == null) {
         this.bitmapCache.put(photoUrl, bitmap);
      }

   }

   public Bitmap getCachedBitmap(String photoUrl) {
      return this.bitmapCache.get(photoUrl);
   }

   public void displayImages(int start, int end) {
      // start is inclusive and end exclusive, and both index ContactPhotoUrls.urls directly, so
      // they must lie within its bounds.
      for(int i = start; i < end; ++i) {
         final String photoName = ContactPhotoUrls.urls[i];
         Bitmap bitmap = this.getCachedBitmap(photoName);
         if (bitmap == null) {
            // Keys without a slash are never fetched; they get the default head image straight
            // away.
            if (!photoName.contains("/")) {
               CircularImage imageView = (CircularImage)this.listView.findViewWithTag(photoName);
               if (imageView != null) {
                  imageView.setImageResource(R.drawable.contact_head_2);
               }
            } else if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
               AbRequestParams requestParams = new AbRequestParams();
               requestParams.put("photoName", photoName);
               // The reply arrives asynchronously, so the row is looked up again by tag at that
               // point; if no view carries the tag any more, only the cache is filled.
               MyApplication.httpUtil.post(Constant.PHOTO_URL, requestParams, new AbBinaryHttpResponseListener() {
                  @Override
                  public void onStart() {
                  }

                  @Override
                  public void onSuccess(int statusCode, byte[] binaryData) {
                     Bitmap bitmap = AbImageUtil.bytes2Bimap(binaryData);
                     CircularImage imageView = (CircularImage)ContactImageLoader.this.listView.findViewWithTag(photoName);
                     if (bitmap != null) {
                        ContactImageLoader.this.cacheBitmap(photoName, bitmap);
                        if (imageView != null) {
                           imageView.setImageBitmap(bitmap);
                        }
                     }

                  }

                  // Failures are ignored, leaving the row's current image in place; a later
                  // displayImages call for the same key tries again.
                  @Override
                  public void onFailure(int statusCode, String content, Throwable error) {
                  }

                  @Override
                  public void onFinish() {
                  }
               });
            }
         } else {
            CircularImage imageView = (CircularImage)this.listView.findViewWithTag(photoName);
            if (imageView != null) {
               imageView.setImageBitmap(bitmap);
            }
         }
      }

   }

   public void showCachedImage(CircularImage imageView, String photoUrl) {
      Bitmap bitmap = this.getCachedBitmap(photoUrl);
      if (bitmap == null) {
         // A cache miss here shows the launcher image, not the contact head that displayImages
         // uses.
         imageView.setImageResource(R.drawable.xzbb_launcher);
      } else {
         imageView.setImageBitmap(bitmap);
      }

   }
}
