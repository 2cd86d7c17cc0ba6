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
public class ImageListFragment extends Fragment {
    public static boolean hasFiles=false;

    public static  String folderPath;
    String folderName = "";
    String extension = ".jpg";

    ListView listView;
    ArrayList<String> fileNames;
    ArrayList<FileItem> fileItems;

    public ImageListFragment(){};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.tab_layout, container, false);

        fileNames =new ArrayList<String>(); //여기서 초기화 안해주면 nullpointerexception 생긴다.
        String[] filenameArray = MediaFileUtils.listFileNames(MediaFileUtils.getStoragePath(folderPath), extension);


        if (filenameArray != null && filenameArray.length > 0) {
            Collections.addAll(fileNames, filenameArray); //filenameArray 배열을 fileNames 리스트로 바꿔주기.
            hasFiles=true;
        } else{
            // The placeholder keeps fileNames non-empty, so fileNames.get(0) below always exists.
            fileNames.add(getResources().getString(R.string.image_not_found));
            hasFiles=false;
        }

        // This branch filters the placeholder out by text. The other branch returns nothing when
        // there are no files. So both leave the list empty in that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && MediaFileListActivity.saveLocation==1) {
            //킷캣인데, 외부저장소인 경우.
            fileItems = MediaFileUtils.buildItemsExcluding(view.getContext(), fileNames, getResources().getString(R.string.image_not_found)); //이만큼 리스트를 띄워주고.


        } else {
            fileItems = MediaFileUtils.buildItems(view.getContext(), fileNames, false, hasFiles); //이만큼 리스트를 띄워주고.


        }

        // Reversed so the newest file comes first.
        Collections.reverse(fileItems);

        if(!hasFiles){ //hasFiles 가 false 인경우에는 여기로오게 된다. 아무거나 채워주는것.
            // Either branch leaves exactly one row, the "not found" text, when there are no files.
            fileItems.add(new FileItem(0, fileNames.get(0))); //일단 filenames 의 0번지를 넣어준다. id 는 0
        }



        FileAdapter adapter = new FileAdapter(view.getContext(), R.layout.item_data_image, fileItems, false); //이만큼만 항목이 있다고 결정해서 item 만들어준다.

        listView = (ListView) view.findViewById(R.id.filelist); //id 값이 filelist 인 리스트에
        listView.setAdapter(adapter); //Adapter 를 넣어준다.


        return view;
    }


}
