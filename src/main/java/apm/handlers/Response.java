package apm.handlers;

/**
 * 动作触发时带有输入响应的上下文
 */
public class Response {
}
