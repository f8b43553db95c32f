/*
 * A single-item server reply: status code, message text, typed data.
 */
package com.tellerel.sdk2.beans;

public class Code<T> {
    public int code;
    public String message;
    public T data;
}
