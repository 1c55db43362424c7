/*
 * Plugin interface with no methods, type 17 in PluginManager, named securitybody.
 */
package app.security.core.plugin.bodyverify;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "securitybody")
public interface BodyVerifyPlugin extends PluginBase {
}
