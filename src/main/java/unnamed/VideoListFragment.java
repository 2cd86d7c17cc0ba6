package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradalia.camerafi.file_list.MediaFileListActivity;
import com.dradalia.camerafi.file_list.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * hasFiles and folderPath are static and are read by FileAdapter on clicks. folderPath must be set
 * before the view is created.
 */
public class VideoListFragment extends Fragment {

    public static boolean hasFiles=false;

    String folderName = "";

    String extension = ".mp4";
    public static String folderPath;

    ListView listView;
    ArrayList<String> fileNames;
    ArrayList<FileItem> fileItems;
    public VideoListFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_layout, container, false);


        fileNames = new ArrayList<String>();  //fileNames 는 String 으로 넣는다.(fileName) //여기서 초기화 안해주면 nullpointerexception 생긴다.

        String[] filenameArray = MediaFileUtils.listFileNames(MediaFileUtils.getStoragePath(folderPath), extension);


        if (filenameArray != null && filenameArray.length > 0) {// 파일이 존재하면

            Collections.addAll(fileNames, filenameArray);  //추가
            hasFiles=true;
        } else {
            // The placeholder keeps fileNames non-empty, so fileNames.get(0) below always exists.
            fileNames.add(getResources().getString(R.string.video_not_found));
            hasFiles=false;
        }
        // This branch filters the placeholder out by text. The other branch returns nothing when
        // there are no files. So both leave the list empty in that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && MediaFileListActivity.saveLocation==1) {
            //킷캣인데, 외부저장소인 경우.

            fileItems = MediaFileUtils.buildItemsExcluding(view.getContext(), fileNames, getResources().getString(R.string.video_not_found)); //이만큼 리스트를 띄워주고.


        } else {//KITKAT 이전 버전이거나, 외부저장소가 아닌 경우

            fileItems = MediaFileUtils.buildItems(view.getContext(), fileNames, true, hasFiles); //이만큼 리스트를 띄워주고.

        }

        // Reversed so the newest video comes first.
        Collections.reverse(fileItems);

        if(!hasFiles){ //no file found text 출력해야 하는 경우. hasFiles 가 false 인경우에는 여기로오게 된다. 아무거나 채워주는것.
            // Either branch leaves exactly one row, the "not found" text, when there are no files.
            fileItems.add(new FileItem(0, fileNames.get(0))); //일단 filenames 의 0번지를 넣어준다. id 는 0
        }



        FileAdapter adapter = new FileAdapter(view.getContext(), R.layout.item_data_video, fileItems, true);


        listView = (ListView) view.findViewById(R.id.filelist); //id 값이 filelist 인 리스트에

        listView.setAdapter(adapter); //Adapter 를 넣어준다.




        return view;
    }


}
