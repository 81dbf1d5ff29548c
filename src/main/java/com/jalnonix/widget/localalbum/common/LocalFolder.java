/*
 * Holds one album folder for the local picker: a display name, a cover thumbnail URI and the image
 * files grouped under it. The file list starts empty, and addFile appends to whichever list the
 * last setListFiles call installed.
 */
package com.jalnonix.widget.localalbum.common;

import java.util.ArrayList;
import java.util.List;

//文件夹
public class LocalFolder {
    private String name;//名字
    private String coverThumbUri;//封面图片URI
    private List<LocalFile> listFiles;//文件夹下的所有图片文件

    public LocalFolder() {
        listFiles = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverThumbUri() {
        return coverThumbUri;
    }

    public void setCoverThumbUri(String coverThumbUri) {
        this.coverThumbUri = coverThumbUri;
    }

    public List<LocalFile> getListFiles() {
        return listFiles;
    }

    public void setListFiles(List<LocalFile> listFiles) {
        this.listFiles = listFiles;
    }

    public void addFile(LocalFile file) {
        this.listFiles.add(file);
    }
}
