package com.lormevio.nets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 标记由 JsonUtil 从 JSON 解析的模型类。
 */
@Target(ElementType.TYPE)
public @interface JsonObject {
}
