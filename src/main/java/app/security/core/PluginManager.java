/*
 * Builds one process-wide manager once the shared engine initializes: getInstance creates or
 * reuses the single DefaultEngine for the key, initializes it with the context, and only on a zero
 * result wraps that engine's security context. Each instance also keeps a map from numeric plugin
 * type to plugin interface. Both the manager and the engine singletons use double-checked locking
 * on volatile fields, each with its own lock.
 */
package app.security.core;

import android.content.Context;

import app.security.api.SecurityContext;
import app.security.core.engine.DefaultEngine;
import app.security.core.engine.Engine;
import app.security.core.plugin.bodyhandler.BodyHandlerPlugin;
import app.security.core.plugin.bodyverify.BodyVerifyPlugin;
import app.security.core.plugin.captcha.CaptchaPlugin;
import app.security.core.plugin.common.CorePlugin;
import app.security.core.plugin.config.ConfigPlugin;
import app.security.core.plugin.data.DataPlugin;
import app.security.core.plugin.encoding.EncodingPlugin;
import app.security.core.plugin.frame.FramePlugin;
import app.security.core.plugin.misc.MiscPlugin;
import app.security.core.plugin.report.ReportPlugin;
import app.security.core.plugin.request.RequestPlugin;
import app.security.core.plugin.securebody.SecureBodyPlugin;
import app.security.core.plugin.session.SessionPlugin;
import app.security.core.plugin.signature.SignaturePlugin;
import app.security.core.plugin.token.TokenPlugin;
import app.security.core.plugin.transform.TransformPlugin;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {

    public SecurityContext mSecurityContext;
    public static volatile PluginManager mInstance = null;
    public static volatile Engine mEngine;
    public final static Object lock = new Object();
    // 插件类型编号到插件接口的映射
    public final Map<Integer, Class> pluginTypes = new HashMap<Integer, Class>() {{
        put(1, TransformPlugin.class);
        put(2, EncodingPlugin.class);
        put(3, SignaturePlugin.class);
        put(5, TokenPlugin.class);
        put(6, DataPlugin.class);
        put(7, FramePlugin.class);
        put(8, SecureBodyPlugin.class);
        put(9, ConfigPlugin.class);
        put(10, SessionPlugin.class);
        put(11, ReportPlugin.class);
        put(12, MiscPlugin.class);
        put(13, RequestPlugin.class);
        put(14, BodyHandlerPlugin.class);
        put(15, CaptchaPlugin.class);
        put(16, CorePlugin.class);
        put(17, BodyVerifyPlugin.class);
    }};

    public PluginManager(SecurityContext securityContext) {
        mSecurityContext = securityContext;
    }

    /**
     * 初始化引擎并返回 PluginManager 实例
     *
     * @param context   应用上下文
     * @param secAppKey 应用的安全模块标识
     * @return PluginManager 实例，context 为空时返回 null
     * @throws SecException 当安全模块初始化失败时抛出异常
     */
    public static PluginManager getInstance(Context context, String secAppKey) throws SecException {
        if (mInstance == null) {
            synchronized (PluginManager.class) {
                // A null context yields null only while no instance exists; once one is created,
                // it is returned whatever context is passed.
                if (context == null) {
                    return null;
                }
                if (mInstance == null) {
                    // A nonzero result leaves mInstance null, so a later call retries with the
                    // same cached engine.
                    int ret = createEngine(secAppKey).initialize(context);
                    if (ret == 0) {
                        // createEngine returns the engine cached just above, so the cast and the
                        // security context come from the engine that was just initialized.
                        mInstance = new PluginManager(((DefaultEngine) createEngine(secAppKey)).getSecurityContext());
                    }
                }
            }
        }
        return mInstance;
    }

    public static Engine createEngine(String appKey) {
        // The first caller's appKey wins; later keys are ignored once the engine exists.
        if (mEngine == null) {
            synchronized (lock) {
                if (mEngine == null) {
                    mEngine = new DefaultEngine(appKey);
                }
            }
        }
        return mEngine;
    }
}
