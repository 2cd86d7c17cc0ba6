package unnamed;

import java.io.File;
import java.io.FilenameFilter;

// 특정 확장자만 필터링 하기 위해 FilenameFilter 인터페이스를 준수하는 클래스를
// 정의한다.
class ExtensionFilter implements FilenameFilter {

    String extension;

    public ExtensionFilter(String extension) {
        this.extension = extension;
    }

    // 파일 이름이 정의한 확장자로 끝나면 true, else false를 리턴한다.
    @Override
    public boolean accept(File dir, String name) {

        // Only the name is lowercased, so the extension must be passed in lowercase, for example
        // ".jpg".
        return name.toLowerCase().endsWith(extension); //소문자로 비교.

    }

}
