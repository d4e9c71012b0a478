/*
 * Collects receipt images for one order in a grid and registers them with a server, then hands the
 * upload to a background polling service. The last grid cell is always an empty "add" entry; real
 * receipts sit before it. In "check" mode the grid is first rebuilt from the invoice URLs the
 * server returns; otherwise it starts with only the add cell. Images come from the camera or an
 * album screen chosen in a popup, and UpdateImageDialog.sure turns each one into a saved local
 * copy inserted into the grid. The static FileUtils lists, the static IS_UPDATE flag and
 * SharedUtils keys are shared with other screens; they decide whether pending files are discarded
 * when the user leaves.
 */
package com.quadanix.activity.order;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.NetWorkUtils;
import com.android.baselibrary.utils.SharedUtils;
import com.squareup.picasso.Picasso;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.greendao.DaoMaster;
import com.quadanix.greendao.DaoSession;
import com.quadanix.greendao.UpdateImageBean;
import com.quadanix.greendao.UpdateImageBeanDao;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.model.ImageUpdate;
import com.quadanix.model.InvoiceModel;
import com.quadanix.model.PhotoModel;
import com.quadanix.service.UpdateService;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.ImageLoaderUtils;
import com.quadanix.utils.PollingUtils;
import com.quadanix.utils.photo.Bimp;
import com.quadanix.utils.photo.FileUtils;
import com.quadanix.view.TipDialog;
import com.quadanix.view.UpdateImageDialog;

import de.greenrobot.dao.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

/**
 * Network results come back through onSuccess and onFailure with the flag given to postAsync: 1 is
 * the invoice fetch sent by sendRequest, 4 is the image registration sent from onClick, and 3 has
 * its own branch.
 */
public class UpdateImageActivity extends BaseActivity implements ResultCallBack ,UpdateImageDialog.DialogListener{

    private Button mBtnUpdate;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private GridView gv_gridView;
    private UpdateImageDialog mUpdateImageDialog;


    private GvAdapter adapter;
    private String orderState;
    private String orderId;
    private String tag;
    private String typeTag;


    /**
     * Only read by the log line in onActivityResult.
     */
    private int typeStr = 0;
    private Bitmap bitmapPhoto;
    /**
     * Target file the camera app writes into. It is kept in the saved instance state so it
     * survives the activity being recreated while the camera is open.
     */
    private String mFilePath;


    private CamListener camListener;

    private LinearLayout ll_popup;
    private PopupWindow pop;

    private static final int TAKE_PICTURE = 1;
    /**
     * Static, so it outlives this instance. It stays empty until startUpdate sets it to "1", and
     * onKeyDown and onDestroy discard pending files only while it is empty.
     */
    public static String IS_UPDATE = "";
    private String netStr;


    /**
     * Grid data shared by reference with GvAdapter. Indices 0 to size-2 are receipts and the last
     * element is the add placeholder, so the loops in onSuccess and onClick stop at size-1.
     */
    private ArrayList<ImageUpdate> list = new ArrayList<ImageUpdate>();
    /**
     * Written by addImage; the other methods use their own position parameters.
     */
    private int position;


    /**
     * Guards the update button against a second submission while a registration request is
     * pending; onFailure for flag 4 clears it.
     */
    private boolean isFrist = false;
    /**
     * Static DAO, reassigned by getHelp on every initView; onSuccess flag 4 inserts rows through
     * it.
     */
    private static UpdateImageBeanDao updateImageBeanDao = null;


    /**
     * Opens the greenDAO database in writable mode and keeps only the DAO for UpdateImageBean
     * rows.
     */
    private void getHelp(){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,"quadanix-db",null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster master = new DaoMaster(db);
        DaoSession session = master.newSession();
        updateImageBeanDao = session.getUpdateImageDao();
    }

    /**
     * Returns the state of the first row whose FormPath matches path, or null if none match. The
     * match uses SQL LIKE, so any % or _ in path acts as a wildcard. The substring call throws
     * unless path has a '.' after its last '/'.
     */
    private String queryList(String path){
        String start=path.lastIndexOf("/")+1+"";
        String end=path.lastIndexOf(".")+"";
        String imgPath=path.substring(Integer.valueOf(start),Integer.valueOf(end));
        Query<UpdateImageBean> query = updateImageBeanDao.queryBuilder()
                .where(UpdateImageBeanDao.Properties.FormPath.like(path))
                .build();
        List<UpdateImageBean> list = query.list();
        if(list!=null&&list.size()!=0){
            return list.get(0).getState();
        }else{
            return null;
        }
    }

