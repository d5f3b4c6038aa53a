// Stand-in (not part of the app): the stand-in server for the sign-in, VIP/billing and conversion hosts.
package com.calrilin.stubhost;

import com.calrilin.stubhost.StubHost.Reply;
import com.calrilin.stubhost.StubHost.Request;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's conversion routes (part of the stand-in server, see StubHost): uploads, tasks,
 * progress, downloads and the per-user record list. A task's result is its uploads' bytes
 * joined, named after the first source with the extension its label asks for.
 */
class StubConversions {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    static class Upload {
        String fileName;
        byte[] bytes;
    }

    static class Task {
        String taskId;
        long seq;
        String userId;
        String label;
        String sourceName;
        String resultName;
        byte[] bytes;
        long createTime;
        int progress;
    }

    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicLong nextSeq = new AtomicLong(1);

    /**
     * The answer for this path, or null when the path is not a conversion route.
     */
    Reply route(Request r) {
        String path = r.path;
        if (path.startsWith("/task/download/")) {
            return download(r, path.substring("/task/download/".length()));
        }
        switch (path) {
            case "/task/upload":
                return upload(r);
            case "/task/submitTask":
                return submitTask(r);
            case "/task/taskQuery":
                return taskQuery(r);
            case "/user/getConverRecord":
                return converRecord(r);
            default:
                return null;
        }
    }

    private Reply upload(Request r) {
        if (r.fileBytes == null) {
            return Reply.error("没有文件");
        }
        Upload upload = new Upload();
        upload.fileName = r.fileName;
        upload.bytes = r.fileBytes;
        String fileKey = StubHost.randomHex(32);
        uploads.put(fileKey, upload);
        return Reply.ok("{\"fileKey\":" + StubHost.quote(fileKey) + ",\"fileName\":" + StubHost.quote(upload.fileName)
                + ",\"fileSize\":" + upload.bytes.length + "}");
    }

    private Reply submitTask(Request r) {
        String label = r.get("switchType");
        String ext = resultExtension(label);
        if (ext == null) {
            return Reply.error("不支持的转换类型");
        }
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        String sourceName = null;
        for (String key : r.get("fileKey").split(",")) {
            Upload upload = uploads.get(key.trim());
            if (upload == null) {
                return Reply.error("文件不存在");
            }
            if (sourceName == null) {
                sourceName = upload.fileName;
            }
            joined.write(upload.bytes, 0, upload.bytes.length);
        }
        Task task = new Task();
        task.taskId = StubHost.randomHex(32);
        task.seq = nextSeq.getAndIncrement();
        task.userId = r.get("userId");
        task.label = label;
        task.sourceName = sourceName;
        int dot = sourceName.lastIndexOf('.');
        task.resultName = (dot > 0 ? sourceName.substring(0, dot) : sourceName) + ext;
        task.bytes = joined.toByteArray();
        task.createTime = System.currentTimeMillis();
        tasks.put(task.taskId, task);
        return Reply.ok("{\"taskId\":" + StubHost.quote(task.taskId) + "}");
    }

    /**
     * Each query advances the task by 50; it is done (status 2) at 100.
     */
    private Reply taskQuery(Request r) {
        Task task = tasks.get(r.get("taskId"));
        if (task == null) {
            return Reply.error("任务不存在");
        }
        int progress;
        synchronized (task) {
            task.progress = Math.min(100, task.progress + 50);
            progress = task.progress;
        }
        return Reply.ok("{\"progress\":" + progress + ",\"status\":" + (progress >= 100 ? 2 : 1)
                + ",\"fileName\":" + StubHost.quote(task.resultName) + ",\"fileSize\":" + task.bytes.length
                + ",\"downloadUrl\":" + StubHost.quote(downloadUrl(task)) + "}");
    }

