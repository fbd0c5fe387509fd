package com.alsavo.http;

import java.util.LinkedHashMap;

// 表单参数
public class RequestParams extends LinkedHashMap<String, String> {
}
