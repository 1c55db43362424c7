package apm.base;

/**
 * 标记接口
 */
public interface MonitorSink {

}
