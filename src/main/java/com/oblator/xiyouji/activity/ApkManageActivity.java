/*
 * Lists the APK files in the XiYouJiDownload folder on external storage and reads each file's
 * label, package name, version code and icon without installing it. onCreate starts ApkLoadThread,
 * and the refresh button shows the loading layout and starts ApkManageRefreshThread. loadApkList
 * rebuilds apkInfos and the adapter, then sends message 7 to uiHandler on the main thread.
 * parseApkInfo reaches the hidden PackageParser and AssetManager classes through reflection to get
 * the ApplicationInfo and a Resources object bound to the APK file.
 */
package com.oblator.xiyouji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ApkManageActivity extends Activity implements View.OnClickListener {
	/**
	 * Ends with a slash so a file name can be appended directly, as loadApkList does.
	 */
	public static String downloadDir = Environment
			.getExternalStorageDirectory() + "/XiYouJiDownload/";
	/**
	 * Display width in pixels, set in onCreate; it stays 0 until then.
	 */
	public static int screenWidth;
	private static int screenHeight;

	LinearLayout loadingLayout;
	LinearLayout listLayout;
	private Button refreshButton;
	private MainActivity mainActivity;
	ListView listView;
	ApkListAdapter adapter;

	private ImageView newOnlineImage;// 主菜单
	private ImageView categoryImage;// 主菜单
	private ImageView searchImage;// 主菜单
	private ImageView userManageImage;// 主菜单
	private ImageView updateImage;// 主菜单

	/**
	 * Cleared and refilled by each loadApkList, and the new adapter is built over this same list.
	 */
	private ArrayList apkInfos = new ArrayList();
	/**
	 * Files that parseApkInfo rejects are skipped; for the rest, each field is copied into a fresh
	 * ApkInfo before it is added.
	 */
	public final void loadApkList() {
		apkInfos.clear();
		File[] apkFile = new File(downloadDir).listFiles();
		// 下载目录不存在时没有文件可列出
		if (apkFile != null) {
			for (int i = 0; i < apkFile.length; i++) {
				ApkInfo apkInfo = new ApkInfo();
				ApkInfo temp = parseApkInfo(this, apkFile[i].getPath());
				// A null parse (missing file, no .apk suffix, or unreadable package) skips the
				// file.
				if (temp == null) {
					continue;
				}
				ApkInfo parsedInfo = parseApkInfo(this, downloadDir + apkFile[i].getName());
				apkInfo.name = parsedInfo.name;
				apkInfo.packageName = parsedInfo.packageName;
				apkInfo.filePath = parsedInfo.filePath;
				apkInfo.versionCode = parsedInfo.versionCode;
				apkInfo.icon = parsedInfo.icon;
				apkInfos.add(apkInfo);
			}
		}
		// The adapter is assigned before message 7 is sent, so handling that message on the main
		// thread sees the new list.
		adapter = new ApkListAdapter(this, this,apkInfos);
		this.sendMessageWhat(7);
	}
	
	 /**
	  * Returns null when the file is missing or its path does not end in .apk (any case), when
	  * parsing yields no package or ApplicationInfo, or when any reflective step throws. Otherwise
	  * it returns an ApkInfo with whichever fields could be read.
	  */
	 private static ApkInfo parseApkInfo(Context context, String apkFilePath) {
	        ApkInfo apkInfo = null;
	        File apkFile = new File(apkFilePath);
	        if (!apkFile.exists() || !apkFilePath.toLowerCase().endsWith(".apk")) {
	            System.out.println("文件路径不正确");
	            return null;
	        }
	        String PATH_PackageParser = "android.content.pm.PackageParser";
	        String PATH_AssetManager = "android.content.res.AssetManager";
	        try {
	            // 反射得到pkgParserCls对象并实例化,无参数
	            Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
	            Class<?>[] typeArgs = new Class<?>[0];
	            Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
	            Object[] valueArgs = new Object[0];
	            Object pkgParser = pkgParserCt.newInstance(valueArgs);

	            // 反射调用parsePackage获得Package对象,两个参数
	            typeArgs = new Class<?>[2];
	            typeArgs[0] = File.class;
	            typeArgs[1] = Integer.TYPE;
	            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage",
	                    typeArgs);
	            valueArgs = new Object[2];
	            valueArgs[0] = new File(apkFilePath);
	            valueArgs[1] = 0;
	            Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);

	            if (pkgParserPkg == null) {
	                return null;
	            }
	            // 从返回的对象得到名为"applicationInfo"的字段对象
	            Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
	            if (appInfoFld.get(pkgParserPkg) == null) {
	                return null;
	            }
	            // 取得ApplicationInfo,并用apk路径创建AssetManager和Resources
	            ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
	            Class<?> assetMag_Cls = Class.forName(PATH_AssetManager);
	            // A new AssetManager with the APK added as an asset path lets resources be looked
	            // up inside the uninstalled file.
	            Object assetMag = assetMag_Cls.newInstance();
	            typeArgs = new Class<?>[1];
	            typeArgs[0] = String.class;
	            Method assetMag_addAssetPathMtd = assetMag_Cls.getDeclaredMethod("addAssetPath",
	                    typeArgs);
	            valueArgs = new Object[1];
	            valueArgs[0] = apkFilePath;
	            assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
	            Resources res = context.getResources();
	            // Resources is built from that AssetManager with this context's display metrics
	            // and configuration, so the icon and label resolve for the current screen.
	            typeArgs = new Class<?>[3];
	            typeArgs[0] = assetMag.getClass();
	            typeArgs[1] = res.getDisplayMetrics().getClass();
	            typeArgs[2] = res.getConfiguration().getClass();
	            Constructor<?> resCt = Resources.class.getConstructor(typeArgs);
	            valueArgs = new Object[3];
	            valueArgs[0] = assetMag;
	            valueArgs[1] = res.getDisplayMetrics();
	            valueArgs[2] = res.getConfiguration();
	            res = (Resources) resCt.newInstance(valueArgs);

	            apkInfo = new ApkInfo();
	            if (info != null) {
	                // An icon id of 0 means no icon is declared, which leaves apkInfo.icon null.
	                if (info.icon != 0) {
	                    Drawable icon = res.getDrawable(info.icon);
	                    // 转Bitmap
	                    Bitmap bitmap = Bitmap.createBitmap(
	                            icon.getIntrinsicWidth(),
	                            icon.getIntrinsicHeight(),
	                            icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
	                                    : Bitmap.Config.RGB_565);
	                    Canvas canvas = new Canvas(bitmap);
	                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
	                    icon.draw(canvas);
	                    apkInfo.icon = bitmap;
	                }

	                // Without a label resource, the file name minus its last extension is used,
	                // e.g. game.v2.apk gives game.v2.
	                if (info.labelRes != 0) {
	                    apkInfo.name = res.getText(info.labelRes).toString();
	                } else {
	                    String fileNamets = apkFile.getName();
	                    apkInfo.name = fileNamets.substring(0, fileNamets.lastIndexOf("."));
	                }
	                apkInfo.packageName = info.packageName;
	                // The version code comes from a separate getPackageArchiveInfo call; when that
	                // returns null, filePath and versionCode stay unset.
	                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(
	                        apkFilePath, PackageManager.GET_ACTIVITIES);
	                if (packageInfo != null) {
	                    apkInfo.filePath = apkFilePath;
	                    apkInfo.versionCode = packageInfo.versionCode;
	                }
	            } else {
	                apkInfo = null;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            apkInfo = null;
	        }
	        return apkInfo;
	    }


	/**
	 * Built during field initialisation on the main thread, so its messages, such as 7 from
	 * loadApkList, are handled there.
	 */
	private Handler uiHandler = new ApkManageHandler(this);

	/**
	 * Sends an empty message with the given what to uiHandler and can be called from a background
	 * thread.
	 */
	public final void sendMessageWhat(int messageId) {
		Message msg = this.uiHandler.obtainMessage();
		msg.what = messageId;
		msg.sendToTarget();
	}

	@Override
	public void onClick(View v) {
		if(v== newOnlineImage){
			mainActivity.showTab(MainActivity.NEW_ONLINE_TAB);
		}
		if(v== categoryImage){
			mainActivity.showTab(MainActivity.CATEGORY_TAB);
		}
		if(v== searchImage){
			mainActivity.showTab(MainActivity.SEARCH_TAB);
		}
		if(v== userManageImage){
			mainActivity.showTab(MainActivity.USER_COUNT_TAB);
		}
		if(v== updateImage){
			mainActivity.showTab(MainActivity.DOWNLOAD_TAB);
		}
		if (v == refreshButton) {
			// The list is hidden and the loading layout shown before the refresh thread starts.
			listLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			ApkManageRefreshThread refresh = new ApkManageRefreshThread(this);
			refresh.start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.apkmanage);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Display size in pixels, kept in static fields.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// 取出存在intent中的mainActivity
		mainActivity = (MainActivity) this.getIntent().getSerializableExtra(
				"mainActivity");// 取出mainactivity对象
		// 根据id取得菜单按钮并添加监听
		newOnlineImage = (ImageView) findViewById(R.id.newonline_img);
		newOnlineImage.setOnClickListener(this);
		categoryImage = (ImageView) findViewById(R.id.category_img);
		categoryImage.setOnClickListener(this);
		searchImage = (ImageView) findViewById(R.id.search_img);
		searchImage.setOnClickListener(this);
		userManageImage = (ImageView) findViewById(R.id.usermanage_img);
		userManageImage.setOnClickListener(this);
		updateImage = (ImageView) findViewById(R.id.update_img);
		updateImage.setOnClickListener(this);
		updateImage.setImageResource(R.drawable.managegray2);
		refreshButton = (Button) findViewById(R.id.apkmanage_refresh);// 刷新
		refreshButton.setOnClickListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_style);
		listLayout = (LinearLayout) findViewById(R.id.apkmanage_list_ll);
		listView = (ListView) this.findViewById(R.id.listview_download);
		// The load thread is started only after listView and both layouts have been bound.
		new ApkLoadThread(this).start();
		super.onCreate(savedInstanceState);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for every key, without calling super, skips Activity's own key handling,
		// so even the back key is left unhandled by this activity.
		return false;
	}

}
