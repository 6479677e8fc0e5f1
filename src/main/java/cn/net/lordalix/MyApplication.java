package cn.net.lordalix;

import cn.net.lordalix.entity.UserEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import android.app.Application;

/** The app: holds the logged-in user and sets up the image loader. */
public class MyApplication extends Application {
	private static MyApplication instance;
	public boolean isLogin = false;
	public UserEntity user = new UserEntity();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
	}
}
