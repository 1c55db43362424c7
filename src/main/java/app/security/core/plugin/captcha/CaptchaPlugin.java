/*
 * Plugin interface with no methods, type 15 in PluginManager, named nocaptcha.
 */
package app.security.core.plugin.captcha;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "nocaptcha")
public interface CaptchaPlugin extends PluginBase{
}