    /**
     * The result of a finished task; "bytes=a-" and "bytes=a-b" ranges give 206.
     */
    private Reply download(Request r, String taskId) {
        Task task = tasks.get(taskId);
        if (task == null || !done(task)) {
            return Reply.text(404, "not found");
        }
        byte[] bytes = task.bytes;
        Matcher m = r.range == null ? null : RANGE.matcher(r.range.trim());
        if (m == null || !m.matches()) {
            Reply reply = new Reply(200, "application/octet-stream", bytes);
            reply.headers.put("Accept-Ranges", "bytes");
            return reply;
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
        if (from >= bytes.length || to < from) {
            Reply reply = Reply.text(416, "");
            reply.headers.put("Content-Range", "bytes */" + bytes.length);
            return reply;
        }
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(bytes, (int) from, part, 0, part.length);
        Reply reply = new Reply(206, "application/octet-stream", part);
        reply.headers.put("Accept-Ranges", "bytes");
        reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        return reply;
    }

    /**
     * The user's tasks, newest first, in "all" and in the list for their label.
     */
    private Reply converRecord(Request r) {
        String userId = r.get("userId");
        List<Task> mine = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (task.userId.equals(userId)) {
                mine.add(task);
            }
        }
        Collections.sort(mine, new Comparator<Task>() {
            @Override
            public int compare(Task a, Task b) {
                return Long.compare(b.seq, a.seq);
            }
        });
        Map<String, StringBuilder> lists = new LinkedHashMap<>();
        for (String name : new String[]{"all", "pdf", "word", "excel", "ppt", "img", "html"}) {
            lists.put(name, new StringBuilder());
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Task task : mine) {
            String record = "{\"fileName\":" + StubHost.quote(task.sourceName)
                    + ",\"resultFileName\":" + StubHost.quote(task.resultName)
                    + ",\"fileSize\":" + (task.bytes.length / 1024.0 / 1024.0)
                    + ",\"createTime\":" + StubHost.quote(format.format(new Date(task.createTime)))
                    + ",\"status\":" + (done(task) ? 2 : 1)
                    + ",\"downloadUrl\":" + StubHost.quote(downloadUrl(task))
                    + ",\"switchType\":" + StubHost.quote(task.taskId + "#" + task.label) + "}";
            append(lists.get("all"), record);
            String list = listFor(task.label);
            if (list != null) {
                append(lists.get(list), record);
            }
        }
        StringBuilder data = new StringBuilder("{");
        for (Map.Entry<String, StringBuilder> e : lists.entrySet()) {
            if (data.length() > 1) {
                data.append(',');
            }
            data.append('"').append(e.getKey()).append("\":[").append(e.getValue()).append(']');
        }
        return Reply.ok(data.append('}').toString());
    }

    private static void append(StringBuilder list, String record) {
        if (list.length() > 0) {
            list.append(',');
        }
        list.append(record);
    }

    private static boolean done(Task task) {
        synchronized (task) {
            return task.progress >= 100;
        }
    }

    private static String downloadUrl(Task task) {
        return "http://api.pdfconvert.example/task/download/" + task.taskId;
    }

    /**
     * The result's extension for a label such as "PDF转Word" or "Word转PDF", null for a label the
     * stand-in does not convert.
     */
    private static String resultExtension(String label) {
        if (label.endsWith("转PDF")) {
            return ".pdf";
        } else if (label.contains("转Word")) {
            return ".docx";
        } else if (label.contains("转PPT")) {
            return ".pptx";
        } else if (label.contains("转Excel")) {
            return ".xlsx";
        } else if (label.contains("转Html")) {
            return ".zip";
        } else if (label.contains("转TXT")) {
            return ".txt";
        } else if (label.contains("转图片") || label.contains("图片提取")) {
            return ".zip";
        }
        return null;
    }

    /**
     * The record list a label belongs in besides "all"; PDF转TXT has none.
     */
    private static String listFor(String label) {
        if (label.endsWith("转PDF")) {
            return "pdf";
        } else if (label.equals("PDF转Word")) {
            return "word";
        } else if (label.equals("PDF转Excel")) {
            return "excel";
        } else if (label.equals("PDF转PPT")) {
            return "ppt";
        } else if (label.equals("PDF转图片") || label.equals("PDF图片提取")) {
            return "img";
        } else if (label.equals("PDF转Html")) {
            return "html";
        }
        return null;
    }
}
