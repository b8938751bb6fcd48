package upload;

import com.torbedor.iReader.wifi.http.FileItemHeaders;

import java.io.File;

/**
 * One part of a multipart upload; a file part is written to tempFile by its UploadRequestContext.
 */
public class FileItem2 {
    public final String name;
    public final String contentType;
    public final boolean formField;
    public final String fieldName;
    public FileItemHeaders headers;
    public String extension;
    public File tempFile;

    public FileItem2(String name, String contentType, boolean formField, String fieldName) {
        this.name = name;
        this.contentType = contentType;
        this.formField = formField;
        this.fieldName = fieldName;
    }

    public boolean isFormField() {
        return formField;
    }

    public String getName() {
        return name;
    }

    public void setHeaders(FileItemHeaders headers) {
        this.headers = headers;
    }

    public void delete() {
        if (tempFile != null) {
            tempFile.delete();
        }
    }
}
