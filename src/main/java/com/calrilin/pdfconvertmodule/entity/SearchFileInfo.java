package com.calrilin.pdfconvertmodule.entity;

import java.io.Serializable;

/**
 * 文件信息（本地待转换文件或转换记录），作为 Intent extra 传递
 */
public class SearchFileInfo implements Serializable {
    private String fileName;
    private long fileSize;
    private String time;
    private int status;
    private String downUrl;
    private String type;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
