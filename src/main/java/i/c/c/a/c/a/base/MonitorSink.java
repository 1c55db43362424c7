package i.c.c.a.c.a.base;

/**
 * 标记接口
 */
public interface MonitorSink {

}
