/* Stand-in for libopenal, the audio library that com.galriren.env loads first; it exports nothing called here. */
int openal_loaded = 1;
