package apm.callbacks;

import app.apm.ApmModule;

import java.util.Map;

/**
 * 结果的回调处理
 */
public interface ResultListener {

    /**
     * 回调结果
     *
     * @param method       方法名
     * @param module       所属模块
     * @param resultExtras 结果信息
     */
    void report(String method, ApmModule module, Map<String, String> resultExtras);

    /**
     * 一些额外的结果回调
     *
     * @param extras 扩展结果
     */
    void onExtras(Map<String, String> extras);

}
