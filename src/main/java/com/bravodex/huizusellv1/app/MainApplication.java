/*
 * Sets up app-wide services when the process starts. onCreate runs the base setup and then init,
 * which opens shared preferences, then the SQLite database, then configures the image loader, in
 * that order. The preference and database singletons stay open for the life of the process. The
 * static quit call runs the base quit hook, closes the database singleton and exits; launch only
 * forwards the activity to the base launch hook.
 */
package com.bravodex.huizusellv1.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.ram.SQLiteRam;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.bravodex.huizusellv1.sqlite.SQLiteHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tools.app.AbsApplication;
import com.tools.os.storage.StorageTool;
import com.tools.ram.SDRam;
import com.tools.share.SharePresSingle;
import com.tools.sqlite.SQLiteInfo;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.Log;

import java.io.File;

public class MainApplication extends AbsApplication {
	private static final String TAG=MainApplication.class.getSimpleName();
	
	@Override
	public void onCreate() {	
		Log.d(TAG, "onCreate()");
		
		super.onCreate();
		init(context);
	}

	public void init(Context context){
		Log.d(TAG, "init()");
		
		
		/**
		 * ①初始化share preference
		 */
		SharePresSingle.getInstance().init(context);
		boolean bOpenShare =  SharePresSingle.getInstance().open(SharePresSet.getName(), Context.MODE_PRIVATE);
		Log.d(TAG, "init():bOpenShare:"+bOpenShare);
		// Defaults are written only if the preferences file opened, and only for keys that are
		// absent, so values changed later survive restarts.
		if(bOpenShare){
			//如果key不存在，表示是第一次使用软件
			if(!SharePresSingle.getInstance().isKeyExists(SharePresSet.keyIsFirstLogin())){
				// The first-login flag is seeded as true only when the key has never been stored.
				SharePresSingle.getInstance().putBoolean(SharePresSet.keyIsFirstLogin(), true);
			}

			//默认数据
			if(!SharePresSingle.getInstance().isKeyExists(SharePresSet.keyPlatformName())){
				SharePresSingle.getInstance().putString(SharePresSet.keyPlatformName(),SharePresSet.defaultPlatformName());
			}
			
		}
		
		/**
		 * ②初始化数据库
		 */
		SQLiteInfo sqliteInfo = new SQLiteInfo(context, SQLiteRam.getName(), SQLiteRam.getVersion() );
		SQLiteHelper sqliteHelper = new SQLiteHelper(context, sqliteInfo.getDBName(), sqliteInfo.getVersion());
		// The helper is built from the same name and version held in sqliteInfo, and both are
		// handed to the singleton before open() is called.
		SQLiteSingle.getInstance().init(context, sqliteInfo, sqliteHelper);
		boolean bOpenSQLite =  SQLiteSingle.getInstance().open();
		Log.d(TAG, "init():bOpenSQLite:"+bOpenSQLite);

		/**
		 * ③图片缓存
		 */
		initImageLoader(context);
	}

	/**
	 * ③图片缓存
	 */
	private void initImageLoader(Context context) {

		// With a null context nothing is configured and ImageLoader is not initialised here.
		if(context!=null){
			/**
			 * 显示图片配置
			 */
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			//设置图片在下载期间显示的图片
			.showStubImage(R.drawable.image_default)
			//设置图片Uri为空或是错误的时候显示的图片
			.showImageForEmptyUri(R.drawable.image_default)
			//设置图片加载/解码过程中错误时候显示的图片
			.showImageOnFail(R.drawable.image_default)
			//设置下载的图片是否缓存在内存中
			.cacheInMemory(false)
			//设置下载的图片是否缓存在SD卡中
			.cacheOnDisc(true)
			//设置加载前是否重置显示
			.resetViewBeforeLoading(true)
			.build();

			/**
			 * 图片下载器
			 */
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
			// Loads run on five threads at priority 3; LIFO order starts the most recently
			// requested image first.
			builder.threadPriority(3);
			builder.threadPoolSize(5);
			// Only one decoded size per image is kept in memory, and disc cache files are named by
			// an MD5 hash.
			builder.denyCacheImageMultipleSizesInMemory();
			builder.discCacheFileNameGenerator(new Md5FileNameGenerator());
			builder.tasksProcessingOrder(QueueProcessingType.LIFO);
			builder.defaultDisplayImageOptions(options);

			StorageTool tool = new StorageTool(context);
			// With no mounted path the disc cache is left unset. Otherwise external storage is
			// used when mounted, with internal storage as the fallback, both under the same news
			// image subpath.
			if(tool.getMountedPath() !=null){

				String strUrl = tool.getExternalStoragePath();
				if(tool.isMounted(strUrl)){
					builder.discCache(new UnlimitedDiscCache(new File(strUrl + SDRam.getImageCacheForNews())));
				}  else {
					strUrl = tool.getInternalStoragePath();
					builder.discCache(new UnlimitedDiscCache(new File(strUrl + SDRam.getImageCacheForNews())));
				}
				
				Log.e(TAG, "image cache path:"+strUrl + SDRam.getImageCacheForNews());
			}

			ImageLoaderConfiguration config = builder.build();
			ImageLoader.getInstance().init(config);
		}
	}
	
	
	
	
	public static void launch(FragmentActivity ui){
		Log.d(TAG, "launch()");
		
		onLaunched(ui);
		
		
	}
	public static void quit(FragmentActivity ui){
		Log.d(TAG, "quit(FragmentActivity)");
		
		onQuit(ui);
		// The database is closed after onQuit and before exit(), so the quit hook can still use
		// it.
		SQLiteSingle.getInstance().close();
		exit();
	}
	
	

}