    @Override
    public void initView() {
        // Must run before any response for flag 4 arrives, because that branch uses the DAO.
        getHelp();
        netStr = NetWorkUtils.GetNetworkType( this );
        // The extras are cast to String. The "tag" extra must be present, because typeTag.equals
        // below throws on null.
        orderId = (String) getIntent().getSerializableExtra( "orderId" );
        orderState = (String) getIntent().getSerializableExtra( "orderstate" );
        typeTag =  (String) getIntent().getSerializableExtra( "tag" );
        // tag starts as the launch mode and is later set to "delete", "take" or "select", which
        // tells onResume where the user is returning from.
        tag = typeTag;
        mUpdateImageDialog = new UpdateImageDialog( this, this,orderId );
        mIvBack = (ImageView) findViewById( R.id.iv_back );
        mIvBack.setOnClickListener( this );
        mTvTitle = (TextView) findViewById( R.id.tv_title );
        mBtnUpdate = (Button) findViewById( R.id.btn_title_update );
        mBtnUpdate.setOnClickListener( this );
        gv_gridView = (GridView) findViewById( R.id.gv_gridView );
        adapter = new GvAdapter( this, list );
        gv_gridView.setAdapter( adapter );
        gv_gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
                // Tapping the trailing add cell opens the dialog with that index, so a new entry
                // is inserted just before the placeholder.
                if (position == list.size() - 1) {
                    //添加拍摄的图片
                    mUpdateImageDialog.show( position );

                } else {

                    // Details open only when FileUtils.photolist has an entry at that index;
                    // onSuccess flag 1 fills it with the server URLs in grid order.
                    if(FileUtils.photolist.size()>position){  //点击某项 发票图片则,跳转到某一页详情
                        Intent intent = new Intent( UpdateImageActivity.this, InvoiceDetailsActivity.class );
                        intent.putExtra( "tag","check" );
                        intent.putExtra( "orderId",orderId );
                        intent.putExtra( "position",position );
                        startActivity( intent );
                        // Moves tag off "select" so onResume does not re-apply the album image. A
                        // deletion made on the details screen comes back through the
                        // "deletePosition" preference instead.
                        tag="delete";
                    }

                }
            }
        } );
        // In check mode the placeholder is added only when the fetch succeeds, so the grid stays
        // empty until then.
        if (typeTag.equals( "check" )) {
            sendRequest();
            mTvTitle.setText( getResources().getString( R.string.edit_ticket ) );
        } else {
            ImageUpdate iu = new ImageUpdate();
            list.add( iu );
            mTvTitle.setText( getResources().getString( R.string.update_ticket ) );
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        Log.i( "photo", "----->1:" + requestCode + ",resultCode:" + resultCode + ",typeStr:" + typeStr );
        // The camera returns no data here. The image is read back from mFilePath, decoded at up to
        // 500x500 and passed to the listener together with that path.
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode != RESULT_OK) {  // 取消拍照：相机没有写入新的图片
                    break;
                }
                //这里需要将拍摄的图片进行压缩
                Bitmap loadImage = ImageLoaderUtils.loadHugeBitmapFromSDCard( mFilePath, 500, 500 );
                bitmapPhoto = loadImage;
                //调用setBitmap方法，是的Activity扫面过来的图片进行显示了
                if (UpdateImageActivity.this.camListener != null) {
                    UpdateImageActivity.this.camListener.setBitmap( loadImage, mFilePath );
                }
                break;
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState( outState );
        //保存拍摄照片的路径，避免拍摄时，activity被杀，返回时路径完全异常
        outState.putString( "filePath", mFilePath );
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState( savedInstanceState );
        if (TextUtils.isEmpty( mFilePath )) {
            mFilePath = savedInstanceState.getString( "filePath" );
        }
    }

    /**
     * Posts the stored token (an empty string if none is stored) and orderId with flag 1; the
     * reply is handled by onSuccess case 1.
     */
    private void sendRequest() {
        String token = SharedUtils.getInstance( this ).getString( "token", "" );
        String getCheckImageurl = HttpAddress.SERVICE_TICKET_CHEEK_URL;
        RequestParams params = new RequestParams();
        Map<String, String> checkImageParams = params.getCheckParams( token, orderId );
        OKHttpUtils_new.postAsync( this, getCheckImageurl, checkImageParams, this, true, 1 );

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_update_image );

        // The same photo.png under external storage is reused for every shot, so each capture
        // overwrites the one before.
        mFilePath = Environment.getExternalStorageDirectory().getPath();
        mFilePath = mFilePath + "/" + "photo.png";
        if (savedInstanceState != null) {
            savedInstanceState.getString( "orderId" );
            savedInstanceState.getInt( "typeStr" );
            Bitmap savedBitmap = (Bitmap) savedInstanceState.getParcelable( "bitmapPhoto" );
            // Per-order folder named with orderId, directly under external storage; the same
            // folder is checked for existence before its files are listed.
            String dirPath = Environment.getExternalStorageDirectory() + "/quadanix_driver_" + orderId + "/";
            boolean isExit = FileUtils.dirIsExists( dirPath );
            Log.w( "detail", savedInstanceState.getString( "orderId" ) + ",isExit:" + isExit + ",dirPath:" + dirPath );
            if (isExit) {
                List<File> files = FileUtils.GetVideoFileName( dirPath );
                for (int i = 0; i < files.size(); i++) {
                    ImageLoaderUtils.loadHugeBitmapFromSDCard( files.get( i ).getPath(), 500, 500 );
                }
                int size = files.size();
                Log.w( "detail", savedInstanceState.getString( "orderId" ) + ",file:" + files.size() );
            }
        }
    }


    @Override
    protected void onResume() {
        // Another screen records the index to remove under "deletePosition". It is reset to -1
        // after the removal so the same index is not removed again on the next resume.
        int deletePosition = SharedUtils.getInstance( this ).getInt( "deletePosition", -1 );

        if (deletePosition != -1) {
            list.remove( deletePosition );
            SharedUtils.getInstance( this ).putInt( "deletePosition", -1 );
            adapter.notifyDataSetChanged();
        }


        // The last entry of Bimp.tempSelectBitmap is the most recent album pick. It is used only
        // when the album was opened from the popup, which set tag to "select".
        if (Bimp.tempSelectBitmap.size() > 0 && tag.equals( "select" )) {
            String sdPath = Bimp.tempSelectBitmap.get( Bimp.tempSelectBitmap.size() - 1 ).getImagePath();
            Bitmap loadImage = ImageLoaderUtils.loadHugeBitmapFromSDCard( sdPath, 500, 500 );
            //将图片显示到ImageView中
            bitmapPhoto = loadImage;
            if (UpdateImageActivity.this.camListener != null) {
                UpdateImageActivity.this.camListener.setBitmap( loadImage, sdPath );
            }
        }
        super.onResume();
    }

    /**
     * Marks the upload as started in IS_UPDATE and in the shared preferences, which also stops
     * onKeyDown and onDestroy from deleting the pending files. Acknowledging the tip closes the
     * activity.
     */
    private void startUpdate() {
        Log.e( "----->=person", "take--->=formlist.size:" + FileUtils.formlist.size() );
        showTip( getResources().getString( R.string.updating_ticket ) );
        IS_UPDATE = "1";
        SharedUtils.getInstance( UpdateImageActivity.this ).putString( "orderId", orderId );
        SharedUtils.getInstance( UpdateImageActivity.this ).putString( "is_update", IS_UPDATE );
        SharedUtils.getInstance( UpdateImageActivity.this ).putString( "is_click", "1" );
        getTipDialog().setTipCallBack( new TipDialog.TipCallBack() {
            @Override
            public void know() {
                UpdateImageActivity.this.finish();
            }
        } );

    }


    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case 1:
                // Rebuilds the grid from the returned URLs and appends the placeholder. For
                // example, two URLs give [url0, url1, add]. photolist then gets the same two URLs
                // followed by one entry per formlist file.
                InvoiceModel invoiceModel = JSON.parseObject( response, InvoiceModel.class );
                List<String> mInvoiceImgArr = invoiceModel.items.invoices;
                list.clear();
                for (int i = 0; i < mInvoiceImgArr.size(); i++) {
                    ImageUpdate iu = new ImageUpdate();
                    iu.setHttpUrl( mInvoiceImgArr.get( i ) );
                    list.add( iu );
                }
                ImageUpdate updateImage = new ImageUpdate();
                list.add( updateImage );
                adapter.notifyDataSetChanged();
                FileUtils.photolist.clear();
                List<String> imgurls = invoiceModel.items.invoices;
                for (int i = 0; i < imgurls.size(); i++) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.imagePath = imgurls.get(i);
                    FileUtils.photolist.add(photoModel);
                }
                for (int i = 0; i < FileUtils.formlist.size(); i++) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.formFile = FileUtils.formlist.get(i);
                    FileUtils.photolist.add(photoModel);
                }
                break;
            // Records the image count and the order in preferences. imgAdd is "" in update mode
            // and "edit" otherwise. On a 2G connection startUpdate waits until the user
            // acknowledges the network warning.
            case 3:
                BaseBean baseBean = JSON.parseObject( response, BaseBean.class );
                String result = baseBean.result;
                String errorCode = baseBean.errorCode;
                if (FileUtils.formlist.size() >= 0) {
                    SharedUtils.getInstance( UpdateImageActivity.this ).putInt( "imgNum", FileUtils.formlist.size() );
                    SharedUtils.getInstance( UpdateImageActivity.this ).putString( "orderId", orderId );
                    SharedUtils.getInstance( UpdateImageActivity.this ).putString( "is_update", "1" );
                    SharedUtils.getInstance( UpdateImageActivity.this ).putString( "is_click", "1" );
                    if (typeTag.equals( "update" )) {
                        SharedUtils.getInstance( UpdateImageActivity.this ).putString( "imgAdd", "" );
                    } else {
                        SharedUtils.getInstance( UpdateImageActivity.this ).putString( "imgAdd", "edit" );
                    }
                    if (netStr.equals( "2G" )) {
                        showTip( getResources().getString( R.string.net_tip ) );
                        getTipDialog().setTipCallBack( new TipDialog.TipCallBack() {

                            @Override
                            public void know() {
                                startUpdate();
                            }
                        } );
                    } else {
                        startUpdate();
                    }

                } else {
                    showTip( getResources().getString( R.string.update_ticket_tip ) );

                }
                break;
            // Result and error code are parsed, but only the local entries drive what follows.
            case 4:
                BaseBean baseBean2 = JSON.parseObject( response, BaseBean.class );
                String result2 = baseBean2.result;
                String errorCode2 = baseBean2.errorCode;

                // Each receipt with a local path gets a row with state "start", its path as
                // FormPath and its file name as Name. Entries loaded from server URLs have no
                // sdPath and are skipped. A failed insert is logged and the loop continues.
                for (int i = 0; i < list.size() - 1; i++) {
                    UpdateImageBean updateImageBean = new UpdateImageBean();
                    updateImageBean.setOrderId( orderId );
                    updateImageBean.setState( "start" );
                    if(!TextUtils.isEmpty( list.get( i ).getSdPath() )) {
                        updateImageBean.setFormPath( list.get( i ).getSdPath() );
                        updateImageBean.setName( new File( list.get( i ).getSdPath() ).getName() );
                        try {
                            Long rowId = updateImageBeanDao.insert(updateImageBean);
                            Log.e("LONG", rowId + "");
                        }catch (Exception e){
                            Log.e("TAG",e.toString());
                        }
                    }
                }

                // Polling of UpdateService starts only after the rows are inserted; startUpdate
                // then marks the upload as started and closes the screen.
                PollingUtils.startPollingService( this, 10, UpdateService.class, "com.quadanix.service.UpdateService" );
                startUpdate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Request request, Exception e, int flag) {
        // Only a failed registration clears the submit guard, so the user can press update again;
        // every failure shows the network error tip.
        if (flag == 4) {
            isFrist = false;
        }
        showTip( getResources().getString( R.string.net_error ) );
    }


    @Override
    public void cancle() {

    }

    public CamListener getCamListener() {
        return camListener;
    }

    public void setCamListener(CamListener camListener) {
        this.camListener = camListener;
    }

    /**
     * Receives a decoded bitmap and its file path from the camera or the album, whichever the user
     * chose. Whatever registered through setCamListener gets it; with no listener only bitmapPhoto
     * is kept.
     */
    public interface CamListener {
        public void setBitmap( Bitmap bitmap, String path );
    }

    /**
     * Decodes picUrl at up to 500x500 and saves it for this order under the name
     * timestamp_total_carNumber, keeping the returned path as sdPath. Inserting at position, which
     * is the placeholder index, pushes the placeholder right: [a, add] with position 1 becomes [a,
     * new, add].
     */
    @Override
    public void sure(int position, String picUrl, String total, String carNumber) {

        ImageUpdate imageUpdate = new ImageUpdate();
        imageUpdate.setCarNumber( carNumber );
        imageUpdate.setAmount( total );

        Bitmap loadImage = ImageLoaderUtils.loadHugeBitmapFromSDCard( picUrl, 500, 500 );
        String sdPath = FileUtils.saveBitmap( loadImage, System.currentTimeMillis() + "_" + total + "_" + carNumber, orderId );
        imageUpdate.setSdPath( sdPath );

        list.add( position, imageUpdate );
        mUpdateImageDialog.dismiss();
        adapter.notifyDataSetChanged();
    }

    /**
     * Remembers the index, closes the dialog and lets the user pick the image source.
     */
    @Override
    public void addImage(int position) {
        this.position = position;
        mUpdateImageDialog.dismiss();
        initPopupWindow();
    }

    @Override
    public void onClick( View v) {

        switch (v.getId()) {
            case R.id.btn_title_update:
                // The guard is set before the request is built, so a second tap is ignored until
                // it is cleared.
                if (!isFrist) {
                    isFrist = !isFrist;
                    String token = SharedUtils.getInstance( this ).getString( "token", "" );
                    String imgs = "";
                    Map<String, String> updateImageParams = new HashMap<>();
                    updateImageParams.put( "token", token );
                    updateImageParams.put( "orderId", orderId );
                    // Joins the file names of local receipts with commas. For example,
                    // /x/1_5_A.png and /x/2_7_B.png give "1_5_A.png,2_7_B.png,", and the trailing
                    // comma is cut off before posting.
                    for (int i = 0; i < list.size() - 1; i++) {
                        String sdPath = list.get( i ).getSdPath();
                        if(!TextUtils.isEmpty( sdPath )) {
                            String name = sdPath.substring( sdPath.lastIndexOf( "/" ) + 1 );
                            imgs += name + ",";
                        }

                    }
                    if (TextUtils.isEmpty( imgs )) {
                        // At this point isFrist is true, so this sets it back to false and the
                        // button can be used again.
                        isFrist = !isFrist ? true : false;
                        showTip( " 没有选择小票" );
                    } else {
                        updateImageParams.put( "imgs", imgs.substring( 0, imgs.length() - 1 ) );
                        OKHttpUtils_new.postAsync( this, HttpAddress.UPDATEIMAGEPARAMS, updateImageParams, this, true, 4 );
                        isFrist = NetWorkUtils.isNetWorkConnected( this );  // 没有网络时请求没有发出
                    }
                }
                break;
        }
        // Clicks with any other id, including the back icon registered in initView, are passed on
        // to BaseActivity.onClick.
        super.onClick( v );
    }

    /**
     * Holds the same list object as the activity, so notifyDataSetChanged shows the activity's
     * edits; setList swaps in another list and refreshes.
     */
    public class GvAdapter extends BaseAdapter {
        private Context context;
        private List<ImageUpdate> list;

        public GvAdapter(Context context, List<ImageUpdate> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public void setList(List<ImageUpdate> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return list.get( position );
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            // A new row is inflated on every call and convertView is not used, so local bitmaps
            // are decoded again each time a cell is bound.
            view = LayoutInflater.from( context ).inflate( R.layout.item_updateimage, null );
            ImageView imageView = (ImageView) view.findViewById( R.id.imageView );
            TextView tv_jine = (TextView) view.findViewById( R.id.tv_jinevalue );
            TextView tv_carnumber = (TextView) view.findViewById( R.id.tv_carnumbervalue );
            // The last position is the add cell: its amount and car number fields are hidden and
            // the add icon is shown.
            if (position == list.size() - 1) {
                tv_carnumber.setVisibility( View.GONE );
                tv_jine.setVisibility( View.GONE );
                view.findViewById( R.id.tv_jinename ).setVisibility( View.GONE );
                view.findViewById( R.id.tv_carnumbername ).setVisibility( View.GONE );
                imageView.setImageResource( R.drawable.activity_update_add_imag );
            } else {
                tv_jine.setText( list.get( position ).getAmount() );
                tv_carnumber.setText( list.get( position ).getCarNumber() );
                String sdPath = list.get( position ).getSdPath();
                // A local copy is preferred and decoded at up to 200x200; otherwise Picasso loads
                // the server URL into the cell.
                if(!TextUtils.isEmpty( sdPath )) {
                    Bitmap loadImage = ImageLoaderUtils.loadHugeBitmapFromSDCard( sdPath, 200, 200 );
                    imageView.setImageBitmap( loadImage );
                }else{
                    Picasso.with( UpdateImageActivity.this ).load(list.get( position ).getHttpUrl()).into(imageView);
                }
            }
            return view;
        }
    }

    /**
     * Asks the camera app to write straight into mFilePath; the result arrives in onActivityResult
     * with TAKE_PICTURE.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE );
        Uri uri = Uri.fromFile( new File( mFilePath ) );
        openCameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, uri );
        startActivityForResult( openCameraIntent, TAKE_PICTURE );
    }


    /**
     * Builds a new bottom popup on every call. The camera button sets tag to "take", and the album
     * button opens AlbumActivity and sets tag to "select", which onResume checks.
     */
    public void initPopupWindow(){
        pop = new PopupWindow( this );
        View view = LayoutInflater.from( this ).inflate(
                R.layout.item_popupwindows, null );
        ll_popup = (LinearLayout) view.findViewById( R.id.ll_popup );
        pop.setWidth( LinearLayout.LayoutParams.MATCH_PARENT );
        pop.setHeight( LinearLayout.LayoutParams.WRAP_CONTENT );
        pop.setBackgroundDrawable( new BitmapDrawable() );
        pop.setFocusable( true );
        pop.setOutsideTouchable( true );
        pop.setContentView( view );
        RelativeLayout parent = (RelativeLayout) view.findViewById( R.id.parent );
        Button cameraBtn = (Button) view
                .findViewById( R.id.item_popupwindows_camera );
        Button albumBtn = (Button) view
                .findViewById( R.id.item_popupwindows_Photo );
        Button cancelBtn = (Button) view
                .findViewById( R.id.item_popupwindows_cancel );
        // Tapping the backdrop outside the button panel dismisses the popup, like the cancel
        // button.
        parent.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        } );
        cameraBtn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v) {

                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
                tag = "take";
            }
        } );
        albumBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent intent = new Intent( UpdateImageActivity.this, AlbumActivity.class );
                startActivity( intent );
                overridePendingTransition( R.anim.activity_translate_in,
                    R.anim.activity_translate_out );
                pop.dismiss();
                ll_popup.clearAnimation();
                tag = "select";
            }
        } );
        cancelBtn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        } );
        Animation animation = AnimationUtils.loadAnimation( this,
            R.anim.activity_translate_in );
        ll_popup.startAnimation( animation );
        View parentView = LayoutInflater.from(UpdateImageActivity.this).inflate(R.layout.activity_update_image, null);
        pop.showAtLocation( parentView, Gravity.BOTTOM, 0, 0 );
    }


    /**
     * Back is consumed only when no upload has started and formlist holds pending files. After the
     * user acknowledges the warning, the shared lists are cleared, the stored images are deleted
     * and the activity finishes.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:  //如果是退出事件

                if (AppUtils.isEmpty( UpdateImageActivity.IS_UPDATE ) && FileUtils.formlist.size() > 0) {//点击了退出键
                    showTip( getResources().getString( R.string.update_ticket_no ) );
                    getTipDialog().setTipCallBack( new TipDialog.TipCallBack() {
                        @Override
                        public void know() {
                            FileUtils.formlist.clear();
                            FileUtils.photolist.clear();
                            FileUtils.deleteDir();
                            UpdateImageActivity.this.finish();
                        }
                    } );
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown( keyCode, event );
    }

    /**
     * Applies the same discard when the activity is destroyed before any upload starts, so pending
     * files do not carry over to the next session.
     */
    @Override
    public void onDestroy() {
        if (AppUtils.isEmpty( UpdateImageActivity.IS_UPDATE ) && FileUtils.formlist.size() > 0) {
            FileUtils.formlist.clear();
            FileUtils.photolist.clear();
            FileUtils.deleteDir();
        }
        super.onDestroy();
    }
}
