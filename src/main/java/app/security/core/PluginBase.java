package app.security.core;

/**
 * 插件的标记接口
 */
public interface PluginBase {
}
