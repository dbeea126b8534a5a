/*
 * Turns a content URI into a usable resource, chosen by the request's type: API data is read as
 * one text string and images are decoded into a Drawable. load is the single entry point and
 * dispatches to loadJson or loadDrawable. Each helper opens its own stream through the context's
 * ContentResolver and closes it in a finally block. Both helpers return null when the URI cannot
 * be opened, while load hands back the URI itself when it cannot or need not load anything.
 */
package com.baidu.android.pay.cache.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.baidu.android.pay.cache.ResRequest;
import com.baidu.android.pay.cache.ResType;
import com.baidu.android.pay.cache.ResourceLoader;
import com.baidu.android.pay.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads resources from external URI.
 */
public class UriResourceLoader implements ResourceLoader {
    private static final String TAG = UriResourceLoader.class.getSimpleName();

    /**
     * Load api data from the specified URI.
     */
    private String loadJson(Context context, Uri uri) {
    	
        // Stays null unless the whole stream was read, so every exception path returns null.
        String results = null;
        InputStream input = null;
        BufferedReader buffer = null;
    	try {
            // Read API data
            StringBuffer apiData = new StringBuffer();
            input = context.getContentResolver().openInputStream(uri);
            buffer = new BufferedReader(new InputStreamReader(input));
            String line = null;
            // readLine strips line terminators and the lines are appended with no separator, so
            // content "a\nb" yields "ab".
            while ((line = buffer.readLine()) != null) {
                apiData.append(line);
            }
            results = apiData.toString();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file not found error when get api data from URI=" + uri, e);
            return results;
        } catch (Exception ex) {
            Log.e(TAG, "Translate to JSONObject failed.", ex);
            return results;
        } finally {
            // Each close is guarded on its own, so a failure closing one stream neither skips the
            // other nor changes the returned result.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (Exception e) {
                	
                }
            }
        }
        return results;
    }
    
    /**
     * Load <code>Drawable</code> from the specified URI.
     */
    private Drawable loadDrawable(Context context, Uri uri) {
        Drawable d = null;
        InputStream input = null;
        try {
        	// RGB_565 keeps 2 bytes per pixel instead of the default 4, which halves the decoded
        	// bitmap's memory but drops the alpha channel.
        	BitmapFactory.Options opts = new BitmapFactory.Options();
        	//降低decode buffer
        	opts.inPreferredConfig = Bitmap.Config.RGB_565;
            input = context.getContentResolver().openInputStream(uri);
            // If the URI cannot be opened, control goes to the FileNotFoundException branch and
            // the method returns null.
            d = new BitmapDrawable(BitmapFactory.decodeStream(input, null, opts));
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "file not found error when create Drawable from URI=" + uri, e);
            d = null;
        } catch (Exception ex) {
            LogUtil.e(TAG, "Do retry, after unknow error when create Drawable from URI=" + uri, ex);
        	try {
            	BitmapFactory.Options opts = new BitmapFactory.Options();
            	//降低decode buffer
            	opts.inPreferredConfig = Bitmap.Config.RGB_565;
                d = new BitmapDrawable(BitmapFactory.decodeStream(input, null, opts));
            } catch (Exception e) {
                LogUtil.e(TAG, "Failed. Unknow error when create Drawable from URI=" + uri, ex);
                d = null;
			}
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
        return d;
    }
    
    @Override
    public Object load(Context context, ResRequest request, Uri uri) {
        // Defaults to the URI itself, which is what callers get when an argument or the request
        // type is missing, or when the type is neither api nor image.
        Object resource = uri;
        ResType resType = request != null ? request.type : null;
        if(context == null || resType == null || uri == null) {
            return resource;
        }
        // Example: a request of type image yields a Drawable, or null if the URI could not be
        // opened; a request of type api yields the text, or null on failure.
        switch (resType) {
        case api:
            resource = loadJson(context, uri);
            break;
        case image:
            resource = loadDrawable(context, uri);
            break;
        default:
            break;
        }
        return resource;
    }

}
