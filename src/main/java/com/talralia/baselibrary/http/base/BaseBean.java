package com.talralia.baselibrary.http.base;

/**
 * Base of the beans that requests and events carry. It holds nothing of its own.
 */
public class BaseBean {
}
