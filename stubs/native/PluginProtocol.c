/* Stand-in for libPluginProtocol, the AnySDK plug-in bridge SuperStarActivity loads; it exports nothing called here. */
int plugin_protocol_loaded = 1;
