/*
 * Plugin interface with no methods, type 8 in PluginManager, named securitybody.
 */
package app.security.core.plugin.securebody;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "securitybody")
public interface SecureBodyPlugin extends PluginBase{
}
