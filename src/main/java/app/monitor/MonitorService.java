package app.monitor;

import java.util.Map;

/**
 * 监控接口定义
 */
public interface MonitorService {

    /**
     * 记录监控信息
     */
    public void record(final MonitorRecord record);

    /**
     * 开始一个阶段
     */
    public void startLinkRecordPhase(final String type,
                              final String pseudonym,
                              final Map<String, String> extras);

    /**
     * 结束一个阶段
     */
    public void endLinkRecordPhase(final String type,
                                   final String pseudonym,
                                   final Map<String, String> extras);
}
