// Stand-in for hongyangAndroid okhttputils (com.zhy.http.okhttp.builder.PostFormBuilder), which no
// package registry serves. A small working replacement: builds a multipart form POST on okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Collects the address, tag, form fields and files of one multipart POST.
 */
public class PostFormBuilder {

    private String mUrl;
    private Object mTag;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final List<String[]> mFileNames = new ArrayList<String[]>();
    private final List<File> mFiles = new ArrayList<File>();

    public PostFormBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostFormBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        // Merges into the fields already given, and a null map throws; the library's builder
        // replaces its map with the one given.
        mParams.putAll(params);
        return this;
    }

    /**
     * Adds file as the form part name, sent under filename.
     */
    public PostFormBuilder addFile(String name, String filename, File file) {
        mFileNames.add(new String[]{name, filename});
        mFiles.add(file);
        return this;
    }

    public RequestCall build() {
        // Always multipart, even with no files; the library's builder sends a URL-encoded form
        // when no file is added.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (int i = 0; i < mFiles.size(); i++) {
            String filename = mFileNames.get(i)[1];
            String contentType = URLConnection.guessContentTypeFromName(filename);
            MediaType mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
            body.addFormDataPart(mFileNames.get(i)[0], filename, RequestBody.create(mediaType, mFiles.get(i)));
        }
        Request request = new Request.Builder().url(mUrl).tag(mTag).post(body.build()).build();
        return new RequestCall(request);
    }
}
