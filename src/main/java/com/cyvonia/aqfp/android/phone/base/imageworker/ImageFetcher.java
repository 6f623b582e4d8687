/*
 * Loads bitmaps for the image worker from three sources: a file bean that is first resolved to a
 * download URL through a JSON POST, a direct URL, or a local path. Each download method first
 * checks a DiskLruCache under a derived key. On a miss it streams the HTTP body toward a file
 * under the image download directory or the app cache directory. The inherited decoder then
 * samples that file down to the configured width and height. Every return path of the three lookup
 * methods removes that request's entry from the shared FPApp async task map, keyed by URL, file
 * key or picture name.
 */
package com.cyvonia.aqfp.android.phone.base.imageworker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.MyInputStream;
import com.cyvonia.aqfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.aqfp.android.phone.base.transfer.util.JSONParseHelper;
import com.cyvonia.aqfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.aqfp.android.phone.base.transfer.util.Toolkit;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.ConnectionDetector;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple subclass of {@link ImageResizer} that fetches and resizes images
 * fetched from a URL.
 */
public class ImageFetcher extends ImageResizer{
	private static final String TAG = "ImageFetcher";
    /**
     * Passed as the size limit each time a download method opens the DiskLruCache.
     */
    private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
    public static final String HTTP_CACHE_DIR = "http";
    
    private SharedPreferences pref;
    
    /**
     * Application singleton, set in init before any download runs; the download and lookup methods
     * dereference it on every return path to clear the async task map.
     */
    private FPApp fpApp = null;

