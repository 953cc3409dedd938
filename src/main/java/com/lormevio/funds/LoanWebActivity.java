/*
 * Shows a loan web page in a WebView and connects it to native features in both directions. Page
 * script calls the JsBridge methods exposed as "FundAndroid" to get the token and city, to log in,
 * to close or go back, to open account screens and to pick photos; native code answers by running
 * script through loadJavascript. A photo request goes from showPhotoChooser to a permission
 * request, then to openCamera, openGallery or openVideoCamera, and ends in onActivityResult. For
 * the JS photo selector, onActivityResult compresses the image, uploads it and returns a thumbnail
 * to the page; for a file input field, it hands a file Uri to the pending ValueCallback. The
 * fields fromWebChooser, allowVideo, cameraFilePath, videoFile and the upload parameters carry
 * state from one step to the next.
 */
package com.lormevio.funds;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lormevio.busevents.AccountUpdateEvent;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.busevents.GjjLoginEvent;
import com.lormevio.busevents.LoginSuccessEvent2;
import com.lormevio.common.annotation.NoLogging;
import com.lormevio.common.log.Logger;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.ui.ActionSheetDialog;
import com.lormevio.util.AppHelper;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.DateFormatter;
import com.lormevio.util.FileUtils;
import com.lormevio.util.ImageUtil;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.PermissionHelper;
import com.lormevio.util.StringUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.otto.Subscribe;
import com.gjj.sbgj.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoanWebActivity extends WebActivity implements PermissionHelper.PermissionCallbacks {

	/**
	 * Request codes tell onActivityResult where a result goes: JS13 codes answer the single-Uri
	 * fileCallback, the plain INPUT codes answer fileCallbackArray, and SELECT_PIC codes start the
	 * photo upload.
	 */
	private static final int REQ_CODE_SELECT_PIC_BY_CAMERA = 10;
	private static final int REQ_CODE_SELECT_PIC_BY_GALLERY = 11;
	private static final int REQ_CODE_INPUT_FILE_BY_CAMERA = 12;
	private static final int REQ_CODE_INPUT_FILE_BY_GALLERY = 15;
	private static final int REQ_CODE_INPUT_FILE_BY_CAMERA_JS13 = 13;
	private static final int REQ_CODE_INPUT_FILE_BY_GALLERY_JS13 = 14;
	private static final int REQ_CODE_INPUT_VIDEO_BY_CAMERA = 17;
	private static final int REQ_CODE_INPUT_VIDEO_BY_CAMERA_JS13 = 16;

	/**
	 * Bridge methods are invoked on a WebView background thread, so any UI work they start
	 * (finish, dialogs, login page) is posted to this main-looper handler.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set by openVideoCamera before the recorder starts; the two video cases of onActivityResult
	 * read it back.
	 */
	private File videoFile;
	private AlertDialog closeDialog;
	private ActionSheetDialog chooserDialog;
	/**
	 * The four upload parameters come from jsCallPhotoSelector and are read later by uploadPhoto;
	 * callbackId also names the cached thumbnail files.
	 */
	private String callbackId;
	private String applyId;
	private String itemType;
	private String uploadUrl;
	/**
	 * The camera writes to this path through EXTRA_OUTPUT, so the camera cases of onActivityResult
	 * read the picture from here.
	 */
	private String cameraFilePath;
	/**
	 * Set in showPhotoChooser; these two flags pick the request code. For example,
	 * onShowFileChooser sets (true, true), so the camera uses 12; a legacy openFileChooser sets
	 * (true, false), so it uses 13.
	 */
	private boolean fromWebChooser;
	private boolean allowVideo;

	private ValueCallback<Uri> fileCallback; // 5.0以下使用
	private ValueCallback<Uri[]> fileCallbackArray; // 5.0以上使用
	/**
	 * Put in front of absolute paths to build the file URIs passed to the WebView callbacks.
	 */
	private final String fileScheme = "file://";
	/**
	 * True from the start of uploadPhoto until its response arrives; while true,
	 * jsCallPhotoSelector refuses new requests.
	 */
	private boolean uploading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These timeouts are on the shared client, so they also apply to other requests while this
		// activity is alive; onDestroy sets them back to 30 s.
		HttpClientHolder.getClient().setConnectTimeout(50000L, TimeUnit.MILLISECONDS);
		HttpClientHolder.getClient().setReadTimeout(50000L, TimeUnit.MILLISECONDS);
		// Set after super.onCreate so that geolocation prompts and file-input choosers on this
		// page go to LoanWebChromeClient.
		webView.setWebChromeClient(new LoanWebChromeClient());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpClientHolder.getClient().setConnectTimeout(30000L, TimeUnit.MILLISECONDS);
		HttpClientHolder.getClient().setReadTimeout(30000L, TimeUnit.MILLISECONDS);
	}

	@Override
	@SuppressLint("AddJavascriptInterface")
	public void initWebView() {
		super.initWebView();
		// Page script reaches the bridge under this name, as in
		// window.FundAndroid.osCanGoBackResult, which the back-button script calls.
		webView.addJavascriptInterface(new JsBridge(), "FundAndroid");
	}

	@Subscribe
	public void onLoginSuccessEvent(LoginSuccessEvent2 event) {
		Logger.log(Log.INFO, "WebActivity", "receive login success event.");
		// Reloaded so the page runs again and can read the logged-in state through jsCheckAppLogin
		// and jsGetToken.
		webView.reload();
	}

	@Subscribe
	public void onGjjLoginSuccessEvent(GjjLoginEvent event) {
		// Builds a call such as osAddAccountCallback('id', status): the account id goes in as a
		// quoted JS string and the status as a bare value.
		loadJavascript("osAddAccountCallback('" + event.getAccountId() + "', " + event.getStatus() + ");");
	}

	@Subscribe
	public void onChangeAccountEvent(ChangeAccountEvent event) {
		Logger.log(Log.INFO, "WebActivity", "onChangeAccountEvent");// 更换公积金帐号
		loadJavascript("osAccountListCallback();");
	}

	@Subscribe
	public void onAccountUpdateSuccessEvent(AccountUpdateEvent event){
		Logger.log(Log.INFO, "WebActivity", "onAccountUpdateSuccessEvent");// 更新公积金
		loadJavascript("osUpdateAccountCallback();");
	}

	/**
	 * Sends the full picture as a multipart "file" part with applyId and itype to the upload URL
	 * joined to the base URL. Only the thumbnail goes back to the page, and only when the response
	 * code is 1.
	 */
	private void uploadPhoto(final String thumbnailPath, String picturePath) {

		showProgress();
		uploading = true;
		MultipartBuilder multipart = new MultipartBuilder();
		multipart.addFormDataPart("applyId", applyId);
		multipart.addFormDataPart("itype", itemType);
		multipart.addFormDataPart("file", picturePath, RequestBody.create(MediaType.parse("image/jpeg"), new File(picturePath)));
		HttpClientHolder.postMultipart(getApplicationContext(), AppHelper.prependBaseUrl(uploadUrl), multipart, new ResponseListener() {
			@Override
			public void onResponse(RequestMsg msg) {
				dismissProgress();
				// Cleared in onResponse, before the result is checked, so a failed upload also
				// allows a new selection.
				uploading = false;
				if (msg.getCode() == 1) {
					showToast("图片上传成功!");
					String encodeBase64 = FileUtils.encodeBase64(ImageUtil.loadJpegBytes(thumbnailPath));
					if (!TextUtils.isEmpty(encodeBase64)) {
						// The Base64 text is URI-encoded twice, so the page must decode it twice
						// before use.
						loadJavascript("osPhotoSelectorCallback('" + callbackId + "', '" + Uri.encode(Uri.encode(encodeBase64)) + "');");
					} else {
						showToast("读取缩略图错误");
					}
				} else {
					showToastOrRes(msg.getDesc(), R.string.gjj_friendly_error_toast);
				}
			}
		});
	}

	@NoLogging
	private class LoanWebChromeClient extends WebChromeClientBase {

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// The dialog cannot be cancelled, so the user must pick a button and the callback is
			// always invoked. The third argument, false, means the choice is not kept and the
			// prompt returns on the next request.
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			// 参数1需要接受位置信息的源；是否允许该源使用地理位置；是否记住设置；一次有效/永久有效.
			new AlertDialog.Builder(LoanWebActivity.this)
					.setMessage("是否允许该网页获取您的位置信息?")
					.setCancelable(false)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}

		// API 21+ 页面加载过程中使用file input控件
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			Logger.info("onShowFileChooser 5.0+");
			// Returning true makes the WebView wait on this callback; onActivityResult answers it
			// with the file, or resetFileCallbacks answers it with null.
			fileCallbackArray = filePathCallback;
			showPhotoChooser(true, true);
			return true;

		}

		// 3.0- 页面加载过程中使用file input控件
		public void openFileChooser(ValueCallback<Uri> valueCallback) {
			// The legacy overloads store the single-Uri callback and offer no video, so their
			// results come back under the JS13 request codes.
			Logger.info("openFileChooser [2.2, 2.3]");
			fileCallback = valueCallback;
			showPhotoChooser(true, false);
		}

		public void openFileChooser(ValueCallback valueCallback, String acceptType) {
			Logger.info("openFileChooser [3.0, 4.0]");
			fileCallback = valueCallback;
			showPhotoChooser(true, false);
		}

		// 4.1 - 4.3 页面加载过程中使用file input控件
		@Override
		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
			Logger.info("openFileChooser [4.1, 4.3]");
			fileCallback = uploadFile;
			showPhotoChooser(true, false);
		}
	}

	public void loadJavascript(String js) {
		// Runs the script in the current page by loading a javascript: URL; callers build the
		// script by joining strings, so values are put in as given.
		webView.loadUrl("javascript:" + js);
	}

	private void openGallery() {

		Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoIntent.setType("image/*");
		photoIntent.addCategory("android.intent.category.DEFAULT");
		if (photoIntent.resolveActivity(getPackageManager()) != null) {
			// 相册选图的结果也走拍照的回调处理
			int requestCode = fromWebChooser ? allowVideo ? REQ_CODE_INPUT_FILE_BY_GALLERY : REQ_CODE_INPUT_FILE_BY_GALLERY_JS13 : REQ_CODE_SELECT_PIC_BY_CAMERA;
			startActivityForResult(photoIntent, requestCode);
		} else {
			showToast("手机中未安装相册应用");
		}
	}

	private void openCamera() {
		if (!CommonUtils.isExternalStorageMounted()) {
			showToast("无法访问SD卡");
			return;
		}

		// The file name is a timestamp to the second in yyyyMMdd_HHmmss form; it is kept in a
		// field because the camera result may carry no Intent data.
		cameraFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + DateFormatter.format(new Date(), "yyyyMMdd_HHmmss") + ".jpg";

		File file = FileUtils.prepareFile(cameraFilePath);
		// If prepareFile cannot create the file, the method stops and starts no camera.
		if (file == null) {
			return;
		}

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.addCategory("android.intent.category.DEFAULT");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		} else {
			cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri uri = FileProvider.getUriForFile(this, AppUtils.getFileProviderAuthority(), file);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5 * 1024 * 1024L);/*MB*/
		}
		if (cameraIntent.resolveActivity(getPackageManager()) != null) {
			// Mapping: web chooser with video gives 12, web chooser without video gives 13, and
			// the JS selector gives 10.
			int requestCode = fromWebChooser ? allowVideo ? REQ_CODE_INPUT_FILE_BY_CAMERA : REQ_CODE_INPUT_FILE_BY_CAMERA_JS13 : REQ_CODE_SELECT_PIC_BY_CAMERA;
			startActivityForResult(cameraIntent, requestCode);
		} else {
			showToast("手机中未安装相机应用.");
		}

	}

	// 拍摄的短视频
	private void openVideoCamera() {
		if (!CommonUtils.isExternalStorageMounted()) {
			showToast("无法访问SD卡");
			return;
		}

		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Video/" + DateFormatter.format(new Date(), "yyyyMMdd_HHmmss") + ".mp4";
		videoFile = FileUtils.prepareFile(path);
		if (videoFile == null) {
			return;
		}

		Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		cameraIntent.addCategory("android.intent.category.DEFAULT");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
		} else {

			cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri uri = FileProvider.getUriForFile(this, AppUtils.getFileProviderAuthority(), videoFile);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5 * 1024 * 1024L);/*MB*/
		}
		if (cameraIntent.resolveActivity(getPackageManager()) != null) {
			// Only the web chooser with video allowed gets 17; every other case, the JS selector
			// included, gets 16 and goes to the single-Uri fileCallback case.
			int requestCode = fromWebChooser && allowVideo ? REQ_CODE_INPUT_VIDEO_BY_CAMERA : REQ_CODE_INPUT_VIDEO_BY_CAMERA_JS13;
			startActivityForResult(cameraIntent, requestCode);
		} else {
			showToast("手机中未安装相机应用.");
		}
	}

	/**
	 * Returns the original path for files up to 500 KiB (512000 bytes). A larger file is decoded
	 * at reduced size so it fits about 500 px, rotated by EXIF if asked, and re-encoded as JPEG in
	 * the cache directory until the bytes fit the limit. If the cache file cannot be opened or the
	 * image bounds cannot be read, it returns the original path.
	 */
	private String compressThumbnail(String originPath, String compressedFileName, boolean needRotate) {
		String path = null;
		File originFile = new File(originPath);
		long originFileLength = originFile.length();
		long thumLimit = 500 * 1024;/*500k*/
		if (originFileLength > thumLimit) {// 大图
			if (originFileLength == 0) {
				return path;
			}
			File compressedFile = new File(getCacheDir(), compressedFileName);
			OutputStream fos = null;
			try {
				fos = new FileOutputStream(compressedFile);
			} catch (FileNotFoundException ex) {
				Log.e("WebActivity", "createThumbnail FileOutputStream failed!");
				return originPath;
			}
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
			// returns no bitmap.
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(originPath, options);
			if (options.outWidth == 0 || options.outHeight == 0) {
				return originPath;
			}
			int width = options.outWidth;
			int height = options.outHeight;
			int max = 500;
			float widthRatio = width * 1.0f / max;
			float heightRatio = height * 1.0f / max;

			// Worked example: 3000x2250 gives ratios 6.0 and 4.5, which round up to 6 and 5, so
			// inSampleSize is 6. The decoder rounds this down to a power of two, 4, and yields
			// 750x562.
			int inSampleSize = (int) Math.max(Math.ceil(widthRatio), Math.ceil(heightRatio));
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(originPath, options);
			if (needRotate) {
				int degree = ImageUtil.readExifRotation(originPath);
				bitmap = ImageUtil.rotateBitmap(degree, bitmap);
			}

			int quality = 100;// 压缩质量
			// 先执行压缩，然后判断大小
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
			byte[] bytes = os.toByteArray();
			int len = bytes.length;
			// Starts at quality 100 and steps down by 2 for each re-encode until the JPEG is at
			// most 512000 bytes; os.reset drops the previous attempt.
			while (len > thumLimit) {// 如果压缩后的还是大于500k，那么递减质量
				quality -= 2;
				os.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
				bytes = os.toByteArray();
				len = bytes.length;
			}
			try {
				fos.write(bytes);
				fos.flush();
				fos.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			bitmap.recycle();
			path = compressedFile.getAbsolutePath();
		} else {
			path = originPath;
		}
		return path;
	}

	/**
	 * Same steps as compressThumbnail, with a 2 MiB (2097152-byte) limit and a 4000 px box. It
	 * shrinks oversized originals before upload, not for display.
	 */
	private String compressLargeThumbnail(String originPath, String compressedFileName, boolean needRotate) {
		String path = null;

		File originFile = new File(originPath);
		long originFileLength = originFile.length();
		long thumLimit = 2 * 1024 * 1024;/*2M*/
		if (originFileLength > thumLimit) {// 大图
			if (originFileLength == 0) {
				return path;
			}
			File compressedFile = new File(getCacheDir(), compressedFileName);
			OutputStream fos = null;
			try {
				fos = new FileOutputStream(compressedFile);
			} catch (FileNotFoundException ex) {
				Log.e("WebActivity", "createThumbnail FileOutputStream failed!");
				return originPath;
			}
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(originPath, options);
			if (options.outWidth == 0 || options.outHeight == 0) {
				return originPath;
			}
			int width = options.outWidth;
			int height = options.outHeight;
			int max = 4000;
			float widthRatio = width * 1.0f / max;
			float heightRatio = height * 1.0f / max;

			// Worked example: 6000x4000 gives ratios 1.5 and 1.0, which round up to 2 and 1, so
			// the image decodes at 3000x2000.
			int inSampleSize = (int) Math.max(Math.ceil(widthRatio), Math.ceil(heightRatio));
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(originPath, options);
			if (needRotate) {
				int degree = ImageUtil.readExifRotation(originPath);
				bitmap = ImageUtil.rotateBitmap(degree, bitmap);
			}

			int quality = 100;// 压缩质量
			// 先执行压缩，然后判断大小
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
			byte[] bytes = os.toByteArray();
			int len = bytes.length;
			while (len > thumLimit) {// 如果压缩后的还是大于2M，那么递减质量
				quality -= 2;
				os.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
				bytes = os.toByteArray();
				len = bytes.length;
			}
			try {
				fos.write(bytes);
				fos.flush();
				fos.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			bitmap.recycle();
			path = compressedFile.getAbsolutePath();
		} else {
			path = originPath;
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel or failure, a pending web-input callback is answered with null so the page's
		// file input is freed; the JS selector path just ends.
		if (resultCode != Activity.RESULT_OK) {
			if (fromWebChooser) {
				resetFileCallbacks();
			}
			return;
		}
		Uri uri;
		switch (requestCode) {
			case REQ_CODE_SELECT_PIC_BY_CAMERA:
				Logger.info("js 相机回调");
				// With no Intent data, the photo is read from cameraFilePath, which the camera
				// filled through EXTRA_OUTPUT. The uncompressed file is uploaded and its thumbnail
				// goes to the page.
				if (data == null) {
					uploadPhoto(compressThumbnail(cameraFilePath, "photo367_thumbnail_" + callbackId + ".jpg", true), cameraFilePath);
					break;
				}
				// Gallery picks for the JS selector arrive here too, as a content Uri that
				// FileUtils turns into a path.
				uri = data.getData();
				if (uri != null) {
					String picturePath = FileUtils.getPathFromUri(this, uri);
					if (StringUtil.isBlank(picturePath)) {
						showToastRes(R.string.get_picture_failed);
						break;
					}
					// Pictures over 2 MiB are first replaced by a copy of at most 2 MiB, and the
					// thumbnail is made from that copy. The "_temp" in the name keeps the two
					// cache files apart.
					if (new File(picturePath).length() > 2 * 1024 * 1024/*2M*/) {
						picturePath = compressLargeThumbnail(picturePath, "photo367_thumbnail_temp_" + callbackId + ".jpg", true);
					}
					String thumbnailPath = compressThumbnail(picturePath, "photo367_thumbnail_" + callbackId + ".jpg", true);
					uploadPhoto(thumbnailPath, picturePath);
				} else {
					showToastRes(R.string.get_picture_failed);
				}
				break;
			case REQ_CODE_SELECT_PIC_BY_GALLERY:
				Logger.info("js 相册回调");
				if (data != null && data.getData() != null) {
					uri = data.getData();
					String picturePath = FileUtils.getPathFromUri(this, uri);
					if (StringUtil.isBlank(picturePath)) {
						showToastRes(R.string.get_picture_failed);
						break;
					}
					if (new File(picturePath).length() > 2 * 1024 * 1024/*2M*/) {
						picturePath = compressLargeThumbnail(picturePath, "photo367_thumbnail_temp_" + callbackId + ".jpg", true);
					}
					String thumbnailPath = compressThumbnail(picturePath, "photo367_thumbnail_" + callbackId + ".jpg", true);
					uploadPhoto(thumbnailPath, picturePath);
				}
				break;
			case REQ_CODE_INPUT_FILE_BY_GALLERY_JS13:
				Logger.info("<5.0 input file 相册回调");
				if (fileCallback != null) {
					String path = "";
					if (data != null) {
						path = FileUtils.getPathFromUri(this, data.getData());
					}
					// The Uri is built from the resolved path, with no check that the path is
					// present.
					fileCallback.onReceiveValue(Uri.parse(fileScheme + path));
					fileCallback = null;
				}
				break;
			case REQ_CODE_INPUT_FILE_BY_GALLERY:
				Logger.info(">=5.0 input file 相册回调");
				if (fileCallbackArray != null) {
					if (data != null) {
						String path = FileUtils.getPathFromUri(this, data.getData());
						fileCallbackArray.onReceiveValue(new Uri[]{Uri.parse(fileScheme + path)});
					} else {
						// Answering with null tells the WebView that nothing was chosen.
						fileCallbackArray.onReceiveValue(null);
					}
					fileCallbackArray = null;
				}
				break;
			case REQ_CODE_INPUT_FILE_BY_CAMERA_JS13:
				Logger.info("<5.0 input file 拍照回调");
				if (fileCallback != null) {
					// Camera results for file inputs always report cameraFilePath, whatever the
					// returned Intent holds.
					fileCallback.onReceiveValue(Uri.parse(fileScheme + cameraFilePath));
					fileCallback = null;
				}
				break;
			case REQ_CODE_INPUT_FILE_BY_CAMERA:
				Logger.info(">=5.0 input file 拍照回调");
				if (fileCallbackArray != null) {
					fileCallbackArray.onReceiveValue(new Uri[]{Uri.parse(fileScheme + cameraFilePath)});
					fileCallbackArray = null;
				}
				break;
			case REQ_CODE_INPUT_VIDEO_BY_CAMERA_JS13:
				Logger.info("<5.0 input file 录像回调");
				if (fileCallback != null && videoFile != null) {
					// Requires videoFile from openVideoCamera; when it is null the callback stays
					// pending here.
					fileCallback.onReceiveValue(Uri.fromFile(videoFile));
					fileCallback = null;
				}
				break;
			case REQ_CODE_INPUT_VIDEO_BY_CAMERA:
				Logger.info(">=5.0 input file 录像回调");
				if (fileCallbackArray != null && videoFile != null) {
					fileCallbackArray.onReceiveValue(new Uri[]{Uri.fromFile(videoFile)});
					fileCallbackArray = null;
				}
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The script looks for the text "oscangoback" in the body HTML and reports "1" if
			// found, otherwise "-1"; any script error also reports "-1". A page that holds the
			// marker gets a close confirmation from osCanGoBackResult. The home button is consumed
			// here and does not run the default handling.
			loadJavascript("var canClose = \"-1\";" +
					" try" +
					" { var bodyHtml = document.getElementsByTagName('body')[0].innerHTML;" +
					" if (bodyHtml && /oscangoback/g.test(bodyHtml))" +
					" { canClose = \"1\"; }" +
					" else { canClose = \"-1\"; }" +
					" }" +
					" catch(ex) { }" +
					" if(canClose && canClose == \"1\")" +
					" { window.FundAndroid.osCanGoBackResult(\"1\"); }" +
					" else { window.FundAndroid.osCanGoBackResult(\"-1\"); }");
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionHelper decides the outcome and calls back onPermissionsGranted or
		// onPermissionsDenied with the same request code.
		PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Codes match the chooser items: 100 is photo camera (item 1), 99 is video (item 3), 101
		// is gallery (item 2).
		if (requestCode == 100) {
			openCamera();
		}
		if (requestCode == 99) {
			openVideoCamera();
		}
		else if (requestCode == 101) {
			openGallery();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Each denied code shows a settings dialog with a message for the permission that is
		// missing.
		switch (requestCode) {
			case 100: PermissionHelper.showSettingsDialog(this, "没有拍照权限，请到设置中打开相机"
					+ "权限^-^", R.string.setting, R.string.cancel, null, perms); break;
			case 101: PermissionHelper.showSettingsDialog(this, "没有访问照片权限，请到设置中打开存储空间"
					+ "权限^-^", R.string.setting, R.string.cancel, null, perms); break;
			case 99: PermissionHelper.showSettingsDialog(this, "没有录像权限，请到设置中打开相机"
					+ "权限^-^", R.string.setting, R.string.cancel, null, perms); break;
		}
	}

	private final class JsBridge extends JsBridgeBase {

		@android.webkit.JavascriptInterface
		public String jsGetToken() {
			Logger.log(Log.INFO, "WebActivity", "token for js requested");
			// Hands the page the stored user string under the key "accessToken".
			return AppHelper.getUserString("accessToken");
		}

		@android.webkit.JavascriptInterface
		public String jsGetAppID() {
			return AppHelper.getUserString("appId");
		}

		@android.webkit.JavascriptInterface
		public String jsGetSource() {
			Logger.log(Log.INFO, "WebActivity", "source for js is " + AppHelper.getSourceId());
			return AppHelper.getSourceId();
		}

		@android.webkit.JavascriptInterface
		public String jsGetAppVersion() {
			// The version is a fixed string, not read from the package.
			return "3.1.1";
		}

		@android.webkit.JavascriptInterface
		public void jsCallClose() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void jsCallGoBack() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void jsCallLogin() {
			// 页面在自己的线程里调用，登录框须在主线程显示
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					LoginNavigator.showLoginPage(getSupportFragmentManager(), LoginNavigator.LoginBoxType.NORMAL_LOGIN_BOX, "", null, false);
				}
			});
		}

		@android.webkit.JavascriptInterface
		public String jsCheckAppLogin() {
			// The page gets "1" when logged in and "0" otherwise.
			return AppHelper.isLoggedIn(LoanWebActivity.this) ? "1" : "0";
		}

		@android.webkit.JavascriptInterface
		public void callAndroidWithEnvent(String eventName, String eventType, String title, String link, String param) {
			// Only eventType "0" is handled: the link opens in a new LoanWebActivity with the
			// given title. Other types and the other arguments are ignored.
			if ("0".equals(eventType)) {
				launch(LoanWebActivity.this, title, link);
			}
		}

		@JavascriptInterface
		public String jsGetAdcode() {
			return AppHelper.getUserCityCode();
		}

		@JavascriptInterface
		public String jsGetAdname() {
			return AppHelper.getUserCity();
		}

		@JavascriptInterface
		public void jsCallAccountList(int i) {
			// 0 opens the add-account screen, 1 opens the account list, and any other value does
			// nothing.
			if (i == 0) {
				// 添加新帐号
				Intent intent = AddAccountActivity.createIntentForResult(LoanWebActivity.this, 0, true);
				LoanWebActivity.this.startActivity(intent);
			} else if (i == 1) {
				AccountListActivity.startForResult(LoanWebActivity.this);
			}
		}

		@android.webkit.JavascriptInterface
		public void jsCallPhotoSelector(String callbackId, String applyId, String itemType, String uploadUrl) {
			// The check comes before the fields are set, so a request made during an upload cannot
			// change the applyId or callbackId that the pending upload's callback uses.
			if (uploading) {
				showToast("正在上传照片，请稍后再试");
				return;
			}
			LoanWebActivity.this.callbackId = callbackId;
			LoanWebActivity.this.applyId = applyId;
			LoanWebActivity.this.itemType = itemType;
			LoanWebActivity.this.uploadUrl = uploadUrl;

			LoanWebActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Passes (false, false) so that camera and gallery use code 10 and their
					// results are uploaded, not handed to a file input.
					showPhotoChooser(false, false);
				}
			});
		}

		@JavascriptInterface
		public void jsCallUpdateAccount() {//更新帐号
			Intent intent = GjjQueryActivity.createAutoUpdateIntent(LoanWebActivity.this, true, 0);
			LoanWebActivity.this.startActivity(intent);
		}

		@JavascriptInterface
		public void jsCallAddAccount(String stateCode, int businessType) {//添加公积金帐号
			Intent intent = AddAccountActivity.createIntentWithCity(LoanWebActivity.this, stateCode, businessType);
			LoanWebActivity.this.startActivity(intent);
		}

		@android.webkit.JavascriptInterface
		public void osCanGoBackResult(String osCanGoBack) {
			// "1" shows a confirmation dialog; any other value closes the activity at once. The
			// dialog is built once and reused, and its title and message are set before each show.
			if ("1".equals(osCanGoBack)) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (closeDialog == null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(LoanWebActivity.this).setPositiveButton(R.string.confirm, new DialogInterface
									.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											finish();
										}
									});
								}
							});
							builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancel only closes the dialog, so the page stays open.
									closeDialog.cancel();
								}
							});
							builder.setCancelable(true);
							closeDialog = builder.create();
						}
						closeDialog.setTitle("");
						closeDialog.setMessage("确定要关闭贷款页面吗?");
						closeDialog.show();
					}
				});
			} else {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		}
	}

	/**
	 * Stores the two flags read later by the open methods. The single ActionSheetDialog is reused,
	 * but its listeners are set again on each call. Items: 1 is photo camera (permission code
	 * 100), 2 is gallery (101), 3 is video (99).
	 */
	private void showPhotoChooser(boolean fromWebChooser, boolean allowVideo) {
		LoanWebActivity.this.fromWebChooser = fromWebChooser;
		LoanWebActivity.this.allowVideo = allowVideo;
		if (chooserDialog == null) {
			chooserDialog = new ActionSheetDialog(LoanWebActivity.this);
		}
		chooserDialog.setItemClickListener(new ActionSheetDialog.ItemClickListener() {
			@Override
			public void onItemClick(int which) {
				switch (which) {
					case 1:
						requestCameraPermissions(100);
						break;
					case 2:
						requestStoragePermission();
						break;
					case 3:
						requestCameraPermissions(99);
						break;
				}
			}
		});
		chooserDialog.setDismissListener(new ActionSheetDialog.DismissListener() {
			@Override
			public void onDismiss() {
				// Answers any pending web callback with null whenever the sheet is dismissed.
				resetFileCallbacks();
			}
		});
		chooserDialog.show(getString(R.string.dialog_title_choose_photo));
	}

	/**
	 * Asks for storage and camera together; the request code passes through to
	 * onPermissionsGranted to choose photo (100) or video (99).
	 */
	private void requestCameraPermissions(int requestCode) {
		PermissionHelper.with(this)
				.rationale("拍照需要相机和访问照片的权限")
				.requestCode(requestCode)
				.permissions(new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA})
				.request();
	}

	private void requestStoragePermission() {
		// Gallery needs only the storage permission, under code 101.
		PermissionHelper.with(this)
				.rationale("需要访问照片的权限")
				.requestCode(101)
				.permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
				.request();
	}

	/**
	 * Answers each pending callback with null and clears it, so the WebView is freed and a later
	 * activity result cannot answer the same callback again.
	 */
	private void resetFileCallbacks() {
		if (fileCallbackArray != null) {
			fileCallbackArray.onReceiveValue(null);
			fileCallbackArray = null;
		}
		if (fileCallback != null) {
			fileCallback.onReceiveValue(null);
			fileCallback = null;
		}
	}

	public static void launch(Context context, String title, String url) {
		Intent intent = new Intent(context, LoanWebActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets callers start the page from a non-Activity Context; the
		// title and URL go in as the WEBPAGE_TITLE and WEBPAGE_URL extras.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("WEBPAGE_TITLE", title);
		intent.putExtra("WEBPAGE_URL", url);
		context.startActivity(intent);
	}
}
