/*
 * Copies a resource on the classpath to a file path by streaming it through a 1 KB buffer.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 파일 유틸리티 클래스
 */
public class FileUtils {
    /**
     * The only method is static, so no instance is needed to call it.
     */
    FileUtils() {
    }

    /**
     * 리소스 파일 카피
     * @param strInternalPath 내부 경로
     * @param strOuterFilePath 외부 경로
     */
    static public void copyResourceToFile(String strInternalPath, String strOuterFilePath) throws IOException{
        byte[] buffer = new byte[1024];
        int read;
        InputStream is = FileUtils.class.getResourceAsStream(strInternalPath);

        // A missing resource is reported before any output file is created.
        if(is == null)
            throw new FileNotFoundException("File " + strInternalPath + " was not found inside JAR");

        OutputStream os = null;
        try {
            // An existing file at this path is overwritten.
            os = new FileOutputStream(strOuterFilePath);
            // Only the bytes actually read are written, so a short last chunk is not padded.
            while((read = is.read(buffer)) != -1)
                os.write(buffer, 0, read);
        } finally {
            if (os != null)
                os.close();
            is.close();
        }
    }
}
