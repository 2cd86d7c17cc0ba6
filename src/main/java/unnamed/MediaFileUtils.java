package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dradalia.camerafi.file_list.MediaFileListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MediaFileUtils {


    // folderPath 디렉토리에서 extension으로 끝나는 파일들의 이름을 수정 시각 순으로 저장한 배열을 리턴한다.
    // 디렉토리가 아니거나 파일이 없으면 null을 리턴한다.

    public static String[] listFileNames(String folderPath,String extension) {


        File baseDir = new File(folderPath);
        String[] names = null;

        if (baseDir.isDirectory()) {
            // 특정 확장자만을 가져오기 위해서 FilenameFilter를 구현하는
            // ExtensionFilter 클래스를 정의하고 그 객체를 파라미터로 넘겨준다.
            File[] files = baseDir.listFiles(new ExtensionFilter(extension));  //extension이 . 이어야만 함을 유의! onCreateView에서 확장자넣었다!
            Comparator comparator = new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    return compareFiles((File)object1, (File)object2);
                }
                public int compareFiles(File file1, File file2) {
                    // The sign of the difference is returned instead of casting it to int. A gap
                    // of 3,000,000,000 ms would overflow an int and flip the order.
                    long x = file1.lastModified() - file2.lastModified();
                    return x > 0 ? 1 : x < 0 ? -1 : 0;
                }
            };

            if (files != null && files.length > 0) { //0일땐 가져와도 쓸 수 없음.
                Arrays.sort(files, comparator);
                names = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    names[i] = files[i].getName();
                }

            }
        }

        return names;
    }

    public static String getStoragePath(String thisFolderPath) {


        // Storage type 0 uses the public DCIM directory; any other value uses myfolderName.
        if(MediaFileListActivity.saveLocation==0){ //내부저장소인 경우


            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" +thisFolderPath  ;


        }else{
            return MediaFileListActivity.myfolderName+ "/" +thisFolderPath;
        }
    }

    public  static long queryMediaId(Context context, String fileName, boolean isVideo){

        Uri contentUri= isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI; //영상, 이미지 중 어디 uri 가져올 것인가.
        String[] MEDIA_PROJECTION =  isVideo ?new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME}: new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
        String[] whereVal = { fileName };
        String where = isVideo?  MediaStore.Video.Media.DISPLAY_NAME + "=?" : MediaStore.Images.Media.DISPLAY_NAME + "=?";


        // 이미지 또는 비디오 URI의 cursor
        Cursor mediaCursor= null;
        try {

            mediaCursor = context.getContentResolver().query(contentUri, MEDIA_PROJECTION, where, whereVal, null);

            // cursor로부터 이름이 같은 항목을 찾아 id를 리턴한다.
            if (mediaCursor != null && mediaCursor.moveToFirst()) {
                do {
                    String name = mediaCursor.getString(1);
                    // The names are compared again in Java, which is case-sensitive.
                    if (fileName.equals(name)) {
                        return mediaCursor.getLong(0);
                    }
                } while (mediaCursor.moveToNext());
            }
            return 0;
        } finally {
            // The cursor is closed even on the early return from inside the loop.
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }
    }


    /**
     * With no files, this returns an empty list. Every item starts with id 0.
     */
    public static  ArrayList<FileItem> buildItems(Context context, ArrayList<String> fileNames, boolean isVideo, boolean hasFiles){// image 리스트를 보여주는 목적으로만 사용한다.
        ArrayList<FileItem> items = new ArrayList();

        if(hasFiles) {
            for (int i = 0; i < fileNames.size(); i++) {
                String fileName = fileNames.get(i); //fileName 의 리스트에서 한개 가져옴.//fileName의 행과 아래줄의 행으로 리스트에 넣는다.

                items.add(new FileItem(0, fileName)); //fileName 을 채운다.
            }

        }

        return items;

    }


    //이미지 미디어 id를 안 가져옴.
    public  static ArrayList<FileItem> buildItemsExcluding(Context context,ArrayList<String> fileNames,String exceptString) {

        ArrayList<FileItem> items = new ArrayList<FileItem>();
        for (int i = 0; i < fileNames.size(); i++) {
            String fileName = fileNames.get(i);
            if (!fileName.equals(exceptString)) {
                items.add(new FileItem(0, fileName));
            }
        }


        return items;
    }


}
