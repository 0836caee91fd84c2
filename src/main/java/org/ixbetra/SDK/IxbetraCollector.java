/*
 * Gathers device details into a shared IxbetraDeviceInfo and sends them to a stats endpoint.
 * collectInfo first fills basic build fields and an MD5-based machine ID. It then opens a
 * throwaway offscreen EGL context to read GPU strings, texture-compression support and texture
 * limits, and sends the Base64 form of the info as a query parameter. A non-200 reply posts
 * message 1 to IxbetraSDK, while a 200 reply records COLLECT_INFO in IxbetraLocalStorage;
 * resendInfo retries with the same shared object after a delay, at most three times per process.
 * IxbetraSDK.mCtx and the Cocos2dxActivity context must be available before collection starts.
 */
package org.ixbetra.SDK;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.microedition.khronos.egl.EGL10;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IxbetraCollector {

	/**
	 * Base of the request URL; sendInfo appends the path and query.
	 */
	private static String URL_HEAD = "https://device-stats.example:5000/";
	/**
	 * Shared by collectHardInfo and resendInfo, so a retry sends whatever this object last held.
	 */
	private static IxbetraDeviceInfo deviceInfo = new IxbetraDeviceInfo();
	/**
	 * Counts resendInfo calls; nothing here resets it, so after three calls further retries are
	 * skipped for the life of the process.
	 */
	private static int resendTime = 0;
	private static final int MAX_RESEND_TIME = 3;
	
	private static final String TAG = "[IxbetraSDK]";

	/*
	 * 搜集基础的系统信息。
	 */
	private static void collectBaseInfo(IxbetraDeviceInfo theDeviceInfo) {
		theDeviceInfo.model = Build.MODEL;
		theDeviceInfo.systemVersion = Build.VERSION.RELEASE;
		// Reads shared preferences and build data through getMachineOnlyID, so it needs the
		// Cocos2dxActivity context.
		theDeviceInfo.onlyId = IxbetraCollector.getMachineOnlyID();
		theDeviceInfo.cpuModel = Build.CPU_ABI;
		theDeviceInfo.packageName = IxbetraSDK.mCtx.getPackageName();
	}
	
	/*
	 * 搜集GPU信息。
	 */
	private static void collectGPUInfo(IxbetraDeviceInfo theDeviceInfo) {
		String gpuRender = "";
		String gpuVendor = "";
		String glVersion = "";

		int maxTextureSize = 0;
		int maxTextureUnits = 0;

		boolean isSupportETC1 = false, isSupportETC2 = false, isSupportPVRTC = false, isSupportATITC = false, isSupportS3TC = false, isSupportASTC = false, isSupportNPOT = false, isSupportVAO = false;

		// EGL14 exists from API 17; older releases take the EGL10 path below.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

			int major[] = new int[2], minor[] = new int[2];

			EGL14.eglInitialize(eglDisplay, major, 0, minor, 1);

			// Asks for an RGB config with level 0 that supports OpenGL ES 2 and pbuffer surfaces;
			// only the first matching config is taken.
			int[] attrib_list = new int[] {
					EGL14.EGL_COLOR_BUFFER_TYPE,
					EGL14.EGL_RGB_BUFFER,
					EGL14.EGL_LEVEL,
					0,
					EGL14.EGL_RENDERABLE_TYPE,
					EGL14.EGL_OPENGL_ES2_BIT,
					EGL14.EGL_SURFACE_TYPE,
					EGL14.EGL_PBUFFER_BIT,
					EGL14.EGL_NONE };

			EGLConfig[] configs = new EGLConfig[1];
			int conifgsize[] = new int[1];
			EGL14.eglChooseConfig(eglDisplay, attrib_list, 0, configs, 0, 1, conifgsize, 0);

			int config_size = conifgsize[0];
			EGLConfig config = configs[0];

			EGLContext context = null;

			int egl_contex_clientversion = 0;

			// A 64 by 64 pbuffer gives the context a surface to be current on, since GL queries
			// need a current context and no window is involved.
			EGLSurface surface = EGL14.eglCreatePbufferSurface(eglDisplay, config, new int[] {
					EGL14.EGL_WIDTH,
					64,
					EGL14.EGL_HEIGHT,
					64,
					EGL14.EGL_NONE }, 0);
			// 从GLES 3开始依次尝试创建上下文，直到成功为止
			int[] contextAttrs3 = new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE };
			// Tries client versions 3, 2, then 1 and keeps the first that yields a real context;
			// if all fail, the version stays 0 and none of the per-version branches below run.
			for (int i = 3; i > 0; i--) {
				contextAttrs3[1] = i;
				context = EGL14.eglCreateContext(eglDisplay, config, EGL14.EGL_NO_CONTEXT, contextAttrs3, 0);
				if (context != null && !EGL14.EGL_NO_CONTEXT.equals(context)) {
					egl_contex_clientversion = i;
					break;
				}
			}
			if (context == null)
				return;

			EGL14.eglMakeCurrent(eglDisplay, surface, surface, context);

			// glGetString is the same call in every GLES class, so the version string is read once
			// here whatever version was created.
			glVersion = GLES10.glGetString(GLES10.GL_VERSION);		
			if (egl_contex_clientversion == 3) {
				gpuRender = GLES30.glGetString(GLES30.GL_RENDERER);
				gpuVendor = GLES30.glGetString(GLES30.GL_VENDOR);

				{
					// Each flag is set by searching the extension list for the named extension.
					String extensions = GLES30.glGetString(GLES30.GL_EXTENSIONS);
					isSupportETC1 = extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1;
					isSupportPVRTC = extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1;
					isSupportATITC = extensions.indexOf("GL_ATI_texture_compression_atitc") != -1;
					isSupportS3TC = extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1 || extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;
					isSupportASTC = extensions.indexOf("GL_KHR_texture_compression_astc_hdr") != -1 || extensions.indexOf("GL_KHR_texture_compression_astc_ldr") != -1 || extensions.indexOf("GL_KHR_texture_compression_astc_sliced_3d") != -1;
					// ETC2 is a required format in OpenGL ES 3.0, so it is not looked up in the
					// extension list.
					isSupportETC2 = true;
					isSupportNPOT = extensions.indexOf("GL_OES_texture_npot") != -1;
					isSupportVAO = extensions.indexOf("GL_OES_vertex_array_object") != -1;
				}

				{
					int[] val = new int[1];
					GLES30.glGetIntegerv(GLES30.GL_MAX_TEXTURE_SIZE, val, 0);
					maxTextureSize = val[0];
					GLES30.glGetIntegerv(GLES30.GL_MAX_TEXTURE_IMAGE_UNITS, val, 0);
					maxTextureUnits = val[0];
				}
			} else if (egl_contex_clientversion == 2) {
				gpuRender = GLES20.glGetString(GLES20.GL_RENDERER);
				gpuVendor = GLES20.glGetString(GLES20.GL_VENDOR);
	
				{
					String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
					isSupportETC1 = extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1;
					isSupportPVRTC = extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1;
					isSupportATITC = extensions.indexOf("GL_ATI_texture_compression_atitc") != -1;
					isSupportS3TC = extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1 || extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;
					// On ES 2, ETC2 counts as supported if any one of the listed ETC2 extension
					// names appears.
					isSupportETC2 = extensions.indexOf("OES_compressed_ETC2_RGB8_texture") != -1 
								|| extensions.indexOf("OES_compressed_ETC2_sRGB8_texture") != -1 
								|| extensions.indexOf("OES_compressed_ETC2_punchthroughA_RGBA8_texture") != -1 
								|| extensions.indexOf("OES_compressed_ETC2_punchthroughA_sRGB8_alpha_texture") != -1 
								|| extensions.indexOf("OES_compressed_ETC2_RGBA8_texture") != -1 
								|| extensions.indexOf("OES_compressed_ETC2_sRGB8_alpha8_texture") != -1;
					isSupportASTC = false;
					isSupportNPOT = extensions.indexOf("GL_OES_texture_npot") != -1;
					isSupportVAO = extensions.indexOf("GL_OES_vertex_array_object") != -1;
				}
	
				{
					int[] val = new int[1];
					GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, val, 0);
					maxTextureSize = val[0];
					GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, val, 0);
					maxTextureUnits = val[0];
				}
			} else if (egl_contex_clientversion == 1) {
				gpuRender = GLES10.glGetString(GLES10.GL_RENDERER);
				gpuVendor = GLES10.glGetString(GLES10.GL_VENDOR);
	
				{
					String extensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);
					isSupportETC1 = extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1;
					isSupportPVRTC = extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1;
					isSupportATITC = extensions.indexOf("GL_ATI_texture_compression_atitc") != -1;
					isSupportS3TC = extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1 || extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;
					isSupportETC2 = false;
					isSupportASTC = false;
					isSupportNPOT = extensions.indexOf("GL_OES_texture_npot") != -1;
					isSupportVAO = extensions.indexOf("GL_OES_vertex_array_object") != -1;
				}
	
				{
					int[] val = new int[1];
					GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, val, 0);
					maxTextureSize = val[0];
					GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_UNITS, val, 0);
					maxTextureUnits = val[0];
				}
			}
		
			// Unbinds before destroying so the surface and context are not current when released;
			// eglTerminate then frees the display connection.
			EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);

			EGL14.eglDestroySurface(eglDisplay, surface);
			EGL14.eglDestroyContext(eglDisplay, context);
			EGL14.eglTerminate(eglDisplay);
		} else {
			// Before API 17 the probe runs through EGL10 with a client-version-1 context, so
			// glVersion and the texture limits keep their defaults, and NPOT and VAO are set to
			// false.
			javax.microedition.khronos.egl.EGL10 eglObj = (javax.microedition.khronos.egl.EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();

			javax.microedition.khronos.egl.EGLDisplay eglDisPlay = eglObj.eglGetDisplay(javax.microedition.khronos.egl.EGL10.EGL_DEFAULT_DISPLAY);

			int[] arr = new int[2];

			eglObj.eglInitialize(eglDisPlay, arr);

			int[] attrib_list = new int[] {
					EGL14.EGL_COLOR_BUFFER_TYPE,
					EGL14.EGL_RGB_BUFFER,
					EGL14.EGL_LEVEL,
					0,
					EGL14.EGL_SURFACE_TYPE,
					EGL14.EGL_PBUFFER_BIT,
					EGL14.EGL_NONE };

			javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];
			int[] config_size = new int[1];

			eglObj.eglChooseConfig(eglDisPlay, attrib_list, configs, 1, config_size);

			int sizeCount = config_size[0];
			javax.microedition.khronos.egl.EGLConfig config = configs[0];

			javax.microedition.khronos.egl.EGLSurface surface = eglObj.eglCreatePbufferSurface(eglDisPlay, config, new int[] {
					EGL14.EGL_WIDTH,
					64,
					EGL14.EGL_HEIGHT,
					64,
					EGL14.EGL_NONE });

			int[] contextAttrs = new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL14.EGL_NONE };

			javax.microedition.khronos.egl.EGLContext context = eglObj.eglCreateContext(eglDisPlay, config, javax.microedition.khronos.egl.EGL10.EGL_NO_CONTEXT, contextAttrs);

			eglObj.eglMakeCurrent(eglDisPlay, surface, surface, context);

			gpuRender = GLES10.glGetString(GLES10.GL_RENDERER);
			gpuVendor = GLES10.glGetString(GLES10.GL_VENDOR);

			{
				String extensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);
				isSupportETC1 = extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1;
				isSupportPVRTC = extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1;
				isSupportATITC = extensions.indexOf("GL_ATI_texture_compression_atitc") != -1;
				isSupportS3TC = extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1 || extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;
				isSupportETC2 = false;
				isSupportASTC = false;
				isSupportNPOT = false;
				isSupportVAO = false;
			}

			eglObj.eglMakeCurrent(eglDisPlay, javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE, javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE, javax.microedition.khronos.egl.EGL10.EGL_NO_CONTEXT);

			eglObj.eglDestroySurface(eglDisPlay, surface);
			eglObj.eglDestroyContext(eglDisPlay, context);
			eglObj.eglTerminate(eglDisPlay);
		}
		
		// Fields are copied only here, so the early return above leaves earlier values in
		// theDeviceInfo.
		theDeviceInfo.gpuRender = gpuRender;
		theDeviceInfo.gpuVendor = gpuVendor;
		theDeviceInfo.glVersion = glVersion;
		theDeviceInfo.isSupportETC1 = isSupportETC1;
		theDeviceInfo.isSupportPVRTC = isSupportPVRTC;
		theDeviceInfo.isSupportATITC = isSupportATITC;
		theDeviceInfo.isSupportS3TC = isSupportS3TC;
		theDeviceInfo.isSupportETC2 = isSupportETC2;
		theDeviceInfo.isSupportASTC = isSupportASTC;
		theDeviceInfo.isSupportNPOT = isSupportNPOT;
		theDeviceInfo.isSupportVAO = isSupportVAO;
		theDeviceInfo.maxTextureSize = maxTextureSize;
		theDeviceInfo.maxTextureUnits = maxTextureUnits;
	}
	
	/*
	 * 搜集硬件信息
	 */
	private static void collectHardInfo() {
		if (deviceInfo == null) {
			new IxbetraDeviceInfo();
		}
		// Both collectors must fill the shared object before sendInfo serializes it.
		collectBaseInfo(deviceInfo);
		collectGPUInfo(deviceInfo);
		sendInfo(deviceInfo);
	}
	
	public static void collectInfo() {
		collectHardInfo();
	}

	/*
	 * 获取机器的唯一ID
	 */
    public static String getMachineOnlyID()  {
        // The random GUID is created once and kept in shared preferences, so it stays the same
        // across launches until app data is cleared.
        Context context = Cocos2dxActivity.getContext();
        SharedPreferences preference = context.getSharedPreferences("oversea_sdk_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();

        String phoneGuid = preference.getString("guid", "");
        if (phoneGuid.equals("")) {
            phoneGuid = UUID.randomUUID().toString();
            editor.putString("guid", phoneGuid);
            editor.commit();
        }

        String board = Build.BOARD;
        String brand = Build.BRAND;
        String cpuAbi = Build.CPU_ABI;
        String device = Build.DEVICE;
        String display = Build.DISPLAY;
        String host = Build.HOST;
        String id = Build.ID;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        String tags = Build.TAGS;
        String type = Build.TYPE;
        String user = Build.USER;

        String devIdShort;
        try {
            // Appends the last digit of each build string's length after the prefix 35, giving 15
            // characters; a BOARD of length 12, for example, contributes 2.
            devIdShort = "35" + board.length() % 10 + brand.length() % 10 + cpuAbi.length() % 10 + device.length() % 10
                    + display.length() % 10 + host.length() % 10 + id.length() % 10 + manufacturer.length() % 10
                    + model.length() % 10 + product.length() % 10 + tags.length() % 10 + type.length() % 10
                    + user.length() % 10;
        } catch (Exception e) {
            e.printStackTrace();
            devIdShort = "";
        }

        String androidId = "";
        try {
            // Each source here and below is read on its own, and an exception leaves that part
            // empty; a null result is concatenated as the text null.
            androidId = Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String wifiMAC = "";
        try {
            WifiManager wifiMgr = (WifiManager) Cocos2dxActivity.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            wifiMAC = wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String bluetoothMAC = "";
        try {
            bluetoothMAC = BluetoothAdapter.getDefaultAdapter().getAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All parts are joined without separators before hashing.
        String machineOnlyId = phoneGuid + devIdShort  + androidId +  wifiMAC + bluetoothMAC;

        MessageDigest digest = null;
    	try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        // The MD5 digest is 16 bytes, each turned into two hex digits, giving a 32-character ID.
        digest.update(machineOnlyId.getBytes(), 0, machineOnlyId.length());
        byte[] hashBytes = digest.digest();
        String result = new String();
        for (int i = 0; i < hashBytes.length; i++) {
            // Masking turns a signed byte such as -1 into 255, written as ff; values up to 15,
            // such as 10, get a leading zero to give 0a.
            int number = hashBytes[i] & 0xff;
            String tmp = "";
            if (number <= 0xf) {
                tmp += "0";
            }
            tmp += Integer.toHexString(number);
            result += tmp;
        }
        // Upper-cased, so the ID uses the letters A to F.
        return result.toUpperCase();
    }
    
    /*
     * 重发机制。3秒延时后重发，最多重发3次
     */
    public static void resendInfo() {
    	// The counter grows before the check, so calls one to three schedule a retry and the
    	// fourth and later do nothing.
    	++resendTime;
    	if (resendTime <= MAX_RESEND_TIME) {
        	if (deviceInfo != null) {
        		// Each retry runs on its own thread so the three-second sleep does not block the
        		// caller; an interrupt during the sleep skips that send.
        		new Thread() {
        			@Override
					public void run() {
						super.run();
						try {
							Thread.sleep(3000L);
							IxbetraCollector.sendInfo(deviceInfo);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
        			
        		}.start();
        	}
    	}
    }
	
    /*
     * 向服务器发送信息
     */
	private static void sendInfo(IxbetraDeviceInfo theDeviceInfo) {
		try {
			String theInfo = theDeviceInfo.toString();
			// getBytes uses the platform default charset here, not the UTF-8 used by Table.
			byte[] bytes = theInfo.getBytes();
			// URL_SAFE swaps + and / for - and _ so the text can sit in a query string, but keeps
			// the = padding.
			theInfo = Base64.encodeToString(bytes, Base64.URL_SAFE);
			// Base64 without NO_WRAP breaks lines every 76 characters; removing the newlines keeps
			// the URL on one line.
			theInfo = theInfo.replace("\n", "");
			IxbetraHttp.RequestHttp(URL_HEAD + "engine/collectInfo?info=" + theInfo, new IxbetraHttp.ResponseCallback() {
				@Override
				public void onResponse(int reponseCode) {
					// Any other status, redirects included, counts as a failure and posts message
					// 1 to IxbetraSDK.
					if (reponseCode != 200) {
						Message msg = new Message();
						msg.what = 1;
						IxbetraSDK.sendMessage(msg);
						
			        	Log.i(TAG, "ResponseCode:" + reponseCode);
					} else {
						// This has no effect unless IxbetraLocalStorage.init has already run,
						// because setItem swallows the resulting exception.
						IxbetraLocalStorage.setItem("COLLECT_INFO", "TRUE");
					}
				}
			});
		} catch (Exception e) {
			// Failures while building or starting the request are only printed, and no retry
			// message is posted from here.
			e.printStackTrace();
		}
	}
}
