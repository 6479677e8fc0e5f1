/*
 * Composes and publishes a post to the circle named by the "fid" extra: text plus either images
 * from a picker or the camera, or one recorded video. Results from CameraChooseActivity, the
 * camera and RecordingVedioActivity arrive in onActivityResult. That method keeps imgList and
 * vedioPath from being filled together and switches between the image grid and the video preview.
 * ChooseImgAdapter shows imgList and reports changes back through handler. onUpload rejects empty
 * or emoji-bearing text, then sends a multipart upload of six image slots, the optional video,
 * user id, content and Fid, and closes the screen on code 10000.
 */
package cn.net.lordalix.module.wodequanzi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.PropertiesUtil;
import cn.net.lordalix.common.util.photoChoose.ConfigUtil;
import cn.net.lordalix.module.wodequanzi.Rccording.RecordingVedioActivity;
import cn.net.lordalix.module.wodequanzi.photoChoose.CameraChooseActivity;
import cn.net.lordalix.module.wodequanzi.photoChoose.adapter.ChooseImgAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.FileUtil;

import org.apache.http.entity.mime.content.StringBody;

/**
 * 发帖子
 */
public class SendPostActivity extends BaseActivity {
    private SendPostActivity mActivity;
    private Context mContext;
    private MyApplication application;
    @InjectView(id = R.id.send_post_content)
    private EditText mPostContent;
    @InjectView(click = "toClick", id = R.id.circle_photo)
    private TextView mAddPhoto;
    @InjectView(click = "toClick", id = R.id.circle_cramea)
    private TextView mAddcramea;
    @InjectView(click = "toClick", id = R.id.circle_cancle)
    private TextView mBack;
    @InjectView(click = "toClick", id = R.id.circle_ok)
    private TextView mOK;
    @InjectView(id = R.id.dialog_vedio)
    private ImageView mVedio;
    @InjectView(click = "toClick", id = R.id.circle_vedio)
    private TextView mAddVedio;
    @InjectView(id = R.id.vedio_show)
    private RelativeLayout mVedioShow;
    @InjectView(click = "toClick", id = R.id.dialog_vedio_delete)
    private View mVedioDelete;
    @InjectView(id = R.id.dialog_images_choose_img)
    private GridView mImagesGv;
    @InjectView(click = "toClick", id = R.id.circle_vedio_2)
    private TextView tv_luzhi;
    private ChooseImgAdapter mChooseImgAdapter = null;
    /**
     * Chosen image paths; replaced by picker results, appended to by the camera, refreshed from
     * the adapter by handler, and read by onUpload.
     */
    private ArrayList<String> imgList = new ArrayList<String>();
    /**
     * Path of the recorded video; while non-null, new images are refused.
     */
    private String vedioPath;
    /**
     * Set by saveFile to the JPEG just written and then appended to imgList.
     */
    private String path;
    private static final int REQUEST_CODE_TAKE_PHOTO = 100;
    private String Fid;
    private Dialog dialog;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // On what 1 the list is reloaded from the adapter's selection, and once the
                    // adapter is empty the shared ConfigUtil selection is cleared too.
                    imgList = mChooseImgAdapter.getSelectedImgs();
                    if(mChooseImgAdapter.getCount()==0){
                        ConfigUtil.getInstance(mContext).clear();
                    }
                    mChooseImgAdapter.setList(imgList);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_post);
        mActivity = this;
        mContext = mActivity;
        application = MyApplication.getInstance();
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras; getExtras returns null when there are none and
        // getString would then throw. Fid is sent with the upload.
        Fid = bundle.getString("fid");
        Toast.makeText(mContext, Fid, Toast.LENGTH_LONG).show();

        // The adapter shares imgList at first, but later assignments replace imgList, so every
        // change is pushed back through setList.
        mChooseImgAdapter = new ChooseImgAdapter(this, imgList, mImagesGv, handler);
        mImagesGv.setAdapter(mChooseImgAdapter);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only on ACTION_DOWN is the keyboard hidden, and only when the focused EditText lies
        // outside the touch; the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window, falling back to the activity's onTouchEvent
        // when no view consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the EditText's window rectangle; bounds are strict, so a field
     * at left 0, top 100, 300 by 50 keeps the keyboard for (150, 120) but hides it for (150, 160)
     * or a touch exactly on an edge.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public void toClick(View v) {
        // Request codes: 2 for the image picker, 100 for the camera, 3 for the video recorder;
        // each result is handled in onActivityResult.
        switch (v.getId()) {
            case R.id.circle_photo:
                Intent intent = new Intent(this, CameraChooseActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.circle_cramea:
                getImageFromCamera();
                break;
            case R.id.circle_vedio:
                Intent intent_vedio = new Intent(this, RecordingVedioActivity.class);
                startActivityForResult(intent_vedio, 3);
                break;
            case R.id.circle_cancle:
                finish();
                break;
            case R.id.circle_ok:
                onUpload();
                break;
            case R.id.dialog_vedio_delete:
                deleteVedio();
                break;
        }

    }
    private void deleteVedio(){
        // Hiding the preview and clearing vedioPath happen only inside the listener set here, when
        // that listener handles a click.
        mVedioDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVedioShow.setVisibility(View.GONE);
                vedioPath=null;
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Picker results use request code 2 with result code 2 and carry the selected paths in the
        // "imgList" extra, which replace the current list.
        if (requestCode == 2 && resultCode == 2) {
            if (data != null) {
                if (vedioPath != null) {
                    Toast.makeText(this, "视频和图片不能混合", Toast.LENGTH_SHORT).show();
                } else {
                    imgList = data.getStringArrayListExtra("imgList");
                    mImagesGv.setVisibility(View.VISIBLE);
                    mVedioShow.setVisibility(View.GONE);
                    mChooseImgAdapter.setList(imgList);
                    Log.i(TAG, imgList.toString());
                }
            }

        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    // The capture intent has no output file, so the camera returns its picture as
                    // a Bitmap in the "data" extra.
                    Bundle bundle = data.getExtras();
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    // The JPEG is written before the video check, so a file is saved even when the
                    // image is then refused.
                    saveFile(bitmap);
                    if (vedioPath != null) {
                        Toast.makeText(this, "视频和图片不能混合", Toast.LENGTH_SHORT).show();
                    } else {
                        // The camera adds a photo only while fewer than six images are held; a
                        // seventh is refused.
                        if(imgList.size()<6) {
                            imgList.add(path);
                        }else{
                            Toast.makeText(mContext,"最多只有九张图片",Toast.LENGTH_SHORT).show();
                            // This break leaves the switch, skipping the grid refresh below.
                            break;
                        }
                        if (imgList.size() != 0) {
                            mImagesGv.setVisibility(View.VISIBLE);
                            mVedioShow.setVisibility(View.GONE);
                            mChooseImgAdapter.setList(imgList);
                        }
                    }
                    break;

                default:
                    break;
            }
        }else if(requestCode==3&&resultCode==3){
            if (imgList.size() != 0) {
                Toast.makeText(this, "视频和图片不能混合", Toast.LENGTH_SHORT).show();
            } else {
                vedioPath = data.getExtras().get("uri").toString();
                mImagesGv.setVisibility(View.GONE);
                mVedioShow.setVisibility(View.VISIBLE);
                // The preview is a 60 by 60 micro thumbnail of the recorded video.
                mVedio.setImageBitmap(getVideoThumbnail(vedioPath, 60, 60, MediaStore.Images.Thumbnails.MICRO_KIND));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // createVideoThumbnail returns null for a file it cannot read, and null is passed on to
        // setImageBitmap.
        if (bitmap == null) return null;
        System.out.println("w" + bitmap.getWidth());
        System.out.println("h" + bitmap.getHeight());
        // Scales the frame to the requested size; OPTIONS_RECYCLE_INPUT recycles the intermediate
        // bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    private void saveFile(Bitmap photoBit) {
        // Names the file after the current time in milliseconds, so captures a millisecond or more
        // apart get distinct files.
        String str = System.currentTimeMillis() + ".jpg";
        File dirpath = FileUtil.getImageDir();
        File file = new File(dirpath, str);
        try {
            FileOutputStream out = new FileOutputStream(file);
            if (photoBit.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // path is set after the try, so it names the intended file even if compressing or writing
        // failed.
        path = file.getPath();
    }

    private void getImageFromCamera() {
        Intent getImageByCamera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(getImageByCamera,
                REQUEST_CODE_TAKE_PHOTO);
    }
    public void onUpload(){
     String content = mPostContent.getText().toString();
     // Emoji text is refused before anything is sent, then empty text; a progress dialog that
     // cannot be cancelled covers the request.
     if(!containsEmoji(content)){
         System.out.println(content);
     if(!content.equals("")&&content!=null){
         IDialog dialoger = IocContainer.getShare().get(IDialog.class);
         if (dialoger != null) {
             dialog = dialoger.showProgressDialog(mContext,"正在发表帖子");
             dialog.setCancelable(false);
             dialog.show();
         }
         DhNet net =  new DhNet("http://api.circle.example/bbs/actionPublishForum");
         // Exactly six slots File1 to File6 are always sent; with two images, File1 and File2
         // carry files and File3 to File6 carry empty parts.
         for(int i = 0;i < 6;i++){
             if(imgList.size()>i){
                 net.addFile("File"+(i+1),new File(imgList.get(i).toString()));
             }else{
                 try {
                     // The part name carries an empty filename and an octet-stream content type,
                     // so each unused slot goes out as an empty file field.
                     net.addParam("File" + (i + 1) + "\"; filename=\"\" \r\nContent-Type: application/octet-stream", new StringBody(""));
                 } catch (UnsupportedEncodingException e) {

                     e.printStackTrace();
                 }
             }
         }
         // The video is attached only when one was recorded; images and video are never both held.
         if(vedioPath != null) net.addFile("Vedio", new File(vedioPath));
         net.addParam("Uid",application.user.getUserId()).
                 addParam("Content", content).
                 addParam("Fid", Fid).
                 upload(new NetTask(mContext){
                     @Override
                    public void doInUI(Response response, Integer transfer){
                     if (dialog != null) dialog.dismiss();
                     // Code 10000 means success and closes the screen; other codes are mapped to
                     // text by PropertiesUtil.getErrorInfo.
                     if(response.code.toString().equals("10000")){
                         Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                         finish();
                     }else {
                         Toast.makeText(mContext, PropertiesUtil.getErrorInfo(mContext, response.code.toString()), Toast.LENGTH_SHORT).show();
                     }
                     }
                 });
     }
        else{
         Toast.makeText(mContext,"文本内容不能为空",Toast.LENGTH_SHORT).show();
     }
     }
     else {
         Toast.makeText(mContext,"表发表情了,你发不了",Toast.LENGTH_SHORT).show();
     }
    }
    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isNonEmojiCharacter(codePoint)) {
                //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否不是Emoji
     * @param codePoint 比较的单个字符
     */
    private static boolean isNonEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD;
        // surrogate halves, other control characters and 0xFFFE or 0xFFFF all count as emoji.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
