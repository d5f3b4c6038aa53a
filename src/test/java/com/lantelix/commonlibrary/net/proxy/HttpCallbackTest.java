/*
 * Feeds raw response bodies to HttpCallback.onSuccess(String) and records which typed callback
 * fires, with what arguments. items builds a callback for Item whose overrides each append one
 * line to the shared log. feed clears that log, passes a body and returns a copy of what was
 * appended. The first constructor flag selects whether the body is an envelope of ret, msg and
 * data. The raw test shows a second flag that hands the body over unparsed.
 */
package com.lantelix.commonlibrary.net.proxy;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {
    static class Item {
        String name;
    }

    /**
     * Shared by every callback a test creates; feed clears it before each body so entries never
     * mix.
     */
    private final List<String> log = new ArrayList<>();

    private HttpCallback<Item> items(boolean hasCommonHeader) {
        return new HttpCallback<Item>(hasCommonHeader, false) {
            @Override
            public void onSuccess(Item item, int code, String message) {
                log.add("ok " + (item == null ? null : item.name) + " " + code + " " + message);
            }

            @Override
            public void onError(int code, String message) {
                log.add("err " + code + " " + message);
            }

            @Override
            public void onError(int code, String message, String errorBody) {
                log.add("err3 " + code + " " + message + " " + errorBody);
            }
        };
    }

    private List<String> feed(HttpCallback<?> cb, String body) {
        log.clear();
        cb.onSuccess(body);
        // A copy, so a later feed clearing the log does not change a list already returned.
        return new ArrayList<>(log);
    }

    @Test
    public void commonHeaderCodeAndData() {
        HttpCallback<Item> cb = items(true);
        // ret 0 parses data into Item and passes ret and msg along: name a, code 0, message fine.
        assertEquals(Arrays.asList("ok a 0 fine"), feed(cb, "{\"ret\":0,\"msg\":\"fine\",\"data\":{\"name\":\"a\"}}"));
        // A nonzero ret goes to onError with ret and msg, and data is ignored.
        assertEquals(Arrays.asList("err 5 bad"), feed(cb, "{\"ret\":5,\"msg\":\"bad\",\"data\":{\"name\":\"a\"}}"));
        // An empty msg is replaced by "未知错误" (unknown error).
        assertEquals(Arrays.asList("err 5 未知错误"), feed(cb, "{\"ret\":5,\"msg\":\"\"}"));
    }

    @Test
    public void emptyBadAndUnparsableBodies() {
        HttpCallback<Item> cb = items(true);
        // An empty body and a body that is not JSON both map to -2 with "返回数据为空".
        assertEquals(Arrays.asList("err -2 返回数据为空"), feed(cb, ""));
        assertEquals(Arrays.asList("err -2 返回数据为空"), feed(cb, "<html>oops"));
        // An array where an Item object is expected fails mapping, giving -3 with "数据解析失败".
        assertEquals(Arrays.asList("err -3 数据解析失败"), feed(cb, "{\"ret\":0,\"data\":[1,2]}"));
    }

    @Test
    public void originalDataAndNoCommonHeader() {
        HttpCallback<String> raw = new HttpCallback<String>(false, true) {
            @Override
            public void onSuccess(String s, int code, String message) {
                log.add("raw " + s + " " + code);
            }

            @Override
            public void onError(int code, String message) {
                log.add("err " + code);
            }
        };
        // The body reaches onSuccess as it is, even though it is not JSON, with code 0.
        assertEquals(Arrays.asList("raw TGT-x{ 0"), feed(raw, "TGT-x{"));
        // Without the envelope the whole body is the Item. ret 9 is ignored, and the callback
        // reports code 0 with "成功".
        assertEquals(Arrays.asList("ok b 0 成功"), feed(items(false), "{\"name\":\"b\",\"ret\":9}"));
    }

    @Test
    public void failureCallsBothOnError() {
        log.clear();
        items(true).onFailure(404, "Not Found", "error");
        // onFailure calls the two-argument onError first, then the three-argument one with the
        // error body.
        assertEquals(Arrays.asList("err 404 Not Found", "err3 404 Not Found error"), log);
    }
}