    /**
     * Initialize providing a target image width and height for the processing images.
     */
    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
        init(context);
    }

    /**
     * Initialize providing a single target image size (used for both width and height);
     */
    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
        init(context);
    }

    /**
     * Both constructors call this after the superclass has stored the context and target size.
     */
    private void init(Context context) {
    	fpApp = FPApp.getInstance();
        checkConnection(context);
    }

    /**
     * Simple network connection check.
     */
    private void checkConnection(Context context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A missing network is only logged, so construction still succeeds offline and failures
        // surface later as null results from the download methods.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            Log.e(TAG, "checkConnection - no connection found");
        }
    }

    /**
     * The main process method, which will be called by the ImageWorker in the AsyncTask background
     * thread.
     * 
     * @param data
     *            The file info used to request the image download URL
     * @return The downloaded and resized bitmap
     */
    @Override
    public Bitmap processBitmap(FileBean data) {
        // A null file from any failed download step is passed through as a null bitmap.
        final File f = downloadBitmap(mContext, data);

        if (f != null) {
            // Return a sampled down version
            final Bitmap bitmap = decodeSampledBitmapFromFile(f.toString(), mImageWidth, mImageHeight);

            return bitmap;
        }

        return null;
    }
    
    @Override
    protected Bitmap processBitmapByPath(String path) {
		// No network here: the path is only checked on disk, then decoded to the same target size.
		final File f = findLocalBitmap(mContext, path); 
		
		if (f != null) {
			final Bitmap bitmap = decodeSampledBitmapFromFile(f.toString(), mImageWidth, mImageHeight);
		    
		    return bitmap;
		}
		
		return null;
	}
	
    @Override
	protected Bitmap processBitmapByUrl(String data) {
		// Same flow as processBitmap(FileBean), but the caller already holds the image URL.
		final File f = downloadBitmapByUrl(mContext, data);

        if (f != null) {
            // Return a sampled down version
            final Bitmap bitmap = decodeSampledBitmapFromFile(f.toString(), mImageWidth, mImageHeight);

            return bitmap;
        }

        return null;
	}
    
    /**
     * Used to keep code in processBitmap as processBitmap works with any
     * object type and needs to pass that object to our secondary processBitmap()
     * implementation.
     */
    protected Bitmap processBitmap(Object data) {
        // String.valueOf turns a null argument into the text "null" rather than throwing.
        return processBitmap(String.valueOf(data));
    }

    /**
     * Returns the local file at the given path if it exists, otherwise null.
     */
    private File findLocalBitmap(Context context, String filepath) {
        File cacheFile = null;
        
        if (StringUtil.isEmpty(filepath)) {
        	// Even an empty path clears the map entry, under whatever name FileUtils.getPicName
        	// derives from it.
        	fpApp.getAsyncTaskMap().remove(FileUtils.getPicName(filepath));
			return cacheFile;
        }
        cacheFile = new File(filepath);
        
        // The entry is removed whether or not the file exists; only an existing file is returned.
        if (cacheFile.exists()) {
        	fpApp.getAsyncTaskMap().remove(FileUtils.getPicName(filepath));
		} else {
			fpApp.getAsyncTaskMap().remove(FileUtils.getPicName(filepath));
			return null;
		}
		
        return cacheFile;
    }
    
    /**
     * Download a bitmap from a URL, write it to a disk and return the File pointer.
     * This implementation uses a simple disk cache.
     */
    private File downloadBitmapByUrl(Context context, String urlString) {
    	// Try and find a bitmap in cache using this URL
        File cacheFile = null;
        // The cache is reopened on every call; the key is the MD5 of the URL, so one URL always
        // maps to the same file name.
        File uc = DiskLruCache.getDiskCacheDir(context, FileUtils.imageDir +File.separator);
        DiskLruCache cache = DiskLruCache.openCache(context, uc, HTTP_CACHE_SIZE);
        String key = MD5.encode(urlString);
        
        if (cache != null) {
        	cacheFile = new File(cache.createFilePath(key));
            // A cache hit returns the cached path without touching the network.
            if (cache.containsKey(key)) {
            	fpApp.getAsyncTaskMap().remove(urlString);
                return cacheFile;
            }
        }
        
        Utils.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        MyInputStream ms = null;
        if (StringUtil.isEmpty(urlString)) {
			fpApp.getAsyncTaskMap().remove(urlString);
			return null;
		}
        
        File fileImage;
        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // 600000 ms is a 10-minute connect timeout, and the same limit is used for reads.
            urlConnection.setConnectTimeout(600000);
            urlConnection.setReadTimeout(600000);
            urlConnection.setRequestProperty("Accept-Language", "zh-CN");
            urlConnection.setRequestProperty("Referer", url.toString());
            urlConnection.setRequestProperty("Charset", "UTF-8");
            String fileDirectory = "";
            // The download directory is used when the SD card is usable or external storage is not
            // removable; otherwise files go to the app's private cache directory plus the image
            // subdirectory.
            if (FileUtils.isCanUseSD() || !Utils.isExternalStorageRemovable()) {
            	fileDirectory = FileUtils.getImageDownPathDir();
			} else {
				fileDirectory = context.getCacheDir().getPath() + FileUtils.imageDir;
			}
            fileImage = new File(fileDirectory, key);
            
            urlConnection.setRequestProperty("User-Agent",
            "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.connect();

            in = urlConnection.getInputStream();
            // getContentLength returns -1 when the server sends no length, which affects the
            // completeness check below.
            int contentLen = urlConnection.getContentLength();
            Toolkit tool = new Toolkit();
            // The listener callbacks are all empty; the target file and expected length are handed
            // to the stream wrapper, and only the byte count from getBytesFromIS is used.
            ms = new MyInputStream(in, new FileListener() {
            	@Override
            	public void onSuccess(String objectKey, byte[] result) {}

            	@Override
            	public void onProgress(int currentSize, int totalSize) {
            			
            	}

            	@Override
            	public void onFailure(Exception ossException, String fail) {
            	}
            }, 0, contentLen,fileImage);
            int currentSize = tool.getBytesFromIS(ms);
            
            // Example: a 50000-byte response that stops after 42000 bytes returns null; with
            // contentLen -1 the test is never true, so any byte count is accepted.
            if (currentSize < contentLen) {
            	// Incomplete download
            	fpApp.getAsyncTaskMap().remove(urlString);
    			return null;
    		}
            fpApp.getAsyncTaskMap().remove(urlString);
            
        } catch (final Exception e) {
            fpApp.getAsyncTaskMap().remove(urlString);
            return null;
        } finally {
        	// A return inside finally replaces any earlier return, so a failed close yields null
        	// even after a complete download.
        	try {
    			if (urlConnection != null) {
    				urlConnection.disconnect();
    			}
    			if (in != null) {
    				in.close();
    			}
    			if (ms != null) {
					ms.close();
				}
    		} catch (IOException e1) {
    			e1.printStackTrace();
    			fpApp.getAsyncTaskMap().remove(urlString);
    			return null;
    		}
        }
        
        return fileImage;
    }

    public File downloadBitmap(Context context, FileBean fileinfo) {
    	// Try and find a bitmap in cache using this URL
        File cacheFile = null;
        File uc = DiskLruCache.getDiskCacheDir(context, FileUtils.imageDir +File.separator);
        DiskLruCache cache = DiskLruCache.openCache(context, uc, HTTP_CACHE_SIZE);
        String key;
        
        // The "small_" prefix keeps a thumbnail and the full image of the same type and id under
        // different cache keys and file names.
        if (fileinfo.isThumb) {
			key = "small_" + FileUtils.createFidFileName(fileinfo.getType(), fileinfo.getId());
		} else {
			key = FileUtils.createFidFileName(fileinfo.getType(), fileinfo.getId());
		}
        
        if (cache != null) {
        	cacheFile = new File(cache.createFilePath(key));
            if (cache.containsKey(key)) {
            	fpApp.getAsyncTaskMap().remove(key);
                return cacheFile;
            }
        }
        
        Utils.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        MyInputStream ms = null;
        // The image URL is not known up front; it is fetched by POSTing the file id to the GetUrl
        // service path.
        HttpPost httpRequest = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetUrl));
        StringEntity jsonEntity;
        JSONObject urlResult;
        try {
        	jsonEntity = getJsonEntity(fileinfo);
			httpRequest.setEntity(jsonEntity);
			// Offline requests stop here, before the POST is built into an HttpJson call.
			ConnectionDetector connectionDetector = new ConnectionDetector(mContext);
			if (!connectionDetector.isConnected()) {
				fpApp.getAsyncTaskMap().remove(key);
				return null;
			}
			HttpJson httpJson = new HttpJson(httpRequest);
			// The JSON reply is expected to carry "url" and optionally "heads", an array of extra
			// request headers for the image download.
			urlResult = httpJson.con(20000);
        } catch (Exception e) {
        	e.printStackTrace();
        	fpApp.getAsyncTaskMap().remove(key);
        	return null;
		}

		// The download proceeds only when a reply exists, passes Helper.check and has a non-empty
		// url.
		if (urlResult != null && Helper.check(urlResult)) {
			String url = urlResult.optString("url");
			JSONArray headsArray = urlResult.optJSONArray("heads");
			if (!StringUtil.isEmpty(url)) {
				if (headsArray != null) {
					JSONParseHelper.getHeads(headsArray);
				}

				File fileImage;
				try {
					URL u = new URL(url);
					urlConnection = (HttpURLConnection) u.openConnection();
					// The same 10-minute connect and read limits as the direct-URL download.
					urlConnection.setConnectTimeout(600000);
					urlConnection.setReadTimeout(600000);
					urlConnection.setRequestMethod("GET");
					urlConnection.setRequestProperty("Accept-Language", "zh-CN");
					urlConnection.setRequestProperty("Referer", u.toString());
					urlConnection.setRequestProperty("Charset", "UTF-8");
					String fileDirectory = "";
		            if (FileUtils.isCanUseSD() || !Utils.isExternalStorageRemovable()) {
		            	fileDirectory = FileUtils.getImageDownPathDir();
					} else {
						fileDirectory = context.getCacheDir().getPath() + FileUtils.imageDir;
					}
		            fileImage = new File(fileDirectory, key);

					urlConnection.setRequestProperty("User-Agent",
							"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
					urlConnection.setRequestProperty("Connection", "Keep-Alive");
					
					// Applied after the default headers, so a server-supplied header with the same
					// name replaces the default value.
					setHeads(urlConnection, JSONParseHelper.getHeads(headsArray));
					
					urlConnection.connect();
					
					// Both 200 and 206 Partial Content are accepted; any other status returns null
					// before the body is read.
					if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK && urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						fpApp.getAsyncTaskMap().remove(key);
						return null;
					}		
					
					in = urlConnection.getInputStream();
					int contentLen = urlConnection.getContentLength();
		            Toolkit tool = new Toolkit();
		            ms = new MyInputStream(in, new FileListener() {
		            	@Override
		            	public void onSuccess(String objectKey, byte[] result) {}
		
		            	@Override
		            	public void onProgress(int currentSize, int totalSize) {
		            			
		            	}
		
		            	@Override
		            	public void onFailure(Exception ossException, String fail) {
		            	}
		            }, 0, contentLen, fileImage);
		            // Same completeness rule as the direct-URL path: fewer bytes than a known
		            // content length means null.
		            int currentSize = tool.getBytesFromIS(ms);
		            
		            if (currentSize < contentLen) {
		            	// Incomplete download
		            	fpApp.getAsyncTaskMap().remove(key);
		    			return null;
		    		}
		            fpApp.getAsyncTaskMap().remove(key);

				} catch (Exception e) {
		        	fpApp.getAsyncTaskMap().remove(key);
		        	return null;
				} finally {
		            // As above, a close failure here overrides the pending return of fileImage
		            // with null.
		            try {
		    			if (urlConnection != null) {
		    				urlConnection.disconnect();
		    			}
		    			if (in != null) {
		    				in.close();
		    			}
		    			if (ms != null) {
							ms.close();
						}
		    		} catch (IOException e1) {
		    			e1.printStackTrace();
		    			fpApp.getAsyncTaskMap().remove(key);
		    			return null;
		    		}
		        }

				return fileImage;
			} else {
				// A reply without a url also clears the map entry and falls through to return
				// null.
				fpApp.getAsyncTaskMap().remove(key);
			}
		} else {
			fpApp.getAsyncTaskMap().remove(key);
		}
        
        return null;
    }

    /**
     * Creates the target directory with mkdir, which makes only the last path level, and writes
     * the bitmap there as a JPEG at quality 50.
     */
    public static File saveBitmap(Context context,String savePath, String bitName, Bitmap mBitmap) {
         File file = new File(savePath);
         if (!file.exists()) {
             file.mkdir();
         }
         File f = new File(savePath + File.separator + bitName );
         try {
             // A createNewFile failure is ignored; the FileOutputStream below decides whether the
             // save can continue.
             f.createNewFile();
         } catch (IOException e) {
              
         }
         FileOutputStream fOut = null;
         try {
             fOut = new FileOutputStream(f);
         } catch (FileNotFoundException e) {
              
             e.printStackTrace();
         }
         // Null is returned only when the output stream cannot be opened; later flush and close
         // failures are printed and the file is still returned.
         if (fOut == null) {
             return null;
         }
         mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
         try {
             fOut.flush();
         } catch (IOException e) {
              
              
             e.printStackTrace();
         }
         try {
             fOut.close();
         } catch (IOException e) {
              
              
             e.printStackTrace();
         }
         return f;
    }
    
    /**
     * Builds the UTF-8 JSON body for the GetUrl request: always the file id, plus width, height
     * and quality only for thumbnails.
     */
    private StringEntity getJsonEntity(FileBean info) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("fileid", info.getId());
			if (info.isThumb) {
				int width;
				int height;
				// Explicit thumbnail dimensions are used only when both are positive.
				if (info != null && info.thumbHeight > 0 && info.thumbWidth > 0) {
					width = info.thumbWidth;
					height = info.thumbHeight;
					FPLog.e("result", "获取下载图片url json请求串 (width,height)"+ width + "," + height );
				} else {
					// Fallback is a square: with an Activity context the width comes from
					// FileUtils.getPhotoItemWitdh(mContext, 4), otherwise 120, giving 120x120.
					if (mContext instanceof Activity) {
						width = FileUtils.getPhotoItemWitdh(mContext, 4);
					}else {
						width = 120;
					}
					height = width;
				}
				
				jsonObject.put("width", width);
				jsonObject.put("height", height);
				// Thumbnail quality is fixed at 50 in every request.
				jsonObject.put("quality", 50);
			}
			// If the JSON or encoding step throws, the entity stays null and that null is set on
			// the POST.
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * Copies each server-supplied k/v pair onto the connection; with repeated names the last value
	 * wins, since setRequestProperty replaces earlier values.
	 */
	private void setHeads(HttpURLConnection urlConnection, ArrayList<Heads> heads){
		if (heads != null && heads.size() > 0) {
			for (int i = 0; i < heads.size(); i++) {
				String k = heads.get(i).k;
				String v = heads.get(i).v;
				urlConnection.setRequestProperty(k, v);
			}
		}
	}

}
