/*
 * Shows and edits the signed-in user's profile. A swipe refresh fetches user info from the server,
 * fills the avatar, mobile number, nickname and password-row label, and mirrors those values into
 * local user storage. Tapping the avatar opens an action sheet whose choice becomes a permission
 * request, and only a granted request starts the camera or the gallery. The returned image is
 * located, center-cropped, rotated per EXIF, recompressed toward 200 KB and uploaded as multipart.
 * pwdType is shared state read at startup, replaced by each successful load, and consulted by the
 * password and logout buttons; static helpers seed a random default avatar and read or clear
 * stored account values.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.LogoutEvent;
import com.lormevio.busevents.NicknameChangedEvent;
import com.lormevio.busevents.PhotoChangedEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.EmptyModel;
import com.lormevio.data.GjjUserInfo;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.ActionSheetDialog;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.util.AppHelper;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.PermissionHelper;
import com.lormevio.util.PrefsUtil;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoActivity extends FundsBaseActivity implements View.OnClickListener, PermissionHelper.PermissionCallbacks, ActionSheetDialog.ItemClickListener {

    /**
     * Public DCIM directory, resolved once; takePhoto and the camera branch of onActivityResult
     * both build photo366.jpg under it, so both must keep the same file name.
     */
    private final String photoDirPath;
    private RefreshLayout refreshLayout;
    private ActionSheetDialog actionSheetDialog;
    private SimpleDraweeView photoView;
    private TextView mobileText;
    private TextView nicknameText;
    private TextView pwdText;
    /**
     * Zero sends the password row to the set-password page and turns logout into a reminder
     * dialog; any other value allows change and logout.
     */
    private int pwdType;

    public UserInfoActivity() {
        // Set in the constructor so the path exists before any activity result can be delivered.
        photoDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initToolbar();
        initViews();
        // Only the logout and password rows are routed here; the avatar and nickname rows get this
        // listener directly in initViews.
        setClickListeners(new int[]{R.id.tv_loginout, R.id.tv_aboutPwd});
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.gjj_user_center_title));
        setSupportActionBar(toolbar);
    }

    private void initViews() {

        // Cached value lets the password and logout buttons decide correctly before the first
        // network load returns.
        pwdType = PrefsUtil.getInt("LOCAL_PWD_TYPE");

        // One dialog is built and reused for every avatar tap; its chosen position arrives in
        // onItemClick.
        actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.init();
        actionSheetDialog.setItemClickListener(this);

        photoView = (SimpleDraweeView) findViewById(R.id.usercenter_photo);
        Resources resources = getResources();
        String key_default_photo_id = AppHelper.getUserString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY");
        // The stored name is resolved as a drawable in this package. ensureDefaultPhoto is what fills
        // that key.
        int resId = resources.getIdentifier(key_default_photo_id, "drawable", getPackageName());
        // getIdentifier yields 0 when the stored name matches no drawable, and then the view keeps
        // its layout placeholder.
        if (resId != 0)
            photoView.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(this, resId));
        mobileText = (TextView) findViewById(R.id.usercenter_mobilenumber);
        nicknameText = (TextView) findViewById(R.id.usercenter_nickname);
        findViewById(R.id.usercenter_changeheadphoto).setOnClickListener(this);
        findViewById(R.id.usercenter_nickname_layout).setOnClickListener(this);
        //修改密码的文本显示
        pwdText = (TextView) findViewById(R.id.tv_aboutPwd);
        refreshLayout = (RefreshLayout) findViewById(R.id.usercenter_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
            }
        });
        // Offline, nothing loads on open and the user must swipe to retry.
        if (checkNetworkConnected()) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Picks a default avatar only when none is stored, so a user keeps the same one across
     * launches. It stores the resource name rather than the numeric id, because initViews resolves
     * it by name with getIdentifier.
     */
    public static void ensureDefaultPhoto() {
        String default_photoid = AppHelper.getUserString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY");
        if (TextUtils.isEmpty(default_photoid)) {
            String[] placeHolders = new String[]{
                    CommonUtils.getResourceName(R.drawable.gjj_default_photo_1),
                    CommonUtils.getResourceName(R.drawable.gjj_default_photo_2),
                    CommonUtils.getResourceName(R.drawable.gjj_default_photo_3),
                    CommonUtils.getResourceName(R.drawable.gjj_default_photo_4),
                    CommonUtils.getResourceName(R.drawable.gjj_default_photo_5),
                    CommonUtils.getResourceName(R.drawable.gjj_default_photo_6)
            };
            // nextInt(6) gives an index from 0 to 5, one of the six drawables with equal chance.
            AppHelper.saveUserString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY", placeHolders[new Random().nextInt(placeHolders.length)]);
        }
    }

    /**
     * Offline, it only stops the spinner. Otherwise it fetches user info, and the lifecycle
     * binding drops callbacks once the activity is destroyed. Success and failure both stop the
     * spinner, and any failure shows the network toast whatever the error code.
     */
    private void loadUserInfo() {
        if (!checkNetworkConnected()) {
            refreshLayout.finishRefresh(null);
        } else {
            RetrofitManager.getInstance().create(UserApiService.class)
                    .getUserInfo("")
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))//当rx生命周期处于onDestroy()的时候自动解除订阅
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<GjjUserInfo>() {

                        @Override
                        public void onSuccess(GjjUserInfo data, String msg) {
                            refreshLayout.finishRefresh(null);
                            // Views are updated only after the spinner has stopped.
                            updateUserInfo(data);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            refreshLayout.finishRefresh(null);
                            showToastRes(R.string.gjj_network_not_connected);
                        }

                    });
        }

    }

    /**
     * A null response leaves the views and storage untouched. The avatar view changes only when
     * CICON is non-empty, but the stored photo key is written even when it is empty.
     */
    private void updateUserInfo(GjjUserInfo data) {
        if (data != null) {

            if (!TextUtils.isEmpty(data.CICON)) {
                photoView.setImageURI(Uri.parse(AppHelper.prependBaseUrl(data.CICON)));
            }

            mobileText.setText(data.CMOBILENO);
            nicknameText.setText(data.UGCCNICKID);

            //根据后台返回的isetpass, 设置密码文本显示
            //是否设置过了密码 0:未设置 ;1:已设置
            pwdType = data.ISETPASS;
            if (pwdType == 0) {
                pwdText.setText(R.string.set_login_pwd);
            } else {
                pwdText.setText(R.string.change_login_pwd);
            }

            //save user info locally.

            AppHelper.saveUserString("LOCAL_USER_INFO_PHOTO_KEY", data.CICON);
            AppHelper.saveUserString("LOCAL_USER_INFO_ACTNAME_KEY", data.CREALNAME);
            AppHelper.saveUserString("LOCAL_USER_INFO_MOBILENO_KEY", data.CMOBILENO);
            AppHelper.saveUserString("LOCAL_USER_NICKNAME", data.UGCCNICKID);
            // Kept through PrefsUtil rather than AppHelper, so clearUserInfo and clearAccountInfo
            // do not reset it; initViews reads it back on the next start.
            PrefsUtil.putInt("LOCAL_PWD_TYPE", data.ISETPASS);
        }
    }

    /**
     * Blanks the four profile values that updateUserInfo saves through AppHelper; the
     * default-avatar key and the password flag stay as they are.
     */
    public static void clearUserInfo() {
        AppHelper.saveUserString("LOCAL_USER_INFO_PHOTO_KEY", "");
        AppHelper.saveUserString("LOCAL_USER_INFO_ACTNAME_KEY", "");
        AppHelper.saveUserString("LOCAL_USER_INFO_MOBILENO_KEY", "");
        AppHelper.saveUserString("LOCAL_USER_NICKNAME", "");
    }

    /**
     * 清空本地appId、accessToken;并清空用户信息
     */
    public static void clearAccountInfo() {
        // Credentials are blanked before the profile values; logout calls this before announcing
        // the logout.
        AppHelper.saveUserString("appId", "");
        AppHelper.saveUserString("accessToken", "");

        clearUserInfo();
    }

    /**
     * Returns an empty string when not logged in, even if a number is still stored.
     */
    public static String getMobileNo(Context context) {
        String mobileNo = "";
        if (AppHelper.isLoggedIn(context)) {
            mobileNo = AppHelper.getUserString("LOCAL_USER_INFO_MOBILENO_KEY", "");
        }
        return mobileNo;
    }

    public static String getNickname(Context context) {

        // Unlike getMobileNo, this does not check login state.
        return AppHelper.getUserString("LOCAL_USER_NICKNAME", "");
    }

    /**
     * 用户中心点击布局事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.usercenter_changeheadphoto:
                actionSheetDialog.show(getString(R.string.gjj_user_center_choose_photo));
                break;
            case R.id.usercenter_nickname_layout:
                // start user nickname activity.
                UserNicknameActivity.start(this, AppHelper.getUserString("LOCAL_USER_NICKNAME", ""));
                break;

            case R.id.tv_aboutPwd:
                openPwdPage();
                break;
            case R.id.tv_loginout:
                onLogoutClicked();
                break;
            default:
                break;
        }
    }

    /**
     * 0打开设置密码页;非0打开修改密码页
     */
    private void openPwdPage() {
        if (pwdType == 0) {
            startActivity(SetPwdActivity.newIntent(this, 0));
        } else {
            openActivity(ChangePwdActivity.class);
        }
    }

    /**
     * 根据isetPass是0提示填写密码
     * 根据isetPass !=0 退出登录
     */
    private void onLogoutClicked() {
        // Without a password the user is reminded to set one first, and the account is not
        // cleared.
        if (pwdType == 0) {
            RemindSetpwdFragment.showDialog(getSupportFragmentManager());
        } else {
            logout();
        }
    }

    /**
     * 点击退出登录
     */
    public void logout() {

        // Storage is cleared before the event and broadcast go out, and the activity then closes
        // itself.
        clearAccountInfo();

        EventBus.getInstance().post(new LogoutEvent());

        Intent intent = new Intent("com.lormevio.push.ACCOUT_EXIT");
        // setPackage restricts delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }

    /**
     * action sheet dialog item click.
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // Positions 1 and 3 both request camera and storage with code 123; position 2 requests
        // storage only with code 124; any other position, such as 0, does nothing. The same codes
        // come back in onPermissionsGranted and onPermissionsDenied.
        switch (position) {
            case 1:
            case 3:
                PermissionHelper.with(this)
                        .rationale("拍照需要相机和访问照片的权限")
                        .requestCode(123)
                        .permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})
                        .request();
                break;
            case 2:
                PermissionHelper.with(this)
                        .rationale("需要访问照片的权限")
                        .requestCode(124)
                        .permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                        .request();

                break;
            default:

                break;
        }

    }

    /**
     * Reached only after storage permission is granted; request code 11 is handled by the gallery
     * branch of onActivityResult.
     */
    protected void pickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Without a matching picker app, startActivityForResult would throw, so a toast is shown
        // instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 11);
        } else {
            showToast("手机中未安装相册应用");
        }
    }

    /**
     * Needs mounted external storage. The capture always overwrites the same fixed file, and
     * request code 10 sends the result to the camera branch.
     */
    protected void takePhoto() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            File photoFile = new File(photoDirPath, "photo366.jpg");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The 5 MB limit matches the size check applied to gallery picks.
            intent.putExtra("android.intent.extra.sizeLimit", 5 * 1024 * 1024L);
            if (Build.VERSION.SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, AppUtils.getFileProviderAuthority(), photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 10);
            } else {
                showToast("手机中未安装拍照应用.");
            }
        } else {
            showToast("无法访问SD卡");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11: {

                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = getPhotoPath(uri);
                        if (path == null) {
                            showToastRes(R.string.get_picture_failed);
                        } else {
                            long length = new File(path).length();
                            // 5242880 is 5 * 1024 * 1024; oversized picks are rejected before
                            // compression and are never uploaded.
                            if (length > 5242880) {
                                showToast("图片尺寸不能超过5M");
                            } else {
                                path = compressImage(path, "photo366_thumbnail.jpg", true);
                                uploadPhoto2(path);
                            }
                        }
                    }
                    break;
                }
                // The camera returns no data here; the fixed output file existing is taken as the
                // capture having succeeded.
                case 10: {
                    File photoFile = new File(photoDirPath, "photo366.jpg");
                    if (photoFile.exists()) {
                        String path = compressImage(photoFile.getAbsolutePath(), "photo366_thumbnail.jpg", true);
                        uploadPhoto2(path);
                    } else {
                        showToastRes(R.string.get_picture_failed);
                    }
                    break;
                }
            }
        }
    }

    private String getPhotoPath(Uri uri) {
        String result = null;
        if (uri.toString().startsWith("file:///")) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(uri.getPath(), options);
                result = uri.getPath();
            } catch (Exception e) {
                showToast("无法读取该文件夹图片，请选择其他图片");
            }
        } else {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    result = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 尝试把图片压缩至200k内
     * 原始图片大于200k触发压缩
     */
    private String compressImage(String srcFile, String dstFileName, boolean disCycle) {
        // Files of 200 KB or less are returned unchanged. Every early exit also returns srcFile,
        // so the caller uploads the original; only a full success returns the cache-dir path.
        long fileLength = new File(srcFile).length();
        if (fileLength > 200 * 1024) {
            if (fileLength == 0) {
                return null;
            }
            File b_file = new File(this.getCacheDir(), dstFileName);
            OutputStream fos = null;
            try {
                // The output file is opened before decoding; the unreadable-bounds exit leaves
                // this stream open.
                fos = new FileOutputStream(b_file);
            } catch (FileNotFoundException e) {
                return srcFile;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcFile, opts);
            if (opts.outWidth == 0 || opts.outHeight == 0) {
                return srcFile;
            }
            // The bounds are reduced to the shorter side because the bitmap will be cropped to a
            // square.
            if (opts.outWidth > opts.outHeight) {
                opts.outWidth = opts.outHeight;
            } else {
                opts.outHeight = opts.outWidth;
            }
            // Sample size example: a 3000x4000 photo squares to 3000, so ceil(3000 / 200.0) = 15
            // is requested, decoding at about 200 pixels a side.
            int widthBase = opts.outWidth;
            int heightBase = opts.outHeight;
            // 计算inSampleSize
            opts.inSampleSize = (int) Math.max(Math.ceil(widthBase * 1.0f / 200), Math.ceil(heightBase * 1.0f / 200));
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(srcFile, opts);
            bitmap = cropCenterSquare(bitmap);
            // Rotation runs after the crop, and the image is square by then, so turning it keeps
            // its size.
            if (disCycle) {
                bitmap = UserInfoActivity.rotateBitmap(UserInfoActivity.getExifRotation(srcFile), bitmap);
            }
            // Null can come from the decode, the crop or the rotation.
            if (bitmap == null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return srcFile;
            }
            // JPEG quality starts at 100 and drops by 10 per pass until the encoded bytes fit in
            // 200 KB, so each pass re-encodes the whole bitmap.
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
            while (out.toByteArray().length > 200 * 1024) {
                options -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
            }
            try {
                fos.write(out.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bitmap is recycled only after its bytes are written, and on this path alone.
            bitmap.recycle();
            return b_file.getAbsolutePath();
        }
        return srcFile;
    }

    /**
     * Maps the three rotation tags to 90, 180 and 270 degrees; every other tag, including normal
     * and flips, and any read error give 0.
     */
    public static int getExifRotation(String filepath) {
        try {
            ExifInterface ei = new ExifInterface(filepath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A null source gives null, which compressImage treats as a failed compression.
     */
    public static Bitmap rotateBitmap(int rotation, Bitmap src) {
        if (src == null) return null;
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
    }

    /**
     * A blank path does nothing. Otherwise the spinner shows while the file is sent as form field
     * PhotoFile with the common parameters, and the request is bound to the activity lifecycle.
     */
    private void uploadPhoto2(final String filePath) {
        if (!StringUtil.isBlank(filePath)) {

            refreshLayout.setRefreshing(true);
            final File file = new File(filePath);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // MultipartBody.Part is used to send also the actual file name
            final MultipartBody.Part body =
                    MultipartBody.Part.createFormData("PhotoFile", file.getName(), requestFile);

            RetrofitManager.getInstance().create(UserApiService.class)
                    .uploadPhoto(body, HttpClientHolder.getCommonParams())
                    .compose(UserInfoActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxSchedulers.ioToMain())//转换线程为主线程
                    .subscribe(new ApiObserver<EmptyModel>() {

                        @Override
                        public void onSuccess(EmptyModel data, String msg) {
                            refreshLayout.setRefreshing(false);
                            showToast("头像上传成功!");
                            // The thumbnail file name is reused on every upload, so Fresco's
                            // cached copy must be evicted or the view would keep showing the old
                            // avatar.
                            Fresco.getImagePipeline().evictFromCache(Uri.fromFile(file));
                            photoView.setImageURI(Uri.fromFile(file));
                            // Announces the local file path so other screens can refresh their
                            // avatar.
                            EventBus.getInstance().post(new PhotoChangedEvent(filePath));
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            super.onFailure(errorCode, msg);
                            refreshLayout.setRefreshing(false);
                            showToastOrRes(msg, R.string.gjj_friendly_error_toast);
                        }

                    });
        }
    }

    /**
     * Scales the shorter side to one less than itself, then cuts a centered square. Example:
     * 200x267 gives min_size 199, new long side 267*199/200 = 265, so 199x265 is cropped at (0,
     * 33) to 199x199. Any exception returns null; the input bitmap is not recycled here.
     */
    private Bitmap cropCenterSquare(Bitmap bitmap) {
        if (bitmap == null) return null;

        // 目标尺寸
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int min_size = Math.min(width, height) - 1;

        Bitmap returnBitmap = null;

        if (width <= min_size || height <= min_size) {
            return bitmap;
        }

        // 按原有比例将较小边缩放到min_size
        // 保持不变形
        int old_max_sisde = Math.max(width, height);
        int old_min_sisde = Math.min(width, height);
        int new_max_side = old_max_sisde * min_size / old_min_sisde;

        int newWidth = width > height ? new_max_side : min_size;
        int newHeight = width > height ? min_size : new_max_side;

        Bitmap scaledBitmap;
        try{
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }catch (Exception e){
            return null;
        }

        int cropWidth = (newWidth - min_size) / 2;
        int cropHeight = (newHeight - min_size) / 2;

        try {
            returnBitmap = Bitmap.createBitmap(scaledBitmap, cropWidth, cropHeight, min_size, min_size);
            scaledBitmap.recycle();
        }catch (Exception e){
            return null;
        }
        return returnBitmap;
    }

    /**
     * Receives the event UserNicknameActivity posts after a successful update, and keeps the
     * stored value and the label in step.
     */
    @com.squareup.otto.Subscribe
    public void onChangeNickName(NicknameChangedEvent event) {
        AppHelper.saveUserString("LOCAL_USER_NICKNAME", event.getValue());
        nicknameText.setText(event.getValue());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to PermissionHelper along with this activity as its callbacks
        // object.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Codes match those set in onItemClick: 123 opens the camera and 124 the gallery.
        switch (requestCode) {
            case 123:
                takePhoto();
                break;
            case 124:
                pickPhotoFromGallery();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // On denial, a dialog points the user to system settings, worded for the request code.
        switch (requestCode) {
            case 123:
                PermissionHelper.showSettingsDialog(this, "没有相机权限无法更换头像，请到设置中打开相机权限^-^", R.string.setting, R.string.cancel, null, perms);
                break;
            case 124:
                PermissionHelper.showSettingsDialog(this, "没有访问照片权限无法更换头像，请到设置中打开存储空间权限^-^", R.string.setting, R.string.cancel, null, perms);
                break;
            default:
                break;
        }

    }
}
