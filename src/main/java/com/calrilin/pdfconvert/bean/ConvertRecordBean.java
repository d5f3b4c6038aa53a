package com.calrilin.pdfconvert.bean;

import java.util.List;

/**
 * 转换记录（user/getConverRecord 的返回）
 */
public class ConvertRecordBean {
    public DataBean data;

    public static class DataBean {
        public List<RecordBean> all;
        public List<RecordBean> pdf;
        public List<RecordBean> word;
        public List<RecordBean> excel;
        public List<RecordBean> ppt;
        public List<RecordBean> img;
        public List<RecordBean> html;
    }

    public static class RecordBean {
        public String fileName;
        public String resultFileName;
        /**
         * MB
         */
        public double fileSize;
        public String createTime;
        public int status;
        public String downloadUrl;
        /**
         * "taskId#转换名称"
         */
        public String switchType;
    }
}
