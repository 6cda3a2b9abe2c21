package com.qq.control.bean;

/**
 * Declares no fields or methods, so every instance holds no state.
 */
public class ToolsList {
}
