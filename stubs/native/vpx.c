/* Stand-in for libvpx, the video codec that com.quariro.env loads first; it exports nothing called here. */
int vpx_loaded = 1;
