/*
 * Lets the user trim a news digest and share it as a web link or as a picture. onCreate asks the
 * presenter for the digest. onLoadSuccess keeps the raw items in originList and flattens them into
 * editeList rows for the adapter: a profile card, module titles, entries, a knowledge block and a
 * trailing ad row. Row clicks toggle deletion marks, stored as origin-index strings in
 * deleateList. deleateOrigin applies those marks to a deep copy of originList, then submits it
 * through the presenter, uploads it with the cropped picture, or hands it to PicShareActivity,
 * while the upload reply and profile updates are redrawn through the handler.
 */
package com.sydeto.news.module.news.editeSydeto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.sydeto.news.R;
import com.sydeto.news.adapter.EditeSydetoAdapter;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.editefemorning.SydetoAd;
import com.sydeto.news.bean.editefemorning.SydetoCard;
import com.sydeto.news.bean.editefemorning.SydetoContent;
import com.sydeto.news.bean.editefemorning.SydetoItemTitle;
import com.sydeto.news.bean.editefemorning.SydetoKnowledge;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.PhotoUtils;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.SPUtils;
import com.sydeto.news.util.ShareUtils;
import com.sydeto.news.util.Token;
import com.sydeto.news.widget.helper.ToastWidget;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditeSydetoActivity extends BaseActivity implements EditeFemoningView, View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Adapter rows built by onLoadSuccess; once built, the first row is the SydetoCard and the
     * last is always the SydetoAd.
     */
    private List editeList;
    /**
     * Items in the order the presenter delivered them; the indices kept in deleateList,
     * originIndex and originSection all refer to positions in this list.
     */
    private List originList;
    /**
     * Deletion marks as strings: "i" marks the whole module at origin index i, and "i-j" marks
     * entry j of module i. Row clicks add and remove them, and deleateOrigin reads them.
     */
    private List deleateList;

    /**
     * Set by onLoadNewsDetail; its title, summary and image feed both share paths.
     */
    private NewsDetailBean gloableDetailBean;
    private int news_id;
    /**
     * Share link returned by the multipart upload, read by the handler when it receives message 2.
     */
    private String url;
    private EditeSydetoAdapter editeSydetoAdapter;
    private ImageView guide_img;
    /**
     * Registered when the activity is constructed, subscribed in onCreate and unregistered under
     * the same tag in onDestroy.
     */
    private Observable<Boolean> modify = RxBus.getInstance().register("modifyuserinfor");
    private EditeSydetoPresenter presenter;
    private static final int CODE_GALLERY_REQUEST = 160;
    private static final int CODE_CAMERA_REQUEST = 161;
    private static final int CODE_RESULT_REQUEST = 162;
    /**
     * Fixed file on external storage: the crop step writes its output here, and upImage attaches
     * it when it exists.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath()+"/crop_photo.jpg");
    private Uri cropImageUri;
    private Uri imageUri;
    /**
     * Result of the last deleateOrigin call, the copied items with all marks applied; catch_img
     * passes it to PicShareActivity.
     */
    ArrayList deleteArray = new ArrayList();

    /**
     * Copies the list by serializing it to a byte array and reading it back, so each element and
     * everything it references must be Serializable; otherwise writeObject throws
     * NotSerializableException, which is an IOException.
     */
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException
    {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        return (List<T>) in.readObject();
    }
    /**
     * 1 while a knowledge module is present and not marked deleted, 0 otherwise; it is sent as
     * course_exist and used to refuse a share that would hold only the knowledge module.
     */
    private int contentKnowledge;

    // Rebuilds deleteArray from a copy of originList minus the marked modules and items;
    // gotoType 0 only rebuilds it, any other value also submits the result.
    private void deleateOrigin(List deleateList, final int gotoType){
        // Clearing first keeps repeated calls from piling up. The deep copy lets the body removals
        // below change the copy while originList keeps every entry for the next call. If the copy
        // throws, the error is only printed and deleteArray stays empty, which the checks below
        // treat as everything deleted.
        deleteArray.clear();
        try {
            deleteArray.addAll(deepCopy(originList));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // deleateResult collects whole items to drop, and list holds, per origin index, the body
        // entries to strip from that module.
        List deleateResult = new ArrayList();
        List list = new ArrayList();
        for (int k=0;k<deleteArray.size();k++) {
            list.add(new ArrayList());
        }
        // Example: a Comment at 0 with entries a0 and a1, a knowledge item at 1, and marks "0-1"
        // and "1". a1 goes into list slot 0 and the knowledge item into deleateResult, leaving
        // deleteArray as the comment with only a0.
        for (int i=0;i<deleateList.size();i++){
            String deleat = (String) deleateList.get(i);
            // Entry marks count only when the item at that origin index is a Comment; the index is
            // valid for deleteArray because the copy keeps originList's order and size.
            if (deleat.contains("-")){
                String[] split = deleat.split("-");
                ArrayList bodyList = (ArrayList) list.get(Integer.valueOf(split[0]));
                if (deleteArray.get(Integer.valueOf(split[0])) instanceof NewsDetailBean.ModelDetail.Comment){
                    NewsDetailBean.ModelDetail.Comment comment = (NewsDetailBean.ModelDetail.Comment) deleteArray.get(Integer.valueOf(split[0]));
                    bodyList.add(comment.getBody().get(Integer.valueOf(split[1])));
                }
            }else {
                deleateResult.add(deleteArray.get(Integer.valueOf(deleat)));
            }
        }
        // Strips marked entries module by module; a module left with no entries is dropped as a
        // whole unless its module mark already put it in deleateResult.
        for (int k=0;k<list.size();k++){
            if (!ListUtils.isEmpty((List) list.get(k)) && deleteArray.get(k) instanceof NewsDetailBean.ModelDetail.Comment){
                NewsDetailBean.ModelDetail.Comment comment = (NewsDetailBean.ModelDetail.Comment) deleteArray.get(k);
                comment.getBody().removeAll((List) list.get(k));
                if (ListUtils.isEmpty(comment.getBody()) && !deleateResult.contains(deleteArray.get(k))){
                    deleateResult.add(deleteArray.get(k));
                }
            }
        }
        // removeAll matches by equals; the elements of deleateResult are the very objects taken
        // from deleteArray, so each one is found.
        if (!ListUtils.isEmpty(deleateResult)){
            deleteArray.removeAll(deleateResult);
        }

        // gotoType 0, used by the picture share, stops here with deleteArray rebuilt.
        if (gotoType==0){return;}
        if (ListUtils.isEmpty(deleteArray)){
            ToastWidget.show("不可全部删除早餐内容！");
            return;
        }else  if (deleteArray.size()==1&&contentKnowledge==1){
            ToastWidget.show("不可全部删除早餐内容！");
            return;
        }
        // Each remaining Comment becomes {column_id, course_exist, column_values_ids}, listing the
        // ids of its kept entries. Items that are not Comments, such as the knowledge module, add
        // nothing here and show up only through course_exist.
        JSONArray contents = new JSONArray();
        for (int i=0;i<deleteArray.size();i++) {
            if (deleteArray.get(i) instanceof NewsDetailBean.ModelDetail.Comment) {
                NewsDetailBean.ModelDetail.Comment comment = (NewsDetailBean.ModelDetail.Comment) deleteArray.get(i);
                JSONObject object = new JSONObject();
                JSONArray body = new JSONArray();
                for (int j = 0; j < comment.getBody().size(); j++) {
                    NewsDetailBean.ModelDetail.Comment.Interpretation interpretation = comment.getBody().get(j);
                    body.put(interpretation.getId());
                }
                try {
                    // After the pruning above, this only skips a Comment whose body arrived empty.
                    if (body.length() == 0) {continue; }
                    object.put("column_id", comment.getId());
                    object.put("course_exist",contentKnowledge);
                    object.put("column_values_ids", body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                contents.put(object);
            }
        }
        // cropImageUri is set as soon as a gallery or camera result arrives, before cropping
        // finishes. Once a cropped picture shows in the ad row, sharing goes through the multipart
        // upload instead of the presenter.
        if (((SydetoAd) editeList.get(editeList.size() - 1)).getBitmap() != null){
            upImage(contents);
        }else {
            // Without a picture, the same user, news and contents fields go to the presenter as a
            // map, with contents as a JSONArray instead of a string.
            HashMap<String, Object> requestBody = new HashMap<>();
            requestBody.put("user_id", AppUser.getInstance().getUser_id());
            requestBody.put("object_id", news_id);
            requestBody.put("object_type", "sydeto");
            requestBody.put("phone", TextUtils.isEmpty(AppUser.getInstance().getTel_phone()) ? "" : AppUser.getInstance().getTel_phone());
            requestBody.put("contents", contents);
            presenter.sendEditeSydeto(requestBody);}
    }
    /**
     * True only when external storage is mounted; otherwise the gallery crop is skipped.
     */
    public static boolean hasSdcard(){
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Built on the thread that constructs the activity, so messages sent from OkHttp's background
     * callback or from the RxBus subscriber are handled there, where views may be touched.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Redraws the profile card at row 0 after the subscriber in onCreate updated it.
                case 1:{
                    editeSydetoAdapter.notifyItemChanged(0);break;
                }
                // Shares the link stored by upImage; this path uses the news title as both title
                // and description.
                case 2: {
                    new ShareUtils(EditeSydetoActivity.this).ShareWithWeb(url,
                            gloableDetailBean.getData().getTitle(),
                            gloableDetailBean.getData().getTitle(), gloableDetailBean.getData().getImg_url(), new ShareUtils.ShareCallBack() {
                                @Override
                                public void shareState(int state) {
                                    if (state == 1) {
                                        ToastWidget.show("分享成功");
                                    } else if (state == 2) {
                                        ToastWidget.show("取消分享");
                                    } else {
                                        ToastWidget.show("分享失败");
                                    }
                                }
                            });
                    break;}
            }
        }
    };

    /**
     * Posts the edited digest as a multipart form asynchronously; the callback runs off the main
     * thread and passes a successful link to the handler.
     */
    private void upImage(JSONArray contents){
        String netUrl = RetrofitFactory.baseUrl() + "fm-save-user-news"; //网络路径
        ToastWidget.show("生成分享链接");
        Log.d("EditeSydetoActivity", contents.toString());
        OkHttpClient ok = new OkHttpClient();

        MultipartBody.Builder params = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The picture part is added only when the crop file exists; the other fields are always
        // sent.
        if (fileCropUri.exists()){
            RequestBody image = RequestBody.create(MediaType.parse("image/png"), fileCropUri);
            params.addFormDataPart("img","upfile.png",image);
        }
        params.addFormDataPart("user_id" ,""+AppUser.getInstance().getUser_id());
        params.addFormDataPart("object_id" ,""+news_id);
        params.addFormDataPart("object_type" , "sydeto");
        params.addFormDataPart("phone" , TextUtils.isEmpty(AppUser.getInstance().getTel_phone()) ? "" : AppUser.getInstance().getTel_phone());
        params.addFormDataPart("access_token" , ParameterUtil.access_token());
        params.addFormDataPart("user_token" , Token.getToken());
        // contents is sent as its JSON text, because multipart fields are strings.
        params.addFormDataPart("contents" , contents.toString());
        MultipartBody build = params.build();
        Request request = new Request.Builder() //创建请求
                .url(netUrl)
                .post(build)
                .build();
        Call call = ok.newCall(request);
        call.enqueue(new Callback() { //异步回调请求
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is read as JSON with a boolean "success" and, on success, the share
                // link in "data".
                try {
                    JSONObject date = new JSONObject(response.body().string());
                    if (date.getBoolean("success")){
                        url = date.getString("data");
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }else {
                        ToastWidget.show("上传失败");
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, capture or crop leaves the current picture unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CODE_GALLERY_REQUEST:{
                if(hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // Gallery result: the picked content URI is resolved to a file path and, from
                    // Android N on, wrapped by the app's FileProvider, since plain file URIs may
                    // not be passed to other apps there.
                    String pathP = PhotoUtils.getPath(this, data.getData());
                    Uri newUri =  Uri.parse(pathP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newUri = FileProvider.getUriForFile(this, "com.sydeto.news.fileprovider", new File(newUri.getPath()));
                    }
                    // Crops to a 1:1 aspect with 480x480 output into cropImageUri; the result
                    // comes back as CODE_RESULT_REQUEST.
                    PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
                }
                break;
            }
            case CODE_CAMERA_REQUEST:{
                cropImageUri = Uri.fromFile(fileCropUri);
                PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
                break;
            }
            // Loads the cropped file and stores it on the ad row, the last row, whose non-null
            // bitmap later switches sharing to upImage.
            case CODE_RESULT_REQUEST:{
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                if (bitmap != null) {
                    ((SydetoAd)editeList.get(editeList.size()-1)).setBitmap(bitmap);
                    editeSydetoAdapter.notifyItemChanged(editeList.size()-1);
                }
                break;
            }
        }
    }
    @Override
    public void onLoadSuccess(List list) {
        // originList is filled even for an empty list, but the rows and adapter are built only
        // when there is something to show, so editeSydetoAdapter stays null otherwise.
        originList.addAll(list);
        if (!ListUtils.isEmpty(list)) {
            // Row 0 is the profile card built from the current user.
            SydetoCard sydetoCard = new SydetoCard();
            sydetoCard.setName(AppUser.getInstance().getNickname());
            sydetoCard.setCompany(AppUser.getInstance().getCompany());
            sydetoCard.setWork_desc(AppUser.getInstance().getProfession());
            editeList.add(sydetoCard);
            // Example: a Comment with two entries followed by a knowledge item gives row 0 the
            // card, then row 1 the title (section 1, 2 items, origin 0). Rows 2 and 3 hold the
            // entries ("0-0", "0-1", section 1), row 4 the knowledge title (section 4, 0 items,
            // origin 1), row 5 the knowledge block and row 6 the ad.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof NewsDetailBean.ModelDetail.Comment) {
                    NewsDetailBean.ModelDetail.Comment comment = (NewsDetailBean.ModelDetail.Comment) list.get(i);
                    comment.setSection(i);
                    SydetoItemTitle itemTitle = new SydetoItemTitle();
                    // A title's section is its own row position, taken before it is added.
                    itemTitle.setSection(editeList.size());
                    itemTitle.setSectionItems(comment.getBody().size());
                    itemTitle.setItemTitle(comment.getTitle());
                    itemTitle.setRightString("删除模块");
                    itemTitle.setOriginIndex(i);
                    editeList.add(itemTitle);
                    for (int j = 0; j < comment.getBody().size(); j++) {
                        NewsDetailBean.ModelDetail.Comment.Interpretation interpretation = comment.getBody().get(j);
                        SydetoContent sydetoContent = new SydetoContent();
                        sydetoContent.setContent(interpretation.getValue());
                        // Each entry records its own row and its title's row, so a click can find
                        // the module title.
                        sydetoContent.setSectionIndex(editeList.size());
                        sydetoContent.setSection(itemTitle.getSection());
                        sydetoContent.setButtonTitle("删除");
                        // Origin key in the "i-j" form that deleateList stores for an entry mark.
                        sydetoContent.setOriginSection(i + "-" + j);
                        editeList.add(sydetoContent);
                    }
                }else if (list.get(i) instanceof SydetoKnowledge){
                    SydetoKnowledge sydetoKnowledge = (SydetoKnowledge) list.get(i);
                    sydetoKnowledge.setSection(editeList.size());
                    sydetoKnowledge.setCover(false);
                    SydetoItemTitle itemTitle = new SydetoItemTitle();
                    itemTitle.setSection(editeList.size());
                    // Zero items is what marks a title as a knowledge module for the click
                    // handler, which then finds the knowledge row right after it.
                    itemTitle.setSectionItems(0);
                    itemTitle.setOriginIndex(i);
                    itemTitle.setItemTitle("早课堂");
                    itemTitle.setRightString("删除模块");
                    editeList.add(itemTitle);
                    editeList.add(list.get(i));
                    // Knowledge module present and not yet marked deleted.
                    contentKnowledge=1;
                }
            }
            // The ad row is always last, and the picture code reads it at editeList.size() - 1.
            SydetoAd sydetoAd = new SydetoAd();
            editeList.add(sydetoAd);
            editeSydetoAdapter = new EditeSydetoAdapter(getBaseContext(), editeList);
            recyclerView.setAdapter(editeSydetoAdapter);
            editeSydetoAdapter.setOnClickListener(new EditeSydetoAdapter.OnItemClickListen() {
                @Override
                public void onItemClick(int position, int supType) {
                    // supType 0 is a module title, 1 an entry row, and any other value the ad
                    // row's picture pick.
                    if (supType==0){
                        // Toggles the module mark: "删除模块" adds its origin index to deleateList and
                        // switches to "恢复模块", and the reverse removes it.
                        SydetoItemTitle sydetoItemTitle = (SydetoItemTitle) editeList.get(position);
                        if (sydetoItemTitle.getRightString().equals("删除模块")) {
                            sydetoItemTitle.setRightString("恢复模块");
                            deleateList.add(String.valueOf(sydetoItemTitle.getOriginIndex()));
                        } else {
                            sydetoItemTitle.setRightString("删除模块");
                            deleateList.remove(String.valueOf(sydetoItemTitle.getOriginIndex()));
                        }
                        // Knowledge module: the block row after the title is covered while the
                        // module is deleted, contentKnowledge follows that state, and the title
                        // and block are redrawn together.
                        if (sydetoItemTitle.getSectionItems() == 0) {
                            SydetoKnowledge knowledge = (SydetoKnowledge) editeList.get(sydetoItemTitle.getSection() + 1);
                            if (sydetoItemTitle.getRightString().equals("恢复模块")) {
                                knowledge.setCover(true);
                                contentKnowledge = 0;
                            } else {
                                knowledge.setCover(false);
                                contentKnowledge = 1;
                            }
                            editeSydetoAdapter.notifyItemRangeChanged(sydetoItemTitle.getSection(), 2);
                        } else {
                            // Comment module: entries run from section+1 through
                            // section+sectionItems, so a title at row 1 with two entries covers
                            // rows 2 and 3. Their button is blanked while the whole module is
                            // marked and set back to "删除" otherwise.
                            for (int i = sydetoItemTitle.getSection() + 1; i < sydetoItemTitle.getSectionItems() + sydetoItemTitle.getSection() + 1; i++) {
                                SydetoContent sydetoContent = (SydetoContent) editeList.get(i);
                                if (sydetoItemTitle.getRightString().equals("恢复模块")) {
                                    sydetoContent.setButtonTitle("");
                                } else {
                                    sydetoContent.setButtonTitle("删除");
                                }
                            }
                            editeSydetoAdapter.notifyItemRangeChanged(sydetoItemTitle.getSection(), sydetoItemTitle.getSectionItems() + 1);
                        }
                    }else if (supType==1){
                        // Entry toggle: any label other than "删除" counts as marked, so a click
                        // restores the entry.
                        SydetoContent content = (SydetoContent) editeList.get(position);
                        if (!content.getButtonTitle().equals("删除")){
                            content.setButtonTitle("删除");
                            deleateList.remove(content.getOriginSection());
                            SydetoItemTitle itemTitle = (SydetoItemTitle) editeList.get(content.getSection());
                            itemTitle.setRightString("删除模块");
                            // The module title shows "删除模块" again only if no other entry of that
                            // module still shows "恢复"; otherwise it stays blank, which hides the
                            // module toggle while single entries are marked.
                            for (int i=itemTitle.getSection()+1;i<itemTitle.getSectionItems()+itemTitle.getSection()+1;i++){
                                SydetoContent sydetoContent = (SydetoContent) editeList.get(i);
                                if (sydetoContent.getButtonTitle().equals("恢复")){
                                    itemTitle.setRightString("");
                                    break;
                                }
                            }
                            editeSydetoAdapter.notifyItemChanged(content.getSection());
                        }else {
                            // Marks the entry and blanks the module toggle if it was showing.
                            content.setButtonTitle("恢复");
                            deleateList.add(content.getOriginSection());
                            SydetoItemTitle itemTitle = (SydetoItemTitle) editeList.get(content.getSection());
                            if (itemTitle.getRightString().equals("删除模块")){
                                itemTitle.setRightString("");
                                editeSydetoAdapter.notifyItemChanged(content.getSection());
                            }
                        }
                        // Redraws the clicked entry in both branches.
                        editeSydetoAdapter.notifyItemChanged(position);
                    }else{
                        Log.d("","");
                        // Ad row: read access to storage is requested before the gallery opens,
                        // and the pick comes back in onActivityResult.
                        RxPermissions rxPermission = new RxPermissions(EditeSydetoActivity.this);
                        rxPermission.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean){
                                    PhotoUtils.openPic(EditeSydetoActivity.this, CODE_GALLERY_REQUEST);
                                }else{
                                    ToastWidget.show("没有访问相册权限!");
                                    // On refusal, a toast is shown and write access is requested
                                    // with request code 0.
                                    ActivityCompat.requestPermissions(EditeSydetoActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onLoadFailue(String s) {

    }

    @Override
    public void onLoadNewsDetail(NewsDetailBean gloableDetailBean) {
        // Kept for both share paths, which read its title and image.
        this.gloableDetailBean = gloableDetailBean;
    }

    @Override
    public void onLoadShareUrl(String url) {
        // Shares the link from the presenter, using the summary as description, or a single space
        // when it is null.
        new ShareUtils(this).ShareWithWeb(url, gloableDetailBean.getData().getTitle(),
                gloableDetailBean.getData().getSummary()==null ? " " : gloableDetailBean.getData().getSummary(),
                gloableDetailBean.getData().getImg_url(),
                new ShareUtils.ShareCallBack(){
            @Override
            public void shareState(int state) {
                if (state==1){
                    ToastWidget.show("分享成功");
                }else if (state==2){
                    ToastWidget.show("取消分享");
                }else {
                    ToastWidget.show("分享失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:{
                finish(); break;
            }
            case R.id.rl_share_button:{
                // A missing phone, nickname or profession brings up a prompt first: position 0
                // opens the profile form, and any other choice shares anyway. With all three
                // filled in, the share runs directly.
                if (TextUtils.isEmpty(AppUser.getInstance().getTel_phone())||TextUtils.isEmpty(AppUser.getInstance().getNickname())||TextUtils.isEmpty(AppUser.getInstance().getProfession())){
                    new AlertView("温馨提示","完善姓名、职业、电话,用于朋友圈展示",
                            "取消", null,
                            new String[]{"确定"},
                            this, AlertView.Style.Alert, new OnItemClickListener(){
                        public void onItemClick(Object o,int position){
                            if (position == 0) {
                                Intent intent=new Intent(EditeSydetoActivity.this, ComplementUserInforActivity.class);
                                startActivity(intent);
                            } else {
                                deleateOrigin(deleateList,1);
                            }
                        }
                    }).show();
                }else if (!TextUtils.isEmpty(AppUser.getInstance().getTel_phone())){
                        deleateOrigin(deleateList,1);
                }else {
                    deleateOrigin(deleateList,1);
                }
                break;
            }
            case R.id.guid_img:{
                guide_img.setVisibility(View.GONE);
                break;
            }
            case R.id.catch_img:{
                // Picture share: rebuilds the trimmed list without submitting it.
                deleateOrigin(deleateList,0);
                if (ListUtils.isEmpty(deleteArray)){
                    ToastWidget.show("不可全部删除早餐内容！");
                    return;
                }else {
                    // A knowledge item in the last position is left out of the picture; if nothing
                    // else remains, the share is refused.
                    if (deleteArray.get(deleteArray.size()-1) instanceof SydetoKnowledge){
                        deleteArray.remove(deleteArray.size()-1);
                    }
                    if (ListUtils.isEmpty(deleteArray)) {
                        ToastWidget.show("不可全部删除早餐内容！");
                        return;
                    }
                }
                Intent intent = new Intent(this,PicShareActivity.class);
                SydetoAd sydetoAd = (SydetoAd) editeList.get(editeList.size() - 1);
                intent.putExtra("bitmap","");
                // The trimmed list travels as a Serializable extra; the "bitmap" extra is an empty
                // string, so no picture is passed.
                intent.putExtra("lstBean", deleteArray);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This prompt checks company, nickname and profession, while the share button checks phone
        // instead of company.
        if(TextUtils.isEmpty(AppUser.getInstance().getCompany())||TextUtils.isEmpty(AppUser.getInstance().getNickname())||TextUtils.isEmpty(AppUser.getInstance().getProfession())){
                new AlertView("温馨提示","完善姓名、职业、电话",
                        "取消", null,
                        new String[]{"确定"},
                        this, AlertView.Style.Alert, new OnItemClickListener(){
                    public void onItemClick(Object o,int position){
                        if (position == 0) {
                            Intent intent=new Intent(EditeSydetoActivity.this, ComplementUserInforActivity.class);
                            startActivity(intent);
                        }
                    }
                }).show();
        }
        setContentView(R.layout.activity_edite_sydeto);
        guide_img=findViewById(R.id.guid_img);
        // The guide overlay shows only on the first visit; the stored "show" flag hides it
        // afterwards, and a tap hides it for the current visit.
        if(String.valueOf(SPUtils.get("showGuideItem","hiden")).equals("show")){
            guide_img.setVisibility(View.GONE);
        }else{

            guide_img.setVisibility(View.VISIBLE);
            guide_img.setOnClickListener(this);
            SPUtils.put("showGuideItem","show");
        }
        findViewById(R.id.catch_img).setOnClickListener(this);
        findViewById(R.id.rl_share_button).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        editeList = new ArrayList();
        originList = new ArrayList();
        deleateList = new ArrayList();
        // news_id defaults to 0 when the extra is missing.
        news_id = this.getIntent().getIntExtra("news_id", 0);
        HashMap<String, Object> requestBody = new HashMap<>();
        requestBody.put("user_id", AppUser.getInstance().getUser_id());
        requestBody.put("news_id", news_id);
        requestBody.put("type", 1);
        recyclerView = findViewById(R.id.recycler_view);
        presenter = new EditeSydetoPresenter(this.getBaseContext(), this);
        // The presenter gets this activity as its view and reports back through the callbacks in
        // this class.
        presenter.getSydetoList(requestBody);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // When the profile is saved elsewhere, the card fields are refreshed and redrawn through
        // the handler, once the list and its adapter exist.
        modify.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean && editeSydetoAdapter != null){
                    // Once the rows are built, row 0 is the card, since onLoadSuccess adds it
                    // first.
                    if (editeList.get(0) instanceof SydetoCard){
                        SydetoCard sydetoCard = (SydetoCard) editeList.get(0);
                        sydetoCard.setName(AppUser.getInstance().getNickname());
                        sydetoCard.setCompany(AppUser.getInstance().getCompany());
                        sydetoCard.setWork_desc(AppUser.getInstance().getProfession());
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the registration made when the activity was constructed, using the same tag.
        RxBus.getInstance().unregister("modifyuserinfor", modify);
        super.onDestroy();
    }
}
