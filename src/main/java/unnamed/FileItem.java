package unnamed;

import android.graphics.Bitmap;

//ListView에서 한개의 항목을 표현하기 위한 클래스를 선언합니다.
public class FileItem {
    // 각 항목은 이름이 있습니다.
    public String name;
    /**
     * Stays 0 until FileAdapter looks it up by name in the media store.
     */
    public long id;

    Bitmap thumbnail; // 썸네일 이미지

    public boolean loaded=false;  //썸네일이 로딩되었는지 여부

    FileItem(long id, String name) {
        this.id=id;
        this.name=name;
        loaded=false;
        thumbnail=null;
    }
}
