// Stand-in for AndBase's com.ab.http.AbRequestParams (library not served): the form fields of one request, text values and files.
package com.ab.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按放入顺序保存文本值和文件。值为 null 的参数也可放入，发送时跳过。
 */
public class AbRequestParams {

    /** 参数名 -> String 或 File（或 null）。同名参数后放入的覆盖先放入的。 */
    final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public void put(String key, File file) {
        fields.put(key, file);
    }
}
