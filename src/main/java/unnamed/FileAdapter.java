package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradalia.camerafi.file_list.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists media file names. Each thumbnail is fetched once, on its own background thread.
 */
public class FileAdapter extends BaseAdapter{
    // BaseAdapter를 확장합니다. BaseAdapter를 확장하면 Adapter로서 필요한 필수적인 4개의 메소드를 반드시
    // Overriding해야 합니다.

    ArrayList<FileItem> items; //항목을 넣을 ArrayList를 정의합니다.
    LayoutInflater inflater;
    Context context;

    int layoutRes;
    boolean isVideo;
    public FileAdapter(Context context, int layoutRes, ArrayList<FileItem> items, boolean isVideo) {
        super();
        this.context=context;
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items=items;
        this.layoutRes=layoutRes;
        this.isVideo=isVideo;
    }

    @Override
    public int getCount() {//AdapterView 객체가 어댑터를 가지고 있을 데이터의 개수를 알기 위해 호출되는 메소드, 몇 개의 항목을 가지고 있는지 반환합니다.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getFileItem(position);
    }

    public FileItem getFileItem(int position) {//ListView에 출력할 데이터인 item 을 반환하는 메소드입니다. position번째 인덱스의 데이터를 반환합니다.
        return items.get(position);

    }

    @Override
    public long getItemId(int position) { //항목 id값을 참조하기 위한 메서드.
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ///////////////////////////////////////////////////////////////////////////////////
        // AdapterView로부터 하나의 데이터 항목을 출력하기 위해 호출되는 메소드이며
        // return하는 View객체는 해당 항목의 View 객체이어야 한다.
        // 즉 뷰에 대한 정보(항목에 대한 레이아웃과 데이터)를 가지고 있는 View객체를 반환한다.
        // position은 항목의 위치값, convertView는 재활용할 수 있는 항목의 View객체, parent는 항목의 부모 View객체(항목이 추가될 AdapterView)이다.
        ///////////////////////////////////////////////////////////////////////////////////

        View view=convertView;
        if(view==null){
            //convertView가 전달된 경우는 재활용해서 사용해도 됨.
            view= inflater.inflate(layoutRes, parent ,false);
        }

        final FileItem item=getFileItem(position);

        //뷰 처리

        //텍스트 처리
        TextView text=(TextView)view.findViewById(R.id.text);
        text.setText(item.name);

        //이미지 처리
        final ImageView imageView=(ImageView)view.findViewById(R.id.img);
        // A recycled view still shows the previous row's image, so the placeholder is set first.
        imageView.setImageResource(isVideo?R.drawable.no_thumbnail_video:R.drawable.no_thumbnail_image); //첨에 안보여서 디폴트 이미지 놔둠.

        //썸네일 로딩된 경우는 로딩된 썸네일 표시
        if (!item.loaded) {
            //미디어 정보 가져오기
            item.loaded=true;
            // The Handler is created on the calling UI thread, so views are only touched there.
            // notifyDataSetChanged redraws the rows from the cached item.thumbnail.
            Handler handler=new Handler(){
                @Override
                public void handleMessage(Message msg){
                    imageView.setImageBitmap((Bitmap)msg.obj); //메시지로 전달된 비트맵 설정
                    FileAdapter.this.notifyDataSetChanged();
                }
            };


            //썸네일 로딩 시작
            final Thread thread=new Thread(){
                public void run() {

                    Bitmap thumb;
                    // The id is found by display name. It is 0 if nothing matches.
                    item.id = MediaFileUtils.queryMediaId(context, item.name, isVideo); //id 값 찾아서 썸네일 가냐옴
                    if (isVideo) {
                        thumb = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), item.id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    } else {
                        thumb = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), item.id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    }//가져오기 완료

                    if(thumb!=null){
                        // The thumbnail is cached before the message is posted, so the redraw
                        // takes the branch that shows the stored thumbnail.
                        item.thumbnail = thumb;
                        //핸들러에 메시지 전달
                        Message message = handler.obtainMessage(1, thumb);
                        handler.sendMessage(message);
                    }

                }
            };
            thread.start();
        } else if (item.thumbnail != null) { //썸네일이 이미 로딩된 경우는 그 썸네일을 그래도 사용
            imageView.setImageBitmap(item.thumbnail);
        } else {//로딩이 완료가 안되서, null.  로딩되는 동안은 디폴트 이미지 또는 백그라운드 이미지 유지한다.
            imageView.setImageResource(isVideo ? R.drawable.no_thumbnail_video : R.drawable.no_thumbnail_image);
        }



        //리스너 설정
        RelativeLayout itemLayout=(RelativeLayout)view.findViewById(R.id.RelativeLayoutItem);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            ///////////////////////////////////////////////////////////////////////////////////////////
            // 각 줄마다 바뀌는 정보도 적용시키고 그 각각의 줄로 적용시키도록 하기 위해서 각각을 이런 On클릭리스너로 정해주도록 한다.
            @Override
            public void onClick(View view) {
                // With no files, the only row is the "not found" text, so clicks do nothing. The
                // flag is static and shared by every list of the same type.
                if ((isVideo)? VideoListFragment.hasFiles:ImageListFragment.hasFiles) {  //파일이 있는 경우에만

                    FileItem fileitem = getFileItem(position);
                    String sourceFilePath = MediaFileUtils.getStoragePath(isVideo?VideoListFragment.folderPath:ImageListFragment.folderPath) + "/" + fileitem.name;

                    //app으로 열기.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(sourceFilePath)),(isVideo)?"video/*":"image/*");
                    context.startActivity(intent);


                }
            }
        });


        ImageView shareButton=(ImageView)view.findViewById(R.id.mediashare);
        shareButton.setOnClickListener(new View.OnClickListener(){ //onclick listener

            @Override
            public void onClick(View view) {
                // Same file-path rule as opening, but the file is sent through a chooser instead.
                if ((isVideo)? VideoListFragment.hasFiles:ImageListFragment.hasFiles) { //파일이 있는 경우에만
                    FileItem fileitem = getFileItem(position);
                    String sourceFilePath = MediaFileUtils.getStoragePath(isVideo?VideoListFragment.folderPath:ImageListFragment.folderPath) + "/" + fileitem.name;

                    //전송하기.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sourceFilePath)));
                    intent.setType(isVideo ? "video/*" : "image/*");
                    context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.file_share)));
                    //이렇게 해놓은 것이 공유가 됨.
            }

        }
    });


        return view;
    }


}
