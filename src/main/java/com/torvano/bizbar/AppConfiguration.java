/*
 * Application subclass that sets up app-wide objects when the process starts, before any activity
 * is created: crash reporting, a Retrofit client for the XML web service, and the global image
 * loader. The Retrofit service is kept in a static field, so activities call getService instead of
 * building their own client. The image loader must be initialised here before any screen asks it
 * to display an image.
 */
package com.torvano.bizbar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.interfaces.BizbarInterfaces;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import io.fabric.sdk.android.Fabric;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class AppConfiguration extends MultiDexApplication {

    // Floating Compression Values
    public static final int compression = 50;
    /**
     * Passed as BitmapFactory.Options.inSampleSize, 32 would decode an image at 1/32 of its width
     * and height.
     */
    public static final int BitmapFactory_Options_inSampleSize = 32;

    public static int width;
    public static int height;

    /**
     * Stays null until onCreate has run.
     */
    public static BizbarInterfaces service;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        // Retrofit Service Initialize
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only when the app is built debuggable;
        // otherwise HTTP logging is off.
        interceptor.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);
        // The base URL comes from a string resource, and responses are parsed as XML by the Simple
        // XML converter.
        Retrofit retrofit = new Retrofit.Builder()
                             .baseUrl(getString(R.string.WebServiceBaseURL)).client(httpClient.build())
                             .addConverterFactory(SimpleXmlConverterFactory.create()).build();
        service = retrofit.create(BizbarInterfaces.class);

        initImageLoader(getApplicationContext());
    }
    // Return Retrofit Service
    public static BizbarInterfaces getService() {
        return service;
    }

    /**
     * Images are processed first in, first out; only one size per image is kept in the memory
     * cache, and disk cache files are named by the MD5 hash of the image URI.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        // Initialize ImageLoader with configuration.
        L.disableLogging();
        // The library's logging is switched off just before init, so setup messages are not
        // logged.
        ImageLoader.getInstance().init(config);
    }
}
