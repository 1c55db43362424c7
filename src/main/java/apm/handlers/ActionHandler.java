package apm.handlers;

/**
 * 一个动作处理器
 */
public interface ActionHandler {

    /**
     * 动作执行触发响应
     *
     * @param event
     *            触发事件
     * @param context
     *            带有输入响应的上下文
     */
    void onEvent(String event, Response context);

}
