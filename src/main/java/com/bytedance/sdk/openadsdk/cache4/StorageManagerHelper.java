/*
 * A lazily built singleton that uses reflection on the system storage service to test whether any
 * removable volume is in a given state. The constructor gets the service through AppContextHolder
 * and looks up two methods. isExternalVolumeMounted returns false whenever any of these lookups
 * failed.
 */
package com.bytedance.sdk.openadsdk.cache4;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.Method;

public class StorageManagerHelper {

	private Context context = null;
	private Object storageManager = null;
	private Method volumeListMethod = null;
	private Method volumePathMethod = null;
	
	private static StorageManagerHelper instance = null;
	
	private StorageManagerHelper() {
		context = AppContextHolder.getContext();
		if(context != null) {
			storageManager = context.getSystemService(StringDecoder.decode(""));
			
			// 通过反射获取存储卷列表方法和按路径查询状态的方法
			try {
				// If the service is null or a lookup throws, the method fields stay null and
				// isExternalVolumeMounted returns false.
				this.volumeListMethod = storageManager.getClass().getMethod(StringDecoder.decode(""));
				this.volumePathMethod = storageManager.getClass().getMethod(StringDecoder.decode(""), String.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static StorageManagerHelper getInstance() {
		if(instance == null) {
			synchronized (StorageManagerHelper.class) {
				if(instance == null) {
					instance = new StorageManagerHelper();
				}
			}
		}
		return instance;
	}
	
	public boolean isExternalVolumeMounted() {
		
		if(storageManager != null && volumeListMethod != null && volumePathMethod != null) {
			try {
				Object[] volumes = (Object[])volumeListMethod.invoke(storageManager);
				if(volumes == null || volumes.length == 0) return false;
				
				// Both methods are taken from the first volume's class and then invoked on every
				// volume.
				Method getPathMethod = volumes[0].getClass().getMethod(StringDecoder.decode(""));
				Method volumeRemovableMethod = volumes[0].getClass().getMethod(StringDecoder.decode(""));
				
				if(getPathMethod != null && volumeRemovableMethod != null) {
					for(Object v : volumes) {
						// Only removable volumes are considered; each one's path is passed to the
						// service to get its state.
						if((Boolean)volumeRemovableMethod.invoke(v)) {
							String path = (String)getPathMethod.invoke(v);
							Object state = this.volumePathMethod.invoke(storageManager, path);
							// The first matching volume gives true; a null state throws, is caught
							// below, and yields false.
							if(state.equals(StringDecoder.decode("")))
								return true;
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
