package upload;

import java.io.File;
import java.io.IOException;

import app.callback.ErrorCallback;
import app.util.CommonUtils;
import com.ld.network.NetworkManager;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads one file to the server's "log/upload" as a multipart POST, on the caller's thread.
 */
public class FileUploader {

    private static final FileUploader INSTANCE = new FileUploader();

    private FileUploader() {
    }

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    /**
     * Sends dirPath/fileName with the form field "path" = remotePath, then calls back with the
     * server's answer text, or with the error when the request fails or the answer is not 2xx.
     */
    public void uploadFile(String fileName, String dirPath, String remotePath, ErrorCallback<String> callback) {
        String result = null;
        Throwable error = null;
        try {
            File file = new File(dirPath, fileName);
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("path", remotePath)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(file, MediaType.parse("application/octet-stream")))
                    .build();
            Request request = new Request.Builder()
                    .url(CommonUtils.getBaseUrl() + "log/upload")
                    .post(body)
                    .build();
            try (Response response = NetworkManager.INSTANCE.getClient().newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                String text = responseBody != null ? responseBody.string() : "";
                if (response.isSuccessful()) {
                    result = text;
                } else {
                    error = new IOException("上传失败: " + response.code() + " " + text);
                }
            }
        } catch (Exception e) {
            error = e;
        }
        callback.accept(result, error);
    }
}
