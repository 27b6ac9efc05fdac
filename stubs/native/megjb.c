/* Stand-in for libmegjb, the China Mobile billing library that GmccApplication and SDKCore load; it exports nothing called here. */
int megjb_loaded = 1;
